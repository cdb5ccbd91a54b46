package com.lorvemex.messageService.status.monitor;

/**
 * This is the interface for MBeans that implement caching. This interface
 * defines the key fields that should be presented in these beans.
 * 
 *
 */
public interface ICacheableMBean {
    /**
     * Default cache length (time).
     */
    public static final long DEFAULT_CACHE_TIME = 10 * 60 * 1000; // 10 mins

    /**
     * Default sampling rate.
     */
    public static final long DEFAULT_SAMPLING_RATE = 60 * 1000; // 1 min

    /**
     * Constant fields of an interface are implicitly public static final, even without those
     * modifiers.
     */
    public String STATUS_MONITOR_DOMAIN_NAME = "Lorvemex";

    /**
     * The required getter for (cache) Length.
     * 
     * @return The current (cache) length.
     */
    public long getCacheTime();

    /**
     * The required setter for (cache) Length.
     * 
     * @param length
     *            The new (cache) length.
     */
    public void setCacheTime(long length);

    /**
     * The required getter for Sampling Rate.
     * 
     * @return The current sampling rate.
     */
    public long getSamplingRate();

    /**
     * The required setter for Sampling Rate.
     * 
     * @param length
     *            The new sampling rate.
     */
    public void setSamplingRate(long length);
}
