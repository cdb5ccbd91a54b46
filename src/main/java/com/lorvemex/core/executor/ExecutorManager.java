package com.lorvemex.core.executor;

/**
 * An entry point for all engine related objects.
 *
 */
public class ExecutorManager {

    /**
     * A single static factory serves the whole process, and a later register call replaces the
     * earlier one.
     */
    private static IExecutorFactory engineFactoryImpl = null;

    /**
     * Register the engine factory implementation.
     *
     * @param engineFactory the execution engine factory.
     */
    public static void register(final IExecutorFactory engineFactory) {
        // Assignment is unsynchronised, so registration should happen before any thread asks for
        // an executor.
        engineFactoryImpl = engineFactory;
    }

    /**
     * Get the an instance of the multithreaded execution engine.
     *
     * @param corePoolSize the minimum amount of threads
     * @param maxPoolSize the maximum amount of threads
     */
    public static IMultithreadedExecutor getMultithreadedExecutor(final int corePoolSize, final int maxPoolSize) {
        // Returns null until a factory has been registered, so callers must check the result.
        if (engineFactoryImpl != null) {
            return engineFactoryImpl.getMultithreadedEngine(corePoolSize, maxPoolSize);
        }

        return null;
    }

    /**
     * Get the an instance of the multithreaded scheduled execution engine.
     *
     * @param poolSize the minimum amount of threads
     */
    public static IMultithreadedScheduleExecutor getMultithreadedScheduledExecutor(final int poolSize) {
        // As above, this gives null when no factory is registered.
        if (engineFactoryImpl != null) {
            return engineFactoryImpl.getMultithreadedScheduleExecutor(poolSize);
        }

        return null;
    }

}
