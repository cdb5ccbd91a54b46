package com.lorvemex.core.endpoint;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This class provides access to logging and obtaining the status of various external endpoints.
 * 
 */
public final class EndpointMonitor {
	
	public static final int DEFAULT_INTERVAL_SECONDS = 30;
	
	public static final String PROPERTY_ENABLED = "EndpointMonitor.Enabled";
	public static final String PROPERTY_MONITORING_INTERVAL = "EndpointMonitor.MonitoringIntervalSeconds";
	public static final String PROPERTY_PURGING_INTERVAL = "EndpointMonitor.PurgingIntervalSeconds";
	public static final String PROPERTY_ENTRY_COUNT_PER_TAG = "EndpointMonitor.EntryCountPerTag";
	
	private static final Logger logger = Logger.getLogger(EndpointMonitor.class);
	
	private static Map<String, EndpointInformation> lastStatusMap = new HashMap<String, EndpointInformation>();

	private static boolean enabled = true;
	/**
	 * Seconds between database writes, and between database reads, for one tag; it is read once
	 * when the class loads.
	 */
	private static int monitoringInterval = 0;
	private static int purgingInterval = 0;
	private static int entryCountPerTag = 0;
	
	private static IEndpointStatusServer server = null;
	private static EndpointStatusPurgeThread purgeThread = null;
	
	static {
		// Get the interval from the core configuration properties
		enabled = PropertyRegistry.getCoreConfigs().getBooleanProperty(PROPERTY_ENABLED, true);
		monitoringInterval = PropertyRegistry.getCoreConfigs().getIntProperty(PROPERTY_MONITORING_INTERVAL, DEFAULT_INTERVAL_SECONDS);
		// The default purge interval is 30 * 60 = 1800 seconds.
		purgingInterval = PropertyRegistry.getCoreConfigs().getIntProperty(PROPERTY_PURGING_INTERVAL, DEFAULT_INTERVAL_SECONDS * 60);	// Default is 30 mins
		// Number of recent rows per tag read back for the status calculation, and handed to the
		// purge thread.
		entryCountPerTag = PropertyRegistry.getCoreConfigs().getIntProperty(PROPERTY_ENTRY_COUNT_PER_TAG, 10);
		
		// When disabled, no purge thread or shutdown hook is started, and every public method
		// returns at once.
		if (enabled) {
			purgeThread = new EndpointStatusPurgeThread(entryCountPerTag, purgingInterval);
			
			Thread thr = new Thread(purgeThread, "Endpoint Status Purge Thread");
			// Daemon, so the purge thread never keeps the JVM alive; shutdown is also requested
			// through the shutdown hook.
			thr.setDaemon(true);
			thr.start();
			
			ShutdownManager.registerShutdownHook(new ShutdownThread());
			
			logger.log(Logger.LOG_DEBUG, "Started Endpoint Monitor with the following settings: monitoring interval [" + monitoringInterval + "s], purging interval [" + purgingInterval + "s], entry count per tag [" + entryCountPerTag + "]");
		} else {
			logger.log(Logger.LOG_DEBUG, "Not starting Endpoint Monitor; it has been disabled");
		}
	}
	
	// We want to ensure only static references are ever made, so this class should not be instantiated
	private EndpointMonitor() {	}

	
	public static final void logHealthyStatus(String monitoringTag) {		
		logServiceStatus(monitoringTag, EndpointStatusCode.HEALTHY);
	}
	
	public static final void logFailedStatus(String monitoringTag) {
		logServiceStatus(monitoringTag, EndpointStatusCode.FAILED);
	}

	public static final void logTimedOutStatus(String monitoringTag) {
		logServiceStatus(monitoringTag, EndpointStatusCode.TIMED_OUT);
	}
	
	public static final void logServiceStatus(String monitoringTag, EndpointStatusCode currentStatus) {
		if (!enabled) {
			// The endpoint monitor is disabled, so don't do anything
			return;
		}
		
		if (StringUtils.isEmpty(monitoringTag)) {
			logger.log(Logger.LOG_TRACE, "No monitoring tag provided; not logging status");
			return;
		}
		
		// A comma-separated list is split and each tag is logged on its own; the combined string
		// is never stored as a tag itself.
		if (StringUtils.contains(monitoringTag, ",")) {
			// We've been provided with multiple monitoring tags delimited by a comma - call recursively
			String[] splitTags = StringUtils.splitCommaDelimitedString(monitoringTag);
			
			if ((splitTags != null) && (splitTags.length > 0)) {
				for (String tag : splitTags) {
					logServiceStatus(tag, currentStatus);
				}
			}
			
			// Don't try logging anything with this incoming string though
			return;
		}
		
		// The server is looked up lazily on first use; if the lookup fails, nothing is written and
		// the next call tries again.
		if (server == null) {			
			try {
				server = (IEndpointStatusServer) EntityServerProxy.getServer(EndpointStatus.ENTITY_QNAME);
			} catch (UnknownServerException use) {
				logger.log(Logger.LOG_ERROR, "Could not load Endpoint Status DB server", use);
				return;
			}
		}
		
		EndpointInformation endpointInfo = getLatestEndpointInfo(monitoringTag);
		
		logger.log(Logger.LOG_DEBUG, "Retrieved endpoint info for tag " + endpointInfo.getMonitoringTag() + " id " + endpointInfo.getId());
		
		// At most one row per tag is written for each monitoring interval; statuses reported
		// inside that window are dropped, not queued.
		if (endpointInfo.hasWriteExpired()) {
			logger.log(Logger.LOG_DEBUG, "Cached entry for tag " + endpointInfo.getMonitoringTag() + " has expired, adding status of " + currentStatus);
			
			// Write transient cache has expired - write the status we've been provided straight to the database
			IEndpointStatus statusEntry = new EndpointStatus();
			statusEntry.setMonitoringTag(monitoringTag);
			statusEntry.setStatusCode(currentStatus);
			statusEntry.setLastUpdated(Calendar.getInstance().getTime());
			
			try {
				server.insert(statusEntry);
			} catch (DatabaseException de) {
				// A failed insert is logged, but the entry is still marked written, so no retry
				// happens until the interval has passed again.
				logger.log(Logger.LOG_ERROR, "Could not insert status entry for tag " + endpointInfo.getMonitoringTag(), de);
			}

			// Update the cached entry
			endpointInfo.markWritten();
		} else {
			logger.log(Logger.LOG_DEBUG, "Cached entry for tag " + endpointInfo.getMonitoringTag() + " has not yet expired (write cache expires " + endpointInfo.getWriteExpiryTime() + "), not adding status entry");
		}
	}
	
	public static EndpointStatusCode getServiceStatus(String monitoringTag) {
		if (!enabled) {
			// The endpoint monitor is disabled, so don't do anything
			return EndpointStatusCode.UNKNOWN;
		}
		
		if (server == null) {
			try {
				server = (IEndpointStatusServer) EntityServerProxy.getServer(EndpointStatus.ENTITY_QNAME);
			} catch (UnknownServerException use) {
				logger.log(Logger.LOG_ERROR, "Could not load Endpoint Status DB server", use);
				return EndpointStatusCode.UNKNOWN;
			}
		}

		EndpointInformation endpointInfo = getLatestEndpointInfo(monitoringTag);
		
		logger.log(Logger.LOG_DEBUG, "Retrieved endpoint info for tag " + endpointInfo.getMonitoringTag() + " id " + endpointInfo.getId());
		
		// Statuses are recalculated from the database at most once per interval; between refreshes
		// the cached code is returned.
		if (endpointInfo.hasReadExpired()) {
			logger.log(Logger.LOG_DEBUG, "Cached entry for tag " + endpointInfo.getMonitoringTag() + " has expired, refreshing cached status");
			
			// Read transient cache has expired - pull back the last recorded endpoint statuses from the database
			List<IEndpointStatus> recentStatuses = null;
			
			// Assume by default that the status is the same as the last recorded status unless otherwise updated
			EndpointStatusCode calculatedStatus = endpointInfo.getLastStatusCode();
			
			try {
				recentStatuses = server.listMonitoringTagStatuses(endpointInfo.getMonitoringTag(), entryCountPerTag);
			} catch (DatabaseException de) {
				logger.log(Logger.LOG_ERROR, "Could not get recent statuses for tag " + endpointInfo.getMonitoringTag() + ", defaulting to current status code " + endpointInfo.getLastStatusCode(), de);
			}
			
			// A failed or empty read keeps the previous cached code, which starts as UNKNOWN for a
			// new tag.
			if ((recentStatuses != null) && !recentStatuses.isEmpty()) {
				// We've got some recent status entries to work with, so we can calculate the status
				calculatedStatus = calculateServiceStatus(endpointInfo.getMonitoringTag(), recentStatuses);
			}
			
			endpointInfo.setStatusCode(calculatedStatus);
		} else {
			logger.log(Logger.LOG_DEBUG, "Cached entry for tag " + endpointInfo.getMonitoringTag() + " has not yet expired (read cache expires " + endpointInfo.getReadExpiryTime() + "), not refreshing cached status");
		}
		
		return endpointInfo.getLastStatusCode();
	}
	
	public static void shutdown() {
		if (null != purgeThread) {
			purgeThread.shutdown();
		}
	}
	
	/**
	 * A HEALTHY row anywhere in the list wins; otherwise TIMED_OUT wins only on a strict majority,
	 * so a tie gives FAILED. For example 3 timed out and 3 failed gives FAILED. An empty list
	 * gives UNKNOWN.
	 */
	protected static EndpointStatusCode calculateServiceStatus(String monitoringTag, List<IEndpointStatus> recentStatuses) {
		/*
		 * Options - want most recent info
		 * 
		 * 1) Any 'healthy' status - if so, return 'healthy'
		 * 2) All 'failed' statuses - return 'failed'
		 * 3) All 'timed out' statuses - return 'timed out'
		 * 4) A mixture of the above two - return 'timed out' if it's more common, or 'failed'
		 * 
		 * This status will get recalculated once the database cache has expired... 
		 */
		
		int healthyCount = 0;
		int failedCount = 0;
		int timedOutCount = 0;
		
		IEndpointStatus latestStatus = null;
		
		if ((recentStatuses != null) && !recentStatuses.isEmpty()) {
			for (IEndpointStatus status : recentStatuses) {
				switch(status.getStatusCode()) {
					case HEALTHY:
						healthyCount++;
						break;
						
					case FAILED:
						failedCount++;
						break;
						
					case TIMED_OUT:
						timedOutCount++;
						break;
				}
				
				// Also, keep track of the 'latest' status entry
				if ((latestStatus == null) || (status.getLastUpdated().compareTo(latestStatus.getLastUpdated()) > 0)) {
					latestStatus = status;
				}
			}

			logger.log(Logger.LOG_DEBUG, "Status calculation for tag " + monitoringTag + ": Healthy: " + healthyCount + " Failed: " + failedCount + " Timed Out: " + timedOutCount);

			// A latest status of any other code, such as UNKNOWN, falls through to UNKNOWN even if
			// other rows are healthy.
			if (latestStatus != null) {
				if (latestStatus.getStatusCode().equals(EndpointStatusCode.HEALTHY)) {
					// The latest status was 'healthy', which takes precedence over everything else
					return EndpointStatusCode.HEALTHY;
				} else if (latestStatus.getStatusCode().equals(EndpointStatusCode.FAILED) || latestStatus.getStatusCode().equals(EndpointStatusCode.TIMED_OUT)) {
					// Go through each option to calculate the correct status
					if (healthyCount > 0) {
						return EndpointStatusCode.HEALTHY;
					} else if (timedOutCount > failedCount) {
						return EndpointStatusCode.TIMED_OUT;
					}

					return EndpointStatusCode.FAILED;
				}
			}
		}
		
		// If we haven't been provided with any recent statuses, assume that we don't have
		// any information
		return EndpointStatusCode.UNKNOWN;
	}
	
	private static EndpointInformation getLatestEndpointInfo(String monitoringTag) {
		// The map is read outside the lock, and inside the lock the key is not checked again, so
		// two threads racing on a new tag can each create an entry; the later put replaces the
		// earlier one.
		if (lastStatusMap.containsKey(monitoringTag)) {
			return lastStatusMap.get(monitoringTag);
		} else {
			/*
			 * Synchronise on the class object to avoid the unlikely occurance of two threads
			 * simultaneously both adding an entry into the map... This only occurs once per
			 * tag, and isn't part of the normal every day operation.
			 */
			synchronized(EndpointMonitor.class) {
				EndpointInformation info = new EndpointInformation(monitoringTag, EndpointStatusCode.UNKNOWN, monitoringInterval);
				
				lastStatusMap.put(monitoringTag, info);
				
				return info;
			}
		}
	}
	
	/**
	 * Per-tag cache holding separate read and write timestamps, which both expire one monitoring
	 * interval after they were last set.
	 */
	private static class EndpointInformation {
		
		private String monitoringTag;
		private EndpointStatusCode lastStatusCode;
		private Date readTimeRecorded;
		private Date writeTimeRecorded;
		private int monitoringInterval;
		private String id;
		private boolean forceReadRefresh;
		private boolean forceWriteRefresh;
		
		public EndpointInformation(String monitoringTag, EndpointStatusCode lastStatusCode, int monitoringInterval) {
			this.monitoringTag = monitoringTag;
			this.lastStatusCode = lastStatusCode;
			this.readTimeRecorded = Calendar.getInstance().getTime();
			this.writeTimeRecorded = Calendar.getInstance().getTime();
			this.monitoringInterval = monitoringInterval;
			this.id = UUID.randomUUID().toString();
			
			/*
			 * This new entry won't yet exist on the database, so we must flag that we must write
			 * this entry to the DB immediately
			 */
			this.forceReadRefresh = true;
			// Both flags start set, so the first log writes immediately and the first status query
			// reads the database at once.
			this.forceWriteRefresh = true;
		}
		
		public void setStatusCode(EndpointStatusCode newStatusCode) {
			this.lastStatusCode = newStatusCode;
			this.readTimeRecorded = Calendar.getInstance().getTime();
			this.forceReadRefresh = false;
		}
		
		public void markWritten() {
			this.writeTimeRecorded = Calendar.getInstance().getTime();
			this.forceWriteRefresh = false;
			// After a write, the next status query rereads the database, so the new row is taken
			// into account.
			this.forceReadRefresh = true;
		}
		
		public EndpointStatusCode getLastStatusCode() {
			return lastStatusCode;
		}
		
		public String getMonitoringTag() {
			return monitoringTag;
		}
		
		public Date getReadTimeRecorded() {
			return readTimeRecorded;
		}
		
		public Date getWriteTimeRecorded() {
			return writeTimeRecorded;
		}
		
		public Date getReadExpiryTime() {
			return DateUtils.addSeconds(getReadTimeRecorded(), monitoringInterval);
		}
		
		public Date getWriteExpiryTime() {
			return DateUtils.addSeconds(getWriteTimeRecorded(), monitoringInterval);
		}
		
		public String getId() {
			return id;
		}
		
		public boolean hasReadExpired() {
			// Expires once the current time is strictly after the recorded time plus the interval,
			// or when a refresh has been forced.
			return ((Calendar.getInstance().getTime().compareTo(getReadExpiryTime()) > 0) || forceReadRefresh);
		}
		
		public boolean hasWriteExpired() {
			return ((Calendar.getInstance().getTime().compareTo(getWriteExpiryTime()) > 0) || forceWriteRefresh);
		}
	}	
	
	private static class ShutdownThread implements Runnable {

		@Override
		public void run() {
			try {
				EndpointMonitor.shutdown();
				
			} catch (Exception e) {
				// Not much we can do here but log the event
				logger.log(Logger.LOG_ERROR, "Unexpected exception while shutting down Endpoint Monitor", e);
			}
		}
	};
}
