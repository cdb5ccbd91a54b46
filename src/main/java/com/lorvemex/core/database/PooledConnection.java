package com.lorvemex.core.database;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.IQueryTranslatorFactory;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.database.updaters.ITableUpdaterFactory;
import com.lorvemex.core.database.updaters.TableUpdaterFactory;
import com.lorvemex.core.utilities.Logger;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC connection wrapper class that is used in a JDBC connection pool. It's
 * used to extract additional connection info.<p/>
 *
 */
public class PooledConnection
{
	/**
	 * If true the statements created are wrapped in a StatementProxy
	 */
	public static boolean useProxyStatements = true;

	/**
	 * Message Logger
	 */
	private static Logger logger = Logger.getLogger(PooledConnection.class.getName());

	/**
	 * This flag is public and static, so it is shared by all connections in the process.
	 */
	public static boolean mBeanServerNotSupported = false;

	//
	// Currently running connection.
	//
	private java.sql.Connection connection = null;

	///
    // Thread which S associated with this connection. */
	///
	private String threadName = "";

	///
	// Creation time of this connection, used for finding out how long
	// the conenction has been idle. Measured in millisecs.
	///
	private long timeCreated = 0;

	///
	// If connection is inside transaction or not,
	// </code>true</code> notes that this connection is active
	// in running statements and <code>false</code> that
	// the connection is left inside a transaction only.
	///
	private boolean isActive = false;

	// A statement cache to hold prepared statements. This
	// is done to provide fast access to previously prepared statements.
	//
	private PreparedStatementCache stmtCache = new PreparedStatementCache(20);

	private IQueryTranslator queryTranslator = null;
	private ITableUpdater tableUpdater = null;

	private boolean enablePreparedStatementCaching = false;

	/**
	 * Takes a JDBC connection and wraps it around this class.
	 */
	public PooledConnection(java.sql.Connection connection, boolean enablePreparedStatementCaching)
	{
		this.connection = connection;
		this.enablePreparedStatementCaching = enablePreparedStatementCaching;
		// Thread name and time are recorded at wrap time and refreshed by resetConnection, so both
		// reflect the latest borrower, not the connection's physical age.
		this.threadName = Thread.currentThread().getName();
		this.timeCreated = System.currentTimeMillis();
	}

	public void initialise() throws DatabaseException
	{
		// getQueryTranslator already initialises a translator it creates, so on first use
		// initialiseConnection runs twice on the same connection.
		queryTranslator = getQueryTranslator();
		queryTranslator.initialiseConnection(connection);
	}

	/**
	 * Resets this pooled connection for reuse on another thread.
	 * It is assumed the caller is synchronised.
	 */
	public void resetConnection() throws IllegalStateException
	{
		// Since this connection might be used on another thread do the following:
		// 1. Retrieve and store the thread id for which it currently runs.
		this.threadName = Thread.currentThread().getName();
		// 2. Record the connection creation or reset time, used for finding
		// out how many seconds it has been since it started
		this.timeCreated = System.currentTimeMillis();
		
		// Purging on each reuse drops statements that are stale by age or idle time before the new
		// borrower can get them from the cache.
		stmtCache.purge();
	}

	/**
	 * Returns the current thread for which this connection was started.
	 */
	public String getThreadName()
	{
		return this.threadName;
	}

	/**
	 * Returns the time in milliseconds at which this connection was created or last reset.
	 */
	public long getCreationTime()
	{
		return this.timeCreated;
	}

	/**
	 * Creates a statement on the default type of
	 *  ResultSet.TYPE_FORWARD_ONLY and
	 *  ResultSet.CONCUR_READ_ONLY - started from scratch.
	 */
	public Statement createStatement() throws DatabaseException
	{
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

    /**
     * Creates a statement on the given type and
     * concurrency mode.
     *
     * @param resultSetType result set type
     * @param resultSetConcurrency concurrency
     *
     * @return Statement
     *
     * @throws DatabaseException if statement cannot be created.
     */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws DatabaseException
	{
		java.sql.Statement actualStatement = null;
		java.sql.Statement stmt = null;

		if(connection == null) throw new DatabaseException("NoCurrentConnection","No current connection.");
		try
		{
			// Get the real thing. We will have to be sure to use the proxy thru all access.
			actualStatement = connection.createStatement(resultSetType,resultSetConcurrency);

			// If not using the proxy just return the statment directly
			if(useProxyStatements == false)
				return actualStatement;

			stmt = StatementProxy.getInstance(actualStatement);
		}
		catch(Exception e)
		{
			throw new DatabaseException("FailedToCreateStatement", "Failed to create statement.", e);
		}
		return stmt;
	}

	public PreparedStatement prepareStatement(String sql, boolean cacheable) throws DatabaseException
	{
		return prepareStatement(sql, cacheable, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String sql, boolean cacheable, int resultSetType, int resultSetConcurrency)
	                    throws DatabaseException
	{
		if(connection == null) throw new DatabaseException("NoCurrentConnection", "No current connection.");

		// A cache hit returns the statement cached for this SQL whatever the result set type and
		// concurrency arguments are, and whatever cacheable is on this call.
		if(enablePreparedStatementCaching)
		{
			PreparedStatement stmt = stmtCache.get(sql);
			if(stmt == null)
			{
				stmt = getCacheableStatement(connection, sql, cacheable, resultSetType, resultSetConcurrency);
				// A statement that is not cacheable is still returned, but cacheStatement does not
				// store it, so the next request prepares it again.
				stmtCache.cacheStatement(sql, stmt, cacheable);
				return stmt;
			}
			else
			{
				return stmt;
			}
		}
		else
		{
			// With caching disabled, statements are always wrapped as not cacheable, so ordinary
			// close handling applies.
			return getCacheableStatement(connection, sql, false, resultSetType, resultSetConcurrency);
		}
	}

	private PreparedStatement getCacheableStatement(java.sql.Connection connection, String sql, boolean cacheable, int resultSetType, int resultSetConcurrency) throws DatabaseException
	{

		PreparedStatement stmt = null;
		try
		{
			stmt = connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
			// The proxy is created with the SQL string, and the cache later uses that SQL as the
			// key when evicting, so it must be the same string used to key the cache.
			stmt = PreparedStatementProxy.getInstance(stmt, cacheable, sql);
		}
		catch(Exception e)
		{
			logger.log(Logger.LOG_ERROR, "prepareStatement", e);
			throw new DatabaseException("FailedToCreateStatement", "Failed to create statement", e);
		}
		return stmt;
	}
	/**
    * Creates a callable statement on the given
    * sql string.
    *
    * @param sql sql string
    *
    * @return CallableStatement callable statement stmt
    *
    * @throws DatabaseException if failed to create statement.
    */
	public CallableStatement prepareCall(String sql) throws DatabaseException
	{
		CallableStatement stmt = null;
		java.sql.CallableStatement actualStmt = null;

		if(connection == null) throw new DatabaseException("NoCurrentConnection", "No current connection.");
		try
		{
			actualStmt = connection.prepareCall(sql);
			stmt = CallableStatementProxy.getInstance(actualStmt, sql);
		}
		catch(Exception e)
		{
			throw new DatabaseException("FailedToCreateStatement","Failed to create callable statement.", e);
		}
		return stmt;
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		return connection.getMetaData();
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public int getTransactionIsolation() throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		return connection.getTransactionIsolation();
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public void setTransactionIsolation(int isolationLevel) throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		connection.setTransactionIsolation(isolationLevel);
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public boolean getAutoCommit() throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		return connection.getAutoCommit();
	}
	
    /**
     * Calls on actual implementation, checks for null.
     */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		connection.setAutoCommit(autoCommit);
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public boolean isClosed() throws SQLException
	{
		if(connection == null)
			return true;
		return connection.isClosed();
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public void commit() throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		connection.commit();
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public void rollback() throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		connection.rollback();
	}

	/**
	 * Calls on actual implementation, checks for null.
	 */
	public void close() throws SQLException
	{
		if(connection == null) throw new SQLException("No current connection.");
		// Cached statements are force-closed before the physical connection is closed. If close
		// then fails, the cache is already empty but the connection reference is kept.
		stmtCache.clear();
		try
		{
			connection.close();
			connection = null;
		}
		catch(SQLException e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to close the connection.", e);
			throw e;
		}
	}

	///
	// Returns true if this connection is inside a transaction and
	// a statement has been executed, note that this may not be the calling thread...
	///
	protected boolean isActive()
	{
		return isActive;
	}

	protected void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	public IQueryTranslator getQueryTranslator() throws DatabaseException
	{
		if(connection == null) throw new DatabaseException("NoCurrentConnection", "No current connection.");
		if(queryTranslator == null)
		{
			IQueryTranslatorFactory queryTranslatorFactory = new QueryTranslatorFactory();
			queryTranslator = queryTranslatorFactory.getQueryTranslator(connection);
			queryTranslator.initialiseConnection(connection);
		}
		return queryTranslator;
	}

	public ITableUpdater getTableUpdater() throws DatabaseException
	{
		if(connection == null) throw new DatabaseException("NoCurrentConnection", "No current connection.");
		if(tableUpdater == null)
		{
			ITableUpdaterFactory tableUpdaterFactory = new TableUpdaterFactory();
			tableUpdater = tableUpdaterFactory.getTableUpdater(connection);
		}
		return tableUpdater;
	}
}
