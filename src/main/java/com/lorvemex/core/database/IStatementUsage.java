package com.lorvemex.core.database;

/**
 * This provides information about the usage of a statement. Used mainly for
 * clean up and analyzing the system behavior.
 */
public interface IStatementUsage {

    /**
     * Method used to obtain the date of last usage of a statement. Used for
     * checking if statement is in use.
     * 
     * @return long The last usage of the statement.
     */
    long getLastUsed();

    /**
     * Method used to obtain the date of creation.
     * 
     * @return long The date of creation.
     */
    long getDateCreated();

    /**
     * Method used to obtain the count of usage of a statement. Used to calculate
     * statistics.
     * 
     * @return long The count of usage.
     */
    long getUsedCount();
}
