/*
 * Hands out queue writers and readers by queue name, with element types left as wildcards; either
 * lookup may fail with QueueException.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;

public interface IQueueSession {
    IQueueWriter<?> getQueueWriter(String queueName) throws QueueException;
    IQueueReader<?> getQueueReader(String queueName) throws QueueException;
}
