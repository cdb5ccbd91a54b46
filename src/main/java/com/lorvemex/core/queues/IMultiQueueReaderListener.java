package com.lorvemex.core.queues;

/**
 * A listener interface for allowing data to be pushed from a queue.
 * @param <K>
 * The class of data being pushed from the queue.
 */
public interface IMultiQueueReaderListener<K> {
    /**
     * Called when a queue has data to be delivered.
     * @param queueName
     * The name of the queue that generated the event.
     * @param data
     * The data being queued.
     * @throws QueueException
     */
    public void queueData(String queueName, K data, String queueWriterID) throws QueueException;
    /**
     * Called when a queue changes it's status.
     * @param queueName
     * The name of the queue that generated the event.
     * @param status
     * The new {@link IQueue.Status status} of the queue.
     * @throws QueueException
     */
    public void queueStatus(String queueName, IQueue.Status status) throws QueueException;
}
