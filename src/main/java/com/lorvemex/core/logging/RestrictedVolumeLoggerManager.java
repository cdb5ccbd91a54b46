/*
 * Wraps an ILoggerManager so that the loggers it hands out throttle repeated messages above
 * priority 300, while level management and delete pass straight through. Each returned Logger is a
 * LoggerWrapper that asks testShouldLog for a verdict before forwarding to the underlying logger.
 * Repeat state lives in one object cache held by this manager and keyed by message text. All its
 * wrappers therefore share counts for the same text, and the delays stored with an entry come from
 * whichever wrapper saw that text first.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.LogRecord;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.IObjectCache;
import com.lorvemex.objectCache.ObjectCache;

public class RestrictedVolumeLoggerManager
implements IRestrictedVolumeLoggerManager
{
	private static final int DEFAULT_RELOG_DELAY_SECS = 60;
	private static final int DEFAULT_INITIAL_MAX = 10;
	private static final int CACHE_TIMEOUT_SECS = 600000;
	private static final int MAX_CACHE_ENTRIES = 1000;
	private ILoggerManager manager;

	private enum TestLogFilterTypes {
		LOG, IGNORE_LOG, LOG_WITHOUT_STACKTRACE
	};

	private IObjectCache<LogEvent> logEventCache = ObjectCache.getInstance(
			LogEvent.class, "RestrictedVolumeLoggerManager", CACHE_TIMEOUT_SECS,
			MAX_CACHE_ENTRIES, CacheMode.UNSAFE);

	public RestrictedVolumeLoggerManager(ILoggerManager manager)
	{
		this.manager = manager;
	}

	public void delete(String filename)
	{
		this.manager.delete(filename);
	}

	public Logger getLogger(String className)
	{
		// Default throttling allows 10 occurrences before suppression, with a 60 second re-log
		// window, a 60 second gap between stack traces and no start delay.
		return this.getWrapper(this.manager.getLogger(className), DEFAULT_INITIAL_MAX, DEFAULT_RELOG_DELAY_SECS);
	}

	public Logger getLogger(String className, int initialMax, int reLogDelaySecs)
	{
		return this.getWrapper(this.manager.getLogger(className), initialMax, reLogDelaySecs);
	}
	
	public Logger getLogger(String className, int reLogDelaySecs, int startLogDelaySecs, int stackTraceLogDelaySecs)
	{
		// Fixes the initial allowance at 1, so after the first occurrence a repeat is suppressed
		// until reLogDelaySecs has passed.
		return this.getWrapper(this.manager.getLogger(className), 1, reLogDelaySecs, startLogDelaySecs, stackTraceLogDelaySecs);
	}

	protected Logger getWrapper(Logger logger, int initialMax, int reLogDelaySecs)
	{
		// The four-argument wrapper leaves startLogDelaySecs at 0, which switches the start-delay
		// check off.
		return new LoggerWrapper(logger, initialMax, reLogDelaySecs, DEFAULT_RELOG_DELAY_SECS);
	}
	
	protected Logger getWrapper(Logger logger, int initialMax, int reLogDelaySecs, int startLogDelaySecs, int stackTraceLogDelaySecs)
	{
		return new LoggerWrapper(logger, initialMax, reLogDelaySecs, startLogDelaySecs, stackTraceLogDelaySecs);
	}

	private class LoggerWrapper
	extends Logger
	{
		private Logger logger;
		private int initialMax;
		private int reLogDelaySecs;
		private int startLogDelaySecs;
		private int stackTraceLogDelaySecs;

		protected LoggerWrapper(Logger logger, int initialMax, int reLogDelaySecs, int stackTraceLogDelaySecs)
		{
			this.logger = logger;
			this.initialMax = initialMax;
			this.reLogDelaySecs = reLogDelaySecs;
			this.stackTraceLogDelaySecs = stackTraceLogDelaySecs;
		}

		protected LoggerWrapper(Logger logger, int initialMax, int reLogDelaySecs, int startLogDelaySecs, int stackTraceLogDelaySecs)
		{
			this.logger = logger;
			this.initialMax = initialMax;
			this.reLogDelaySecs = reLogDelaySecs;
			this.startLogDelaySecs = startLogDelaySecs;
			this.stackTraceLogDelaySecs = stackTraceLogDelaySecs;
		}

		@Override
		public void log(int priority, String message)
		{
			// Only a LOG verdict forwards here, so a LOG_WITHOUT_STACKTRACE verdict drops a
			// message that has no throwable.
			if (this.testShouldLog(priority, message, null) == TestLogFilterTypes.LOG)
			{
				this.logger.log(priority, message);
			}
		}

		@Override
		public void log(int priority, String message, Throwable t)
		{
			if (this.testShouldLog(priority, message, t) == TestLogFilterTypes.LOG)
			{
				this.logger.log(priority, message, t);
			}
			else if (this.testShouldLog(priority, message, t) == TestLogFilterTypes.LOG_WITHOUT_STACKTRACE)
			{
				// Repeats inside the stack-trace window keep the message text but drop the
				// throwable.
				this.logger.log(priority, message);
			}
		}

		@Override
		public void logWithStackTrace(int priority, String message)
		{
			if (this.testShouldLog(priority, message, null) == TestLogFilterTypes.LOG)
			{
				this.logger.logWithStackTrace(priority, message);
			}
		}

		@Override
		public void log(LogRecord logRecord)
		{
			if (this.testShouldLog(logRecord.getLevel(), logRecord
					.getMessageText(), logRecord.getThrowable()) == TestLogFilterTypes.LOG)
			{
				this.logger.log(logRecord);
			}
		}

		@Override
		public boolean isDebugEnabled()
		{
			return this.logger.isDebugEnabled();
		}

		/**
		 * Decides whether a message above priority 300 is logged, suppressed or
		 * logged without its stack trace, tracking repeats per message text.
		 */
		private TestLogFilterTypes testShouldLog(int priority, String message,
				Throwable t)
		{
			// Messages at 300 or below are never throttled and create no cache entry.
			if (priority > 300)
			{
				String key = message;

				try
			   {
					LogEvent event = logEventCache.getCacheObject(key);

					if (event == null)
					{
						// On the first sighting the message is logged in full, every window starts
						// now, and the delays are converted from seconds to milliseconds.
						event = new LogEvent();
						event.time = System.currentTimeMillis();
						event.startTime = System.currentTimeMillis();
						event.stackTraceTime = System.currentTimeMillis();
						event.delay = reLogDelaySecs * 1000;
						event.startLogDelay = startLogDelaySecs * 1000;
						event.stackTraceLogDelay = stackTraceLogDelaySecs * 1000;
						event.count = 1;
						logEventCache.putCacheObject(key, event);
					}
					else
					{
						// With initialMax 10, sightings 2 to 10 raise the count to 10. The 11th
						// and later sightings are ignored until event.delay has passed since
						// event.time. Then the count restarts at 0 and that sighting goes on to
						// the checks below.
						if (event.count >= initialMax)
						{
							if (!DateUtils.testTimeout(event.time,
									System.currentTimeMillis(), event.delay))
							{
								return TestLogFilterTypes.IGNORE_LOG;
							}
							event.count = 0;
							event.time = System.currentTimeMillis();
						}
						else
						{
							++event.count;
						}

						// The start window is measured from the first sighting and is never reset.
						// With a non-zero startLogDelay, repeats stay suppressed for that long
						// after the text first appeared.
						if ((event.startLogDelay != 0) &&
								!DateUtils.testTimeout(event.startTime,
										System.currentTimeMillis(), 
										event.startLogDelay))
						{
							return TestLogFilterTypes.IGNORE_LOG;
						}
						// stackTraceTime moves only when a full LOG verdict is reached below. A
						// repeat gets its stack trace again only once this window has passed since
						// the last full one.
						if ((event.stackTraceLogDelay != 0) &&
								!DateUtils.testTimeout(event.stackTraceTime,
										System.currentTimeMillis(), 
										(event.stackTraceLogDelay)))
						{
							return TestLogFilterTypes.LOG_WITHOUT_STACKTRACE;
						}
						event.stackTraceTime = System.currentTimeMillis();
					}
				}
				catch (CacheException ignored)
				{ }
			}
			// A cache failure also ends here, so the message is logged rather than lost.
			return TestLogFilterTypes.LOG;
		}
	}

	/**
	 * Mutable per-message state. Times are epoch milliseconds from System.currentTimeMillis,
	 * delays are in milliseconds, and count with time drives the repeat allowance.
	 */
	private static class LogEvent
	{
		int count;
		long time;
		long delay;
		long startTime;
		long startLogDelay;
		long stackTraceTime;
		long stackTraceLogDelay;
	}

	public int getClassLogLevel(String classname)
	{
		// Level management is delegated unchanged; throttling applies only to loggers obtained
		// through getLogger.
		return this.manager.getClassLogLevel(classname);
	}

	public void setClassLogLevel(String classname, int level)
	{
		this.manager.setClassLogLevel(classname, level);
	}

	public void resetClassLogLevels()
	{
		this.manager.resetClassLogLevels();
	}

	public String[] getLoggerClasses()
	{
		return this.manager.getLoggerClasses();
	}

}
