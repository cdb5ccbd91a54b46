package com.lorvemex.core.database;

import com.lorvemex.core.factories.ISessionFactory;

/**
 * Data Access Session Factory that creates Simple Data Access Session objects.
 */
public class SimpleDataAccessSessionFactory implements ISessionFactory
{
    /**
     * {@inheritDoc}
     */
    public IDataAccessSession getDataAccessSession()
    {
        // Each call builds a new, unconnected session; callers must call beginTransaction before
        // any data operation.
        return new SimpleDataAccessSession();
    }
}
