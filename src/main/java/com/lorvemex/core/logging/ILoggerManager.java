package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.Logger;

/**
 * Gives access to named loggers and to log levels held per class name.
 */
public interface ILoggerManager
{

	/**
	 * Get a permanent volume logger
	 * @param name
	 * @return
	 */
	public Logger getLogger(String name);

	/**
	 * Delete a logger (and any log files)
	 * @param loggerName the name of the logger (and file) to remove
	 */
	public void delete(String loggerName);

	public int getClassLogLevel(String className);

	public void setClassLogLevel(String className, int level);

	public void resetClassLogLevels();

	public String[] getLoggerClasses();
}
