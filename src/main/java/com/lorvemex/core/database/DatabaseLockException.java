/*
 * Extends DatabaseException so that every instance carries the LOCKED error code, with an optional
 * message, cause and failing SQL statement.
 */
package com.lorvemex.core.database;

/**
 * This is the base type for database lock exceptions.
 * 
 * 
 */
public class DatabaseLockException extends DatabaseException {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Passes a null message, so the exception carries only the LOCKED code.
     */
    public DatabaseLockException() {
        this(null);
    }

    public DatabaseLockException(final String message) {
        super(DatabaseErrorCodes.LOCKED, message);
    }

    public DatabaseLockException(final String message, final String problemSQL) {
        // Passes a null cause, so only the problem SQL is recorded and vendorErrorCode stays 0.
        super(DatabaseErrorCodes.LOCKED, message, (Throwable) null, problemSQL);
    }

    public DatabaseLockException(final String message, final Throwable cause) {
        this(message, cause, null);
    }

    /**
     * If the cause is an SQLException, its vendor code is captured through the base five-argument
     * constructor.
     */
    public DatabaseLockException(final String message, final Throwable cause, final String problemSQL) {
        super(DatabaseErrorCodes.LOCKED, message, cause, problemSQL);
    }

}
