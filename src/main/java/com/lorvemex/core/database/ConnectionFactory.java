package com.lorvemex.core.database;

import com.lorvemex.core.utilities.PropertyRegistry;

import javax.sql.DataSource;

/**
 * Creates connection for basis data connection url and exposes static method
 * to get connn
 */
public class ConnectionFactory implements IConnectionFactory
{
	/**
	 * Lazily created without synchronisation; concurrent first calls may each build an instance,
	 * which is harmless as it holds no state.
	 */
	private static IConnectionFactory connectionFactory = null;

	public static IConnectionFactory getInstance()
	{
		if (connectionFactory == null)
		{
			connectionFactory = new ConnectionFactory();
		}

		return connectionFactory;
	}

	/**
	 * Get the default connection.
	 *
	 * @return new connection inst.
	 */
	@Override
	public IConnection getDefaultConnection() throws DatabaseException
	{
		// Every call builds a new wrapper; pooling, if any, happens beneath WrappedDBConnection.
		return new WrappedDBConnection(PropertyRegistry.getDatasourceName());
	}

	/**
	 * Get a connection for the connection string
	 *
	 * @param dataSource Connection datasource information
	 * @return new connection istance
	 */
	public IConnection getConnection(String dataSource) throws DatabaseException
	{
		return new WrappedDBConnection(dataSource);
	}

	/**
	 * Get a connection for the connection string
	 *
	 * @param dataSource Connection datasource information
	 * @return new connection istance
	 */
	@Override
	public IConnection getConnection(DataSource dataSource) throws DatabaseException
	{
		// Overload for a DataSource object rather than a name.
		return new WrappedDBConnection(dataSource);
	}
}
