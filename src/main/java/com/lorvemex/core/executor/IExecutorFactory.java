package com.lorvemex.core.executor;

/**
 * Possible factory methods for the executor implementations.
 *
 */
public interface IExecutorFactory {

    /**
     * Get a multithreaded instruction execution engine.
     *
     * @param corePoolSize the minimum amount of threads
     * @param maxPoolSize the maximum amount of threads
     *
     */
    public IMultithreadedExecutor getMultithreadedEngine(
            final int corePoolSize, final int maxPoolSize);

    /**
     * Get a multithreaded scheduled instruction execution engine.
     *
     * @param poolSize the minimum amount of threads
     *
     */
    public IMultithreadedScheduleExecutor getMultithreadedScheduleExecutor(
            final int poolSize);

}
