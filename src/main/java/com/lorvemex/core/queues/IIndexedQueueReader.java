package com.lorvemex.core.queues;

/**
 * A reader that can also look up a still-queued item by the key it was written with.
 */
public interface IIndexedQueueReader<K> extends IQueueReader<K> {
    /**
     * Gets an item that currently exists on the queue for the provided key.
     * @param messageKey
     * The key of the message to look for.
     * @return
     * The data for the queued message. This will be null if data does not exist for the passed key.
     * @throws QueueException
     */
    public K getQueuedItem(Object messageKey) throws QueueException;
}
