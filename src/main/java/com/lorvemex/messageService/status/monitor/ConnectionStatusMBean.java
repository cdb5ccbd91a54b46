package com.lorvemex.messageService.status.monitor;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.utilities.Logger;

/**
 * MBean to monitor database connectivity
 * 
 *
 */
public class ConnectionStatusMBean implements ConnectionStatusMBeanMBean {
    private long cacheTime;
    private long samplingRate;
    int maxSamplesQueueLength;
    private CacheableQueue resultQueue;

    private Logger logger = Logger.getLogger(ConnectionStatusMBean.class.getName());

    /**
     * Construct using defaults for cache time and sampling rate. Calls
     * initialise to set up the queue to full size.
     */
    public ConnectionStatusMBean() {
        initialise(DEFAULT_CACHE_TIME, DEFAULT_SAMPLING_RATE);
    }

    /**
     * Construct using supplied values for cache time and sampling rate. Calls
     * initialise to set up the queue to full size.
     * 
     * @param cacheTime
     * @param samplingRate
     */
    public ConnectionStatusMBean(long cacheTime, long samplingRate) {
        // Only here and in the default constructor is the queue sized. Later changes through
        // setCacheTime or setSamplingRate alter the sampling interval but leave the queue length
        // as it was.
        initialise(cacheTime, samplingRate);
    }

    @Override
    public long getMinTime() {
        updateResults();
        return resultQueue.getMin();
    }

    @Override
    public long getMaxTime() {
        updateResults();
        return resultQueue.getMax();
    }

    @Override
    public float getMeanTime() {
        updateResults();
        return resultQueue.getMean();
    }

    @Override
    public long getSamplingRate() {
        return samplingRate;
    }

    @Override
    public void setSamplingRate(long samplingRate) {
        this.samplingRate = samplingRate;
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    private void initialise(long cacheTime, long samplingRate) {
        this.cacheTime = cacheTime;
        this.samplingRate = samplingRate;
        // Queue length is the cache time divided by the sampling rate, truncated to an int. The
        // defaults give 600000 / 60000 = 10 samples. A sampling rate of 0 throws
        // ArithmeticException here.
        maxSamplesQueueLength = (int) (cacheTime / samplingRate);

        // initialise the result queue
        resultQueue = new CacheableQueue(maxSamplesQueueLength);
    }

    /**
     * Updates the results stored in the queue. Checks to see it is time to
     * update the queue and that it is required (i.e. if
     * System.currentTimeMillis() is greater than the last updated time + the
     * sampling rate).
     */
    private void updateResults() {
        // The sample clock comes from the queue's own last update, which changes only when a
        // result is added. After a failed connection attempt another attempt is made on every call
        // until one succeeds.
        if (System.currentTimeMillis() >= resultQueue.getLastUpdatedTime() + getSamplingRate()) {

            // set-up a transaction to create a connection from the pool
            IDataAccessTransaction transaction = null;
            IDataAccessSession session = null;

            // The time measured runs from getting the session to closing it, so it includes
            // beginning and committing an empty transaction.
            try {
                // get start time
                long startTime = System.currentTimeMillis();

                // get current session and begin transaction to create
                // connection
                session = DataAccessContext.getSession();
                transaction = session.beginTransaction();

                // close the connection
                transaction.commit();
                session.close();
                session = null;

                // get end time
                long endTime = System.currentTimeMillis();

                // time to get a connection is difference between end and start
                long executionTime = endTime - startTime;

                // add to the cache
                resultQueue.addToQueue(executionTime);
            } catch (DatabaseException e) {
                // just log the exception, don't throw it
                logger.log(Logger.LOG_ERROR, "Failed to get database connection", e);
                if (session != null) {
                    try {
                        session.close();
                    } catch (Exception closeException) {
                        logger.log(Logger.LOG_ERROR, "Failed to close database session", closeException);
                    }
                }
            }
        }
    }
}
