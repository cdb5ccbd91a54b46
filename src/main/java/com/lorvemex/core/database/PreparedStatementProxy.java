package com.lorvemex.core.database;

import java.sql.PreparedStatement;

/**
 * A prepared statement wrapped by {@link StatementProxy}: it keeps its SQL and its usage for
 * the prepared statement cache.
 */
public interface PreparedStatementProxy extends PreparedStatement, ICachablePreparedStatement
{
	/**
	 * Wraps a prepared statement. A cacheable one stays open on close() until the cache
	 * force-closes it.
	 */
	public static PreparedStatement getInstance(PreparedStatement statement, boolean cacheable, String sql)
	{
		return (PreparedStatement) StatementProxy.newProxy(new StatementProxy(statement, sql, cacheable), PreparedStatementProxy.class);
	}
}
