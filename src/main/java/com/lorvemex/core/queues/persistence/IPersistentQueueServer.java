package com.lorvemex.core.queues.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.queues.QueueDataElement;

import java.util.List;

/**
 * The external store of persistent queues. Elements are read back in the order they were
 * written, and each element is read by one reader only.
 */
public interface IPersistentQueueServer<K>
{
    /**
     * @return true if the store of the queue exists.
     */
    public boolean checkQueue(String queueName) throws DatabaseException;

    /**
     * Creates an empty store that is then ready for write and read.
     */
    public void createQueue(String queueName) throws DatabaseException;

    public void deleteQueue(String queueName) throws DatabaseException;

    /**
     * Removes every element of the queue.
     */
    public void clearQueue(String queueName) throws DatabaseException;

    /**
     * The element goes after every element already written, so read returns it later than those.
     */
    public void write(String queueName, QueueDataElement<K> element) throws DatabaseException;

    /**
     * Removes and returns up to maxElements of the oldest elements of the queue.
     */
    public List<QueueDataElement<K>> read(String queueName, int maxElements) throws DatabaseException;

    /**
     * Counts only the elements that are stored now; elements already read are not included.
     */
    public int getQueueSize(String queueName) throws DatabaseException;
}
