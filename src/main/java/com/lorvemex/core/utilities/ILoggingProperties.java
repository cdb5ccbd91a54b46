/*
 * Declares the names of the logging configuration keys and the getters that read their values.
 * Keys such as the manager class name are complete names under the log4mj prefix. The constants
 * starting with a dot are suffixes, and a suffix must be joined to a prefix before it can be used
 * as a key. Most getters come in pairs: one takes no argument, and the other takes a logger name.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.config.IPropertyConfigs;

public interface ILoggingProperties extends IPropertyConfigs
{
	String COMMON_PROPERTY_PREFIX = "log4mj";
	
	/**
	 * Full key, e.g. "log4mj.loggerManagerClassname"; the two keys below follow the same pattern.
	 */
	String LOGGER_MANAGER_CLASSNAME = COMMON_PROPERTY_PREFIX + ".loggerManagerClassname";
	String FILE_APPENDER_CLASSNAME = COMMON_PROPERTY_PREFIX + ".fileAppenderClassname";
	String LOGGER_NAMES = COMMON_PROPERTY_PREFIX + ".logger.names";
	
	/**
	 * These suffixes have no prefix of their own; each must be appended to one to form a key.
	 */
	String FILE_HOME = ".home";
	String FILE_NAME = ".file.name";
	String FILE_MAX_SIZE = ".file.maxSize";
	String FILE_COUNT = ".file.count";
	String PATTERN = ".pattern";
	String PATTERN_CLASS = ".patternClass";
	String TYPE = ".type";
	String HOST = ".host";
	String PORT = ".port";
	String LEVEL = ".level";
	String SCREEN_LOG_LEVEL = ".screenLogLevel";
	String FILE_ARCHIVE = ".archive";
	String DEBUG_CLASSES = ".debug.classes";
	String PROCESSES = ".processes";
	String NODEBUG_CLASSES = ".nodebug.classes";	
	String ARCHIVE_ON_STARTUP = ".archiveOnStartup";
	String LOG_TO_SCREEN = ".logToScreen";
	String ADDITIVITY = ".additivity";
	
	/**
	 * The two logger type values defined here.
	 */
	String LOGGER_TYPE_ROLLING_FILE = "RollingFile";
	String LOGGER_TYPE_SOCKET = "Socket";
	
	String getContextName();
	
	String getLoggerManagerClassname();
	void setLoggerManagerClassname(String className);
	
	String[] getLoggerNames();
	
	String getType(String name);

	String getLogDirectory();
	String getLogDirectory(String name);

	String getFilename();
	String getFilename(String name);

	/**
	 * Both overloads take a fallback size from the caller rather than fixing a default here.
	 */
	int getMaxLogFileSize(int defaultSize);
	int getMaxLogFileSize(String name, int defaultSize);

	int getFileCount();
	int getFileCount(String name);

	int getLevel();
	int getLevel(String name);

	String[] getProcesses();
	String[] getProcesses(String name);

	String getHost(String name);

	int getPort(String name);

	String getPattern();

	String getPattern(String name);
	
	String getPatternClass();

	String getPatternClass(String name);
	
	boolean getLogToScreen();
	boolean getLogToScreen(String name);
	int getScreenLogLevel();
	int getScreenLogLevel(String name);

	boolean getAdditivity();
	boolean getAdditivity(String name);

	boolean getArchiveOnStartup();

	String getArchiveDirectory();

	String getFileAppenderName();
}
