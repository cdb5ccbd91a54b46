package com.lorvemex.core.database;

import com.lorvemex.core.logging.ApplicationProcessLoggingContext;
import com.lorvemex.core.logging.ILoggingContext;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains the logic to log details about database connnection and write it into a log file.
 * 
 */
public final class ConnectionLogger {
	private static final String STATEMENT_FILE_PREFIX = "Stats_at_";

	/**
	 * Statistics are logged at most once a minute, files written at most once every five minutes.
	 */
	private static final int LOG_INFO_PERIOD_MS = 60000;
	private static final int LOG_FILE_PERIOD_MS = 300000;
	private static final int MAX_EXCEPTION_STACK_ENTRIES = 100;

	/**
	 * Logs under the Connection class name so its output sits with the connection counter logs.
	 */
	private static Logger logger = Logger.getLogger(Connection.class.getName());
	// Get a flag to determine if we are in develpoment mode (used for logging).
	private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

	// The singleton instance.
	private static ConnectionLogger instance = new ConnectionLogger();

	//Defines if connection logging is enabled
	private boolean traceOn;

	//dDefines the time at which logInfo logged lst time, used to skil logging
	private volatile long lastLogInfoTime = System.currentTimeMillis();

	//Defines the time at which log cfile was last written
	private long lastLogFileTime = System.currentTimeMillis();
	
	/**
	 * Keyed by thread id, so only the most recent open connection per thread is tracked; a second
	 * open on the same thread replaces the first.
	 */
	private ConcurrentHashMap<Long, CallerInfo> threadCallerInfo = new ConcurrentHashMap<Long, CallerInfo>();

	/**
	 * Prefixes log file names so files from different processes in one directory do not collide.
	 */
	private String loggerId = UUID.randomUUID().toString();
	
	/**
	 * Private constructor.
	 */
	private ConnectionLogger() {
	
	}

	/**
	 * Retrieves instance of this class.
	 */
	public static ConnectionLogger getInstance() {
		return instance;
	}

	/**
	 * return true if connection logging is enabled
	 */
	public boolean isTraceOn() {
		return traceOn;
	}

	/**
	 * Enables connection logging
	 */
	public void setTraceOn(boolean traceOn) {
		this.traceOn = traceOn;
	}

	/**
	 * Get logger Id
	 */
	public String getLoggerId() {
		return loggerId;
	}

	/**
	 * Logs database connection statstics at pre-configured time interval, if tracing is enabled or is in developmentMode.
	 */
	public void logInfo() {

		if(! (isTraceOn() || developmentMode)){
			//Return as tracing is not enabled
			return;
		}

		// Double-checked: the cheap unsynchronised test skips the lock in most calls, the inner
		// test stops two threads that both passed it from logging twice.
		if(DateUtils.testTimeout(lastLogInfoTime, System.currentTimeMillis() , LOG_INFO_PERIOD_MS)){
			synchronized (this) {
				if(DateUtils.testTimeout(lastLogInfoTime, System.currentTimeMillis() , LOG_INFO_PERIOD_MS)){

					int currentConnections = Connection.getOpenConnections();
					int maxOpenConnections = Connection.getMaxOpenConnections();
					int minOpenConnections = Connection.getMinOpenConnections();

					// Zero means no connection activity this period; show the current count
					// instead.
					if (maxOpenConnections == 0) {
						maxOpenConnections = currentConnections;
					}

					if (minOpenConnections == 0) {
						minOpenConnections = currentConnections;
					}

					logger.log(Logger.LOG_DEBUG, "Open Connections: Current:"+ currentConnections 
							+ " Max:" + maxOpenConnections 
							+ " Min:" + minOpenConnections
							);

					//
					// Log the stack for each connection to the main log.
					//
					Enumeration<CallerInfo> callerInfos = threadCallerInfo.elements();

					List<CallerInfo> sortedCallerInfos = Collections.list(callerInfos);
					Collections.sort(sortedCallerInfos, new TimingComparator());

					StringBuilder callerInfoString = new StringBuilder();
					
					for (CallerInfo callerInfo : sortedCallerInfos) {

						String infoString = null;

						Object loggingContext = callerInfo.loggingContext;

						if (loggingContext instanceof ApplicationProcessLoggingContext) {
							ApplicationProcessLoggingContext context = (ApplicationProcessLoggingContext) loggingContext;

							infoString = "Thread:" + callerInfo.threadId
									+ ";Created:" + DateUtils.formatUTFDate(callerInfo.dateTimeCreated)
									+ ";Process:" + context.getProcess()
									+ ";State:" + context.getState()
									+ ";Action:" + context.getAction();
						} else {
							infoString = "Thread:" + callerInfo.threadId
										+ ";Created:" + DateUtils.formatUTFDate(callerInfo.dateTimeCreated);
						}

						// If the connection has been open for less than the logging timeout period,
						// then do not log it now.
						if (DateUtils.testTimeout(callerInfo.systemTimeCreated, System.currentTimeMillis(), LOG_INFO_PERIOD_MS)){
							logger.log(Logger.LOG_DEBUG, infoString);
						}

						StringBuilder stackText = new StringBuilder();

						if (callerInfo.stackTrace != null) {
							StackTraceElement[] stack = callerInfo.stackTrace.getStackTrace();

							// Caps each trace at 100 frames to bound the log size.
							for (int i = 0; i < stack.length && i < MAX_EXCEPTION_STACK_ENTRIES; i++) {
								stackText.append(stack[i].toString());
								stackText.append(";  ");
							}

							infoString += "; Stack:" + stackText;

							if ( DateUtils.testTimeout(callerInfo.systemTimeCreated , System.currentTimeMillis() , LOG_INFO_PERIOD_MS)){
								logger.log(Logger.LOG_DEBUG, "Stack:" + stackText );
							}
						}
						callerInfoString.append(infoString).append("\r\n");
					}
					
					if(isTraceOn()){
						// Log the Stack details
						writeLogFile(callerInfoString.toString());
					}
					
					// reset counts so they start again for the next time period
					Connection.resetMinMaxConnectionCount();
					lastLogInfoTime = System.currentTimeMillis();
				}

			}
		}
	}

	/**
	 * Logs the details of new connection
	 */

	public void logNewConnection() {
		if(! (isTraceOn() || developmentMode)){
			//Return as tracing is not enabled
			return;
		}

		synchronized (this) {
			CallerInfo callerInfo = new CallerInfo();
			callerInfo.threadId = Thread.currentThread().getId();

			callerInfo.loggingContext = logger.getLoggingContext();

			// The exception is never seen by callers; it only captures the current stack to record
			// where the connection was opened.
			try {
				// Create an empty exception in order to find caller info current thread.
				throw new Exception();
			} catch (Exception e) {
				callerInfo.stackTrace = e;
				threadCallerInfo.put(callerInfo.threadId, callerInfo);
			}
		}
	}

	/**
	 * Logs the database connection close
	 */

	public void logCloseConnection() {
		// Every close removes the caller info of its thread; removing it again is harmless.
		threadCallerInfo.remove(Long.valueOf(Thread.currentThread().getId()));
	}
	
	/**
	 * Writes connection statistics in to log file
	 */
	private void writeLogFile(String callerInfoString){		
		// Skips writing when there is nothing to report, and at most one file per five minutes.
		if(callerInfoString.length() > 0 && DateUtils.testTimeout(lastLogFileTime, System.currentTimeMillis() , LOG_FILE_PERIOD_MS)){

			File performanceDir = new File(PropertyRegistry.getApplicationHome(), "Performance");
			File logDir = new File(performanceDir, "Connection");
			// Make sure the log dir exists
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			// Name example: "<loggerId>_Stats_at_" plus a millisecond timestamp and ".txt".
			File logFile = new File(logDir, loggerId + "_" + STATEMENT_FILE_PREFIX + DateUtils.formatYYYYMMDDhhmmssSSS(DateUtils.getNow()) + ".txt");

			try {
				try (FileWriter fout = new FileWriter(logFile)) {
					fout.write(callerInfoString);
				} 
			} catch (Exception t) {
				// A failed write is logged and ignored so statistics never break a database call;
				// lastLogFileTime still advances, delaying the next try.
				logger.log(Logger.LOG_ERROR, "Failed to write connection data.", t);
			}

			lastLogFileTime = System.currentTimeMillis();
		}
	}

	
	/**
	 * Class to store information about the caller. This is used to figure out
	 * open connections that need closing.
	 */
	private static class CallerInfo {
		public long     threadId;
		/**
		 * Wall-clock millis for the age test; dateTimeCreated is used for display and sorting.
		 */
		public long     systemTimeCreated = System.currentTimeMillis();
		public Date     dateTimeCreated = DateUtils.getNow();   // This isn't perfect but will have to do
		public ILoggingContext loggingContext;
		public Exception stackTrace;
	}
	
	/**
	 * Comparator to sort Connections by creation time.
	 */
	private static class TimingComparator implements Comparator<CallerInfo>, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(CallerInfo o1, CallerInfo o2) {
			// Oldest first, so the longest-open connections head the report.
			return DateUtils.compareDateTimes(o1.dateTimeCreated, o2.dateTimeCreated);
		}
	}}
