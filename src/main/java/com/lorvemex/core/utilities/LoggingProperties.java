/*
 * Loads logging settings from a properties file and serves them per logger, falling back to
 * built-in defaults for anything missing. A shared instance comes from getInstance, which returns
 * the one built by initialiseProperties or otherwise lazily builds a default one. Each getter
 * builds a property key from the logger name through getLoggerProperty. It reads the raw
 * Properties once and caches the result in that logger's LoggerConfigurationSet, so later changes
 * made through setProperty are not seen by values already cached. The two setters work only before
 * their matching getter has run.
 */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LoggingProperties extends PropertyConfigs implements ILoggingProperties
{
	private static final long serialVersionUID = 2L;
	
	private static final String CONFIG_ID = "LoggingProperties";

	/**
	 * Set only by initialiseProperties; getInstance prefers it over defaultInstance.
	 */
	private static LoggingProperties instance = null;
	/**
	 * Built lazily by getInstance when initialiseProperties has not run; it is never assigned to
	 * instance.
	 */
	private static LoggingProperties defaultInstance = null;

	/**
	 * The default set is keyed by null, which HashMap accepts, so it has its own entry apart from
	 * every named logger. Its property keys have no logger segment, as in "log4mj.level".
	 */
	private static final String DEFAULT_SET = null;

	/**
	 * One lazily created cache per logger name, filled field by field as getters are first called.
	 */
	private Map<String, LoggerConfigurationSet> configurationSets = new HashMap<String, LoggingProperties.LoggerConfigurationSet>();

	private Properties loggingProperties = new Properties();

	/**
	 * Stays null when no file was found, and getLogDirectory then defaults to ".".
	 */
	private String configFilePath = null;
	private String[] loggerNames = null;
	private String contextName = null;

	private String loggerManagerClassname = null;
	private String fileAppenderClassname = null;

	private LoggingProperties()
	{
		this(null, true);
	}
	
	/**
	 * Looks for "<context>.log.properties" first, with the context lower-cased and spaces turned
	 * into hyphens, then falls back to "lorvemex.log.properties". When neither is found, or file
	 * reading is off, the source is "none" and every getter returns its built-in default.
	 */
	protected LoggingProperties(String applicationContextName, boolean readFileProperties)
	{
		contextName = applicationContextName;

		if (readFileProperties)
		{
			InputStream in = null;
			if (StringUtils.notEmpty(applicationContextName))
			{
				setSource(applicationContextName.toLowerCase().replace(' ', '-') + ".log.properties");
				in = getInputStreamSkipMissingDefaultResource(getSource());
			}
	
			if (in == null)
			{
				setSource("lorvemex.log.properties");
				in = getInputStreamSkipMissingDefaultResource(getSource());
			}
	
			if (in != null)
			{
				// The stream is loaded only when this path also exists as a file. Otherwise
				// loggingProperties stays empty, every getter uses its default, and the source
				// keeps the found name rather than "none".
				configFilePath = getFilePath(getSource());
	
				// Check the config file exists before loading it
				File configFile = new File(configFilePath);
	
				if (configFile.exists())
				{
					System.out.println("LoggingProperties: " + configFilePath);
					try
					{
						loggingProperties.load(in);
					}
					catch (IOException e)
					{
						System.out.println("LoggingProperties: Could not load: " + configFilePath);
					}
				}
				else
				{
					System.out.println("*** Serious Error ! LoggingProperties: Could not find configuration file: " + configFilePath + " ***");
				}
			}
			else
			{
				setSource("none");
			}
		}
		else
		{
			setSource("none");
		}
	}
	
	public static LoggingProperties getInstance()
	{
		LoggingProperties instanceToUse = instance;
		if (instanceToUse == null)
		{
			if (defaultInstance == null)
			{
				// The no-argument constructor reads files with a null context, so only
				// "lorvemex.log.properties" is tried.
				defaultInstance = new LoggingProperties();
				
				// Set the default to log to the screen at information level
				LoggerConfigurationSet defaultConfigSet = defaultInstance.getConfigurationSet(DEFAULT_SET);
				// Presetting these cached fields means the default set never reads ".logToScreen"
				// or ".screenLogLevel" from the file.
				defaultConfigSet.logToScreen = true;
				defaultConfigSet.screenLogLevel = 600;
			}
			instanceToUse = defaultInstance;
		}
		return instanceToUse;
	}
	
	@Override
	public String getContextName()
	{
		return contextName;
	}

	@Override
	public String getLoggerManagerClassname()
	{
		if (loggerManagerClassname == null)
		{
			// The value is cached even when it is the default, which is what makes a later
			// setLoggerManagerClassname throw.
			loggerManagerClassname = loggingProperties.getProperty(LOGGER_MANAGER_CLASSNAME, "com.lorvemex.core.logging.Log4jLoggerManager");
		}
		return loggerManagerClassname;
	}
	
	public void setLoggerManagerClassname(String loggerManagerClassname)
	{
		// Must run before the first getLoggerManagerClassname call, because that call fills the
		// field.
		if (this.loggerManagerClassname != null) throw new IllegalArgumentException("This method cannot be invoked as the log manager classname has already been specified/defaulted");
		this.loggerManagerClassname = loggerManagerClassname;
	}

	@Override
	public String[] getLoggerNames()
	{
		if (loggerNames == null)
		{
			String loggerNamesString = loggingProperties.getProperty(LOGGER_NAMES);
			if (StringUtils.notEmpty(loggerNamesString))
			{
				loggerNames = StringUtils.splitString(loggerNamesString, ",");
				
				// Remove any whitespace
				for (int i = 0; i < loggerNames.length; i++)
				{
					loggerNames[i] = loggerNames[i].trim();
				}
			}
			else
			{
				// A missing or empty property caches an empty array, so setLoggerNames can no
				// longer be called afterwards.
				loggerNames = new String[0];
			}
		}
		return loggerNames;
	}
	
	public String getType(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.type == null) configSet.type = getLoggerProperty(loggerName, ".type", "RollingFile");
		return configSet.type;
	}

	@Override
	public String getLogDirectory()
	{
		return getLogDirectory(DEFAULT_SET);
	}

	@Override
	public String getLogDirectory(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.directoryName == null)
		{
			// Without a ".home" property, logs go in the folder holding the config file, or in the
			// working directory when no file path was found.
			configSet.directoryName = getLoggerProperty(loggerName, ".home", StringUtils.notEmpty(configFilePath) ? getFolder(configFilePath) : ".");
		}
		return configSet.directoryName;
	}

	@Override
	public String getFilename()
	{
		LoggerConfigurationSet configSet = getConfigurationSet(DEFAULT_SET);
		if (configSet.fileName == null)
		{
			configSet.fileName = getLoggerProperty(DEFAULT_SET, ".file.name", "Application.log");
		}
		return configSet.fileName;
	}

	@Override
	public String getFilename(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.fileName == null)
		{
			// Unlike the no-argument form, this has no default and returns null when the property
			// is unset. A null result is not cached, so it is read again next time.
			configSet.fileName = getLoggerProperty(loggerName, ".file.name");
		}
		return configSet.fileName;
	}

	@Override
	public int getMaxLogFileSize(int defaultValue)
	{
		return getMaxLogFileSize(DEFAULT_SET, defaultValue);
	}

	@Override
	public int getMaxLogFileSize(String loggerName, int defaultValue)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		int value = defaultValue;
		// Integer.valueOf throws on a missing or non-numeric value, leaving the cache null. With
		// ".file.maxSize=abc", every call re-reads the property and returns whatever defaultValue
		// that call passes.
		if (configSet.maxLogFileSize == null)
		{
			String maxLogFileSizeString = getLoggerProperty(loggerName, ".file.maxSize");
			try
			{
				configSet.maxLogFileSize = Integer.valueOf(maxLogFileSizeString);
			}
			catch (Exception ex)
			{
				/* Use default */
			}
		}
		if (configSet.maxLogFileSize != null)
		{
			value = configSet.maxLogFileSize;
		}
		return value;
	}

	@Override
	public int getFileCount()
	{
		return getFileCount(DEFAULT_SET);
	}

	@Override
	public int getFileCount(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		// Used when ".file.count" is missing or not an integer; failed parses stay uncached.
		int value = 1;
		if (configSet.fileCount == null)
		{
			String fileCountString = getLoggerProperty(loggerName, ".file.count");
			try
			{
				configSet.fileCount = Integer.valueOf(fileCountString);
			}
			catch (Exception ex)
			{
				/* Use default */
			}
		}
		if (configSet.fileCount != null)
		{
			value = configSet.fileCount;
		}
		return value;
	}

	@Override
	public int getLevel()
	{
		return getLevel(DEFAULT_SET);
	}

	@Override
	public int getLevel(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.level == null)
		{
			// The default "800" goes through parseLogLevel and gives 800. Text that is neither a
			// known level name nor an integer makes parseLogLevel throw NumberFormatException.
			String logLevelString = getLoggerProperty(loggerName, ".level", String.valueOf(800));
			configSet.level = parseLogLevel(logLevelString);
		}
		return configSet.level;
	}

	public String[] getProcesses()
	{
		return getProcesses(DEFAULT_SET);
	}
	
	public String[] getProcesses(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.processes == null)
		{
			String processesString = getLoggerProperty(loggerName, ".processes", "");
			// When the property is empty, processes stays null, the method returns null, and the
			// property is read again on the next call.
			if (StringUtils.notEmpty(processesString))
			{
				configSet.processes = StringUtils.splitString(processesString,",");
				
				// Remove any whitespace
				for (int i = 0; i < configSet.processes.length; i++)
				{
					configSet.processes[i] = configSet.processes[i].trim();
				}
			}
		}
		return configSet.processes;
	}

	public String getHost(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.host == null)
		{
			configSet.host = getLoggerProperty(loggerName, ".host");
		}
		return configSet.host;
	}

	public int getPort(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		// Returns 1 when ".port" is missing or not an integer.
		int value = 1;
		if (configSet.port == null)
		{
			String portString = getLoggerProperty(loggerName, ".port");
			try
			{
				configSet.port = Integer.valueOf(portString);
			}
			catch (Exception ex)
			{
				/* Use default */
			}
		}
		if (configSet.port != null)
		{
			value = configSet.port;
		}
		return value;
	}

	@Override
	public String getPattern()
	{
		return getPattern(DEFAULT_SET);
	}

	public String getPattern(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.pattern == null)
		{
			configSet.pattern = getLoggerProperty(loggerName, ".pattern");
		}
		return configSet.pattern;
	}

	public String getPatternClass()
	{
		return getPatternClass(DEFAULT_SET);
	}

	public String getPatternClass(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.patternClass == null)
		{
			configSet.patternClass = getLoggerProperty(loggerName, ".patternClass");
		}
		return configSet.patternClass;
	}

	@Override
	public boolean getLogToScreen()
	{
		return getLogToScreen(DEFAULT_SET);
	}

	public boolean getLogToScreen(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.logToScreen == null)
		{
			// Only "true", ignoring case, gives true; any other text gives false.
			configSet.logToScreen = new Boolean(getLoggerProperty(loggerName, ".logToScreen", "false").equalsIgnoreCase("true"));
		}
		return configSet.logToScreen;
	}

	@Override
	public int getScreenLogLevel()
	{
		return getScreenLogLevel(DEFAULT_SET);
	}

	public int getScreenLogLevel(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.screenLogLevel == null)
		{
			// The default "0" parses to 0. getInstance presets this to 600 for its default
			// instance's default set.
			String logLevelString = getLoggerProperty(loggerName, ".screenLogLevel", String.valueOf(0));
			configSet.screenLogLevel = parseLogLevel(logLevelString);
		}
		return configSet.screenLogLevel;
	}

	public boolean getAdditivity()
	{
		return getAdditivity(DEFAULT_SET);
	}

	public boolean getAdditivity(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.additivity == null)
		{
			// Defaults to true, so only an explicit value other than "true" turns additivity off.
			configSet.additivity = new Boolean(getLoggerProperty(loggerName, ".additivity", "true").equalsIgnoreCase("true"));
		}
		return configSet.additivity;
	}
	
	public boolean getArchiveOnStartup()
	{
		// Not cached, so the property is read on every call.
		return Boolean.parseBoolean(getLoggerProperty(DEFAULT_SET, ".archiveOnStartup", "false"));
	}

	public String getArchiveDirectory()
	{
		return getLoggerProperty(DEFAULT_SET, ".archive", "OldLogs");
	}

	public static void initialiseProperties(String contextName)
	{
		initialiseProperties(contextName, true);
	}
	
	public static void initialiseProperties(String contextName, boolean readFileProperties)
	{
		// This check only fires when initialiseProperties has already run once, because
		// getInstance never sets instance. The new object replaces the old one, and callers still
		// holding the earlier reference keep its settings.
		if (instance != null)
		{
			System.out.println("Logging Properties already initialised to default settings rather than for this context. This is likely to be due to the logger being initialised as a static in a context listener.");
		}
		instance = new LoggingProperties(contextName, readFileProperties);
	}
	
	@Override
	public String getConfigID()
	{
		return CONFIG_ID;
	}

	public String getLoggerProperty(String loggerName, String name)
	{
		// An empty logger name gives "log4mj" + name, for example "log4mj.file.name". A logger
		// "audit" gives "log4mj.audit.file.name". The raw value passes through StringUtils
		// placeholder resolution before it is returned.
		String resolvedName = StringUtils.isEmpty(loggerName) ? "log4mj" + name : "log4mj." + loggerName + name;
		return StringUtils.resolveSystemPlaceholders(loggingProperties.getProperty(resolvedName));
	}
	
	public String getLoggerProperty(String loggerName, String name, String defaultValue)
	{
		String resolvedName = StringUtils.isEmpty(loggerName) ? "log4mj" + name : "log4mj." + loggerName + name;
		String value = StringUtils.resolveSystemPlaceholders(loggingProperties.getProperty(resolvedName));
		// The default applies both when the key is absent and when the resolved value is empty.
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}
	
	public String[] getDebugClasses()
	{
		return getDebugClasses(DEFAULT_SET);
	}

	public String[] getDebugClasses(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.debugClasses == null)
		{
			String debugClassString = getLoggerProperty(loggerName, ".debug.classes", "");
			// Entries are trimmed so that "a.B, c.D" matches on "c.D" rather than " c.D".
			configSet.debugClasses = StringUtils.splitString(debugClassString,",");
			
			// Remove any whitespace
			for (int i = 0; i < configSet.debugClasses.length; i++)
			{
				configSet.debugClasses[i] = configSet.debugClasses[i].trim();
			}
		}
		return configSet.debugClasses;
	}

	public String[] getNoDebugClasses()
	{
		return getNoDebugClasses(DEFAULT_SET);
	}
	
	public String[] getNoDebugClasses(String loggerName)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		if (configSet.noDebugClasses == null)
		{
			String debugClassString = getLoggerProperty(loggerName, ".nodebug.classes", "");
			configSet.noDebugClasses = StringUtils.splitString(debugClassString,",");
			
			// Remove any whitespace
			for (int i = 0; i < configSet.noDebugClasses.length; i++)
			{
				configSet.noDebugClasses[i] = configSet.noDebugClasses[i].trim();
			}
		}
		return configSet.noDebugClasses;
	}
	
	public boolean testClassForNoDebug(String className)
	{
		return testClassForNoDebug(DEFAULT_SET, className);
	}

	/**
	 * A null class name counts as excluded from debug. The list is split, trimmed and cached
	 * through getNoDebugClasses.
	 */
	public boolean testClassForNoDebug(String loggerName, String className)
	{
		LoggerConfigurationSet configSet = getConfigurationSet(loggerName);
		// The lookup is done before the null check, so a set for loggerName is created even when
		// className is null.
		if (className == null) return true;
		if (configSet.noDebugClasses == null)
		{
			configSet.noDebugClasses = getNoDebugClasses(loggerName);
		}
		
		for (int i = 0; i < configSet.noDebugClasses.length; i++)
		{
			// Matching is a plain string prefix: an entry "org.example.db" excludes
			// "org.example.db.Pool" and also "org.example.dbx.Cache". Empty entries, such as those
			// left by a trailing comma, are skipped so that they don't match every class.
			if ((configSet.noDebugClasses[i].length() > 0) && className.startsWith(configSet.noDebugClasses[i]))
			{
				return true;
			}
		}
		return false;
	}

	public static int parseLogLevel(String logLevelString)
	{
		if (logLevelString.equals("LOG_ERROR")) return Logger.LOG_ERROR;
		if (logLevelString.equals("LOG_VITAL_INFORMATION")) return Logger.LOG_VITAL_INFORMATION;
		if (logLevelString.equals("LOG_WARNING")) return Logger.LOG_WARNING;
		if (logLevelString.equals("LOG_INFORMATION")) return Logger.LOG_INFORMATION;
		if (logLevelString.equals("LOG_DEBUG")) return Logger.LOG_DEBUG;
		if (logLevelString.equals("LOG_FINE")) return Logger.LOG_FINE;
		if (logLevelString.equals("LOG_FINER")) return Logger.LOG_FINER;
		if (logLevelString.equals("LOG_FINEST")) return Logger.LOG_FINEST;
		if (logLevelString.equals("LOG_TRACE")) return Logger.LOG_TRACE;
		if (logLevelString.equals("LOG_ALL")) return Logger.LOG_ALL;
		if (logLevelString.equals("LOG_NONE")) return Logger.LOG_NONE;
		// Tries the symbolic names first, then a number. Input such as "debug" is not a listed
		// name, so Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(logLevelString);
	}
	
	public void setLoggerNames(String[] loggerNames)
	{
		// Must run before the first getLoggerNames call, which caches even an empty result.
		if (this.loggerNames != null) throw new IllegalArgumentException("This method cannot be invoked as the logger names has already been specified/defaulted");
		this.loggerNames = loggerNames;
	}
	
	private LoggerConfigurationSet getConfigurationSet(String loggerName)
	{
		// A missing entry is created and stored, so every lookup returns a set that later calls
		// share.
		LoggerConfigurationSet set = configurationSets.get(loggerName);
		if (set == null)
		{
			set = new LoggerConfigurationSet();
			configurationSets.put(loggerName, set);
		}
		return set;
	}
	
	/**
	 * Null in any field means the value has not been resolved yet. That is why wrapper types are
	 * used for numbers and flags, so an unread value can be told apart from a real 0 or false.
	 */
	private class LoggerConfigurationSet
	{
		public String fileName = null;
		public Integer level = null;
		public Integer screenLogLevel = null;
		public String directoryName = null;
		public String type = null;
		public String host = null;
		public Integer port = null;
		public String[] debugClasses = null;
		public String[] noDebugClasses = null;
		public Boolean logToScreen = null;
		public Integer maxLogFileSize = null;
		public Integer fileCount = null;
		public String[] processes = null;
		public Boolean additivity = null;
		public String pattern = null;
		public String patternClass = null;
	}
	
	@Override
	public Collection<String> getPropertyNames()
	{
		// Keys are cast to String and returned raw, without placeholder resolution, in a new list.
		List<String> names = new ArrayList<>();
		for (Object name : this.loggingProperties.keySet())
		{
			names.add((String) name);
		}
		return names;
	}

	@Override
	public String getProperty(String name)
	{
		return StringUtils.resolveSystemPlaceholders(this.loggingProperties.getProperty(name));
	}

	@Override
	public void setProperty(String name, String value)
	{
		// Values that a getter has already cached in a LoggerConfigurationSet, and the two cached
		// class names, are not refreshed by this.
		this.loggingProperties.setProperty(name, value);
	}
	
	private String getFolder(String filePath)
	{
		File file = new File(filePath);
		// A directory path is returned as given; a file path yields its parent folder's absolute
		// path.
		if (file.isDirectory()) return filePath;
		return file.getParentFile().getAbsolutePath();
	}
	
	public String getFileAppenderName()
	{
		// Cached like getLoggerManagerClassname, including when the default is used.
		if (this.fileAppenderClassname == null) this.fileAppenderClassname = this.loggingProperties.getProperty(FILE_APPENDER_CLASSNAME, "com.lorvemex.core.logging.DailyRollingFileAppender");
		return this.fileAppenderClassname;
	}
}
