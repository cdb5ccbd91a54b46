/*
 * Queue connection that can block until it is connected, with or without a timeout, and reports
 * its last send and receive failures.
 */
package com.lorvemex.core.queues.connection;

public interface IQueueChannel extends IQueueConnection {
    void waitForConnection();
    boolean waitForConnection(int timeoutMillis);
    
    Throwable getLastSendException();
    Throwable getLastReceiveException();
}
