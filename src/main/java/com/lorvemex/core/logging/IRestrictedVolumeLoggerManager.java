/*
 * Extends ILoggerManager with getLogger overloads that take a maximum file size and a backup
 * count, with an optional queue size.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.Logger;

public interface IRestrictedVolumeLoggerManager extends
ILoggerManager {

	public Logger getLogger(String loggerName,
	int maxFileSize,
	int maxNoBackups);

	public Logger getLogger(String loggerName,
	int maxFileSize,
	int maxNoBackups,
	int queueSize);
}
