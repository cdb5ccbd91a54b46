package com.lorvemex.messageService.status.monitor;

/**
 * MBean used to monitor service status.
 * 
 *
 */
public interface ServiceStatusMBeanMBean extends ICacheableMBean {
    /**
     * MBean Name, this is the static key field of this interface.
     */
    public static final String MBEAN_NAME = "StatusMonitor->ServiceStatus->ServiceStatus";

    /**
     * Get the minimum total number of services in the cache.
     * 
     * @return the minimum.
     */
    public int getMinTotalCount();

    /**
     * Get the maximum total number of services in the cache.
     * 
     * @return the maximum.
     */
    public int getMaxTotalCount();

    /**
     * Get the mean total number of services in the cache.
     * 
     * @return the mean.
     */
    public float getMeanTotalCount();

    /**
     * Get the maximum number of running services in the cache.
     * 
     * @return the maximum.
     */
    public int getMaxRunningCount();

    /**
     * Get the minimum number of running services in the cache.
     * 
     * @return the minimum.
     */
    public int getMinRunningCount();

    /**
     * Get the mean number of running services in the cache.
     * 
     * @return the mean.
     */
    public float getMeanRunningCount();

    /**
     * Get the maximum number of not running services in the cache.
     * 
     * @return the maximum.
     */
    public int getMaxNotRunningCount();

    /**
     * Get the minimum number of not running services in the cache.
     * 
     * @return the minimum.
     */
    public int getMinNotRunningCount();

    /**
     * Get the mean number of not running services in the cache.
     * 
     * @return the mean.
     */
    public float getMeanNotRunningCount();
}
