/*
 * Builds the Log4j 2 configuration in code from ILoggingProperties and then serves loggers that
 * use it. initialiseLogger creates a default daily file appender and an optional console appender,
 * then one appender per named logger, then per-class levels, appender links and additivity. It
 * then applies the configuration to the logger context and registers a shutdown hook with
 * ShutdownManager. The rootLogger builder and a map of appender builders keyed by logger name are
 * shared by these steps, so the default and named loggers must be built before the class loggers
 * that look appenders up by name. Log4jLoggerWrapper turns the library's integer priorities into
 * Log4j levels. It also sends messages that carry a process context straight to the configured
 * appenders.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.utilities.ILoggingProperties;
import com.lorvemex.core.utilities.LogRecord;
import com.lorvemex.core.utilities.LoggingProperties;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LifeCycle;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.LoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.filter.Filterable;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.impl.ThrowableProxy;
import org.apache.logging.log4j.message.SimpleMessage;

public class Log4jLoggerManager implements ILoggerManager {

    /**
     * Passed as the logger's fully qualified class name on hand-built events; Log4j uses it to
     * find the caller's location.
     */
    private static final String FQCN = Logger.class.getName();
    public static final String SIMPLE_CONVERSION_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %p %c - %m%n";
    public static final int DEFAULT_MAX_LOG_FILE_SIZE = 20971520; // 20Mb

    static final TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
    private static final String ROOT = "ROOT";
    private static final String LEVEL = "level";
    private static final String MIN_LEVEL = "minLevel";
    private static final String MAX_LEVEL = "maxLevel";
    private static final String PATTERN_LAYOUT = "LorvemexJsonPatternLayout";
    private static final String PATTERN = "pattern";
    private static final String LEVEL_RANGE_FILTER = "LevelRangeFilter";
    private static final String LOG4MJ_PREFIX = "log4mj";
    private static final String LEVEL_SUFFIX = ".level";
    private static final String LOGGER_SUFFIX = ".logger";
    private static final String ADDITIVITY_SUFFIX = ".additivity";

    /**
     * These are Log4j 2 intLevel values, where a smaller number is more severe: ERROR 200, WARN
     * 300, INFO 400, DEBUG 500, TRACE 600, and ALL is Integer.MAX_VALUE.
     */
    private static class Levels {

        static final int TRACE_INT = 600;
        static final int DEBUG_INT = 500;
        static final int INFO_INT = 400;
        static final int WARN_INT = 300;
        static final int ERROR_INT = 200;
        static final int VITAL_INFORMATION_INT = 50;
        static final int ALL_INT = Integer.MAX_VALUE;
    }

    /**
     * Custom level with intLevel 50, between OFF (0) and FATAL (100). Any range filter running
     * from OFF up to a standard level lets it through.
     */
    private final static Level VITAL_INFORMATION = Level.forName("VITAL", Levels.VITAL_INFORMATION_INT);

    private final ILoggingProperties loggingProperties;
    /**
     * Set afresh by each initialiseLogger run; the helper methods add level attributes and
     * appender refs to it until it is added to the builder.
     */
    private RootLoggerComponentBuilder rootLogger;

    public Log4jLoggerManager() {
        this(LoggingProperties.getInstance());
    }

    /**
     * A null argument falls back to the LoggingProperties singleton, and a null context name
     * becomes "-". The JMX bean name and the log file names both depend on these values.
     */
    public Log4jLoggerManager(ILoggingProperties loggingProperties) {
        this.loggingProperties = loggingProperties != null ? loggingProperties : LoggingProperties.getInstance();

        String contextName = this.loggingProperties.getContextName();
        if (contextName == null) {
            contextName = "-";
        }

        // The bean receives the log file names while the appenders are built, so it is created
        // before initialiseLogger runs.
        LogManagerMBean mbean = new LogManagerMBean(contextName, this);
        initialiseLogger(mbean);

        // Register the LogManagerMBean so it is accessible through JMX
        try {
            IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer("Lorvemex");
            // Any bean already registered under the same name is unregistered first, so building a
            // second manager for the same context replaces the first one's bean. JMX failures are
            // printed and never stop construction.
            if (mBeanServer.isRegistered("Logging->" + mbean.getContextName())) {
                mBeanServer.unregisterMBean("Logging->" + mbean.getContextName());
            }
            mBeanServer.registerMBean(mbean, "Logging->" + mbean.getContextName());
        } catch (JMXException e) {
            e.printStackTrace();
        } catch (AccessControlException e) {
            e.printStackTrace();
        }

    }

    private void initialiseLogger(LogManagerMBean mbean) {
        // false asks for a context that is not bound to the caller's class loader. reconfigure
        // reloads its current configuration before the built one replaces it.
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        ctx.reconfigure();
        ConfigurationBuilder<BuiltConfiguration> configBuilder = ConfigurationBuilderFactory.newConfigurationBuilder();
        Map<String, AppenderComponentBuilder> appenders = new HashMap<>();
        // Must be assigned before the helpers run, since each of them writes to this builder.
        rootLogger = configBuilder.newRootLogger();
        initialiseDefaultLogger(appenders, mbean, configBuilder);

        String[] loggerNames = loggingProperties.getLoggerNames();

        for (String loggerName : loggerNames) {
            initialiseNamedLogger(appenders, mbean, loggerName, configBuilder);
        }
        // Runs last because '.logger' properties resolve appenders that the default and named
        // steps put into the map.
        initialiseClassLoggers(appenders, configBuilder);

        configBuilder.add(rootLogger);
        // Disable the shutdown hook as we are handling log manager shutdown ourselves.
        configBuilder.setShutdownHook("disable");
        // Each call, including every call from resetClassLogLevels, passes a new ShutdownRunnable
        // to ShutdownManager.
        if (ctx.getState() != LifeCycle.State.INITIALIZED) {
            // Context is already past initialisation - replace its configuration directly
            ctx.setConfiguration(configBuilder.build());
            ShutdownManager.registerShutdownHook(new ShutdownRunnable(ctx), 100);
        } else {
            // Context has only been initialised - let the Configurator set it up with the new configuration
            Configurator.initialize(configBuilder.build());
            ShutdownManager.registerShutdownHook(new ShutdownRunnable(null), 100);
        }
    }

    /**
     * Reads every property name that does not start with "log4mj". For a name ending in ".level",
     * the part before the last dot is a logger name; for example "com.foo.Bar.level" with a
     * parseable value sets logger com.foo.Bar to the translated level.
     */
    private void initialiseClassLoggers(Map<String, AppenderComponentBuilder> appenders, ConfigurationBuilder<BuiltConfiguration> configBuilder) {
        ILoggingProperties props = this.loggingProperties;
        // Sets the root level to WARN at this step; a property named just ".level" sets it again
        // below.
        rootLogger.addAttribute(LEVEL, Level.WARN);
        for (String propertyName : props.getPropertyNames()) {
            // ignore properties which are used by log4mj.
            if (!propertyName.startsWith(LOG4MJ_PREFIX)) {
                // A bad value fails only this property, because the catch prints it and moves on
                // to the next name.
                if (propertyName.endsWith(LEVEL_SUFFIX)) {
                    try {
                        String levelString = props.getProperty(propertyName);
                        if (null != levelString) {
                            int level = LoggingProperties.parseLogLevel(levelString);
                            // For ".level" the cut leaves an empty string, which selects the root
                            // logger.
                            String clazz = propertyName.substring(0, propertyName.lastIndexOf('.'));

                            // A blank class name denotes the root logger's level.
                            if (clazz.length() == 0) {
                                rootLogger.addAttribute(LEVEL, translatePriority(level));
                            } else {
                                configBuilder.add(configBuilder.newLogger(clazz, translatePriority(level)));
                            }
                        }
                    } catch (Exception e) {
                        // In case the property value isn't valid we don't want this to affect any other settings
                        // Obviously it won't update this value but it is better than preventing configuration of any
                        // classes for that level
                        e.printStackTrace();
                    }
                }
                // Support any properties which end with '.logger' by attaching the named appender to that logger.
                if (propertyName.endsWith(LOGGER_SUFFIX)) {
                    // The property value must be a key of the appenders map: a named logger's
                    // name, or "ROOT" for the default file appender. An unknown name is skipped
                    // without any message.
                    AppenderComponentBuilder appenderComponentBuilder = appenders.get(props.getProperty(propertyName));
                    if (null != appenderComponentBuilder) {

                        LoggerComponentBuilder loggerComponentBuilder = configBuilder.newLogger(propertyName.substring(0, propertyName.lastIndexOf('.')))
                                .addComponent(appenderComponentBuilder);
                        configBuilder.add(loggerComponentBuilder);
                    }
                } else if (propertyName.endsWith(ADDITIVITY_SUFFIX)) {
                    // Only the exact string "true" enables additivity; "TRUE" or "yes" disable it.
                    // A missing value defaults to true.
                    String additivity = props.getProperty(propertyName, String.valueOf(Boolean.TRUE));
                    LoggerComponentBuilder additivityLoggerBuilder = configBuilder.newLogger(propertyName.substring(0, propertyName.lastIndexOf('.')))
                            .addAttribute("additivity", String.valueOf(Boolean.TRUE).equals(additivity));
                    configBuilder.add(additivityLoggerBuilder);
                }
            }
        }
    }

    /**
     * Handles only the types "RollingFile" and "Socket"; any other type adds nothing. A null type
     * throws inside the try, and the catch prints it.
     */
    private void initialiseNamedLogger(Map<String, AppenderComponentBuilder> appenders, LogManagerMBean mbean, String loggerName, ConfigurationBuilder<BuiltConfiguration> configBuilder) {
        String type = loggingProperties.getType(loggerName);

        try {
            if (type.equals("RollingFile")) {
                String dir = loggingProperties.getLogDirectory(loggerName);
                String filename = loggingProperties.getFilename(loggerName);
                int level = loggingProperties.getLevel(loggerName);
                // A null process list becomes empty, so the process filter below gets an empty
                // "processes" string.
                String[] processes = loggingProperties.getProcesses(loggerName) != null ? loggingProperties.getProcesses(loggerName) : new String[]{};
                int fileCount = loggingProperties.getFileCount(loggerName);

                loggingProperties.getArchiveDirectory();

                if (mbean != null) {
                    // The bean gets the full path, for example dir "logs" and file "app.log" gives
                    // logs/app.log on a '/' system.
                    mbean.addLogFileName(dir + File.separatorChar + filename);
                }

                String pattern = loggingProperties.getPattern(loggerName);
                String patternClass = loggingProperties.getPatternClass();
                LayoutComponentBuilder layoutBuilder = getLayoutBuilder(configBuilder, patternClass, pattern);

                // The appender is named after the file name, not the logger name. It rolls at the
                // configured size, which defaults to 20971520 bytes (20 x 1024 x 1024), into files
                // such as logs/app.log.1, and keeps up to fileCount of them. The level range
                // filter passes events from OFF up to the translated level and denies the rest,
                // and the process filter can deny events too.
                AppenderComponentBuilder appenderBuilder = configBuilder.newAppender(filename, "RollingFile")
                        .addAttribute("fileName", dir + File.separatorChar + filename)
                        .add(layoutBuilder)
                        .addComponent(configBuilder.newComponent("SizeBasedTriggeringPolicy")
                                .addAttribute("size", String.valueOf((loggingProperties.getMaxLogFileSize(loggerName, DEFAULT_MAX_LOG_FILE_SIZE)))))
                        .addComponent(configBuilder.newComponent("DefaultRolloverStrategy")
                                .addAttribute("max", fileCount))
                        .addComponent(configBuilder.newComponent("Filters").addComponent(
                                configBuilder.newFilter(LEVEL_RANGE_FILTER, Filter.Result.NEUTRAL, Filter.Result.DENY)
                                        .addAttribute(MIN_LEVEL, Level.OFF)
                                        .addAttribute(MAX_LEVEL, translatePriority(level))
                        ).addComponent(
                                configBuilder.newFilter("ProcessFilter", Filter.Result.NEUTRAL, Filter.Result.DENY)
                                        .addAttribute("processes", String.join(",", processes))
                        )).addAttribute("filePattern", dir + File.separatorChar + filename + ".%i");
                // Each RollingFile logger also sets the root level, so the last one handled
                // decides it; root references this appender by file name.
                rootLogger.addAttribute(LEVEL, translatePriority(level))
                        .add(configBuilder.newAppenderRef(filename));

                configBuilder.add(appenderBuilder);

                // Keyed by logger name so that '.logger' properties can attach this appender to
                // class loggers.
                appenders.put(loggerName, appenderBuilder);

            } else if (type.equals("Socket")) {
                String host = loggingProperties.getHost(loggerName);
                int port = loggingProperties.getPort(loggerName);

                // Named "SocketAppender" whatever the logger name. Root gets no ref to it, so it
                // receives events only through '.logger' properties or callAppenders.
                AppenderComponentBuilder socketAppenderBuilder = configBuilder.newAppender("SocketAppender", "Socket")
                        .addAttribute("host", host)
                        .addAttribute("port", port)
                        .add(getLayoutBuilder(configBuilder, loggingProperties.getPatternClass(), loggingProperties.getPattern(loggerName)));
                configBuilder.add(socketAppenderBuilder);
                appenders.put(loggerName, socketAppenderBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the primary file appender, stores it under "ROOT" and adds it to the root logger,
     * with a console appender if screen output is on. Any failure, including a null appender class
     * name in the switch, is printed; in that case no default appender is added.
     */
    private void initialiseDefaultLogger(Map<String, AppenderComponentBuilder> appenders, LogManagerMBean mBean, ConfigurationBuilder<BuiltConfiguration> configBuilder) {
        boolean logToScreen = loggingProperties.getLogToScreen();
        String dir = loggingProperties.getLogDirectory();

        boolean archiveOnStartup = loggingProperties.getArchiveOnStartup();

        String archiveDir = loggingProperties.getArchiveDirectory();

        String filename = loggingProperties.getFilename();

        String fileAppenderClassName = loggingProperties.getFileAppenderName();
        int maxFileCount = loggingProperties.getFileCount();
        int maxFileSize = loggingProperties.getMaxLogFileSize(DEFAULT_MAX_LOG_FILE_SIZE);
        int level = loggingProperties.getLevel();
        int screenLogLevel = loggingProperties.getScreenLogLevel();
        boolean additivity = loggingProperties.getAdditivity();

        // mBean is null when resetClassLogLevels rebuilds the configuration, so file names are
        // registered only once, at construction.
        if (mBean != null) {
            mBean.setPrimaryLogFileName(dir + File.separatorChar + filename);
            mBean.addLogFileName(dir + File.separatorChar + filename);
        }

        try {
            String pattern = loggingProperties.getPattern();
            String patternClass = loggingProperties.getPatternClass();
            LayoutComponentBuilder layoutBuilder = getLayoutBuilder(configBuilder, patternClass, pattern);
            // Points plugin lookup at the package of the custom appender types named below.
            configBuilder.setPackages(DailyRollingFileAppender.class.getPackage().getName());
            configBuilder.setPackages(DailyCircularFileAppender.class.getPackage().getName());
            AppenderComponentBuilder appenderBuilder = null;
            // Any class name other than the circular one falls to the default branch and builds a
            // DailyRollingFile appender.
            switch (fileAppenderClassName) {
                case "com.lorvemex.core.logging.DailyCircularFileAppender":
                    // Archives go to a dated directory: dir "logs", archive "arc" and file
                    // "app.log" give logs/arc.<yyyy-MM-dd>/app.log.<n>. Size and file count are
                    // passed to the appender.
                    appenderBuilder = configBuilder.newAppender(filename, "DailyCircularFile")
                            .addAttribute("fileName", dir + File.separatorChar + filename)
                            .add(layoutBuilder)
                            .add(
                                    configBuilder.newFilter(LEVEL_RANGE_FILTER, Filter.Result.NEUTRAL, Filter.Result.DENY)
                                            .addAttribute(MIN_LEVEL, Level.OFF)
                                            .addAttribute(MAX_LEVEL, translatePriority(level))
                            )
                            .addAttribute("archiveOnStartup", archiveOnStartup)
                            .addAttribute("size", maxFileSize)
                            .addAttribute("maxFileCount", maxFileCount)
                            .addAttribute("filePattern",
                                    dir + File.separatorChar + archiveDir + ".%d{yyyy-MM-dd}" + File.separatorChar + filename + ".%i");
                    break;
                case "com.lorvemex.core.logging.DailyRollingFileAppender":
                default:
                    // Archives go to one directory with the date and index in the name, for
                    // example logs/arc/app.log.<yyyy-MM-dd>.<n>.
                    appenderBuilder = configBuilder.newAppender(filename, "DailyRollingFile")
                            .addAttribute("fileName", dir + File.separatorChar + filename)
                            .add(layoutBuilder)
                            .add(
                                    configBuilder.newFilter(LEVEL_RANGE_FILTER, Filter.Result.NEUTRAL, Filter.Result.DENY)
                                            .addAttribute(MIN_LEVEL, Level.OFF)
                                            .addAttribute(MAX_LEVEL, translatePriority(level))
                            )
                            .addAttribute("archiveOnStartup", archiveOnStartup)
                            .addAttribute("filePattern",
                                    dir + File.separatorChar + archiveDir + File.separatorChar + filename + "%d{'.'yyyy-MM-dd'.'}%i");
                    break;
            }

            // "ROOT" lets '.logger' properties send class loggers to the primary file.
            appenders.put(ROOT, appenderBuilder);

            rootLogger.addAttribute(LEVEL, translatePriority(level))
                    .add(configBuilder.newAppenderRef(filename)).addAttribute("additivity", additivity);

            configBuilder.add(appenderBuilder);

            // The console shares the file appender's layout builder.
            if (logToScreen) {
                AppenderComponentBuilder consoleAppenderBuilder = configBuilder.newAppender("Console", "CONSOLE")
                        .addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT);
                consoleAppenderBuilder.add(layoutBuilder);
                // Filtered only for a positive screen level; otherwise the console passes whatever
                // the root level lets through.
                if (screenLogLevel > 0) {
                    consoleAppenderBuilder.add(
                            configBuilder.newFilter(LEVEL_RANGE_FILTER, Filter.Result.NEUTRAL, Filter.Result.DENY)
                                    .addAttribute(MIN_LEVEL, Level.OFF)
                                    .addAttribute(MAX_LEVEL, translatePriority(level))
                    );
                }
                rootLogger.add(configBuilder.newAppenderRef("Console"));
                configBuilder.add(consoleAppenderBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new wrapper on every call; the Log4j logger behind it is fetched on first use.
     */
    public com.lorvemex.core.utilities.Logger getLogger(String className) {
        return new Log4jLoggerWrapper(className);
    }

    /**
     * Returns the library priority for a logger's level; a null or empty name reads the root
     * logger. For example, a logger at DEBUG (intLevel 500) returns 300.
     */
    public int getClassLogLevel(String classname) {
        if (StringUtils.isEmpty(classname)) {
            return reverseTranslatePriority(LogManager.getRootLogger().getLevel());
        }

        org.apache.logging.log4j.Logger logger = LogManager.getLogger(classname);
        if (logger != null) {
            return reverseTranslatePriority(LogManager.getLogger(classname).getLevel());
        }
        return 0;
    }

    /**
     * Lists the names of loggers created so far in the current context, not the names in the
     * properties.
     */
    public String[] getLoggerClasses() {
        Collection<Logger> loggers = ((LoggerContext) LogManager.getContext()).getLoggers();
        List<String> list = new ArrayList<>();

        for (Logger logger : loggers) {
            list.add(logger.getName());
        }

        return list.toArray(new String[]{});
    }

    /**
     * Changes the level at runtime only. resetClassLogLevels rebuilds the configuration from the
     * properties.
     */
    public void setClassLogLevel(String classname, int level) {
        ((Logger) LogManager.getLogger(classname)).setLevel(translatePriority(level));
    }

    /**
     * Inner class, so each wrapper holds a reference to its manager. It maps library priorities to
     * Log4j levels and routes process-context messages to the appenders itself.
     */
    public class Log4jLoggerWrapper extends com.lorvemex.core.utilities.Logger implements Externalizable {
        private java.lang.String className;
        org.apache.logging.log4j.core.Logger loggerInstance = null;

        // Specifically implement Externalizable in order to try and prevent anyone serialising a logger.
        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            // Both Externalizable methods throw, so any attempt to write or read a wrapper fails
            // with an IOException.
            throw new IOException("Someone is trying to serialize a logger for: " + this.className);
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            throw new IOException("Someone is trying to serialize a logger for: " + this.className);
        }

        public Log4jLoggerWrapper(String className) {
            this.className = className;
        }

        /**
         * Fetched lazily and cached in loggerInstance, which the process-logging methods read
         * directly after this method has filled it.
         */
        private org.apache.logging.log4j.core.Logger getLoggerInstance() {
            if (loggerInstance == null) {
                loggerInstance = (org.apache.logging.log4j.core.Logger) LogManager.getLogger(this.className);
            }
            return loggerInstance;
        }

        @Override
        public void logWithStackTrace(int priority, java.lang.String message) {
            // The throw and catch capture the current call stack as the exception passed to log. A
            // priority of 300 logs nothing here.
            if (priority != Levels.WARN_INT) {
                try {
                    throw new java.lang.Exception();
                } catch (java.lang.Exception e) {
                    this.log(priority, message, e);
                }
            }
        }

        @Override
        public void log(int priority, java.lang.String message) {
            Level level = translatePriority(priority);
            // With a process context, the context's text is appended after ':' and the message
            // goes straight to the appenders. Without one, it goes through the normal Log4j
            // logger.
            if (this.getLoggingContext() instanceof ApplicationProcessLoggingContext) {
                java.lang.String processId = ((ApplicationProcessLoggingContext) this.getLoggingContext()).getProcess();
                log(processId, level, message + ":" + this.getLoggingContext().toString());
            } else {
                getLoggerInstance().log(level, message);
            }
        }

        @Override
        public void log(int priority, java.lang.String message, Throwable t) {
            Level level = translatePriority(priority);
            if (this.getLoggingContext() instanceof ApplicationProcessLoggingContext) {
                java.lang.String processId = ((ApplicationProcessLoggingContext) this.getLoggingContext()).getProcess();
                log(processId, level, message + ":" + this.getLoggingContext().toString(), t);
            } else {
                getLoggerInstance().log(level, message, t);
            }
        }

        /**
         * Builds the event by hand so that the record's own logger name, level and throwable are
         * kept. The enabled check uses this wrapper's logger, not the record's logger name.
         */
        public void log(LogRecord logRecord) {
            Log4jLogEvent.Builder loggingEventBuilder = Log4jLogEvent.newBuilder()
                    .setLevel(translatePriority(logRecord.getLevel()))
                    .setLoggerName(logRecord.getLoggerName())
                    .setMessage(new SimpleMessage(logRecord.getMessageText()))
                    .setLoggerFqcn(FQCN);

            if (logRecord.getThrowable() != null) {
                loggingEventBuilder.setThrownProxy(new ThrowableProxy(logRecord.getThrowable()));
                loggingEventBuilder.setThrown(logRecord.getThrowable());
            }

            if (getLoggerInstance().isEnabled(translatePriority(logRecord.getLevel()))) {
                // get() returns the wrapper logger's LoggerConfig, which passes the built event
                // through its filters and appenders.
                getLoggerInstance().get().log(loggingEventBuilder.build());
            }
        }

        /**
         * The isEnabled call fills loggerInstance before the event reads that field.
         */
        protected void log(java.lang.String processId, Level level, Object message) {
            if (getLoggerInstance().isEnabled(level)) {
                ApplicationProcessLoggingEvent event = new ApplicationProcessLoggingEvent(FQCN, loggerInstance, level, message, null, processId);

                callAppenders(event, level);
            }
        }

        /**
         * Goes through every appender in the configuration, not only those the logger references,
         * so an unreferenced Socket appender also gets the event. Each appender's own filters,
         * such as the process filter, can still deny it.
         */
        private void callAppenders(final ApplicationProcessLoggingEvent message, Level level) {
            Map<String, Appender> appenders = getLoggerInstance().getContext().getConfiguration().getAppenders();
            for (Map.Entry<String, Appender> entry : appenders.entrySet()) {
                // Passes levels from OFF up to the logger's level; with the logger at INFO (400),
                // a WARN event (300) is in range and a DEBUG event (500) is not.
                if (level.isInRange(Level.OFF, getLoggerInstance().getLevel())
                        && !(entry.getValue() instanceof Filterable && ((Filterable) entry.getValue()).isFiltered(message))) {
                    entry.getValue().append(message);
                }
            }
        }

        protected void log(java.lang.String processId, Level level, Object message, Throwable t) {
            if (getLoggerInstance().isEnabled(level)) {
                ApplicationProcessLoggingEvent event = new ApplicationProcessLoggingEvent(FQCN, loggerInstance, level, message, t, processId);
                callAppenders(event, level);
            }
        }

        @Override
        public boolean isDebugEnabled() {
            return getLoggerInstance().isDebugEnabled();
        }

        /**
         * Returns the library priority for this logger's effective level; for example INFO gives
         * 600.
         */
        public int getLoggerLevel() {
            Level level = getLoggerInstance().getLevel();
            return reverseTranslatePriority(level);
        }
    }

    /**
     * Every branch builds the same LorvemexJsonPatternLayout plugin. A matching pattern class
     * keeps the pattern as given, even when it is null. Any other non-null class prints a warning
     * and falls through, and a null pattern then becomes SIMPLE_CONVERSION_PATTERN.
     */
    private static LayoutComponentBuilder getLayoutBuilder(ConfigurationBuilder<BuiltConfiguration> configBuilder, String patternClass, String pattern) {

        if (patternClass != null) {
            if (LorvemexJsonPatternLayout.class.getName().equals(patternClass)) {
                return configBuilder.newLayout(PATTERN_LAYOUT).addAttribute(PATTERN, pattern);
            } else {
                System.err.println("Unsupported pattern class '" + patternClass + "' provided, using default instead");
            }
        }
        // using default simple conversion pattern if pattern string null
        if (pattern == null) {
            return configBuilder.newLayout(PATTERN_LAYOUT).addAttribute(PATTERN, SIMPLE_CONVERSION_PATTERN);
        }

        return configBuilder.newLayout(PATTERN_LAYOUT).addAttribute(PATTERN, pattern);
    }

    /**
     * Maps library priorities to Log4j levels: 1000 gives ERROR, 900 gives VITAL, 800 gives WARN,
     * 600 gives INFO, 300 gives DEBUG, and both 200 and 400 give TRACE. 0 gives ALL,
     * Integer.MAX_VALUE gives OFF, and anything else, such as 700, gives INFO.
     */
    private static Level translatePriority(int priority) {

        switch (priority) {
            case 200:
                return Level.TRACE;
            case 300:
                return Level.DEBUG;
            case 400:
                return Level.TRACE;
            case 600:
                return Level.INFO;
            case 800:
                return Level.WARN;
            case 900:
                return VITAL_INFORMATION;
            case 1000:
                return Level.ERROR;
            case 0:
                return Level.ALL;
            case Levels.ALL_INT:
                return Level.OFF;
            default:
                return Level.INFO;
        }
    }

    /**
     * Works from intLevel: 600 gives 200, 500 gives 300, 400 gives 600, 300 gives 800, 200 gives
     * 1000, 50 gives 900, and Integer.MAX_VALUE (ALL) gives 0. Others, such as OFF (0) or FATAL
     * (100), give 600.
     */
    private static int reverseTranslatePriority(org.apache.logging.log4j.Level level) {
        switch (level.intLevel()) {

            case Levels.TRACE_INT:
                return 200;
            case Levels.DEBUG_INT:
                return 300;
            case Levels.INFO_INT:
                return 600;
            case Levels.WARN_INT:
                return 800;
            case Levels.ERROR_INT:
                return 1000;
            case Levels.VITAL_INFORMATION_INT:
                return 900;
            case Levels.ALL_INT:
                return 0;
            default:
                return 600;
        }
    }

    /**
     * Appenders are named after their file name without the directory, so filename must match that
     * name to reach the appender's own delete. Otherwise the name is treated as a path, relative
     * to the working directory if not absolute, and deleted directly.
     */
    public void delete(String filename) {
        Map<String, Appender> appenders = ((Logger) LogManager.getRootLogger()).getAppenders();

        boolean found = false;
        for (Map.Entry<String, Appender> entry : appenders.entrySet()) {
            Appender appender = entry.getValue();
            if (appender instanceof DailyRollingFileAppender && appender.getName().equals(filename)) {
                found = true;
                ((DailyRollingFileAppender) appender).delete();
                break;
            }
        }

        if (!found) {
            File logFile = new File(filename);
            logFile.delete();
        }
    }

    /**
     * Rebuilds the whole configuration from the properties without adding file names to the bean,
     * which drops levels set through setClassLogLevel.
     */
    public void resetClassLogLevels() {
        initialiseLogger(null);
    }

    /**
     * With a context it shuts down that context; with null it shuts down the default one.
     */
    private static class ShutdownRunnable implements Runnable {

        LoggerContext ctx = null;

        ShutdownRunnable(LoggerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            if (ctx != null) {
                LogManager.shutdown(ctx);
            } else {
                LogManager.shutdown();
            }
        }
    }
}
