package com.lorvemex.core.database;

/**
 * Represents a connection to a back end data store which may support creating and committing transactions. WARNING: Implementations should
 * support reentrant methods as the session layer will call methods reentrantly without verification.
 * 
 * 
 */
public interface IConnection {

    /**
     * Returns true if the connection is inside a transaction otherwise false.
     * 
     * @return a boolean
     */
    public boolean getInTransaction();

    /**
     * Begins a new transaction.
     * 
     * @exception DatabaseException
     *                thrown in the event of a database error.
     */
    public void beginTransaction() throws DatabaseException;

    /**
     * This method commits the current associated transaction.
     * 
     * For normal JDBC connections which auto commit (set autoCommit on the connection to true) and are not in a transaction this method will do
     * nothing.
     * 
     * @exception DatabaseException
     *                thrown in the event of a database error.
     */
    public void commitTransaction() throws DatabaseException;

    /**
     * Forces the commit a transaction regardless if beginTransaction has been called.
     * 
     * @exception DatabaseException
     *                thrown in the event of a database error.
     */
    public void forceCommitTransaction() throws DatabaseException;

    /**
     * This command rolls back the associated transaction.
     * 
     * For normal JDBC connections which auto commit (set autoCommit on the connection to true) and are not in a transaction this method will do
     * nothing.
     * 
     * @exception DatabaseException
     *                thrown in the event of a database error.
     */
    public void rollbackTransaction() throws DatabaseException;

    /**
     * Forces the rollback transaction, regardless if beginTransaction has been called.
     * 
     * @exception DatabaseException
     *                thrown in the event of a database error.
     */
    public void forceRollbackTransaction() throws DatabaseException;

    /**
     * Closes the connection.
     */
    public void close();

    /**
     * Adds a connection listener to this connection.
     * 
     * @param connectionListener
     *            the connection listener
     */
    public void addConnectionListener(final IConnectionListener connectionListener);

    /**
     * Removes a connection listener from this connection.
     * 
     * @param connectionListener
     *            the connection listener
     * @return true if the connection listener was previously added to this connection
     */
    public boolean removeConnectionListener(final IConnectionListener connectionListener);

}
