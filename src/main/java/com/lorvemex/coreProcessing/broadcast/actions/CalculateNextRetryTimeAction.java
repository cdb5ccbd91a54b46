package com.lorvemex.coreProcessing.broadcast.actions;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.Date;

/**
 * Works out when a failed job is next retried. The wait doubles with each retry, starting from
 * the retry interval, and is counted from the time the job was queued. The interval and the retry
 * limit are read from the core configs "Broadcast.RetryIntervalMillis" (default one minute) and
 * "Broadcast.RetryLimit" (default 5).
 */
public class CalculateNextRetryTimeAction
{
	private static final long DEFAULT_RETRY_INTERVAL_MILLIS = 60000;

	private static final int DEFAULT_RETRY_LIMIT = 5;

	/**
	 * @param retryCount the retries made so far
	 * @param queuedTime when the job was queued
	 * @return the time of the next retry, in milliseconds
	 * @throws RetryLimitException when retryCount has reached the retry limit
	 */
	public long nextRetryTime(int retryCount, Date queuedTime) throws RetryLimitException
	{
		int retryLimit = getInt("Broadcast.RetryLimit", DEFAULT_RETRY_LIMIT);
		// This is checked before the interval is read, so a job at the limit gets no time. A limit
		// of 0 allows no retries.
		if (retryCount >= retryLimit)
		{
			throw new RetryLimitException("Retry limit of " + retryLimit + " reached");
		}
		long interval = getInt("Broadcast.RetryIntervalMillis", (int) DEFAULT_RETRY_INTERVAL_MILLIS);
		// The wait is counted from queuedTime, not from the last retry: 60000 ms at retryCount 2
		// gives queuedTime + 240000. The shift is capped at 30, so an int interval stays within a
		// long.
		return queuedTime.getTime() + (interval << Math.min(retryCount, 30));
	}

	private static int getInt(String property, int defaultValue)
	{
		String value = PropertyRegistry.getCoreConfigs().getProperty(property);
		try
		{
			// A value with spaces around it still parses. A missing or non-numeric one gives the
			// default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
