/*
 * Contract for a queue connection: open and close it, check whether it is closed, get the session
 * that hands out readers and writers, and register listeners for connect and close events.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.queues.QueueException;

public interface IQueueConnection {
    void open() throws QueueException;
    void close() throws QueueException;
    
    IQueueSession getSession() throws QueueException;
    
    boolean isClosed();
    
    void addListener(IQueueConnectionListener listener);
    void removeListener(IQueueConnectionListener listener);
}
