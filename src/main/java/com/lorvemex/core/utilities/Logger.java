package com.lorvemex.core.utilities;

import com.lorvemex.core.logging.ILoggerManager;
import com.lorvemex.core.logging.ILoggerManagerFactory;
import com.lorvemex.core.logging.ILoggingContext;
import com.lorvemex.core.logging.IRestrictedVolumeLoggerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * A toolkit class for logging.
 * </p>
 * 
 * <p>
 * Call one of the methods below to ensure the appropriate initialisation is completed.
 * </p>
 * <ol>
 * <li>
 * {@link #initialise(String)}</li>
 * <li>
 * {@link #getLogger(Class)}</li>
 * <li>
 * {@link #getLogger(String)}</li>
 * <li>
 * {@link #getRestrictedVolumeLogger(String, int, int, int)}</li>
 * </ol>
 * 
 * <p>
 * To obtain the logger to be used, use one of these methods:
 * <ol>
 * <li>
 * {@link #getLogger(Class)}</li>
 * <li>
 * {@link #getLogger(String)}</li>
 * <li>
 * {@link #getRestrictedVolumeLogger(String, int, int, int)}</li>
 * <li>
 * {@link #getRestrictedVolumeLogger(String, int, int)}</li>
 * </ol>
 * </p>
 * 
 * <p>
 * The actual task of logging a message is achieved using the following methods:
 * 
 * <pre>
 * <code>
 * Logger.log()
 * Logger.logWithStackTrace()
 * </code>
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * A fully populated {@link LogRecord} may be logged via {@link #log(LogRecord)}.
 * </p>
 */

public abstract class Logger
{
    /**
     * Logging level reflecting desire not to log
     */

    public static final int LOG_NONE = Integer.MAX_VALUE;

    /**
     * Logging level for errors
     */

    public static final int LOG_ERROR = 1000;

    /**
     * Logging level for vital information
     */

    public static final int LOG_VITAL_INFORMATION = 900;

    /**
     * Logging level for warnings
     */

    public static final int LOG_WARNING = 800;

    /**
     * Logging level for general information
     */

    public static final int LOG_INFORMATION = 600;

    /**
     * Logging level for fine logging
     */

    public static final int LOG_FINE = 400;

    /**
     * Logging level for tracing
     */

    public static final int LOG_TRACE = 400;

    /**
     * Logging level for finer logging
     */

    public static final int LOG_FINER = 300;

    /**
     * Logging level for debugging
     */

    public static final int LOG_DEBUG = 300;

    /**
     * Logging level for finest logging
     */

    public static final int LOG_FINEST = 200;

    /**
     * Logging level for logging all messages
     */

    public static final int LOG_ALL = 0;

    /**
     * Flag for debug enabled
     */

    private boolean isDebugLog = false;

    /**
     * Logging level
     */

    private int logLevel = -1;

    /**
     * Logging factory
     */

    private static ILoggerManagerFactory loggerManagerFactory = null;

    /**
     * Logging context for thread
     */

    private static ThreadLocal<ILoggingContext> threadLoggingContext = null;

    /**
     * Logger manager implementation
     */

    private static ILoggerManager loggerManager = null;

    /**
     * Logger manager implementation
     */

    private static IRestrictedVolumeLoggerManager restrictedVolumeLoggerManager = null;

    /**
     * Whether the logger managers are currently being created
     */

    private static Boolean initialising = false;

    /**
     * Lock guarding creation of the logger managers
     */

    private static final Object initialisingLock = new Object();

    /**
     * Dynamic logger managers, keyed by logging properties
     */

    private static Map<ILoggingProperties, ILoggerManager> dynamicLoggerManagers = null;

    /*
     * Instantiate factory and the appropriate logger implementation
     */

    static
    {
        try
        {
            // The factory is created by class name, and every Throwable is caught so that class
            // initialisation still completes. On failure the factory stays null,
            // createLoggerManagers does nothing, and getLoggerManager falls back to
            // EmptyLoggerManager.
            loggerManagerFactory = (ILoggerManagerFactory) ClassFactory.createInstance("com.lorvemex.core.logging.LoggerManagerFactory");
        }

        catch (Throwable t)
        {
            System.out.println("Failed to create log manager factory.");

            t.printStackTrace();
        }

        // Thread logging context

        try
        {
            // If ThreadLocalVariable cannot be created, a plain ThreadLocal is used instead, so
            // threadLoggingContext is non-null once static initialisation finishes.
            threadLoggingContext = new ThreadLocalVariable<ILoggingContext>();
        }

        catch (Throwable t)
        {
            System.err.println("Failed to initialise thread logging context, using built-in thread local");

            t.printStackTrace();

            threadLoggingContext = new ThreadLocal<ILoggingContext>();
        }

        dynamicLoggerManagers = new ConcurrentHashMap<ILoggingProperties, ILoggerManager>();
    }

    /**
     * Initialise
     * @param contextName a unique identifier for the log manager
     */

    public static void initialise(String contextName)
    {
        // A null name leaves the current managers in place. Otherwise both are cleared first. If
        // recreation then fails, the next getLoggerManager call retries with a null identifier
        // and, failing that, uses EmptyLoggerManager.
        if (contextName != null)
        {
            loggerManager = null;
            restrictedVolumeLoggerManager = null;

            createLoggerManagers(contextName);
        }
    }

    /**
     * Get the logger for a specific class
     * @param className the name of the class
     * @return logger
     */

    public static Logger getLogger(String className)
    {
        return getLoggerManager().getLogger(className);
    }

    /**
     * Get the logger for a specific class
     * @param clazz the Class
     * @return logger
     */

    public static Logger getLogger(Class<?> clazz)
    {
        return getLoggerManager().getLogger(clazz.getName());
    }

    /**
     * Get the restricted volume logger for a specific class
     * @param className the name of the class for which to get a logger
     * @param reLogDelaySecs delay in seconds between logs
     * @param startLogDelaySecs delay in seconds before logging starts
     * @param stackTraceLogDelaySecs delay in seconds between stack trace logs
     * @return logger to use
     */

    public static Logger getRestrictedVolumeLogger(String className, int reLogDelaySecs, int startLogDelaySecs, int stackTraceLogDelaySecs)
    {
        // This is called for its side effect. When no manager exists yet it creates both, and
        // fills whichever is still missing with EmptyLoggerManager.
        getLoggerManager(); // Ensure the manager is initialised

        return restrictedVolumeLoggerManager.getLogger(className, reLogDelaySecs, startLogDelaySecs, stackTraceLogDelaySecs);
    }

    /**
     * Get the logger for classes that are expected to log a lot. For example a thread that runs every 100 MS!
     * @param className the name of the class
     * @param initialMax Initial number of log messages before start logging
     * @param reLogDelaySecs how long to delay between messages in seconds
     * @return logger to use
     */

    public static Logger getRestrictedVolumeLogger(String className, int initialMax, int reLogDelaySecs)
    {
        getLoggerManager(); // Ensure the manager is initialised

        return restrictedVolumeLoggerManager.getLogger(className, initialMax, reLogDelaySecs);
    }

    /**
     * Set the logging level for a class. Allows you to filter each class with a different logging level.
     * @param className The name of the class
     * @param logLevel The logging level (see Logger.LOG_ LEVEL_NAMES)
     */

    public static void setClassLogLevel(String className, int logLevel)
    {
        getLoggerManager().setClassLogLevel(className, logLevel);
    }

    /**
     * Convert the log level string to an int value.
     * @param levelAsString The string value of the log level.
     * @return int value of the log level, {@link #LOG_WARNING} if unrecognised
     */

    public static int getLogLevel(String levelAsString)
    {
        // Matching is exact and case-sensitive, and a null argument throws NullPointerException.
        // Any other text, "LOG_NONE" included, maps to LOG_WARNING.
        if (levelAsString.equals("LOG_ALL"))
        {
            return LOG_ALL;
        }
        else if (levelAsString.equals("LOG_DEBUG"))
        {
            return LOG_DEBUG;
        }
        else if (levelAsString.equals("LOG_ERROR"))
        {
            return LOG_ERROR;
        }
        else if (levelAsString.equals("LOG_FINE"))
        {
            return LOG_FINE;
        }
        else if (levelAsString.equals("LOG_FINER"))
        {
            return LOG_FINER;
        }
        else if (levelAsString.equals("LOG_FINEST"))
        {
            return LOG_FINEST;
        }
        else if (levelAsString.equals("LOG_TRACE"))
        {
            return LOG_TRACE;
        }
        else if (levelAsString.equals("LOG_INFORMATION"))
        {
            return LOG_INFORMATION;
        }
        else if (levelAsString.equals("LOG_VITAL_INFORMATION"))
        {
            return LOG_VITAL_INFORMATION;
        }
        else if (levelAsString.equals("LOG_WARNING"))
        {
            return LOG_WARNING;
        }
        else
        {
            return LOG_WARNING;
        }
    }

    /**
     * Delete a log file through the current logger manager
     * @param filename referencing the log file
     */

    public static void delete(String filename)
    {
        getLoggerManager().delete(filename);
    }

    /**
     * Log a message with a given priority
     * @param priority of the message
     * @param message to log (formatted)
     */

    public abstract void log(int priority, String message);

    /**
     * Output a Throwable
     * @param priority of the message
     * @param message to log (formatted)
     * @param throwable to log
     */

    public abstract void log(int priority, String message, Throwable throwable);

    /**
     * Output a Throwable with stack trace
     * @param priority of the message
     * @param message to log (formatted)
     */

    public abstract void logWithStackTrace(int priority, String message);

    /**
     * Log the current values in a log event.
     * @param logEvent to process
     */

    public abstract void log(LogRecord logEvent);

    /**
     * Set debug log enabled
     * @param isDebugLog enabled flag
     */

    void setDebugLog(boolean isDebugLog)
    {
        this.isDebugLog = isDebugLog;
    }

    /**
     * Is logging at debug level enabled?
     * @return true if logging at debug level is enabled
     */

    public boolean isDebugEnabled()
    {
        return isDebugLog;
    }

    /**
     * Set logger level
     * @param logLevel to set
     */

    void setLogLevel(int logLevel)
    {
        this.logLevel = logLevel;
    }

    /**
     * Get the log level of the current logger.
     * @return the log level.
     */

    public int getLoggerLevel()
    {
        return logLevel;
    }

    /**
     * Set the logging context of the current thread
     * @param loggingContext context to set
     */

    public void setLoggingContext(ILoggingContext loggingContext)
    {
        // The context is stored per thread in static state, so it is seen by every Logger instance
        // used on this thread.
        threadLoggingContext.set(loggingContext);
    }

    /**
     * Get the logging context for the thread
     * @return the current context or null if not set
     */

    public ILoggingContext getLoggingContext()
    {
        if (null != threadLoggingContext)
        {
            return threadLoggingContext.get();
        }
        else
        {
            return null;
        }
    }

    /**
     * Return whether logging is enabled.
     * @param targetLevel Required log level
     * @return true if the logger level is less than or equal to the target log level
     */

    public boolean isEnabled(int targetLevel)
    {
        // Higher numbers are more severe, so a message is enabled when the logger's threshold is
        // at or below it. For example, with a level of 600, isEnabled(800) is true and
        // isEnabled(300) is false. The initial level of -1 enables every level.
        return getLoggerLevel() <= targetLevel;
    }

    /**
     * Get the logger for a specific class based on the specifed logging properties
     * @param properties ILoggingProperties implementation - if null then we will use default manager
     * @param className the name of the class
     * @return logger
     */

    public static Logger getLogger(String className, ILoggingProperties properties)
    {
        return getLoggerManager(properties).getLogger(className);
    }

    /**
     * Get the logger for a specific class based on the specifed logging properties
     * @param properties ILoggingProperties implementation - if null then we will use default manager
     * @param clazz the Class
     * @return logger
     */

    public static Logger getLogger(Class<?> clazz, ILoggingProperties properties)
    {
        return getLoggerManager(properties).getLogger(clazz.getName());
    }

    /**
     * Get the manager for the current configuration
     * @return logger manager
     */

    private static ILoggerManager getLoggerManager()
    {
        if (null == loggerManager)
        {
            createLoggerManagers(null);

            // We still don't have a logger manager - probably failed to initialise, or no specification exists

            if (null == loggerManager)
            {
                // Falling back here means callers always receive a non-null manager, even when the
                // factory is missing or failed.
                loggerManager = new EmptyLoggerManager();
            }
        }

        if (null == restrictedVolumeLoggerManager)
        {
            restrictedVolumeLoggerManager = new EmptyLoggerManager();
        }
        return loggerManager;
    }

    /**
     * Create the logger managers
     * @param identifier the identifier for this application.
     */

    private static void createLoggerManagers(String identifier)
    {
        if (null != loggerManagerFactory)
        {
            synchronized (initialisingLock)
            {
                // A call made while creation is already in progress returns without creating
                // managers.
                if (!initialising)
                {
                    try
                    {
                        initialising = true;

                        loggerManager = loggerManagerFactory.getLoggerManager(identifier);

                        // If the first factory call succeeds and this one throws, loggerManager
                        // keeps its new value while this field stays as before.
                        restrictedVolumeLoggerManager = loggerManagerFactory.getRestrictedVolumeLoggerManager(identifier);
                    }

                    catch (Exception e)
                    {
                        System.out.println("Failed to create logger managers for context:" + identifier);

                        e.printStackTrace();
                    }

                    finally
                    {
                        // The flag is reset even on failure. Errors are not caught, but they still
                        // pass through here before propagating.
                        initialising = false;
                    }
                }
            }
        }
    }

    /**
     * Get a dynamic logger manager for the given properties
     * @param properties the properties that describe how the logger should write the logs
     * @return the logger manager
     */

    private static ILoggerManager getLoggerManager(ILoggingProperties properties)
    {
        if (null == properties) // Use the default
        {
            return getLoggerManager();
        }

        // Managers are cached by properties, which relies on the equals and hashCode of
        // ILoggingProperties.
        ILoggerManager manager = dynamicLoggerManagers.get(properties);

        if (null != manager)
        {
            return manager;
        }

        // Couldn't find existing one, create new

        try
        {
            manager = loggerManagerFactory.getLoggerManager(null, properties);

            dynamicLoggerManagers.put(properties, manager);

            return manager;
        }

        catch (Exception ex)
        {
            System.out.println("Failed to create dynamic logger manager");

            ex.printStackTrace();

            // Nothing is cached on failure, including when no factory was created, so the next
            // call tries again.
            return getLoggerManager();
        }
    }
}
