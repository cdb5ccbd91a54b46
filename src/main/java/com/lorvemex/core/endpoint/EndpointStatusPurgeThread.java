/*
 * Periodically trims stored endpoint statuses so that each monitoring tag keeps at most a fixed
 * number of its newest entries. Each pass asks the endpoint status server for all tags, counts the
 * entries for each tag, deletes the surplus oldest ones, then sleeps for the configured interval.
 * The loop ends when shutdown clears the running flag, when the sleeping thread is interrupted, or
 * when an error escapes, which is logged.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

public class EndpointStatusPurgeThread implements Runnable {
	
	/**
	 * 1800 seconds between passes when no interval is given.
	 */
	public static final int DEFAULT_INTERVAL_SECONDS = 60 * 30; // 30 minutes
	
	private static final Logger logger = Logger.getLogger(EndpointStatusPurgeThread.class); 	
	
	private int intervalSeconds = 0;
	private int numberOfEntriesToRetain = 0;
	/**
	 * volatile so that a shutdown call from another thread is seen by the loop. The flag is
	 * checked only once per pass, after the sleep.
	 */
	private volatile boolean isRunning = true;
	private IEndpointStatusServer server = null;
	
	public EndpointStatusPurgeThread(int numberOfEntriesToRetain) {
		this(numberOfEntriesToRetain, DEFAULT_INTERVAL_SECONDS);
	}
	
	public EndpointStatusPurgeThread(int numberOfEntriesToRetain, int intervalSeconds) {
		this.numberOfEntriesToRetain = numberOfEntriesToRetain;
		this.intervalSeconds = intervalSeconds;
	}
	
    public void run() {    	
        try {
        	// The server is looked up through EntityServerProxy on the first run and reused
        	// afterwards.
        	if (server == null) {
            	server = (IEndpointStatusServer) EntityServerProxy.getServer(EndpointStatus.ENTITY_QNAME);
            }
        	while (isRunning) {
        		List<String> monitoringTags = server.listMonitoringTags();
        		logger.log(Logger.LOG_DEBUG, "Purging all but the last " + numberOfEntriesToRetain + " status entries");
        		if (null != monitoringTags)
        		{        		
	        		for (String monitoringTag : monitoringTags) {
	        			int numberOfEntries = server.countStatusEntries(monitoringTag);
	        			// Example: 130 entries with 100 to retain give 30 to delete. At 100
	        			// entries or fewer, nothing is deleted.
	        			int numberOfEntriesToDelete = numberOfEntries - numberOfEntriesToRetain;
	        			if (numberOfEntriesToDelete > 0) {
	        				logger.log(Logger.LOG_DEBUG, "Purging " + numberOfEntriesToDelete + " records for monitoring tag " + monitoringTag);
	        				server.purgeOldStatusEntries(monitoringTag, numberOfEntriesToDelete);
	        			} else {
	        				logger.log(Logger.LOG_DEBUG, "Threshold for purging not reached. Number of entries for monitoring tag " + monitoringTag + ": " +
	        						numberOfEntries + ", number to retain: " + numberOfEntriesToRetain);
	        			}
	        		}
        		}
        		// Wait before iterating again
        		logger.log(Logger.LOG_DEBUG, "Sleeping for " + (intervalSeconds) + " seconds");
        			
        		try {
					// The multiplication is done in long, so a large interval in seconds does not
					// overflow the milliseconds as an int.
					Thread.sleep((long) intervalSeconds * 1000L);
				} catch (InterruptedException e) {
					logger.log(Logger.LOG_DEBUG, "Sleep interrupted", e);
					// The interrupt flag is restored and the loop ends.
					Thread.currentThread().interrupt();
					break;
				}
        	}
        	logger.log(Logger.LOG_DEBUG, "Thread has been instructed to stop. Shutting down");
        } catch (Throwable t) {
        	logger.log(Logger.LOG_ERROR, "Error purging expired endpoint status information", t);
        }
    }
    
    /**
     * Only clears the flag. A sleeping loop finishes its current sleep before it notices the
     * change, while an interrupt ends the sleep at once.
     */
    public void shutdown() {
    	logger.log(Logger.LOG_DEBUG, "Shutting down purge thread");
    	isRunning = false;
    }    
}
