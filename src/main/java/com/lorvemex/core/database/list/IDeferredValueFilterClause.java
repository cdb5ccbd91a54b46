package com.lorvemex.core.database.list;

/**
 * Defines a {@link IConfiguredFilterClause} that allows values to be inserted after the filter has been constructed.
 * This enables the value set of the filter to be flushed out and replaced.
 */
public interface IDeferredValueFilterClause extends IConfiguredFilterClause {

    /**
     * Drops the current values so that new ones can be supplied through setValues.
     */
    void clearValues();
}
