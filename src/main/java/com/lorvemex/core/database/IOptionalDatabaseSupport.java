package com.lorvemex.core.database;

/**
 * Defines a feature that is able to support a database as part of its result generation,
 * but is not completely reliant on a database for it to operate.
 *
 */
public interface IOptionalDatabaseSupport {

    /**
     * Reports whether database support is currently switched on for this feature.
     */
    boolean isDatabaseEnabled();

    /**
     * The feature can still operate without a database after disableDatabaseSupport.
     */
    void enableDatabaseSupport();

    void disableDatabaseSupport();
}
