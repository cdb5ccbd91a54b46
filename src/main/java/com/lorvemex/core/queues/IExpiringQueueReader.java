package com.lorvemex.core.queues;

/**
 * Interface for queue readers which can be expired, based on a timeout.
 */
public interface IExpiringQueueReader {
	
	/**
	 * Sets the timeout for the queue. After this period of inactivity, (where activity is
	 * determined by calls to queue methods, including any blocked read attempts), the queue
	 * will self-destruct.
	 * @param timeout The timeout period in milliseconds, 0 = infinite.
	 */
	public void setInactivityTimeout(long timeout);
}
