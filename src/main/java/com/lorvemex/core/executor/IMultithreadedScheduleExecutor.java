package com.lorvemex.core.executor;

/**
 * Executor which provides a scheduled thread pool for running the instructions.
 *
 */
public interface IMultithreadedScheduleExecutor extends IScheduledExecutor {

    /**
     * Set the number of threads which would be used for this scheduled pool of threads.
     *
     * @param size the amount of threads in thread pool.
     */
    public void setPoolSize(int size);

    /**
     * Get the number of threads which would be used for this scheduled pool of threads.
     *
     * @return the amount of threads in thread pool.
     */
    public int getPoolSize();

    /**
     * Stop all the scheduled execution requests for this scheduler, and reinitialise it.
     * <p />
     * Note: this is not synchronising on calling threads, and thus needs to be used with care.
     * Scheduled task requests could be lost, or concurrent sets of scheduled tasks could out live.
     */
    @Override
    public void stop();

}
