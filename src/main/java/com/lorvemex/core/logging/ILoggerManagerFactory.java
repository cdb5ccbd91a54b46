package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.ILoggingProperties;

/**
 * Each lookup comes in two forms: by server name, or by service name with explicit logging
 * properties. The restricted-volume forms return IRestrictedVolumeLoggerManager, which adds
 * loggers bounded by file size and backup count.
 */
public interface ILoggerManagerFactory
{

	/**
	 * Get a {@link ILoggerManager logger manager} to access the files created
	 * by the server with these logging properties.
	 *
	 * @param serverName Name of server that this manager will connect to.
	 * @return a logger manager
	 * @throws Exception
	 */
	public ILoggerManager getLoggerManager(String serverName)
	throws Exception;

	/**
	 * Get a {@link IRestrictedVolumeLoggerManager logger manager} to access the files created
	 * by the server with these logging properties.
	 *
	 * @param serverName Name of server that this manager will connect to.
	 * @return a restricted volume logger manager
	 * @throws Exception
	 */
	public IRestrictedVolumeLoggerManager getRestrictedVolumeLoggerManager(String serverName)
	throws Exception;

	/**
	 * Get a {@link ILoggerManager logger manager} to access the files created
	 * with these logging properties.
	 *
	 * @param properties The properties the logging is configured with
	 * @return a logger manager
	 * @throws Exception
	 */
	public ILoggerManager getLoggerManager(String serviceName,
	ILoggingProperties properties)
	throws Exception;

	/**
	 * Get a {@link IRestrictedVolumeLoggerManager logger manager} to access the files created
	 * with these logging properties.
	 *
	 * @param properties The properties this manager is configured with
	 * @return a restricted volume logger manager
	 * @throws Exception
	 */
	public IRestrictedVolumeLoggerManager getRestrictedVolumeLoggerManager(String serviceName,
	ILoggingProperties properties)
	throws Exception;
}
