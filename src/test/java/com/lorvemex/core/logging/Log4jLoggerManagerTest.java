/*
 * Each test builds LoggingProperties and passes them to Log4jLoggerManager, which replaces the
 * configuration of the current log4j2 LoggerContext. Messages go through the project's Logger at
 * levels 600, 800 and 900, with a process logging context set to route them by process. Before any
 * file is read, reconfigure() returns log4j to its own configuration so the appenders close and
 * their output is on disk.
 */
package com.lorvemex.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.utilities.LoggingProperties;
import com.lorvemex.core.utilities.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log4mj properties build the log4j2 configuration: the project's DailyRollingFile appender and
 * JSON pattern layout for the default log, a process log that takes only its processes' events,
 * and a socket log.
 */
public class Log4jLoggerManagerTest
{
	@Test
	public void logsThroughConfiguredAppenders(@TempDir Path dir) throws Exception
	{
		// A loopback listener on a free port is the socket appender's target; it is accepted only
		// after logging, and the connection waits in the backlog until then.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
		{
			LoggingProperties p = processLogProperties(dir, "proc,sock");
			// Messages are written as JSON objects with the message under "m", one per line.
			p.setProperty("log4mj.pattern", "{\"m\":\"%m\"}%n");
			p.setProperty("log4mj.patternClass", LorvemexJsonPatternLayout.class.getName());
			p.setProperty("log4mj.sock.type", "Socket");
			p.setProperty("log4mj.sock.host", "127.0.0.1");
			p.setProperty("log4mj.sock.port", String.valueOf(server.getLocalPort()));
			Log4jLoggerManager manager = new Log4jLoggerManager(p);
			LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			// The default log's appender is named after its file.
			assertTrue(ctx.getConfiguration().getAppenders().get("Application.log") instanceof DailyRollingFileAppender);

			Logger logger = manager.getLogger("test.Logged");
			// The quotes must come out escaped: say "hi" is written as say \"hi\".
			logger.log(600, "say \"hi\"");
			logger.setLoggingContext(new ApplicationProcessLoggingContext("P1", "s", "a"));
			logger.log(800, "in P1");
			logger.setLoggingContext(new ApplicationProcessLoggingContext("P2", "s", "a"));
			logger.log(800, "in P2");
			try (Socket s = server.accept())
			{
				s.setSoTimeout(5000);
				// The first line to reach the socket is the P1 event; the five-second timeout
				// keeps a missing line from hanging the test.
				assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains("in P1"));
			}
			// back to log4j's own configuration, closing the files
			ctx.reconfigure();

			String main = Files.readString(dir.resolve("Application.log"));
			// The default log starts with the escaped level-600 message.
			assertTrue(main.startsWith("{\"m\":\"say \\\"hi\\\"\"}"), main);
			assertTrue(main.contains("in P2"));
			String proc = Files.readString(dir.resolve("proc.log"));
			assertTrue(proc.contains("in P1"), proc);
			// proc.log has exactly one line: the P1 event. The earlier message, logged with no
			// process context, and the P2 event are kept out.
			assertEquals(1, proc.lines().count(), proc);
		}
	}

	@Test
	public void vitalMessageInAProcessReachesItsLog(@TempDir Path dir) throws Exception
	{
		// Level 900 is at or above the 600 threshold, so the vital message passes the level check
		// and the P1 context routes it to proc.log.
		Logger logger = new Log4jLoggerManager(processLogProperties(dir, "proc")).getLogger("test.Vital");
		logger.setLoggingContext(new ApplicationProcessLoggingContext("P1", "s", "a"));
		logger.log(900, "vital in P1");
		// Clears the process context before reconfiguring, so the next event from this logger
		// carries no process.
		logger.setLoggingContext(null);
		((LoggerContext) LogManager.getContext(false)).reconfigure();
		assertTrue(Files.readString(dir.resolve("proc.log")).contains("vital in P1"));
	}

	/** Level 600 logging in dir, with the named loggers; "proc" writes proc.log for process P1. */
	private static LoggingProperties processLogProperties(Path dir, String loggerNames)
	{
		// The trailing {} makes an anonymous subclass of LoggingProperties.
		LoggingProperties p = new LoggingProperties("logtest", false) {};
		p.setProperty("log4mj.home", dir.toString());
		p.setProperty("log4mj.level", "600");
		// Sets the same level 600 both on the log4mj key and on the bare ".level" key.
		p.setProperty(".level", "600");
		p.setProperty("log4mj.logger.names", loggerNames);
		p.setProperty("log4mj.proc.home", dir.toString());
		p.setProperty("log4mj.proc.file.name", "proc.log");
		p.setProperty("log4mj.proc.level", "600");
		// Ties the proc log to process P1; events from other processes or with no process stay out
		// of it.
		p.setProperty("log4mj.proc.processes", "P1");
		return p;
	}
}
