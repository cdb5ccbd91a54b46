package com.lorvemex.core.database;

/**
 * This lass defines methods to retrieve cross transaction data access sessions, which are used to perform work outside the global transaction context
 */
public class CrossTxDataAccessContext {

	/**
	 * @return New data access session.
	 */
	public static IDataAccessSession openSession() throws DatabaseException {
		// Delegates to DataAccessContext; sessions here are meant for work outside the global
		// transaction.
		return DataAccessContext.openSession();
	}

	/**
	 * retrieves current session from thread local
	 */
	public static IDataAccessSession getCurrentSession() throws DatabaseException {
		// Returns the session bound to the calling thread.
		return DataAccessContext.getThreadSession();
	}

	/**
	 * Sets speified data access session in thread local
	 */
	public static IDataAccessSession setCurrentSession(IDataAccessSession accessSession) throws DatabaseException {
		// Returns the session previously bound, so callers can restore it later.
		return DataAccessContext.setCurrentSession(accessSession);
	}

	/**
	 * returns new data access session
	 */
	public static IDataAccessSession createDataAccessSession() {
		return DataAccessContext.createDataAccessSession();
	}
}
