package com.lorvemex.core.database;

import com.lorvemex.core.factories.ISessionFactory;

/**
 * Factory for getting data access sessions that use the injected data source.
 */
public class DataSourceAccessSessionFactory implements ISessionFactory {

    /*
     * @see com.lorvemex.core.factories.ISessionFactory#getDataAccessSession()
     */
    @Override
    public IDataAccessSession getDataAccessSession() {
        // Returns a new session on every call; the factory keeps no state.
        return new DataSourceAccessSession();
    }
}
