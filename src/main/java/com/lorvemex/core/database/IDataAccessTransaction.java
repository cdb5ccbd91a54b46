package com.lorvemex.core.database;

/**
 * Provides a database-independent way of encapsulating ACID transactions.
 * These can only be created by the {@link IDataAccessSession}.
 *
 */
public interface IDataAccessTransaction {

    /**
     * If the transaction is created then the following functional calls are
     * encapsulated in a transaction until 
     * commit or rollback is called.
     *
     */
    void begin() throws DatabaseException;

    /**
     * Commit all actions performed against a database connection associated
     * with the transaction.
     * @exception DatabaseException if there is an error executing the commit.
     */
    void commit() throws DatabaseException;

    /**
     * Rollback all actions performed against a database connection associated
     * with the transaction.
     * 
     * @exception DatabaseException if there is an error executing the rollback.
     */
    void rollback() throws DatabaseException;

    /**
     * Associate a connection to this transaction.
     *
     * @param connection the connection to associate with this transaction.
     */
    void associateConnection(IConnection connection);
}
