package com.lorvemex.core.queues.connection;

/**
 * Notified of a queue connection being connected or closed.
 */
public interface IQueueConnectionListener {
    /**
     * Notified when a connection is connected.
     * An IQueueChannel can be asked to wait until it is
     * connected and active.
     *
     * @param connection
     *            the affected connection.
     */
    void queueConnectionConnected(IQueueConnection connection);

    /**
     * Notified when a connection is closed.
     *
     * @param connection
     *            the affected connection.
     */
    void queueConnectionClosed(IQueueConnection connection);
}
