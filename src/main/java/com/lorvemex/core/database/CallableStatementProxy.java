package com.lorvemex.core.database;

import java.sql.CallableStatement;

/**
 * A callable statement wrapped by {@link StatementProxy}; callable statements are never cached.
 */
public interface CallableStatementProxy extends CallableStatement, PreparedStatementProxy
{
	public static CallableStatement getInstance(CallableStatement statement, String sql)
	{
		// Wraps the statement with its SQL text and returns a proxy that implements
		// CallableStatementProxy.
		return (CallableStatement) StatementProxy.newProxy(new StatementProxy(statement, sql, false), CallableStatementProxy.class);
	}
}
