package com.lorvemex.core.database;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Keeps one session per datasource name and reuses it; this session itself serves the default
 * datasource.
 */
public class CrossSourceDataAccessSession extends SimpleDataAccessSession implements ICrossSourceDataAccessSession
{
	private Map<String, IDataAccessSession> sessionMap = new HashMap<String, IDataAccessSession>();

	public CrossSourceDataAccessSession()
	{
		// The 'default' connection, for local entities
		sessionMap.put(PropertyRegistry.getDatasourceName(), this);
	}

	public IDataAccessSession getDataAccessSession(final String datasourceName) throws NamingException
	{
		IDataAccessSession session = sessionMap.get(datasourceName);

		if (session == null)
		{
			// A closed parent returns null for any datasource not already in the map, rather than
			// opening a session that would never be closed.
			if (isClosed()) return null; // This session has been closed, no point opening a new session
			session = new DatasourceDataAccessSessionFactory(datasourceName).getDataAccessSession();
			sessionMap.put(datasourceName, session);
		}

		return session;
	}

	@Override
	public void close() throws DatabaseException
	{
		// The parent closes first, then each remote session; a failure in super.close() leaves the
		// remote sessions open.
		super.close();

		// Close any sessions to remote datasources
		for (IDataAccessSession session : sessionMap.values())
		{
			// Avoid getting into recursion hell
			if (session == this) continue;

			// The first exception thrown here stops the loop, so any later sessions in the map
			// stay open.
			session.close();
		}
	}
}
