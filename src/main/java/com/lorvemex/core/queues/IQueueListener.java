package com.lorvemex.core.queues;

/**
 * Interface to be implemented and registered with an IQueue to 
 * receive event notifications.
 */
public interface IQueueListener {
    
    /**
     * Queue status change.
     * @param id
     * @param status
     */
    public void queueStatusChange(String id, IQueue.Status status) throws QueueException;
}
