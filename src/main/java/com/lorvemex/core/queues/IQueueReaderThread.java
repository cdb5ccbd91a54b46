package com.lorvemex.core.queues;

/**
 * Lets a caller drive queue processing on its own thread, with no time limit or for a set time.
 */
public interface IQueueReaderThread {
    /**
     * Processes queue data on the current thread.
     * @throws QueueException
     */
    public void run() throws QueueException;
    /**
     * Processes queue data on the current thread for a maximum of the passed time
     * in milliseconds or until the queue is closed from another thread.
     * @param msToProcess
     * Maximum time to run for.
     * @throws QueueException
     */
    public void run(long msToProcess) throws QueueException;
}
