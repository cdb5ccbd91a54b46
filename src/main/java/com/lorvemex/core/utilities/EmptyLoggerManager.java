/*
 * Logger manager that holds no configuration. Each getLogger call returns a new EmptyLogger and
 * ignores the delay and limit arguments, while the level, delete and class-listing methods do
 * nothing or return fixed values. EmptyLogger reports debug as disabled and prints to standard
 * output only the messages whose priority is at least LOG_VITAL_INFORMATION. Stack traces go to
 * standard error through printStackTrace.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.logging.IRestrictedVolumeLoggerManager;

public class EmptyLoggerManager implements IRestrictedVolumeLoggerManager
{
	public static class EmptyLogger extends Logger
	{
		/**
		 * Prefixed to each printed message; with the no-argument constructor it stays null and
		 * prints as "null".
		 */
		String className;
		
		public EmptyLogger()
		{}
		
		public EmptyLogger(String className)
		{
			this.className = className;
		}

		@Override
		public boolean isDebugEnabled()
		{
			return false;
		}

		@Override
		public void log(int priority, String message)
		{
			if (priority >= LOG_VITAL_INFORMATION)
			{
				System.out.println(className + " " + message);
			}
		}

		@Override
		public void log(int priority, String message, Throwable t)
		{
			if (priority >= LOG_VITAL_INFORMATION)
			{
				System.out.println(className + " " + message);
				if (t != null)
					t.printStackTrace();
			}
		}

		@Override
		public void logWithStackTrace(int priority, String message)
		{
			if (priority >= LOG_VITAL_INFORMATION)
			{
				System.out.println(className + " " + message);
				try
				{
					// Throws and catches a fresh exception only to print the current call stack.
					throw new Exception();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void log(LogRecord logRecord)
		{
			// Prefers the attached throwable; the string rows of the throwable representation are
			// printed only when no throwable is set.
			if (logRecord.getLevel() >= LOG_VITAL_INFORMATION)
			{
				System.out.println(className + " " + logRecord.getMessageText());
				if (logRecord.getThrowable() != null)
					logRecord.getThrowable().printStackTrace();
				else if (logRecord.getThrowableRep() != null)
				{
					for (String rep : logRecord.getThrowableRep())
					{
						// println adds its own line break after the "\n", so the rows come out
						// separated by blank lines.
						System.out.println("    " + rep + "\n");
					}
				}
			}			
		}
	}
	
	@Override
	public Logger getLogger(String className)
	{
		return new EmptyLogger(className);
	}

	@Override
	public Logger getLogger(String className, int initialMax, int reLogDelaySecs)
	{
		return new EmptyLogger(className);
	}

	@Override
	public Logger getLogger(String className, int reLogDelaySecs, int startLogDelaySecs, int stackTraceLogDelaySecs)
	{
		return new EmptyLogger(className);
	}

	@Override
	public void delete(String filename)
	{
	}

	@Override
	public int getClassLogLevel(String classname)
	{
		return 0;
	}

	@Override
	public void setClassLogLevel(String classname, int level)
	{
	}

	@Override
	public void resetClassLogLevels()
	{
	}

	@Override
	public String[] getLoggerClasses()
	{
		// Returns null rather than an empty array.
		return null;
	}	
}
