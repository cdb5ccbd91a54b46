package com.lorvemex.core.logging;

import java.util.List;

/**
 * Standard JMX MBean interface: JMX requires it to be named after the implementing class plus
 * "MBean", so that class is LogManagerMBean.
 */
public interface LogManagerMBeanMBean
{
   public final static String MBEAN_PREFIX = "Logging->";
	public final static String LOG_MANAGER_DOMAIN_NAME = "Lorvemex";

	/**
	 * No-argument getters become read-only JMX attributes; methods taking arguments, including the
	 * class log level getter and setter, are exposed as operations.
	 */
	public String getContextName();

	public String getPrimaryLogFileName();
	
	/**
	 * Return the log level of the specified classname 
	 * @param classname the name of the class to return the log level for. 
	 * @return the logging level
	 */
	public int getClassLogLevel(String classname);
	
	/**
	 * Set the log level of the specified classname 
	 * @param classname the name of the class to set the log level for. 
	 * @param level the logging level
	 */
	public void setClassLogLevel(String classname, int level);
	
	public String[] getLoggerClasses();
	
	/**
	 * Return a line of the primary log file
	 * @return log line
	 */
	public String getPrimaryLogLine();

	/**
	 * Return a list of old logs relative to the primary log file
	 * @return old log file names
	 */
	public List<String> getListOldLogs();

	/**
	 * Return the log Events for a given logPathName and page selector
	 * @param logPathName The log file name Eg. "C:/Lorvemex/logs/dal.log"
	 * @param filterType The filter type to filter by Eg. "ERROR"
	 * @param offset The offset at which to start
	 * @param pageSize The page size or number of elements to return
	 * @return The log Events for the given file and page
	 */
	public LogEvents getListLogEvents(String logPathName, String filterType, 
			Integer offset, Integer pageSize);

	public void deleteLogFile(String logPathName);

	public byte[] loadLogFileBytes(String logPathName);

   /**
    * @return the serviceDeviceType
    */
   public String getServiceDeviceType();

   /**
    * @return the logPrefixName
    */
   public String getLogPrefixName();

}
