package com.lorvemex.core.currency;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;

/**
 * This is the interface definition for a currency manager.
 */
public interface ICurrencyManager {

    /**
     * Throws NoSuchRecordException when the id is unknown instead of returning null.
     */
    public ICurrencyBase getCurrency(final String currencyId) throws NoSuchRecordException, DatabaseException;

}
