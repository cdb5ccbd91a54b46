/*
 * Checks that the restricted-volume wrapper around a logger manager passes the first logging of a
 * message on with its throwable, and passes an immediate repeat on as a plain message. A stub
 * manager hands every name the same recording logger. That logger's two log overloads record
 * entries differently, so the recorded list shows both each message and which path it took.
 */
package com.lorvemex.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.utilities.LogRecord;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A restricted volume logger logs a repeated message's stack trace at most once per stack-trace
 * delay; repeats within the delay are logged without it.
 */
class RestrictedVolumeLoggerManagerTest
{
	@Test
	void repeatWithinTheStackTraceDelayIsLoggedWithoutStackTrace()
	{
		List<String> logged = new ArrayList<String>();
		Logger target = new Logger()
		{
			public void log(int priority, String message) { logged.add(message); }
			// Only the throwable overload appends the marker, so an entry ending in +trace shows
			// that the call reached the target with its exception.
			public void log(int priority, String message, Throwable throwable) { logged.add(message + " +trace"); }
			public void logWithStackTrace(int priority, String message) { }
			public void log(LogRecord logEvent) { }
		};
		ILoggerManager manager = new ILoggerManager()
		{
			public Logger getLogger(String name) { return target; }
			public void delete(String loggerName) { }
			public int getClassLogLevel(String className) { return 0; }
			public void setClassLogLevel(String className, int level) { }
			public void resetClassLogLevels() { }
			public String[] getLoggerClasses() { return new String[0]; }
		};
		Logger logger = new RestrictedVolumeLoggerManager(manager).getLogger("test.Restricted", 0, 0, 60);
		logger.log(1000, "disk full", new Exception());
		logger.log(1000, "disk full", new Exception());
		// The first call keeps its trace and the second, made straight after it, arrives without
		// one, so the list holds the marked message and then the bare one.
		assertEquals(Arrays.asList("disk full +trace", "disk full"), logged);
	}
}
