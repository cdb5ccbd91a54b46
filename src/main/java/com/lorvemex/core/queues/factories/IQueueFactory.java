/*
 * Looks up a queue from a type string, failing with QueueException.
 */
package com.lorvemex.core.queues.factories;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;

public interface IQueueFactory {
    <T> IQueue<?> getQueueByType(String queueType) throws QueueException;
}
