package com.lorvemex.core.database;

/**
 * The cachable prepared statement methods.
 * 
 */
public interface ICachablePreparedStatement extends IStatementUsage {

    /**
     * Returns the SQL of the statement with white space removed from start and end and all occurrences of 1 or more space/s,
     * tab/s replaced with a single space.
     * 
     * @return a String
     */
    public String getStrippedSQL();

    /**
     * Returns the SQL statement.
     * 
     * @return a String
     */
    public String getRawSQL();

    /**
     * Forces the statement to close even though the access count will be less than or equal to 1, typically called when the
     * connection is closed and the statement pool is shutdown.
     */
    public void forceClose();

}
