package com.lorvemex.core.logging;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.utilities.ILoggingProperties;
import com.lorvemex.core.utilities.LogPattern;
import com.lorvemex.core.utilities.LoggingProperties;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Configures java.util.logging from ILoggingProperties and exposes the configuration as a JMX bean
 * named "Logging->" plus the context name.
 */
public class JavaLoggerManager implements ILoggerManager
{
    private static final int    DEFAULT_MAX_LOG_FILE_SIZE = 20 * 1024 * 1024; // 20 MBytes

    private final ILoggingProperties loggingProperties;
    private final LogPattern logPattern;

    private static final String    DEFAULT_LOG_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %t %p %C:%M - %m%n%x";

    /** Constructor */
    public JavaLoggerManager()
    {
        this(LoggingProperties.getInstance());
    }
    /** Constructor */
    public JavaLoggerManager(ILoggingProperties loggingProperties)
    {
        // A null argument falls back to the shared properties, so loggingProperties is never null
        // after this line.
        this.loggingProperties = loggingProperties != null ? loggingProperties : LoggingProperties.getInstance();
        // An empty or null pattern property falls back to DEFAULT_LOG_PATTERN.
        this.logPattern = StringUtils.notEmpty(this.loggingProperties.getPattern()) ? LogPattern.parse(this.loggingProperties.getPattern()) : LogPattern.parse(DEFAULT_LOG_PATTERN);

        // create the LogManager and the logfile handlers from the properties
        String contextName = this.loggingProperties.getContextName();
        if (contextName == null)
        {
            // A missing context name becomes "-", so the MBean name is "Logging->-".
            contextName = "-";
        }
        LogManagerMBean mbean = new LogManagerMBean(contextName, this);
        initialiseLogger(mbean);

        // Get an MBeanServer to register the logging objects
        try
        {
            // Handlers are already installed at this point, so a JMX failure below leaves logging
            // working but unmanaged.
            IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer("Lorvemex");

            // An earlier manager for the same context may have registered this name, so it is
            // removed first and the newest manager is the one exposed.
            if (mBeanServer.isRegistered("Logging->" + mbean.getContextName()))
            {
                mBeanServer.unregisterMBean("Logging->" + mbean.getContextName());
            }

            // Register the logging MBean
            mBeanServer.registerMBean(mbean, "Logging->" + mbean.getContextName());
        }
        catch (JMXException e)
        {
            e.printStackTrace();
        }
    }

    /** Sets up the Java logging routines (using our properties) */
    private void initialiseLogger(LogManagerMBean mbean)
    {
        // a Map to store the handlers by logger name
        //  - we must store the handlers for later reference
        Map<String, Handler> handlers = new HashMap<String, Handler>();

        // reset the logger
        LogManager.getLogManager().reset();

        // get the top level logger and set up the handlers on it
        // all unspecific loggers will be redirected there anyway
        initialiseDefaultLogger(handlers, mbean);

        // get a list of names of all the specified loggers in loggingProperties
        String[] loggerNames = loggingProperties.getLoggerNames();
        // Named handlers must be in the map before initialiseClassLoggers runs, because class
        // loggers look them up there by name.
        for (String loggerName : loggerNames)
        {
            initialiseNamedLogger(handlers, mbean, loggerName);
        }

        // assign the specified loggers to the specified classes
        initialiseClassLoggers(handlers);
    }

    private void initialiseClassLoggers(Map<String, Handler> handlers)
    {
        ILoggingProperties props = this.loggingProperties;

        // configure the root logger as WARNING level
        Logger rootLogger = Logger.getLogger("");
        // The root level is set after the default handler is attached, so unnamed loggers pass
        // only WARNING and above, whatever the root file handler level is.
        rootLogger.setLevel(Level.WARNING);

        // loop through the properties, looking for specifically named loggers
        for (String name : props.getPropertyNames())
        {
            // we ignore any names which start with the reserved LOG4MJ names
            if (!name.startsWith(LOG4MJ_PREFIX))
            {
                // there may be a level for the named logger, so set it
                if (name.endsWith(LEVEL_SUFFIX))
                {
                    try
                    {
                        int        level     = LoggingProperties.parseLogLevel(props.getProperty(name));
                        // For example, "com.x.Foo.level" configures the logger "com.x.Foo". A bad
                        // level value is printed and skipped, and the other properties are still
                        // applied.
                        String        clazz    = name.substring(0, name.lastIndexOf('.'));
                        Logger classLogger = Logger.getLogger(clazz);
                        classLogger.setLevel(translatePriority(level));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // there may be a logger for the named logger, so assign the handler
                if (name.endsWith(LOGGER_SUFFIX))
                {
                    // get the handler for the logger
                    Handler app = handlers.get(props.getProperty(name));

                    // and if it exists, assign it
                    if (app != null)
                    {
                        String        clazz    = name.substring(0, name.lastIndexOf('.'));
                        Logger classLogger = Logger.getLogger(clazz);
                        classLogger.addHandler(app);
                    }
                }
            }
        }
    }

    private void initialiseNamedLogger(Map<String, Handler> handlers, LogManagerMBean mbean, String loggerName)
    {
        // get the properties for this appender
        String dir        = loggingProperties.getLogDirectory(loggerName);
        String filename    = loggingProperties.getFilename(loggerName);
        int maxFileSize    = loggingProperties.getMaxLogFileSize(loggerName, DEFAULT_MAX_LOG_FILE_SIZE);
        int fileCount    = loggingProperties.getFileCount(loggerName);
        int level        = loggingProperties.getLevel(loggerName);

        // make the appender
        try
        {
            if (mbean != null)
            {
                // The file name is recorded before the handler is created, so it appears on the
                // MBean even when opening the file fails.
                mbean.addLogFileName(dir + File.separatorChar + filename);
            }
            // The handler appends to existing files and rotates across fileCount files of up to
            // maxFileSize bytes each.
            Handler fh = new FileHandler(dir + File.separatorChar + filename, maxFileSize, fileCount, true);
            fh.setFormatter(new LogFormatter(this.logPattern));
            fh.setLevel(translatePriority(level));

            handlers.put(loggerName, fh);
        }
        catch (Exception e)
        {
            // If creation fails, no handler is stored under this name, and class loggers that
            // refer to it get no handler.
            e.printStackTrace();
        }
    }

    /** Initialise the default logger */
    private void initialiseDefaultLogger(Map<String, Handler> handlers, LogManagerMBean mbean)
    {
        // get the default logger properties
        boolean logToScreen = loggingProperties.getLogToScreen();
        String dir = loggingProperties.getLogDirectory();
        String filename = loggingProperties.getFilename();
        int maxFileSize = loggingProperties.getMaxLogFileSize(DEFAULT_MAX_LOG_FILE_SIZE);
        int fileCount = loggingProperties.getFileCount();
        int level = loggingProperties.getLevel();
        int screenLogLevel = loggingProperties.getScreenLogLevel();

        // The mbean is null when the configuration is being reset, so file names are not recorded
        // a second time.
        if (mbean != null)
        {
            mbean.setPrimaryLogFileName(dir + File.separatorChar + filename);
            mbean.addLogFileName(dir + File.separatorChar + filename);
        }

        try
        {
            // get the file logger
            Handler fh = new FileHandler(dir + File.separatorChar + filename, maxFileSize, fileCount, true);
            fh.setFormatter(new LogFormatter(this.logPattern));
            fh.setLevel(translatePriority(level));

            // get the top level logger and add the file logger
            Logger rootLogger = Logger.getLogger("");
            rootLogger.addHandler(fh);
            handlers.put(ROOT, fh);

            // if we have console logging add a new handler for it
            if (logToScreen)
            {
                Handler sysLog = new ConsoleHandler();
                // A screen level of 0 or less keeps the ConsoleHandler's own default level.
                if (screenLogLevel > 0)
                {
                    sysLog.setLevel(translatePriority(screenLogLevel));
                }
                rootLogger.addHandler(sysLog);
                // This replaces the file handler under ROOT, so a class logger that names ROOT
                // gets the console handler.
                handlers.put(ROOT, sysLog);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String filename)
    {
        // unsupported
    }

    /**
     * Factory for class-specific loggers
     * @param className the name of the class to log for
     * @return the <code>Logger</code> for the class specified.
     */
    @Override
    public com.lorvemex.core.utilities.Logger getLogger(String className)
    {
        // return the logger
        return new JavaLoggerWrapper(className);
    }

    /** A wrapper around java.util.logging.Logger */
    public class JavaLoggerWrapper extends com.lorvemex.core.utilities.Logger
    {
        /** The className which generates the logging */
        private String className;

        /** Constructor */
        public JavaLoggerWrapper(String className)
        {
            this.className = className;
        }

        /** The logger instance */
        private java.util.logging.Logger loggerInstance = null;

        /** Returns a Java-native logger for the class name, applying its configured level */
        private java.util.logging.Logger getLoggerInstance()
        {
            // The lookup is lazy and done once; a later change to the level property is not
            // re-read by this wrapper.
            if (this.loggerInstance == null)
            {
                this.loggerInstance = java.util.logging.Logger.getLogger(this.className);
                String loggingProperty = JavaLoggerManager.this.loggingProperties.getProperty(this.className + LEVEL_SUFFIX);
                if (loggingProperty != null)
                {
                    int level = LoggingProperties.parseLogLevel(loggingProperty);
                    this.loggerInstance.setLevel(translatePriority(level));
                }
            }
            return this.loggerInstance;
        }

        @Override
        public boolean isDebugEnabled()
        {
            // Debug is priority 300, which translatePriority maps to FINER.
            return getLoggerInstance().isLoggable(translatePriority(300));
        }

        @Override
        public void logWithStackTrace(int priority, String message)
        {
            // Debug-priority calls are dropped here entirely, not logged without a trace.
            if (priority != 300) // not for debug messages
            {
                // log a stack trace for all other messages
                try
                {
                    // The exception is thrown only so it can be attached and its stack trace
                    // written with the message.
                    throw new Exception(); // to trace the stack
                }
                catch (Exception e)
                {
                    log(priority, message, e);
                }
            }
        }

        @Override
        public void log(int priority, String message)
        {
            Level level = translatePriority(priority);
            // The level is checked before the record is built, so suppressed messages cost no
            // stack walk in deriveSource.
            if (getLoggerInstance().isLoggable(level))
            {
                LogRecord record = new LogRecord(level, message);
                deriveSource(record);
                getLoggerInstance().log(record);
            }
        }

        @Override
        public void log(int priority, String message, Throwable t)
        {
            Level level = translatePriority(priority);
            if (getLoggerInstance().isLoggable(level))
            {
                LogRecord record = new LogRecord(level, message);
                record.setThrown(t);
                deriveSource(record);
                getLoggerInstance().log(record);
            }
        }

        @Override
        public void log(com.lorvemex.core.utilities.LogRecord logRecord)
        {
            Level level = translatePriority(logRecord.getLevel());
            if (getLoggerInstance().isLoggable(level))
            {
                ExtendedLogRecord record = new ExtendedLogRecord(level, logRecord.getMessageText());
                record.setLoggerName(    logRecord.getLoggerName());
                record.setMillis(        logRecord.getCreatedAt());
                record.setParameters(    logRecord.getThrowableRep());
                record.setSourceClassName(logRecord.getLoggingClassName());
                record.setSourceMethodName(logRecord.getLoggingMethodName());
                if (logRecord.getThreadId() != null)
                {
                    // Thread ids above the int range are truncated by this cast, because LogRecord
                    // thread ids are ints here.
                    record.setThreadID((int)(long)logRecord.getThreadId());
                }
                record.setThrown(        logRecord.getThrowable());
                record.sourceFileName = logRecord.getSourceFileName();
                record.sourceLineNumber = logRecord.getSourceLineNumber();
                record.threadName = logRecord.getThreadName();
                record.throwableRep = logRecord.getThrowableRep();
                getLoggerInstance().log(record);
            }
        }

        /** Derive the calling class and method from the current stack */
        private void deriveSource(LogRecord record)
        {
            // The stack is scanned in two passes: skip to the first wrapper frame, then take the
            // first frame after the wrapper frames as the caller.
            StackTraceElement[] stack = new Throwable().getStackTrace();

            // find the first frame of this wrapper
            int ix = 0;
            for (; ix < stack.length; ix++)
            {
                StackTraceElement frame = stack[ix];
                String cname = frame.getClassName();
                if (cname.equals(this.getClass().getName()))
                    break;
            }

            // the first frame after the wrapper frames is the caller
            for (; ix < stack.length; ix++)
            {
                StackTraceElement frame = stack[ix];
                String cname = frame.getClassName();
                // If no frame outside the wrapper exists, the source fields are left as the
                // LogRecord defaults.
                if (!cname.equals(this.getClass().getName()))
                {
                    record.setSourceClassName(cname);
                    record.setSourceMethodName(frame.getMethodName());
                    return;
                }
            }
        }
    }

    /** A private java formatter */
    private     class LogFormatter extends java.util.logging.Formatter
    {
        /** This is the date object which is used to create the date prefix when formatting the message */
        java.util.Date            dat                = new java.util.Date();
        /** This is the default format of the logging date prefix */
        private static final String        format            = "{0,date} {0,time}";
        /** This is the formatter */
        private java.text.MessageFormat    formatter;
        /** This is the array of arguments (used in conjunction with the formatter) */
        private Object                    args[]            = new Object[1];
        /** This is the line separator */
        private String                    lineSeparator    = java.security.AccessController.doPrivileged(
            new sun.security.action.GetPropertyAction("line.separator"));
        /** This is the logging message pattern to use */
        final LogPattern                    logPattern;
        /** constructor */
        LogFormatter(LogPattern logPattern)
        {
            this.logPattern = logPattern;
        }

        @Override
        public synchronized String format(LogRecord record)
        {
            com.lorvemex.core.utilities.LogRecord lr = new com.lorvemex.core.utilities.LogRecord();
            lr.setCreatedAt(       record.getMillis());
            lr.setLevel(           reverseTranslatePriority(record.getLevel()));
            lr.setLoggerName(      StringUtils.notEmpty(record.getLoggerName())
                                    ? record.getLoggerName() : record.getSourceClassName());
            lr.setLoggingClassName(record.getSourceClassName());
            lr.setLoggingMethodName(record.getSourceMethodName());
            lr.setMessageText(     record.getMessage());
            lr.setThreadId(        (long)record.getThreadID());
            lr.setThrowable(        record.getThrown());
            if (record instanceof ExtendedLogRecord)
            {
                ExtendedLogRecord extendedRecord = (ExtendedLogRecord)record;
                lr.setSourceFileName(extendedRecord.sourceFileName);
                lr.setSourceLineNumber(extendedRecord.sourceLineNumber);
                // When there is no thread name, "#" plus the id is used, for example "#17".
                lr.setThreadName(StringUtils.notEmpty(extendedRecord.threadName) ? extendedRecord.threadName : "#" + record.getThreadID());
                lr.setThrowableRep(extendedRecord.throwableRep);
            }
            else
            {
                // Without an extended record, the thread name is known only when formatting
                // happens on the thread that logged.
                if (Thread.currentThread().getId() == record.getThreadID())
                    lr.setThreadName(Thread.currentThread().getName());
                if (record.getThrown() != null)
                {
                    try (StringWriter sw = new StringWriter())
                    {
                        try (PrintWriter pw = new PrintWriter(sw))
                        {
                            record.getThrown().printStackTrace(pw);
                            // Line endings are normalised before splitting, so "a\r\nb\rc" becomes
                            // ["a", "b", "c"].
                            lr.setThrowableRep(sw.toString().replace("\r\n", "\n").replace("\r", "\n").split("\n"));
                        }
                    }
                    catch (IOException e) { }
                }
            }
            return this.logPattern.format(lr);
        }
    }

    /** A private java Level class */
    private static class    LogLevel extends java.util.logging.Level
    {
        private static final long serialVersionUID = 1L;
        /** constructor */
        protected    LogLevel(String name, int value, String resourceBundleName)
        {
            super(name, value, resourceBundleName);
        }
        /** log levels */
        public static final Level    VITAL_INFO = new LogLevel("INFO",    900, "sun.util.logging.resources.logging");
    }

    /** A private java filter class which rejects records from the given class prefixes */
    private class    ClassFilter implements Filter
    {
        private String[] noDebugClasses = null;
        public ClassFilter(String[] noDebugClasses)
        {
            this.noDebugClasses = noDebugClasses;
        }
        @Override
        public boolean isLoggable(LogRecord record)
        {
            if (noDebugClasses == null)
                return true;
            // A record is rejected when its source class starts with any non-empty prefix in the
            // list.
            Boolean returning = true;

            for (String clazz : noDebugClasses)
            {
                if ((StringUtils.notEmpty(clazz)) && (record.getSourceClassName().startsWith(clazz)))
                {
                    returning = false;
                    break;
                }
            }
            return returning;
        }
    }
    /**
    * translate a framework priority into a java.util.logging level.
    * @param priority the framework priority
    * @return the matching java.util.logging level, INFO if unknown.
    */
    private static Level translatePriority(int priority)
    {
        // Priorities with no case here, such as 500, are treated as INFO.
        Level returning = Level.INFO;
        switch(priority)
        {
            case 0 : returning = Level.ALL; break;
            case 200 : returning = Level.FINEST; break;
            case 300 : returning = Level.FINER; break;
            case 400 : returning = Level.FINE; break;
            case 600 : returning = Level.INFO; break;
            case 800 : returning = Level.WARNING; break;
            case 900 : returning = LogLevel.VITAL_INFO; break;
            case 1000 : returning = Level.SEVERE; break;
            case Integer.MAX_VALUE : returning = Level.OFF; break;
        }
        return (returning);
    }
    /** Reverse translation */
    private static int reverseTranslatePriority(Level priority)
    {
        // Levels without a branch, including the 900 level and OFF, come back as 600, so a
        // round trip through translatePriority does not always return the same priority.
        int returning = 600;
        if (priority == null)
            returning = 600;
        else if (priority.intValue() == Level.FINEST.intValue())
            returning = 200;
        else if (priority.intValue() == Level.FINER.intValue())
            returning = 300;
        else if (priority.intValue() == Level.FINE.intValue())
            returning = 400;
        else if (priority.intValue() == Level.INFO.intValue())
            returning = 600;
        else if (priority.intValue() == Level.WARNING.intValue())
            returning = 800;
        else if (priority.intValue() == Level.SEVERE.intValue())
            returning = 1000;
        else if (priority.intValue() == Level.ALL.intValue())
            returning = 0;
        return (returning);
    }
    /** Returns the in-memory log level of a class */
    @Override
    public int getClassLogLevel(String classname)
    {
        Logger logger = Logger.getLogger(classname);
        // A logger with no level of its own returns a null level, which is reported here as 600.
        return reverseTranslatePriority(logger.getLevel());
    }
    /** Log classes will call this method to change the log level in memory (it will not change the log level in the file) */
    @Override
    public void setClassLogLevel(String classname, int level)
    {
        Logger logger = Logger.getLogger(classname);
        logger.setLevel(translatePriority(level));
    }
    /** The log classes will call this method to reset the class levels */
    @Override
    public void resetClassLogLevels()
    {
        // This re-reads the properties and rebuilds every handler, because initialiseLogger resets
        // the LogManager first.
        initialiseLogger(null);
    }
    /** This method returns the names of all the registered loggers */
    @Override
    public String[] getLoggerClasses()
    {
        // The names are copied into an array, so later logger creation does not change the result.
        Enumeration<String> enumer = LogManager.getLogManager().getLoggerNames();
        List<String> list = new ArrayList<>();
        while (enumer.hasMoreElements())
        {
            String classname = enumer.nextElement();

            list.add(classname);
        }
        return list.toArray(new String[0]);
    }
    /** A LogRecord carrying the extra fields of the framework log record */
    private static class ExtendedLogRecord extends LogRecord
    {
        ExtendedLogRecord(Level level, String msg)
        {
            super(level, msg);
        }
        /**
         * Extra fields copied from the framework record so LogFormatter can pass them through
         * unchanged.
         */
        String      threadName          = null;
        String      sourceFileName      = null;
        String      sourceLineNumber    = null;
        String[]    throwableRep        = null;
    }

    private final static String        ROOT            = "ROOT";
    private final static String        LOG4MJ_PREFIX    = "log4mj";
    private final static String        LEVEL_SUFFIX    = ".level";
    private final static String        LOGGER_SUFFIX    = ".logger";

    /**
     * The names used as property suffixes and as map keys must match those used in the logging
     * properties.
     */
    private Map<String, java.util.logging.Level> temporaryDebugClasses = new HashMap<String, java.util.logging.Level>();
}
