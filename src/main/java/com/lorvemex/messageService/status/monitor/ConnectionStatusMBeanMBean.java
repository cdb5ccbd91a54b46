package com.lorvemex.messageService.status.monitor;

/**
 * MBean to query the status of the database connection and give performance
 * metrics for the getConnections method.
 * 
 *
 */
public interface ConnectionStatusMBeanMBean extends ICacheableMBean {
    /**
     * MBean Name, this is the <static> key field of this interface.
     */
    public static final String MBEAN_NAME = "StatusMonitor->ConnectionStatus->ConnectionStatus";

    /**
     * Gets the minimum time in the cache.
     * 
     * @return the minimum time.
     */
    public long getMinTime();

    /**
     * Gets the maximum time in the cache.
     * 
     * @return the maximum time.
     */
    public long getMaxTime();

    /**
     * Gets the mean time of the stored values.
     * 
     * @return the mean time.
     */
    public float getMeanTime();
}
