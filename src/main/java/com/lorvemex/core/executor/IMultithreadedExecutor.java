package com.lorvemex.core.executor;

/**
 * Executor which provides a thread pool for running the instructions.
 *
 */
public interface IMultithreadedExecutor extends IExecutor {

    /**
     * Set the minimum number of threads which would be used to execute task over the thread pool.
     *
     * @param corePoolSize the amount of minimum threads in thread pool.
     */
    public void setCorePoolSize(int corePoolSize);

    /**
     * Get the minimum number of threads which would be used to execute task over the thread pool.
     *
     * @return the amount of minimum threads in thread pool.
     */
    public int getCorePoolSize();

    /**
     * Set the maximum number of threads which would be used to execute task over the thread pool.
     *
     * @param maximumPoolSize the amount of maximum threads in thread pool.
     */
    public void setMaximumPoolSize(int maximumPoolSize);

    /**
     * Get the maximum number of threads which would be used to execute task over the thread pool.
     *
     * @return the amount of maximum threads in thread pool.
     */
    public int getMaximumPoolSize();

}
