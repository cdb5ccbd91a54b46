package com.lorvemex.messageService.status.monitor;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.utilities.Logger;

/**
 * MBean to monitor the service status
 * 
 *
 */
public class ServiceStatusMBean implements ServiceStatusMBeanMBean {
    private long cacheTime;
    private long samplingRate;

    private CacheableQueue totalResultQueue;
    private CacheableQueue runningResultQueue;
    private CacheableQueue notRunningResultQueue;

    /**
     * Kept here rather than taken from the queues, so the next sample is delayed only after all
     * three queues have been updated together.
     */
    private long lastUpdatedTime = 0;

    private Logger logger = Logger.getLogger(ServiceStatusMBean.class.getName());

    /**
     * Construct using defaults for cache time and sampling rate. Calls
     * initialise to set up the queue to full size.
     */
    public ServiceStatusMBean() {
        initialise(DEFAULT_CACHE_TIME, DEFAULT_SAMPLING_RATE);
    }

    /**
     * Construct using supplied values for cache time and sampling rate. Calls
     * initialise to set up the queue to full size.
     * 
     * @param cacheTime
     * @param samplingRate
     */
    public ServiceStatusMBean(long cacheTime, long samplingRate) {
        initialise(cacheTime, samplingRate);
    }

    @Override
    public int getMinTotalCount() {
        updateResults();
        // The queues hold long values, and the counts came from int values, so casting back to int
        // loses nothing.
        return (int) totalResultQueue.getMin();
    }

    @Override
    public int getMaxTotalCount() {
        updateResults();
        return (int) totalResultQueue.getMax();
    }

    @Override
    public float getMeanTotalCount() {
        updateResults();
        return totalResultQueue.getMean();
    }

    @Override
    public int getMaxRunningCount() {
        updateResults();
        return (int) runningResultQueue.getMax();
    }

    @Override
    public int getMinRunningCount() {
        updateResults();
        return (int) runningResultQueue.getMin();
    }

    @Override
    public float getMeanRunningCount() {
        updateResults();
        return runningResultQueue.getMean();
    }

    @Override
    public int getMinNotRunningCount() {
        updateResults();
        return (int) notRunningResultQueue.getMin();
    }

    @Override
    public int getMaxNotRunningCount() {
        updateResults();
        return (int) notRunningResultQueue.getMax();
    }

    @Override
    public float getMeanNotRunningCount() {
        updateResults();
        return notRunningResultQueue.getMean();
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public long getSamplingRate() {
        return samplingRate;
    }

    @Override
    public void setSamplingRate(long samplingRate) {
        this.samplingRate = samplingRate;
    }

    private void initialise(long cacheTime, long samplingRate) {
        this.cacheTime = cacheTime;
        this.samplingRate = samplingRate;
        // The same length is given to all three queues so that their samples stay aligned. The
        // defaults give 10 samples each.
        int maxSamplesQueueLength = (int) (cacheTime / samplingRate);

        // initialise the result queues
        totalResultQueue = new CacheableQueue(maxSamplesQueueLength);
        runningResultQueue = new CacheableQueue(maxSamplesQueueLength);
        notRunningResultQueue = new CacheableQueue(maxSamplesQueueLength);
    }

    /**
     * Updates the results stored in the queue. Checks to see it is time to
     * update the queue and that it is required (i.e. if
     * System.currentTimeMillis() is greater than the last updated time + the
     * sampling rate).
     */
    private void updateResults() {
        if (System.currentTimeMillis() >= lastUpdatedTime + getSamplingRate()) {
            try {
                int totalCount = 0;
                int runningCount = 0;

                IServiceManager serviceManager = ServiceManager.getInstance(false);

                // The descriptions are fetched a second time for the loop, so the total and
                // running counts can come from different snapshots. Total minus running could then
                // be off, or even negative.
                ServiceDescription[] servicesList = serviceManager.getServiceDescriptions();
                totalCount = servicesList.length;

                for (ServiceDescription desc : serviceManager.getServiceDescriptions()) {
                    if (desc.getRunning()) {
                        runningCount++;
                    }
                }

                // All three queues are updated only after every count has been read, so an
                // exception leaves each queue with the same number of entries.
                totalResultQueue.addToQueue(totalCount);
                runningResultQueue.addToQueue(runningCount);
                notRunningResultQueue.addToQueue(totalCount - runningCount);

                // Set only on success. After an exception a fresh sample is tried on the next
                // call.
                lastUpdatedTime = System.currentTimeMillis();
            } catch (ManagerException e) {
                // just log the exception, don't throw it
                logger.log(Logger.LOG_ERROR, "Failed to get service manager", e);
            } catch (ServiceException e) {
                // just log the exception, don't throw it
                logger.log(Logger.LOG_ERROR, "Failed to get service", e);
            }
        }
    }
}
