package com.lorvemex.core.queues;

/**
 * This interface extends {@link IQueueWriter} to allow for a {@link IIndexedQueueWriter#write(Object, Object)
 * write} method that also takes a key object that can be used to index the data being written.
 * @param <K>
 * The class of the data being put on the queue.
 */
public interface IIndexedQueueWriter<K> extends IQueueWriter<K> {
    /**
     * Writes a single object to the {@link IQueue} queue with the associated key which can be used to find the data.
     * @param messageKey
     * The key associated with the object.
     * @param data
     * The object to be written to the queue.
     * @throws QueueException
     * @see IIndexedQueueReader
     */
    public void write(Object messageKey, K data) throws QueueException;

    /**
     * Allows a caller to test whether an item with the specified key is already queued.
     * @param messageKey
     * The key of the message to test for.
     * @return
     * True if a message with the passed key is queued, otherwise false.
     * @throws QueueException
     */
    public boolean testQueued(Object messageKey) throws QueueException;
}
