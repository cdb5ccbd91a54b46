package com.lorvemex.core.utilities;

import com.lorvemex.core.logging.LogEvent;
import com.lorvemex.core.logging.LogEvents;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for location and processing log files
 */
public class LogFileUtils
{
	private final static Logger logger = Logger.getLogger(LogFileUtils.class.getName());

	private LogFileUtils()
	{
		super();
	}

	/**
	 * Get log file line of the form "path|size"
	 */
	private static String getLogFileLine(File file)
	{
		long fileSize = file.exists() ? file.length() : 0;
		return file.getPath() + "|" + fileSize;
	}

	/**
	 * Get log file line of the form "path|size"
	 * @param filename Name of file
	 * @return The file path and size separated by '|'
	 */
	public static String getLogFileLine(String filename)
	{
		File file = new File(filename);
		return getLogFileLine(file);
	}

	/**
	 * Get list of old log files
	 * @param primaryLogFilename Primary filename
	 * @return List of old log files
	 */
	public static List<String> getListOldLogs(String primaryLogFilename)
	{
		List<String> list = new ArrayList<String>();

		try
		{
			String dir = LoggingProperties.getInstance().getLogDirectory()	+ System.getProperty("file.separator") + LoggingProperties.getInstance().getArchiveDirectory();
			File file = new File(dir);
			// The prefix is the file name after the last separator, up to its first '.',
			// e.g. "/logs/app.log" gives "app". A file name with no dot is used whole.
			String logName = primaryLogFilename.substring(
					primaryLogFilename.lastIndexOf(System.getProperty("file.separator"))+1);
			File[] files = file.listFiles(new TextMatchFilter(logName.indexOf('.') < 0 ? logName
					: logName.substring(0, logName.indexOf('.'))));

			if (files !=null)
			{
				for(int i = 0; i < files.length; i++)
				{
					list.add(getLogFileLine(files[i]));
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to list old log path names.", e);
		}

		return list;
	}

	/**
	 * FileFilter specifically created for use with File.listFiles()
	 */
	private static class TextMatchFilter implements FileFilter
	{
		private String filePrefix = null;

		public TextMatchFilter(String aFilePrefix)
		{
			filePrefix = aFilePrefix;
		}

		/**
		 * @param aFile Candidate for the list of files
		 * @return True if file is to be selected
		 */
		@Override
		public boolean accept(File aFile)
		{
			return (aFile.getName().startsWith(filePrefix));
		}
	}

	/**
	 * This method will extract log information from a named log file.
	 *
	 * @param filterType
	 *			Type of log entries to be returned, empty for all.
	 * @param logPathName
	 *			Full path name of the log file to evaluate.
	 * @param fileCount
	 *			Number of log file to scan.
	 * @param offset
	 *			This value specifies the offset to the events to be
	 *			included in the set of returned events.
	 * @param pageSize
	 *			This value is used to determine how many events (at most)
	 *			will be included in the returned set.
	 */
	public static LogEvents loadEventsList(String filterType, String logPathName, int fileCount, int offset, int pageSize) throws IOException
	{
		// Limit the number of events returned
		if (pageSize<=0) pageSize = MAX_EVENTS;		// Sanity Check
		LogEvents logEvents = new LogEvents();

		// We need to know how many entries there are so we can support the paging
		int eventTotalCount = 0;
		BufferedReader bufferedReader = null;
		try
		{
			String line = null;

			// Pass one only counts matching events so paging can be computed from the newest end.
			// File i is the base path for i == 1, otherwise path + "." + i.
			for (int i = 1; i <= fileCount; i++)
			{
				File file = new File(logPathName + (i == 1 ? "" : "." + i));
				if (file.exists())
				{
					bufferedReader = new BufferedReader(new FileReader(file));

					while((line = bufferedReader.readLine()) != null)
					{
						// An entry starts with a line beginning with a digit, the timestamp. Any
						// other line continues the previous entry.
						if (line.length() > 0 && Character.isDigit(line.charAt(0)))
						{
							try
							{
								// DESCRIPTION: Check each log event to see if it's of the correct severity
								int sepPos = line.indexOf(" - ");
								String[] firstLineFields = StringUtils.splitString(line.substring(0, sepPos), " ");
								String severity = translateSeverity(firstLineFields[3]);

								// An empty filterType counts every event. Lines that fail to parse
								// are skipped here and in pass two alike.
								if ((filterType.equals("") || filterType.equals(severity))) eventTotalCount++;
							}
							catch (Exception e)
							{
								continue;
							}
						}
					}

					bufferedReader.close();
				}
			}

			// Now we can retrieve the detailed request
			int eventCount = 0;

			for (int i = 1; i <= fileCount; i++)
			{
				File file = new File(logPathName + (i == 1 ? "" : "." + i));
				if (file.exists())
				{
					StringBuilder stackTrace = null;
					String message = null;
					LogEvent logFields = null;

					bufferedReader = new BufferedReader(new FileReader(file));

					while((line = bufferedReader.readLine()) != null)
					{
						// ...new entry starts with date timestamp
						if (line.length() > 0 && Character.isDigit(line.charAt(0)))
						{
							// add the current struct to the list of known events
							if (logFields != null && (filterType.equals("") || filterType.equals(logFields.getSeverity())))
							{
								eventCount++;

								// NB: To facilitate loading the most recent, add from the last one and insert before
								// the first record
								int value = rangeTest(offset, pageSize, eventTotalCount-eventCount);
								if (value == 0)
								{
									if (message != null) logFields.setMessage(message);
									if (stackTrace != null) logFields.setStackTrace(stackTrace.toString());

									logEvents.getLogEvents().add(0, logFields);
								}
								else if (value == -1)
								{
									// Once the index falls below offset, no later event can be in
									// range. This break ends only the current file, and the event
									// just read is dropped.
									logFields = null; // we don't care about the rest

									break; // abort, no more events needed
								}
							}

							message = null;
							stackTrace = null;

							// A new entry begins here. Stack lines collected so far were already
							// attached to the entry they followed.
							logFields = null; // this is just initializing for the currently parsed event - will add it later

							try
							{
								int sepPos = line.indexOf(" - ");
								message = replaceSpecialCharacters(line.substring(sepPos+3));

								String[] firstLineFields = StringUtils.splitString(line.substring(0, sepPos), " ");
								String date = firstLineFields[0] + " " + firstLineFields[1];
								String thread = firstLineFields[2];
								String severity = translateSeverity(firstLineFields[3]);
								String where = firstLineFields[4];
								logFields = new LogEvent(date,severity,thread + ' ' + where);
							}
							catch (Exception e)
							{
								logger.log(Logger.LOG_ERROR, "Failed to parse log line " + line, e);
								continue;
							}
						}
						else
						{
							if (stackTrace == null)
							{
								stackTrace = new StringBuilder();
							}
							else
							{
								// Continuation lines are joined with HTML breaks, because the text
								// is escaped for HTML output.
								stackTrace.append("<br/>\r\n");
							}

							stackTrace.append(replaceSpecialCharacters(line.trim()));
						}
					}

					// Handle the last processed log entry
					if (logFields != null && (filterType.equals("") || filterType.equals(logFields.getSeverity())))
					{
						eventCount++;

						// NB: To facilitate loading the most recent, add from the last one and insert before
						// the first record
						int value = rangeTest(offset, pageSize, eventTotalCount-eventCount);
						if (value == 0)
						{
							if (message != null) logFields.setMessage(message);
							if (stackTrace != null) logFields.setStackTrace(stackTrace.toString());

							logEvents.getLogEvents().add(0, logFields);
						}
					}

					bufferedReader.close();
				}
			}
		}
		finally
		{
			try
			{
				if (bufferedReader != null)
				{
					 bufferedReader.close();
				}
			}
			catch (Exception e)
			{
			}
		}

		// EventCount is the size of this page. EventCountTotal is every match across all files.
		logEvents.setEventCount(logEvents.getLogEvents().size());
		logEvents.setEventCountTotal(eventTotalCount);
		logEvents.setEventOffset(offset);
		logEvents.setLogPathName(logPathName);
		logEvents.setLogType(filterType);

		return logEvents;
	}

	/**
	 * This value specifies the maximum number of events should be included
	 * on display at any one time.  This avoids having to load an entire
	 * log file on any constraint rendering the list.  For example, a file
	 * can exist containing tens of thousands of entries.
	 */
	public static final int MAX_EVENTS = 1000;


	/**
	 * Delete a log file
	 * @param logPathName Name of log file to delete
	 */
	public static void deleteLogFile(String logPathName)
	{
		Logger.delete(logPathName);
	}

	public static byte[] loadLogFileAsBytes(String logPathName)
	{
		return loadLogFileAsBytes(logPathName, 0);
	}

	/**
	 * Loads a log file with a maximum load size
	 * @param logPathName log file fullpath name
	 * @param maxLoadSize max load size, 0 will load whole file
	 * @return File contents as a byte[], empty if file does not exist
	 */
	public static byte[] loadLogFileAsBytes(String logPathName, int maxLoadSize)
	{
		File logFile = new File(logPathName);

		long fileSize = logFile.length();

		// figure out we should load the whole file
		boolean truncated = (maxLoadSize > 0 && maxLoadSize < fileSize);
		if (!truncated)
		{
			maxLoadSize = (int)fileSize;
		}

		byte[] fileBytes = new byte[maxLoadSize];

		try(FileInputStream fileInputStream = new FileInputStream(logFile))
		{
			// A single read may fill fewer bytes than the buffer holds. A missing file is logged
			// and gives a zero-filled array of length 0.
			fileInputStream.read(fileBytes);
		}
		catch (FileNotFoundException e)
		{
			logger.log(Logger.LOG_ERROR, 
					"Log file not found " + logPathName, e);
		}
		catch (IOException e)
		{
			logger.log(Logger.LOG_ERROR, 
					"Failed to load log file " + logPathName, e);
		}

		// append trancation string if needed
		if (truncated)
		{
			byte[] truncateBytes = "\n**Truncated**".getBytes();
			
			if (truncateBytes.length < fileBytes.length)
			{
				// The marker overwrites the tail of the truncated data rather than extending the
				// array.
				System.arraycopy(truncateBytes, 0, fileBytes, fileBytes.length - truncateBytes.length, truncateBytes.length);
			}
		}

		return fileBytes;
	}

	// ...compare the range of the page
	private static final int INRANGE     =  0;  // Return 0 if currentIndex within range
	private static final int OUTOFRANGE  =  1;  // Return +1 if currentIndex higher than range
	private static final int LTRANGE     = -1;  // Return -1 if currentIndex lower than range
	private static int rangeTest(int offset,int count, int currentIndex)
	{
		// INRANGE means offset <= currentIndex < offset + count, e.g. offset 10 and count 5 accept
		// 10 to 14.
		if (currentIndex>=offset)
		{
			if (currentIndex<offset+count)
				return INRANGE;

			return OUTOFRANGE;
		}

		return LTRANGE;
	}

	/*
	 * Replace the unsafe characters found on log lines
	 */
	private static String replaceSpecialCharacters(String line)
	{
		// "&" must be replaced first, or the '&' in the entities added below would be escaped
		// again.
		line = StringUtils.findAndReplace(line, "&", "&amp;");
		line = StringUtils.findAndReplace(line, "<", "&lt;");
		line = StringUtils.findAndReplace(line, ">", "&gt;");
		line = StringUtils.findAndReplace(line, "\"", "&quot;");
		// Expression markers are rewritten before the single braces, so "#{x}" becomes "EL[x]" and
		// not "#'[x]".
		line = StringUtils.findAndReplace(line, "#{", "EL[");
		line = StringUtils.findAndReplace(line, "${", "PROP[");
		line = StringUtils.findAndReplace(line, "%=", "ALT[");
		line = StringUtils.findAndReplace(line, "{", "'[");
		line = StringUtils.findAndReplace(line, "}", "]");
		return line;
	}

	private static String translateSeverity(String serverLevel)
	{
		if (serverLevel.equals("SEVERE") || serverLevel.equals("ERROR"))
		{
			return "error";
		}
		else if (serverLevel.equals("WARNING") || serverLevel.equals("WARN"))
		{
			return "warning";
		}
		else if (serverLevel.equals("INFO"))
		{
			return "info";
		}
		else if (serverLevel.equals("FINE") || serverLevel.equals("TRACE"))
		{
			return "trace";
		}
		else if (serverLevel.equals("FINER") || serverLevel.equals("DEBUG") || serverLevel.equals("FINEST"))
		{
			return "debug";
		}
		else
		{
			// An unknown level gives null, which never equals a filter, so the entry is included
			// only when the filter is empty.
			return null;
		}
	}
}
