/*
 * Drains a process output reader on its own thread so the process does not block on unread output,
 * optionally keeping each line. The caller builds it around a reader, starts the thread, and calls
 * close() to stop it, after which run() leaves its loop and closes the reader. The lines list is
 * filled by the reading thread and read by getLines() and getOutput(), so those hold everything
 * read only once the thread has finished.
 */
package com.lorvemex.core.os.command;

import com.lorvemex.core.utilities.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A moderately generic Stream wrapper that reads the output of a stream and
 * does nothing with it. This prevents the "command" from getting clogged up
 * with unread output and therefore hanging.
 */
public class StreamGobbler extends Thread implements AutoCloseable
{
	// ----------------------------------------------------------------
	private static Logger logger = Logger.getLogger(StreamGobbler.class
			.getName());

	// ----------------------------------------------------------------
	private volatile boolean gobble = true;

	/**
	 * When false, run() still consumes every line but discards it, so getLines() stays empty.
	 */
	private boolean saveOutput = true;

	private BufferedReader reader = null;

	// ----------------------------------------------------------------
	List<String> lines = new ArrayList<String>();

	// ---------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------

	public StreamGobbler(BufferedReader reader)
	{
		this(reader, true);
	}

	// ---------------------------------------------------------------------------------

	public StreamGobbler(BufferedReader reader, boolean saveOutput)
	{
		this.reader = reader;
		this.saveOutput = saveOutput;
	}

	// ---------------------------------------------------------------------------------

	@Deprecated
	public void setGobble(boolean gobble)
	{
		// Only false has an effect, and it does the same as close(); true cannot restart a closed
		// gobbler.
		if (!gobble)
		{
			this.close();
		}
	}
	
	// ---------------------------------------------------------------------------------
	
	public String[] getLines()
	{
		return lines.toArray(new String[] {});
	}
	
	// ---------------------------------------------------------------------------------
	
	public String getOutput()
	{
		StringBuilder sb = new StringBuilder();
		
		for (String line : lines)
		{
			sb.append(line);
			// Every line gets a separator, the last one included, so lines a and b give a,
			// separator, b, separator; no lines give an empty string.
			sb.append(System.lineSeparator());
		}
		
		return sb.toString();
	}
	
	// ---------------------------------------------------------------------------------
	
	public boolean isSaveOutput()
	{
		return saveOutput;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Thread body; reads the stream line by line, keeping the lines if output
	 * is saved, until the gobbler is closed. The reader is closed on exit.
	 */
	@Override
	public void run()
	{
		// ---------------------------------------------------------------------------------
		try
		{
			do
			{
				String line = null;

				// readLine returns null at end of stream, and the outer loop then reads again for
				// as long as gobble stays true, so the thread ends normally only after close().
				while ((line = reader.readLine()) != null)
				{
					if (saveOutput)
					{
						lines.add(line);
					}
				}
			} while (gobble);
		}
		// ---------------------------------------------------------------------------------
		catch (Exception e)
		{
			// A read failure ends the thread, and lines read before it are kept.
			logger.log(Logger.LOG_WARNING, "Error reading OS command output.", e);
		}
		// ---------------------------------------------------------------------------------
		finally
		{
			try
			{
				// Runs on every exit path, so the reader handed to the constructor is always
				// closed here.
				reader.close();
			}
			catch (IOException e)
			{
			}
		}
		// ---------------------------------------------------------------------------------
	}

	// ---------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------

	/**
	 * Stop consuming the stream.
	 */
	@Override
	public void close()
	{
		logger.log(Logger.LOG_DEBUG, "Closing StreamGobbler");
		// The field is volatile so the reading thread sees the change on its next pass of the
		// outer loop; the stream itself is closed in run(), not here.
		gobble = false;
	}

	// ---------------------------------------------------------------------------------

}
