package com.lorvemex.core.database;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.utilities.IPoolItem;
import com.lorvemex.core.utilities.IPoolListener;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.Pool;
import com.lorvemex.core.utilities.PooledItemStatus;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Pool for DS database connections.
 */ 
public class DSConnectionPool 
{

	private static Logger log = Logger.getLogger(DSConnectionPool.class.getName());

	/** Database connection mBean name */
	private static String MBEAN_NAME = "database.DSConnectionPool";

	/**
	 * The pool. DSConnections will be pooled for 6 hrs
	 */
	private static Pool<PooledConnection> pool = new Pool<PooledConnection>(3600000, 21600000);

	//Set to true if debug logging in enabled
	private static boolean debug = log.isDebugEnabled();

	/**
	 * Stays null when the MBean server is not supported.
	 */
	private static ConnectionPoolMBeanMBean mbean;

	/**
	 * Add pool listener and register ConnectionPool mbean
	 */
	static {
		pool.setPoolListener(new PoolListener());

		// Registration failure is logged, not thrown, so the pool still works without JMX.
		if (!PooledConnection.mBeanServerNotSupported) {
			mbean = new ConnectionPoolMBean();
			try {
				IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer( JMXContext.getInstance().getDomainName());
				mBeanServer.registerMBean(mbean, MBEAN_NAME);
			} catch (JMXException e) {
				log.log(Logger.LOG_ERROR, "Failed to register mbean for connection pool.", e);
			}
		}
	}

	/**
	 * Listener for ConnectionPool events.
	 */
	public static class PoolListener implements IPoolListener {

		/**
		 * Called when a DSConnection has been removed from the pool, ensures that the connection is closed.
		 * @see IPoolListener.notifyOnRemoval
		 */
		@Override
		public void notifyOnRemoval(Object item) {
			try {
				PooledConnection connection = (PooledConnection) item;
				
				// Removal from the pool must release the underlying database connection, or it
				// leaks.
				if (!connection.isClosed()) {
					log.log(Logger.LOG_ERROR, "PoolListener:notifyOnRemovel():Forcing close of an active connection");
					connection.close();
				}
			} catch (SQLException e) {
				log.log(Logger.LOG_ERROR, "Failed to close a connection that has been removed from the pool.", e);
			}
		}

		/**
		 * Called when a DSConnection has been marked as expired in the pool, ensures that the connection is closed.
		 * @see IPoolListener.notifyOnExpiry
		 */
		@Override
		public boolean notifyOnExpiry(IPoolItem<?> item) {
			try {
				PooledConnection connection = (PooledConnection) item.getObject();
				
				if (!connection.isClosed()) {
					log.log(Logger.LOG_ERROR, "PoolListener:notifyOnExpiry():Forcing close of an active connection");
					connection.close();
				}
			} catch (Throwable t) {
				log.log(Logger.LOG_ERROR, "Failed to close a connection that has expired in the pool.", t);
			}

			// Always accepts the expiry, even when closing failed.
			return true;
		}
	}
	
	/**
	 * Get the current number of pooled connections.
	 *
	 * @return The current number of pooled connections.
	 */
	public static int size(String DSN) {
		return pool.getPooledItemCount(DSN);
	}

	/**
	 * Clear all pooled connections.
	 */
	public static void clearPooledConnections(String DSN) {
		pool.clear(DSN);
	}

	/**
	 * Get an iterator of pooled connections.
	 *
	 * @return An Iterator of all Connection objects contained in the pool.
	 */
	public static Iterator<PooledConnection> getPooledConnectionIterator(String DSN){
		return pool.getPooledObjectIterator(DSN);
	}

	/**
	 * Returns the number of active connections
	 *
	 * @param DSN
	 * @return
	 */
	public static int getActiveConnectionCount(String DSN) {
		return pool.getPooledItemCount(DSN, PooledItemStatus.ACTIVE);
	}

	/**
	 * Returns the number of pooled connections
	 *
	 * @param DSN
	 * @return
	 */
	public static int getPooledConnectionCount(String DSN) {
		return pool.getPooledItemCount(DSN, PooledItemStatus.POOLED);
	}

	/**
	 * Retrieves a 'PooledConnection' from the connection pool based on the supplied Data Source.
	 *
	 * @param dataSource The data source to be used to obtain connection
	 * @return A DS connection from the pool, or a new one if none available.
	 * @throws SQLException if there is no connection available.
	 */
	public static PooledConnection getConnection(DataSource dataSource) 
			throws DatabaseException, SQLException 
	{
		PooledConnection pooledConnection = null;
		// The pool key is the DataSource's toString, so distinct sources with equal strings share
		// pooled connections.
		String DSN = dataSource.toString();

		pooledConnection = pool.get(DSN);

		// A pooled connection that was closed underneath is dropped in favour of a new one.
		if ((pooledConnection != null) 
				&& !pooledConnection.isClosed())
		{
			if (debug)
			{
				log.log(Logger.LOG_DEBUG, "Got a database connection from the pool.");
			}
			//Use the pooled connection
			return pooledConnection;
		}

		// Create a new pooled connection.
		java.sql.Connection actualSQLConn = dataSource.getConnection();
		pooledConnection = new PooledConnection(actualSQLConn, false);

		pooledConnection.initialise();

		if (debug)
		{
			log.log(Logger.LOG_DEBUG, "Made a new database connection.");
		}

		// Registers the new connection as active under the key and returns the pool's instance.
		return pool.putNewActive(DSN, pooledConnection);
	}

	/**
	 * Retrieves a 'PooledConnection' from the connection pool based on the supplied DSN.
	 *
	 * @param DSN The DSN to be used to obtain connection
	 * @return A DS connection from the pool, or a new one if none available.
	 * @throws SQLException if there is no connection available.
	 */
	public static PooledConnection getConnection(String DSN) 
			throws DatabaseException, SQLException 
	{
		PooledConnection pooledConnection = null;

		// Blank keys are refused up front, before any pool or JNDI lookup.
		if (StringUtils.isEmpty(DSN)) 
		{
			throw new IllegalArgumentException("DSN cannot be blank");
		}

		pooledConnection = pool.get(DSN);

		if ((pooledConnection != null) 
				&& !pooledConnection.isClosed())
		{
			if (debug)
			{
				// For debugging only.
				log.log(Logger.LOG_DEBUG, "Got a database connection from the pool.");
			}
			//Use the pooled connection
			return pooledConnection;
		}

		InitialContext ic = null;
		DataSource ds = null;

		try 
		{
			//Use the JNDI context factory passed into the applicaton
			String contextFactory = PropertyRegistry.getDBJNDIInitialContextFactory();

			// An explicit factory from properties overrides the environment default.
			if (StringUtils.notEmpty(contextFactory)) 
			{
				Hashtable<String, String> env = new Hashtable<String, String>();
				env.put(InitialContext.INITIAL_CONTEXT_FACTORY, contextFactory);

				ic = new InitialContext(env);
			}
			else 
			{
				//Use the standard context factory inferred by the application environment
				ic = new InitialContext();
			}

			ds = (javax.sql.DataSource) ic.lookup(DSN);

			// Guard for lookups that return null instead of throwing.
			if (ds == null)
			{
				throw new DatabaseException("FailedToGetConnection", "Failed to get connection using DSN: " + DSN);
			}

			// Create a new pooled connection.
			java.sql.Connection actualSQLConn = ds.getConnection();
			pooledConnection = new PooledConnection(actualSQLConn, false);
			pooledConnection.initialise();

			if (debug)
			{
				// For debugging only.
				log.log(Logger.LOG_DEBUG, "Made a new database connection.");
			}

			pooledConnection = pool.putNewActive(DSN, pooledConnection);

			return pooledConnection;

		}
		catch(NamingException ne) 
		{
			//A naming exception indicates a lack of a connection and admin setup problem.
			throw new DatabaseException("FailedToGetConnection", "Failed to get connection.", ne) ;

		}
	}

	/**
	 * Puts a connection back to the connection pool.
	 *
	 * @param DSN sets the key for pool
	 * @param pooledConnection connection for the pool
	 * @throws SQLException if there is no connection available.
	 */
	public static void putConnection(String DSN, PooledConnection pooledConnection) 
			throws SQLException
	{
		try
		{
			//Roll back any transactions that have not been commited to preven any connection leaks
			pooledConnection.rollback();

			//Set the connection to not active in pool, now that it has been rolled back(!)
			pooledConnection.setActive(false);

			// A closed connection is dropped rather than pooled so it is never handed out again.
			if (pooledConnection.isClosed()) 
			{
				log.log(Logger.LOG_WARNING, "Attempting to return a closed connection to the pool. Will be removed.");
				pool.remove(DSN, pooledConnection);
			}
			else 
			{
				pool.put(DSN, pooledConnection);
			}
		}
		catch (SQLException sqle) 
		{
			// If rollback fails the connection is in an unknown state, so it is removed rather
			// than reused.
			log.log(Logger.LOG_ERROR, "Failed to rollback connection before returning to the pool.", sqle);
			pool.remove(DSN, pooledConnection);
		}
	}

	/**
	 * Named with the MBean suffix so standard JMX introspection exposes ConnectionPoolMBean
	 * through this interface.
	 */
	public interface ConnectionPoolMBeanMBean {

		void clearPooledConnections(String DSN);

		int getActiveConnectionCount(String DSN);

		int getPooledConnectionCount(String DSN);

	}

	/**
	 * Thin JMX adapter forwarding each operation to the static pool methods.
	 */
	public static class ConnectionPoolMBean implements ConnectionPoolMBeanMBean {
		
		/**
		 * Clear all pooled connections.
		 */
		@Override
		public void clearPooledConnections(String DSN) {
			DSConnectionPool.clearPooledConnections(DSN);
		}

		/**
		 * Returns the number of active connections
		 *
		 * @param DSN
		 * @return
		 */
		@Override
		public int getActiveConnectionCount(String DSN) {
			return DSConnectionPool.getActiveConnectionCount(DSN);
		}

		/**
		 * Returns the number of pooled connections
		 *
		 * @param DSN
		 * @return
		 */
		@Override
		public int getPooledConnectionCount(String DSN) {
			return DSConnectionPool.getPooledConnectionCount(DSN);
		}
	}

}
