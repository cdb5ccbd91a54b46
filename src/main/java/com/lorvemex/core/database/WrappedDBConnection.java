package com.lorvemex.core.database;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Wraps a PooledConnection with nested transaction counting. A connection is held only between the
 * outermost begin and the matching commit or rollback. transactionDepth counts open begins, and
 * the connection is returned to its pool only when it drops back to zero.
 */
public class WrappedDBConnection extends Connection implements IDBConnection
{
	private PooledConnection pooledConnection = null;

	private static Logger logger = Logger.getLogger(WrappedDBConnection.class.getName());

	public static boolean useContainerConnectionPool = PropertyRegistry.getUseContainerConnectionPool();

	private static final int INITIAL_MAX_LOG_ENTRIES = 5;
	private static final int RELOG_DELAY_SECS = 60;
	
	private static Logger restrictedVolumeLogger = Logger.getRestrictedVolumeLogger(WrappedDBConnection.class.getName(), INITIAL_MAX_LOG_ENTRIES, RELOG_DELAY_SECS);	

	public static boolean throwErrorsOnCommit = false;
	public static boolean throwErrorsOnRollback = false;

    /**
     * Static, so the first-access message is logged once per class load, not once per instance.
     */
    private static boolean firstTime = true;

	
	private DataSource dataSource = null;

    /**
     * Selects how returnPoolConnection releases the connection. Connections from DSConnectionPool
     * go back to that pool; JNDI connections are closed.
     */
    private boolean gotFromDSConnectionPool = false;

	/**
	 * Use this constructor to obtain a connection using JDBC connection pool
	 * Use this for applications running in a web container/app container 
	 * (In such environments this connection string should have been bound to JNDI when starting 
	 * the web container)
	 */
	public WrappedDBConnection(String connectionString)
	{
		if(StringUtils.isEmpty(connectionString))
		{
		  throw new IllegalArgumentException("Connection String cannot be empty!");
		}
		this.connectionString = connectionString;
	}
	
	/**
	 * Validate that we have a PooledConnection before executing any SQL
	 * @throws DatabaseException
	 */
	private void assertPooledConnection() throws DatabaseException
	{
		if (pooledConnection == null)
		{
			logger.log(Logger.LOG_ERROR, "PooledConnection is not initialized");
			throw new DatabaseException("ConnectionNotInitialised", "Connection is not initialised");
		}
	}
	
	/**
	 * Use this constructor to obtain a connection using Data Source connection pool
	 * Use this for applications running without a application/web container
	 * If using this constructor, you donot need to have a JDBC Connection Pool/JNDI
	 * @param dataSource
	 */
	public WrappedDBConnection(DataSource dataSource)
	{
		if(dataSource == null)
		{
		  throw new NullPointerException("Datasource cannot be null!");
		}
		// The DataSource's toString becomes the key passed to DSConnectionPool for counts and for
		// putConnection, so it must stay stable for the life of this object.
		connectionString = dataSource.toString();
		this.dataSource = dataSource;
	}
	
	@Override
	public DatabaseMetaData getMetaData() throws SQLException
	{		
		try 
		{
			assertPooledConnection();
		} catch (DatabaseException e) 
		{
			// Callers get null rather than an exception when no transaction is open, because this
			// override can only throw SQLException.
			return null;
		}
		return pooledConnection.getMetaData(); 
	}

    /**
	 * 
	 * @return the connectionString of this connection
	 */
	public String getConnectionString()
	{
		return connectionString;
	}
	
	/**
	 * Begin Transaction - Get a new Connection if in top level
	 * @throws DatabaseException
	 */
	@Override
	public void beginTransaction() throws DatabaseException
	{
		boolean success = false;
		
		//Top Level + No Current Connection -> Get Connection
		if(transactionDepth == 0 && pooledConnection == null)		
		{
			rollbackCalled = false;
			rollbackStackTrace = null;
			
			try 
			{
				// getPoolConnection resets transactionDepth to 0, so the increment below always
				// yields depth 1 for a fresh connection.
				success = getPoolConnection();
				
				if(success)
				{
					//Increment Transaction depth
					transactionDepth++;
				}
				else
				{
					pooledConnection = null;			
				}
			} 
			catch (DatabaseException e) 
			{				
				if (pooledConnection != null)
				{
					try
					{
						pooledConnection.close();
					} catch (Throwable t1)
					{
					}
				}
				pooledConnection = null;
				
				//Rethrow exception
				throw e;
			}
		}
		//Top Level + Existing Connection -> Logic Error
		else if (transactionDepth == 0 && pooledConnection != null)
		{
			logger.log(Logger.LOG_ERROR, "Begin - Commit mismatch");

			// A leftover connection at depth 0 is dropped without being returned to its pool, and
			// success stays false, so the method throws below.
			pooledConnection = null;
		}
		//Nested + No Existing Connection -> Logic Error
		else if (transactionDepth > 0 && pooledConnection == null)
		{
			logger.log(Logger.LOG_ERROR, "Begin - Commit mismatch");
		}
		//Nested + Existing Connection -> Use Current Connection and increment level
		else if (transactionDepth > 0 && pooledConnection != null)
		{
			transactionDepth++;
			success = true;
		}

		// Every failure path ends here with depth 0 and no connection, so a later begin starts
		// clean.
		if(!success)
		{
			//Reset Depth
			transactionDepth = 0;
			pooledConnection = null;
			throw new DatabaseException("FailedToBeginTransaction", "Failed to begin transaction");
		}

		//Count Transaction
		updateCounts();
		//Log Type and Depth
		ConnectionLogger.getInstance().logInfo();
		raiseTransactionBegin();
	}

	/**
	 * Commit current transaction
	 * @throws DatabaseException
	 */
	@Override
	public void commitTransaction() throws DatabaseException
	{
		//Ensure Instance is still valid
		assertPooledConnection();	
		
		//Depth--
		transactionDepth--;
		
		//Final commit
		if (transactionDepth == 0)
		{
			try 
			{
				// Depth is decremented before this test, so only the outermost commit reaches the
				// database. If any nested level rolled back, the whole unit is rolled back and the
				// commit is reported as an error rather than committing partial work.
				if(rollbackCalled)
				{
					//Unit Logic check: Rollback has been called but this is not a rollback
					logger.log(Logger.LOG_DEBUG, "Commit called but Rolling Back Transaction");
					pooledConnection.rollback();
					if(rollbackStackTrace != null)
					{
						// The exception is thrown only to capture the current call stack. Both
						// stacks are logged so the rollback and the conflicting commit can be
						// traced.
						StackTraceElement[] commitStackTrace = null;
						try
						{
							throw new Exception();
						}
						catch(Exception e)
						{
							commitStackTrace = e.getStackTrace();
							logger.log(Logger.LOG_ERROR,"Previous (Rollback) Stack : " + System.lineSeparator()	+ getStackOutput(rollbackStackTrace) + "Current (Commit) Stack : " + System.lineSeparator() + getStackOutput(commitStackTrace));
						}
					}
					// This is thrown inside the try, but the finally below still returns the
					// connection, so the caller never keeps a dead handle.
					throw new DatabaseException("CommitCalledOnRolledBackTransaction", "Commit was called on a rolled back transaction.");
				}
				else
				{
					//Commit Transaction
					pooledConnection.commit();
					//Notify
					if(logger.isDebugEnabled())
					{
						logger.log(Logger.LOG_DEBUG, "Commit successfull.");
					}
				}
			} 
			catch (SQLException e) 
			{
				//Preference
				if (throwErrorsOnCommit)
					throw new DatabaseException("FailedToCommitTransaction", "FailedToCommitTransaction", e);
				else
					restrictedVolumeLogger.log(Logger.LOG_ERROR, "DBConnection:commitTransaction", e);
			}
			finally 
			{					
				//Return Connection to Pool
				returnPoolConnection();
			}
		}
		else if (transactionDepth < 0)
		{
			//Unit Logic check: Depth is negative.
			logger.log(Logger.LOG_ERROR, "Transaction depth negative. Mismatch between begin and commit/rollback.");
			// Depth is left negative here and no connection is returned.
			throw new DatabaseException();
		}
		
		raiseTransactionCommit();
	}
	
	private String getStackOutput(StackTraceElement[] rollbackStackTrace) 
	{
		StringBuilder buffer = new StringBuilder();
		for(StackTraceElement element : rollbackStackTrace)
		{
			buffer.append("   ");
			buffer.append(element.toString());
			buffer.append(System.lineSeparator());
		}
		return buffer.toString();
	}

	/**
	 * rollback current transaction
	 * @throws DatabaseException
	 */
	@Override
	public void rollbackTransaction() throws DatabaseException
	{
		//Ensure Instance is still valid
		assertPooledConnection();	
		//Identify that a rollback has been called
		rollbackCalled = true;
		
		//Force transaction end on exception?
		boolean forceRemove = false;

		// The throw only records the caller's stack in rollbackStackTrace. A later outermost
		// commit logs it when it finds rollbackCalled set.
		try 
		{
			//Save call strack for use when I am trying to commit this transaction
			throw new Exception();
		} 
		catch (Exception e) 
		{
			rollbackStackTrace = e.getStackTrace();
			//Depth--
			transactionDepth--;

			//Final rollback
			if (transactionDepth == 0)
			{
				// Only the outermost rollback touches the database. Nested rollbacks just set
				// rollbackCalled, which turns the final commit into a rollback.
				try 
				{
					//Rollback Transaction
					pooledConnection.rollback();
				} 
				catch (SQLException e1) 
				{
					//Recover?
					if (throwErrorsOnRollback)
						throw new DatabaseException("FailedToRollbackTransaction", "FailedToRollbackTransaction", e1);
					else
					{
						logger.log(Logger.LOG_ERROR, "Failed to rollback connection.", e1);
						// A failed rollback marks the connection for forced removal instead of
						// reuse.
						forceRemove = true;
					}
				}
				finally
				{
					//Close the connection
					returnPoolConnection(forceRemove);
				}
			}
			else if (transactionDepth < 0)
			{
				//Unit Logic check: Depth is negative.
				logger.log(Logger.LOG_ERROR, "Transaction depth negative. Mismatch between begin and commit/rollback.");
				throw new DatabaseException("FailedToRollbackTransaction", "Transaction depth negative. Mismatch between begin and commit/rollback.");
			}
			
			//Notify
			raiseTransactionRollback();
		}
	}
	
	/**
	 * Commit current transaction
	 * @throws DatabaseException
	 */
	@Override
	public void forceCommitTransaction() throws DatabaseException
	{
		// Commits regardless of nesting depth. Depth is zeroed before the connection check, so a
		// missing connection still leaves depth at 0 when the exception is thrown.
		try
		{
			//Capture underlying exception
			throw new Exception(); 
		} 
		catch (Exception e) 
		{
			//Capture start of nested exception
			rollbackStackTrace = e.getStackTrace();

			//Reset Depth
			transactionDepth = 0;

			//Ensure Instance is still valid
			assertPooledConnection();

			try
			{
				//Commit Transaction
				pooledConnection.commit();
			} 
			catch (SQLException e1) 
			{
				//Preference
				if (throwErrorsOnCommit)
					throw new DatabaseException("FailedToCommitTransaction", "FailedToCommitTransaction", e1);
				else
					logger.log(Logger.LOG_ERROR, "Failed to force commit connection.", e1);
			}
			finally 
			{
				//Return Connection to Pool
				returnPoolConnection();
			}

			//Notify
			raiseTransactionCommit();
		}
	}
	
	/**
	 * rollback current transaction
	 * @throws DatabaseException
	 */
	@Override
	public void forceRollbackTransaction() throws DatabaseException
	{
		//Identify that a rollback has been called
		rollbackCalled = true;

		boolean forceRemove = false;
		// Rolls back regardless of nesting depth. rollbackCalled is set before the connection
		// check, so it stays set even if this throws.
		try 
		{
			//Save call strack for use when I am trying to commit this transaction
			throw new Exception();
		} 
		catch (Exception e) 
		{
			rollbackStackTrace = e.getStackTrace();
			//Reset Depth
			transactionDepth = 0;

			//Ensure Instance is still valid
			assertPooledConnection();

			try 
			{
				//Rollback Transaction
				pooledConnection.rollback();
			} 
			catch (SQLException e1) 
			{
				//Recover?
				if (throwErrorsOnRollback)
					throw new DatabaseException("FailedToRollbackTransaction", "FailedToRollbackTransaction", e1);
				else
				{
					logger.log(Logger.LOG_ERROR, "Failed to force rollback connection.", e1);
					forceRemove = true;
				}
			}
			finally 
			{
				//Return Connection to Pool
				returnPoolConnection(forceRemove);
			}

			//Notify
			raiseTransactionRollback();
		}
	}
	
	/**
	 * Close a nested transaction. Really 'return the connection at any depth'
	 */
	@Override
	public void close()
	{
		//Return Connection to Pool
		returnPoolConnection();
		//Reset Depth
		transactionDepth = 0;
		//Notify
		raiseConnectionClose();
	}
	
	/**
	 * Each statement factory requires an open transaction. Outside one, a DatabaseException is
	 * thrown instead of using a null connection.
	 */
	@Override
	public Statement createStatement() throws DatabaseException
	{
		assertPooledConnection();
		return pooledConnection.createStatement();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws DatabaseException
	{
		assertPooledConnection();
		return pooledConnection.createStatement(resultSetType, resultSetConcurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, boolean cacheable) throws DatabaseException
	{
		assertPooledConnection();
		return pooledConnection.prepareStatement(sql, cacheable);
	}	
	
	public PreparedStatement prepareStatement(String sql, boolean cacheable, int resultSetType, int resultSetConcurrency) throws DatabaseException
	{
		assertPooledConnection();
		return pooledConnection.prepareStatement(sql, cacheable, resultSetType, resultSetConcurrency);
	}	

    public CallableStatement prepareCall(String sql) throws DatabaseException
    {
        assertPooledConnection();
        return pooledConnection.prepareCall(sql);
    }

	@Override
	public boolean getInTransaction()
    {
        return transactionDepth > 0;
    }

	/**
	 * Get the current depth of transactions
	 */
	public int getTransactionDepth()
	{
		return transactionDepth;
	}
	
	@Override
	public IQueryTranslator getQueryTranslator() throws DatabaseException
    {
		assertPooledConnection();
    	return pooledConnection.getQueryTranslator();
    }

    @Override
    public ITableUpdater getTableUpdater() throws DatabaseException
    {
		assertPooledConnection();
		return pooledConnection.getTableUpdater();
	}
	
	//====================================================================================================
	// Attain a pooled connection
	//====================================================================================================
	private boolean getPoolConnection() throws DatabaseException
	{		
		// Not synchronized, so concurrent first calls may each log the message.
		if (firstTime)
		{
			logger.log(Logger.LOG_VITAL_INFORMATION, "Accessing Database for the first time with:" + connectionString);
			firstTime = false;
		}

        boolean success = false;
		// Acquisition always starts from depth 0. beginTransaction raises it to 1 after success.
		transactionDepth = 0;

		try 
		{
            //Get a Connection
            long timer = System.currentTimeMillis();
            
			//Wrapped Connection
			if (dataSource != null)
			{
			   // An explicit DataSource takes priority over the container-pool setting.
			   pooledConnection = DSConnectionPool.getConnection(dataSource);	
			   gotFromDSConnectionPool = true;
			   
			   if (logger.isDebugEnabled())
			   {
			      //Other Stats
				  int nActive = DSConnectionPool.getActiveConnectionCount(connectionString);
				  logger.log(Logger.LOG_DEBUG,"Number of Active connections:"+nActive);
				  int nConnected = DSConnectionPool.getPooledConnectionCount(connectionString);
				  logger.log(Logger.LOG_DEBUG,"Number of Idle connections:"+nConnected);
			   }
			}
			//Own 
	        else if (!useContainerConnectionPool)
	        {
	            pooledConnection = DSConnectionPool.getConnection(connectionString);
	            gotFromDSConnectionPool = true;
	            
                //Other Stats
                if (logger.isDebugEnabled())
                {
                	int nActive = DSConnectionPool.getActiveConnectionCount(connectionString);
                    logger.log(Logger.LOG_DEBUG,"Number of Active connections:"+nActive);
                	int nConnected = DSConnectionPool.getPooledConnectionCount(connectionString);
                    logger.log(Logger.LOG_DEBUG,"Number of Idle connections:"+nConnected);
                }
	        } 
	        else
	        {
	            //use a connection from whatever JNDI would provide
	            InitialContext ic = null;
	            DataSource ds = null;
	            try
	            {
	                String contextFactory = PropertyRegistry.getDBJNDIInitialContextFactory();
	                if (StringUtils.notEmpty(contextFactory))
	                {
	                    Hashtable<String, String> env = new Hashtable<>();
	                    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, contextFactory);
	                    ic = new InitialContext(env);
	                } else 
	                {
	                    ic = new InitialContext();
	                }
	                // ds is always null at this point. The lookup result is used only if it is a
	                // DataSource; any other bound object leads to FailedToGetConnection.
	                if (ds == null)
	                {
	                    Object obj = ic.lookup(connectionString);

	                    if (obj instanceof DataSource)
	                        ds = (DataSource) obj;
	                }
	                if (ds == null)
	                {
	                    throw new DatabaseException("FailedToGetConnection", "Failed to get connection.");
	                }
	                java.sql.Connection actualSQLConn;
	                actualSQLConn = ds.getConnection();
	                    
	                // The false argument is passed for connections obtained through JNDI. These
	                // are closed, not pooled, on return.
	                pooledConnection = new PooledConnection(actualSQLConn, false);
	                gotFromDSConnectionPool = false;
	                pooledConnection.initialise();
	                    
	            } 
	            catch (Throwable t)
	            {
	                // Any failure after the connection is created closes it before rethrowing, so
	                // a half-initialised connection is not leaked. Errors from close are ignored
	                // so the original cause is reported.
	                if (pooledConnection != null)
	                {
	                    try
	                    {
	                        pooledConnection.close();
	                    } catch (Throwable t1)
	                    {	      
	                    }
	                }
	                throw new DatabaseException("FailedToGetConnection", "Failed to get connection.", t);
	            }
	        }
            
            //Diagnostics
            timer = System.currentTimeMillis() - timer;
            // Slow acquisition, over 10 seconds (for example 12500 ms), is logged but does not
            // fail the call.
            if (timer > 10000)
            {
                logger.log(Logger.LOG_WARNING, "Excessive connection acquisition time: " + timer +"ms");
            }
	        
	        // Auto-commit must be off so that commit and rollback here control the whole nested
	        // unit. The connection is reset because a pooled connection may carry earlier state.
	        pooledConnection.setAutoCommit(false);
	        pooledConnection.resetConnection();
            success = true;
		} 
		catch (DatabaseException e) 
		{
			// DatabaseException is rethrown as-is so its code is kept. Other exceptions are
			// wrapped with the open connection count.
			throw e;
		} 
		catch (Exception e) 
		{
			throw new DatabaseException("FailedToGetConnection", "Failed to get connection. Number of open connections:" + getOpenConnections(), e);
		}
		
		return success;	
	}
	
	//====================================================================================================
	// Return the pooled connection
	//====================================================================================================
	private void returnPoolConnection()
	{
		returnPoolConnection(false);
	}

	private void returnPoolConnection(boolean forceClose)
	{
		try
		{
			// Calling this with no connection is harmless. The close count and close log still run
			// in the finally below.
			if(pooledConnection != null)
			{
			   if(gotFromDSConnectionPool && !forceClose)
			   {
				  pooledConnection.setActive(false);
				  DSConnectionPool.putConnection(connectionString, pooledConnection);
			   }
			   else
			   {
              pooledConnection.close();
			   }
			}
		}
		catch(IllegalStateException ise) 
		{
			logger.log(Logger.LOG_ERROR, "Error closing connection", ise);
		}
		catch(SQLException e)
		{
			logger.log(Logger.LOG_ERROR, "Error closing connection", e);
		}
		finally
		{
			//Reset connection instance
			pooledConnection = null;
			//Return To count
			countCloseConnection();
			//Log Closing
			ConnectionLogger.getInstance().logCloseConnection();
		}
	}

}
