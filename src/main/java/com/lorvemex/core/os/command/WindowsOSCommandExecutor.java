/*
 * Carries out executor operations on Windows by building cmd, tasklist, taskkill and shutdown.exe
 * command lines, running them through OSUtils.executeCommand and taking success from the response.
 * Killing relies on the process lookup, which scans the CSV task list for the first row containing
 * the given text. Path cleaning is pure string work and runs no command.
 */
package com.lorvemex.core.os.command;

import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Implements operating system command execution for Windows operating systems.
 */
@SuppressWarnings("nls")
public class WindowsOSCommandExecutor implements IOSCommandExecutor
{

	/* (non-Javadoc)
	 * @see com.lorvemex.core.os.command.IOSCommandExecutor#findProcessCommand(java.lang.String)
	 */
	@Override
	public String findProcessCommand(String processText)
			throws IOException
	{
		OSCommandResponse resp = null;
		String pid = null;
		
		// Verbose CSV output gives one quoted row per process, with the image name first and the
		// PID second.
		resp = OSUtils.executeCommand(new String[]{"cmd", "/C", "tasklist /v /FO csv" });
		
		if (resp.isSuccess())
		{
			for (String line : resp.getSystemOut())
			{
				// A plain substring match against the whole row, so the first row that mentions
				// the text in any column wins; null comes back when no row matches or the command
				// fails.
				if (line.contains(processText))
				{
					int nonBlankCount = 0;
					
					// The process id is the second non-blank column
					StringTokenizer tokens = new StringTokenizer(line, ",");
					while(tokens.hasMoreTokens())
					{
						String token = tokens.nextToken();
						
						if (token.length() > 0)
						{
							nonBlankCount++;
						}
						
						// Stops at the second non-empty comma-separated field and takes it as the
						// PID exactly as it appears in the row.
						if (nonBlankCount == 2)
						{
							pid = token;
							break;
						}
					}

					if (pid != null)
					{
						break;
					}
				}
			}
		}
		
		return pid;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.os.command.IOSCommandExecutor#killProcessCommand(java.lang.String)
	 */
	@Override
	public boolean killProcessCommand(String processText) throws IOException
	{
		String pid = findProcessCommand(processText);
		boolean success = false;
		
		if (pid != null)
		{
			// Forced kill by PID; when the lookup finds nothing, false is returned and taskkill
			// never runs.
			OSCommandResponse killResp = OSUtils.executeCommand(new String[]{"cmd", "/C", "taskkill /F /PID " + pid });
			
			success = killResp.isSuccess();
		}
		
		return success;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.os.command.IOSCommandExecutor#setFilePermissions(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean setFilePermissions(String filename, String permissions)
			throws IOException {
		return false;
	}

	
	@Override
	public String[] getOSCommand(String command) throws IOException
	{
		// Runs the text through cmd /C so the shell parses it as one command line.
		return new String[]{"cmd", "/C", command };
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.os.command.IOSCommandExecutor#reboot()
	 */
	@Override
	public boolean reboot() throws IOException 
	{	
		return reboot(DEFAULT_REBOOT_TIMEOUT, null);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.os.command.IOSCommandExecutor#reboot(int, java.lang.String)
	 */
	@Override
	public boolean reboot(int timeout, String message) throws IOException
	{
		StringBuilder command = new StringBuilder();
		
		command.append("shutdown.exe /f /r /t ");
		command.append(timeout);
		
		if (null != message)
		{
			command.append(" /c \"");
			// Double quotes become single quotes so the message stays inside the quoted /c
			// argument; timeout 30 and message Up "now" give shutdown.exe /f /r /t 30 /c "Up
			// 'now'".
			command.append(message.replaceAll("\"", "'"));
			command.append("\"");
		}
		
		OSCommandResponse rebootResp = OSUtils.executeCommand(getOSCommand(command.toString()));
		
		return rebootResp.isSuccess();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.os.command.IOSCommandExecutor#cleanPath(java.lang.String)
	 */
	@Override
	public String cleanPath(String path)
	{
		// Mixed pairs are reduced first, so "a\/b" becomes "a\b" and is not doubled by the later
		// steps.
		// A leading double backslash marks a network share and is kept.
		boolean networkPath = path != null && path.startsWith("\\\\");
		path = StringUtils.replace(path, "\\/", "\\");
		path = StringUtils.replace(path, "/\\", "\\");
		path = StringUtils.replace(path, "/", "\\");
		path = StringUtils.replace(path, "\\\\", "\\");
		// The fourth replacement collapses every doubled backslash, which also strips the share
		// marker, so it is restored here: \\srv/a//b becomes \srv\a\b after the replacements and
		// \\srv\a\b after this step.
		if (networkPath && !path.startsWith("\\\\"))
		{
			path = "\\" + path;
		}
		
		return path;
	}
}
