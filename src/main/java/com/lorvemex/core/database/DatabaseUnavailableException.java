package com.lorvemex.core.database;

/**
 * Runtime exception thrown when the database is not available
 */
public class DatabaseUnavailableException extends RuntimeException {

    /**
     * Unchecked, so it can pass through methods that do not declare DatabaseException.
     */
    private static final long serialVersionUID = 1L;

    public DatabaseUnavailableException(Throwable ex) {
        super(ex);
    }

}
