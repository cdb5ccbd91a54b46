package com.lorvemex.core.database;

import com.lorvemex.core.management.PerformanceLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a JDBC statement (as a dynamic proxy) to record when it was created, when it was last
 * executed and how often, and to time each execution in the SQL performance log when its trace
 * is on. A prepared statement proxy also answers the {@link ICachablePreparedStatement} calls;
 * when it is cacheable, close() leaves it open for the statement cache, which closes it with
 * forceClose().
 */
public class StatementProxy implements InvocationHandler
{
	private final Statement statement;
	private final String sql;
	private final boolean cacheable;
	private final long dateCreated = System.currentTimeMillis();
	private volatile long lastUsed = dateCreated;
	private volatile long usedCount = 0;

	protected StatementProxy(Statement statement, String sql, boolean cacheable)
	{
		this.statement = statement;
		this.sql = sql;
		this.cacheable = cacheable;
	}

	/**
	 * Wraps a plain statement.
	 */
	public static Statement getInstance(Statement statement)
	{
		return (Statement) newProxy(new StatementProxy(statement, null, false), Statement.class, IStatementUsage.class);
	}

	static Object newProxy(StatementProxy handler, Class<?>... interfaces)
	{
		return Proxy.newProxyInstance(StatementProxy.class.getClassLoader(), interfaces, handler);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String name = method.getName();
		switch (name)
		{
			case "getLastUsed": return lastUsed;
			case "getDateCreated": return dateCreated;
			case "getUsedCount": return usedCount;
			case "getRawSQL": return sql;
			// Only runs of spaces and tabs are collapsed, and line breaks are kept. For example "
			// SELECT  a\tFROM b " becomes "SELECT a FROM b".
			case "getStrippedSQL": return (sql == null) ? null : sql.trim().replaceAll("[ \t]+", " ");
			case "forceClose":
				try { statement.close(); } catch (SQLException e) { /* closing anyway */ }
				return null;
			case "close":
				if (cacheable) return null;
				break;
			// Equality is by proxy identity, so two proxies over the same statement are unequal,
			// and hashCode matches that.
			case "equals": return proxy == args[0];
			case "hashCode": return System.identityHashCode(proxy);
			case "toString": return (sql != null) ? sql : statement.toString();
			default: break;
		}
		if (!name.startsWith("execute"))
		{
			return call(method, args);
		}
		// The count and lastUsed are updated before the call, so a failed execution still counts.
		// A throw skips the duration log.
		long start = System.currentTimeMillis();
		usedCount++;
		lastUsed = start;
		Object result = call(method, args);
		PerformanceLogger perfLogger = DatabasePerformanceLogger.getInstance();
		if (perfLogger.isTraceOn())
		{
			// execute(String) and its variants log the SQL passed in. Prepared executions with no
			// arguments log the stored sql instead.
			String text = (args != null && args.length > 0 && args[0] instanceof String) ? (String) args[0] : sql;
			perfLogger.logItemDuration(text, System.currentTimeMillis() - start);
		}
		return result;
	}

	private Object call(Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(statement, args);
		}
		catch (InvocationTargetException e)
		{
			// Unwrapping rethrows the driver's own exception, so callers see the SQLException
			// rather than the reflection wrapper.
			throw e.getCause();
		}
	}
}
