/*
 * Forwards begin, commit and rollback to one associated connection.
 * SimpleDataAccessSession.beginTransaction creates this object once, calls associateConnection,
 * then calls begin, and calls begin again on the same object for each later beginTransaction.
 * Commit and rollback refuse to run unless a connection is set and it reports being in a
 * transaction.
 */
package com.lorvemex.core.database;

/**
 * A simple transaction that delegates to its associated connection.
 */
public class SimpleDataAccessTransaction implements IDataAccessTransaction
{
    /**
     * Null until associateConnection runs; begin, commit and rollback all throw a
     * DatabaseException while it is null.
     */
    private IConnection connection = null;

    /**
     * {@inheritDoc}
     */
    public void begin() throws DatabaseException {
        if (this.connection == null) {
            throw new DatabaseException("FailedToBeginTransaction", "No connection is associated with this transaction.");
        }
        // No in-transaction check here, so what a repeated begin on an active connection does is
        // left to the connection.
        this.connection.beginTransaction();
    }

    /**
     * {@inheritDoc}
     */
    public void commit() throws DatabaseException {
        if (this.connection == null) {
            throw new DatabaseException("FailedToCommitTransaction", "Failed to commit transaction." + " - No connection is associated with this transaction.");            
        }
        // Checking first reports a stray commit with its own error code instead of passing it to
        // the connection.
        if (!this.connection.getInTransaction()) {
            throw new DatabaseException("CommitCalledOutsideTransaction", "Commit called outside a transaction.");
        }
        this.connection.commitTransaction();
    }

    /**
     * {@inheritDoc}
     */
    public void rollback() throws DatabaseException {
        if (this.connection == null) {
            throw new DatabaseException("FailedToRollbackTransaction", "Failed to rollback transaction." + " - No connection is associated with this transaction.");            
        }
        if (!this.connection.getInTransaction()) {
            throw new DatabaseException("RollbackCalledOutsideTransaction", "Rollback called outside of a transaction.");
        }
        this.connection.rollbackTransaction();
    }
    
    /**
     * Associate a connection with this transaction object.
     * This is normally called by the session.beginTransaction method.
     */
    public void associateConnection(IConnection connection) {
        // Not guarded, so a later call moves begin, commit and rollback to the new connection.
        this.connection = connection;
    }
}
