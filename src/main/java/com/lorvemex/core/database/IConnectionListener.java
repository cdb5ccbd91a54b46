package com.lorvemex.core.database;

/**
 * This is an interface definition for a connection listener.
 * 
 * 
 */
public interface IConnectionListener {

    /**
     * This method is called if before the transaction is started. If you need to perform actions before the transaction is requested by the
     * application, use the client opening transaction listener.
     * 
     * @param connection
     *            the connection making the request
     */
    public void transactionBegin(final IConnection connection);

    /**
     * This method is called after the transaction commit has been sent to the backend, if you need to perform actions before the
     * transaction is committed by the application, use the client commit transaction listener.
     * 
     * @param connection
     *            the connection that is committing the transaction
     */
    public void transactionCommit(final IConnection connection);

    /**
     * This method is called after the transaction rollback has been sent to the backend, if you need to perform actions before the
     * transaction is rolled back by the application, use the client rollback transaction listener.
     * 
     * @param connection
     *            the connection that is rolling back the transaction
     */
    public void transactionRollback(final IConnection connection);

    /**
     * This method is called if before the connection is actually closed. If you need to perform actions before the connection close is
     * requested by the application, use the client connection close listener.
     * 
     * @param connection
     *            the connection making this request
     */
    public void connectionClose(final IConnection connection);

}
