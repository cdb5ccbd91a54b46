/*
 * Supplies data access sessions backed by a JDBC DataSource, which is either passed in with its
 * name or looked up by that name through JNDI. Each call to getDataAccessSession builds a new
 * DataSourceDataAccessSession from the stored name and data source.
 */
package com.lorvemex.core.database;

import com.lorvemex.core.factories.ISessionFactory;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DatasourceDataAccessSessionFactory implements ISessionFactory
{
    private DataSource dataSource = null;
    private String dataSourceName = null;

    /**
     * @param dataSource
     */
    public DatasourceDataAccessSessionFactory(String dataSourceName, DataSource dataSource)
    {
        this.dataSource = dataSource;
        this.dataSourceName = dataSourceName;
    }
    public DatasourceDataAccessSessionFactory(String dataSourceName) throws NamingException    	
    {
        this.dataSourceName = dataSourceName;
        
        // Use JNDI to find the data source.
        Hashtable<String,String> env = new Hashtable<String,String>();
        
        String initialContextFactory = PropertyRegistry.getCoreConfigs().getDBJNDIInitialContextFactory();
        // The initial context factory is set only when core configuration provides a non-empty
        // value; otherwise the environment stays empty and InitialContext falls back to its
        // default setup.
        if (StringUtils.notEmpty(initialContextFactory))
            env.put(InitialContext.INITIAL_CONTEXT_FACTORY, initialContextFactory);
        
        InitialContext ic = new InitialContext(env);
        
        Object obj = ic.lookup(dataSourceName);
        // A bound object of any other type leaves dataSource null.
        if (obj instanceof DataSource)
        {
            this.dataSource = (DataSource)obj;
        }
    }

	/* (non-Javadoc)
	 * @see com.lorvemex.core.factories.ISessionFactory#getDataAccessSession()
	 */
	@Override
	public IDataAccessSession getDataAccessSession()
	{
	    return new DataSourceDataAccessSession(dataSourceName,dataSource);
	}
}
