package com.lorvemex.core.database;

import javax.sql.DataSource;

 /**
  * Data access session whose data source is injected via the static dataSource variable.
  */
public class DataSourceAccessSession extends SimpleDataAccessSession
{
    /**
     * Static and shared by every instance; it must be set before the first connection is
     * requested.
     */
    public static DataSource dataSource;

    @Override
    protected IConnection getDefaultConnection() throws DatabaseException
    {
            // Each call wraps the shared data source in a new connection object.
            return new WrappedDBConnection(dataSource);
    }
}
