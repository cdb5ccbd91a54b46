package com.lorvemex.core.queues;

/**
 * Interface to be implemented and registered with an IQueueReader to 
 * receive queue data.
 * 
 * @param K The data type that will be stored in the queue.
 */
public interface IQueueReaderListener<K> {

  /**
   * Get queue data.  This method will block until the listener has processed
   * the queue data.  If the listener will not be able to process the method quickly
   * the listener should do something cleaver with the data and return from this 
   * method immediately 
   * @param queueData The queue data.
   * @param queueId The id of the queue which the data came from
   * @throws QueueException
   */
  public void queueData(K queueData, String queueId) throws QueueException;
  
  /**
   * Queue status change.
   * @param status
   */
  public void queueStatus(IQueue.Status status) throws QueueException;
}
