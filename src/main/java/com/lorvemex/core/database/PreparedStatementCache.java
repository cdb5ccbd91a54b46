package com.lorvemex.core.database;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Cache of prepared statements keyed by their SQL. Statements are ranked by how often
 * and how recently they are used, and the lowest ranked is evicted when the cache is full.
 */
public class PreparedStatementCache
{

	private final static Logger log = Logger.getLogger(PreparedStatementCache.class.getName());
	/**
	 * Idle time is measured from each statement's last use and age from its creation; both are
	 * checked only when purge runs.
	 */
	private static final long MAX_PREPARED_STATEMENT_IDLE_TIME = 10000; // 10 Seconds
	private static final long MAX_PREPARED_STATEMENT_AGE = 600000; // 10 Minutes

	private HashMap<String, PreparedStatement> preparedStatements = new HashMap<String, PreparedStatement>();
	private int maxSize = 10;

	/**
	 * Will create a new empty PreparedStatementCache with a given size
	 */
	public PreparedStatementCache(int size)
	{
		maxSize = size;
	}

    /**
     * Get a cached prepared statement with its parameters cleared, or null if
     * there is none for the given SQL.
     * 
     * @param sql
     */
    public PreparedStatement get(String sql)
    {
        PreparedStatement stmt = preparedStatements.get(sql);
        if (stmt != null)
        {
            try
            {
                // Clearing parameters doubles as a health check: a failure discards the statement,
                // and the caller prepares a new one.
                stmt.clearParameters();
            }
            catch (SQLException sqle)
            {
                // The connection must have gone bad, remove the statement from the cache
                try {stmt.close();} catch (SQLException e) {}
                preparedStatements.remove(sql);
                stmt = null;
            }
        }
        return stmt;
    }
	
    /**
     * Force close all cached statements, then remove them from the cache
     */
	public void clear()
	{
		// Force all statements to close before clearing them from the cache.
		Iterator<String> iter = preparedStatements.keySet().iterator();
		// Every cached statement must implement ICachablePreparedStatement; the casts here, in
		// purge and in eviction assume this.
		while(iter.hasNext())
		{
			// Find the Key
			String SQL = iter.next();
			// Get the object
			ICachablePreparedStatement stmt = (ICachablePreparedStatement)preparedStatements.get(SQL);
			// Force the close
			stmt.forceClose();
			// Remove item
			iter.remove();
		}
	}
	
    /**
     * Add a prepared statement to the cache
     * 
     * @param sql
     * @param cacheable
     * @throws DatabaseException
     */
	public void cacheStatement(String sql, PreparedStatement stmt, boolean cacheable) throws DatabaseException
	{
		// Eviction happens before insertion, so the cache never grows past maxSize. Putting SQL
		// that is already present at full size still evicts a different entry.
		if(cacheable && preparedStatements.size() >= maxSize)
		{
			removeLowestRanked();
		}
		
		if(cacheable)
		{
			preparedStatements.put(sql, stmt);

			if(log.isDebugEnabled())
			{
				log.log(Logger.LOG_DEBUG, "Caching prepared Statment --- " + sql);
			}
		}
		
	}

	/**
	 * Clear out those statements which are too old or have idled too long
	 */
	public void purge()
	{

		long purgeTime = System.currentTimeMillis();

		// Iterate through the statements each time the connection is used to make sure
		// that the resources in this area do not become stale.
		//
		Iterator<PreparedStatement> iter = preparedStatements.values().iterator();
		while(iter.hasNext())
		{
			ICachablePreparedStatement statement = (ICachablePreparedStatement)iter.next();
			//
			// If the statement has been in cache for > a predefined time - close and remove
			//
			if (DateUtils.testTimeout(statement.getDateCreated(), purgeTime, MAX_PREPARED_STATEMENT_AGE))
             {
				// Force the close
				statement.forceClose();
				// Remove item
				iter.remove();
             }
			//
			// Remove statements which have idled too long
			//
			else if (DateUtils.testTimeout(statement.getLastUsed(), purgeTime, MAX_PREPARED_STATEMENT_IDLE_TIME))
            {
				// Force the close
				statement.forceClose();
				// Remove item
				iter.remove();
            }
		}
	}
	
	/**
	 * Remove the lowest ranked statement from the cache and call its forceClose method.
	 * this should close the statement and allow it to be collected from memory
	 */
	private void removeLowestRanked() {
		int lowestRank = 0;
		ICachablePreparedStatement lowestRankedStatement = null;
		
		Iterator<PreparedStatement> iter = preparedStatements.values().iterator();
		long now = System.currentTimeMillis();
		while(iter.hasNext())
		{
			ICachablePreparedStatement stmt =  (ICachablePreparedStatement)iter.next();
			// Rank the item based on time not used / #times used.
			if(stmt.getUsedCount() > 0)
			{
				// A higher rank means a worse candidate: idle milliseconds per use. For example,
				// 5000 ms idle over 5 uses gives 1000 and is evicted before 3000 ms over 10 uses,
				// which gives 300. The highest rank is kept despite the variable name.
				int rank = (int)((now - stmt.getLastUsed())/stmt.getUsedCount());
				
				if(rank < 0)
					rank = 0;

				// Get the best ranking contester so far
				if(lowestRankedStatement == null)
				{
					lowestRankedStatement = stmt;
					lowestRank = rank;
				}
				else if(rank > lowestRank)
				{
					lowestRankedStatement = stmt;
					lowestRank = rank;
				}
			}
		}
		if(lowestRankedStatement != null)
		{
			lowestRankedStatement.forceClose();
			// Removal uses the statement's own raw SQL as the key, so it only takes effect when
			// that matches the key used in cacheStatement.
			preparedStatements.remove(lowestRankedStatement.getRawSQL());
		}
	}
}
