/*
 * A data access session bound to a DataSource passed in at construction, which gets its
 * connections from ConnectionFactory for that DataSource.
 */
package com.lorvemex.core.database;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.Objects;

import javax.sql.DataSource;

public class DataSourceDataAccessSession extends SimpleDataAccessSession {
    
    private DataSource dataSource = null;
    private String dataSourceName = null;
    
    public DataSourceDataAccessSession(String dataSourceName, DataSource dataSource) {
        this.dataSource = dataSource;
        this.dataSourceName = dataSourceName;
    }
        
    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.database.SimpleDataAccessSession#getDataSourceName()
     */
    @Override
    public String getDataSourceName() {
        // A null name is replaced by the registry's default datasource name on first call, and
        // that name is kept for later calls.
        if(dataSourceName == null)
        {
            dataSourceName = PropertyRegistry.getDatasourceName();
        }
        return dataSourceName;
    }

    @Override
    protected IConnection getDefaultConnection() throws DatabaseException {
        //Ask ConnectionFactory for a database connection and return to getConnection call
        return ConnectionFactory.getInstance().getConnection(dataSource);
    }

    /**
     * Basic diagnostic description of the session.
     */
    @Override
    public String toString() {
        // Null fields print as "No dataSourceName" and "No dataSource".
        return this.getClass().getSimpleName()+": "+Objects.toString(dataSourceName, "No dataSourceName")+" "+Objects.toString(dataSource, "No dataSource");    
    }
    
}
