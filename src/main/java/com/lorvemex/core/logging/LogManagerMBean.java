/*
 * Exposes one logging context for management. Per-class log levels and the logger list go to the
 * injected ILoggerManager, while reading, paging, deleting and downloading log files go through
 * LogFileUtils. The implemented interface is named after this class plus MBean, the JMX standard
 * MBean naming pattern, so its getters and operations form the management view. Context name,
 * service device type and log prefix are fixed at construction. The primary log file name and the
 * extra file list are set later by callers and start out null and empty.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.config.ICorePropertyConfigs;
import com.lorvemex.core.utilities.LogFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogManagerMBean implements LogManagerMBeanMBean
{
   /**
    * The java Logger for this class 
    */
   private static Logger logger = Logger.getLogger(LogManagerMBean.class.getName());
   /**
    * Configuration key read on every download. DEFAULT_MAX_LOG_DOWNLOAD_SIZE (1048576 = 1024 *
    * 1024 bytes) is passed as its default, and is used outright when core configs are absent.
    */
   private static String PROPERTY_MAX_LOG_DOWNLOAD_SIZE_IN_BYTES = "LogManager.MaxLogDownloadSizeInBytes";
   private static int DEFAULT_MAX_LOG_DOWNLOAD_SIZE = 1048576;
   private String contextName = null;
   private String primaryLogFileName = null;
   private List<String> logFileNames = new ArrayList<String>();
   private ILoggerManager loggerManager = null;
   private String serviceDeviceType = null;
   private String logPrefixName = null;

   public LogManagerMBean(String contextName, ILoggerManager loggerManager)
   {
      this.contextName = contextName;
      this.loggerManager = loggerManager;
      // Get the service device type, if core configs are available
      ICorePropertyConfigs corePropertyConfigs = PropertyRegistry.getCoreConfigs();
      this.serviceDeviceType = corePropertyConfigs != null ? corePropertyConfigs.getServiceDeviceType() : null;
      // System.getenv returns null when LOG_PREFIX_NAME is not set, so getLogPrefixName can return
      // null.
      this.logPrefixName = System.getenv("LOG_PREFIX_NAME");
   }

   @Override
   public String getContextName()
   {
   	return this.contextName;
   }

   public String[] getLogFileNames()
   {
   	// Returns a new array each time, so callers cannot change the internal list through the
   	// result.
   	return this.logFileNames.toArray(new String[0]);
   }

   public void addLogFileName(String logFileName)
   {
   	this.logFileNames.add(logFileName);
   }

   @Override
   public String getPrimaryLogFileName()
   {
   	return this.primaryLogFileName;
   }

   public void resetClassLogLevels()
   {
   	loggerManager.resetClassLogLevels();
   }

   @Override
   public int getClassLogLevel(String classname)
   {
   	return loggerManager.getClassLogLevel(classname);
   }

   @Override
   public void setClassLogLevel(String classname, int level)
   {
   	loggerManager.setClassLogLevel(classname, level);
   }

   public void setPrimaryLogFileName(String filename)
   {
   	this.primaryLogFileName = filename;
   }

   @Override
   public String[] getLoggerClasses()
   {
   	return loggerManager.getLoggerClasses();
   }

   @Override
   public String getPrimaryLogLine()
   {
   	// Uses whatever primary file name was last set. Before setPrimaryLogFileName is called, it
   	// passes null.
   	return LogFileUtils.getLogFileLine(this.primaryLogFileName);
   }

   @Override
   public List<String> getListOldLogs()
   {
   	return LogFileUtils.getListOldLogs(this.primaryLogFileName);
   }

   @Override
   public LogEvents getListLogEvents(String logPathName, String filterType,
   		Integer offset, Integer pageSize)
   {
   	LogEvents logEvents;

   	// Null paging and filter arguments are replaced with 0, 0 and the empty string before
   	// LogFileUtils sees them.
   	if (pageSize == null)
   	{
   		pageSize = 0;
   	}

   	if (offset == null)
   	{
   		offset = 0;
   	}

   	if (filterType == null)
   	{
   		filterType = "";
   	}

   	try
   	{
   		logEvents = LogFileUtils.loadEventsList(filterType, logPathName, 1, offset, pageSize);
   	}
   	catch (IOException ex)
   	{
   		// A read failure does not propagate. The caller gets a result with an event count of zero
   		// that still echoes the requested offset, path and filter.
   		logger.log(Logger.LOG_ERROR, "Failed to get event list", ex);
   		logEvents = new LogEvents();
   		logEvents.setEventCount(0);
   		logEvents.setEventOffset(offset);
   		logEvents.setLogPathName(logPathName);
   		logEvents.setLogType(filterType);
   	}

   	// Set on both the success and the failure path, so every result carries this MBean's context
   	// name.
   	logEvents.setLogContextName(contextName);

   	return logEvents;
   }
   
   @Override
   public void deleteLogFile(String logPathName)
   {
   	LogFileUtils.deleteLogFile(logPathName);
   }

   @Override
   public byte[] loadLogFileBytes(String logPathName)
   {
      // The limit is looked up on each call, so a changed property applies to the next download.
      ICorePropertyConfigs corePropertyConfigs = PropertyRegistry.getCoreConfigs();
      int maxLoadSize = corePropertyConfigs != null ? corePropertyConfigs.getIntProperty(PROPERTY_MAX_LOG_DOWNLOAD_SIZE_IN_BYTES, DEFAULT_MAX_LOG_DOWNLOAD_SIZE) : DEFAULT_MAX_LOG_DOWNLOAD_SIZE;
   	return LogFileUtils.loadLogFileAsBytes(logPathName, maxLoadSize);
   }

   /**
    * @return the serviceDeviceType
    */
   @Override
   public String getServiceDeviceType()
   {
      return this.serviceDeviceType;
   }

   /**
    * @return the logPrefixName
    */
   @Override
   public String getLogPrefixName()
   {
      return this.logPrefixName;
   }

}
