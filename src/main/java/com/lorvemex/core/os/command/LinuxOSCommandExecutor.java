package com.lorvemex.core.os.command;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

public class LinuxOSCommandExecutor implements IOSCommandExecutor
{
    private static Logger logger = Logger.getLogger(LinuxOSCommandExecutor.class);

    /**
     * Finds the id of the process matching the given text.
     * 
     * @param processText The full or partial process name
     * @return The process id, or null if no process matches
     * @throws IOException If the command fails or more than one process matches
     * @see LinuxOSCommandExecutor#getOSCommand(String)
     */
    public String findProcessCommand(String processText) throws IOException
    {
        String word = "";
        // Throws on an empty processText, because charAt(0) needs at least one character.
        word += processText.charAt(0);
        // The first character is bracketed so the grep process does not match itself
        String pattern = "[" + word + "]" + processText.substring(1);

        // Single quotes are escaped as '\'' so the pattern stays one shell argument. The -i flag
        // makes the match case-insensitive.
        OSCommandResponse resp = OSUtils.executeCommand(this.getOSCommand("ps uax | grep -i '" + pattern.replace("'", "'\\''") + "'"));

        if (resp.isSuccess())
        {
            // ensure the match is unique
            if (resp.getSystemOut().length > 1)
            {
                logger.log(Logger.LOG_ERROR, "Failed to kill process. The following processes match the query string : " + Arrays.toString(resp.getSystemOut()));
                throw new IOException("Failed to kill process. Too many processes match process query string.");
            }
            else if (resp.getSystemOut().length > 0)
            {
                // extract the pid (the second non-empty entry)
                String line = resp.getSystemOut()[0];
                // Spaces become commas so runs of spaces produce no tokens; StringTokenizer skips
                // empty ones anyway.
                line = StringUtils.replace(line, " ", ",");
                StringTokenizer tokens = new StringTokenizer(line, ",");

                String pidString = null;
                int empty_entry = 0;

                while (tokens.hasMoreTokens())
                {
                    pidString = tokens.nextToken();

                    // Output is in the format
                    // USER PID %CPU %MEM VSZ RSS TTY STAT START TIME COMMAND
                    // www-data 6 0.0 0.0 0 0 ? S Jul16 0:47 [rcu_sched]
                    //
                    // Second entry should be the pid
                    if (pidString.length() > 0)
                    {
                        empty_entry++;
                    }

                    // Stops on the second non-empty field, which is the PID column in ps output.
                    if (empty_entry == 2)
                    {
                        break;
                    }
                    // Cleared so that a line with fewer than two fields yields null.
                    pidString = null;
                }

                if (pidString != null)
                {
                    return pidString;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the command in "sh -c" so that it is run by the shell. Needed so that non-OS commands can be successfully
     * executed on Linux using the OSUtils class.
     * 
     * @param command The java command.
     * 
     * @return An array containing "sh", "-c" and the command.
     */
    public String[] getOSCommand(String command) throws IOException
    {
        // Running through sh -c lets pipes and quoting in the command work.
        return new String[]
        {
            "sh", "-c", command
        };
    }

    /**
     * Kills the specified process.
     * 
     * @param processText The text used to find the process. Used to call the {@link #findProcessCommand(String)} method.
     * 
     * @throws IOException If anything goes wrong.
     * 
     * @see LinuxOSCommandExecutor#findProcessCommand(String)
     */
    public boolean killProcessCommand(String processText) throws IOException
    {
        String pid = this.findProcessCommand(processText);

        if (pid != null)
        {
            OSCommandResponse killResp = OSUtils.executeCommand(this.getOSCommand("kill " + pid));
            return killResp.isSuccess();
        }
        return false;
    }
    
    /**
     * @deprecated Not implemented on Linux, MacOS.
     */
    @Override
    public boolean setFilePermissions(String filename, String permissions) throws IOException
    {
      return false;
    }

    @Override
    public boolean reboot() throws IOException
    {
      return this.reboot(DEFAULT_REBOOT_TIMEOUT, null);
    }
    
    @Override
    public boolean reboot(int timeout, String message) throws IOException
    {
      StringBuilder command = new StringBuilder();
      command.append("shutdown -r +");
      // shutdown takes whole minutes, so seconds are floored: 300 gives +5, 59 gives +0
      // (immediate), and negative values are clamped to 0.
      int timeoutMins = timeout/60;
      if (timeoutMins < 0) timeoutMins=0;
      command.append(timeoutMins);
      if (null != message)
      {
        command.append(" '");
        // The message is single-quoted with embedded quotes escaped, so it reaches shutdown as one
        // argument.
        command.append(message.replace("'", "'\\''"));
        command.append("'");
      }

      OSCommandResponse rebootResp = OSUtils.executeCommand(getOSCommand(command.toString()));

      return rebootResp.isSuccess();
    }
    
    @Override
    public String cleanPath(String path)
    {
        // Mixed separator pairs are collapsed first, so "a\/b" becomes "a/b" rather than "a//b".
        path = StringUtils.replace(path, "\\/", "/");
        path = StringUtils.replace(path, "/\\", "/");

        // converts \ to /
        path = StringUtils.replace(path, "\\", "/");

        // remove double //
        path = StringUtils.replace(path, "//", "/");
        return path;
    }

}
