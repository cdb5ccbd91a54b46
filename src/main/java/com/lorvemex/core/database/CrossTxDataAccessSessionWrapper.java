package com.lorvemex.core.database;

/***
 * This class is data access session wrapper, which uses session scoped to current thread only, and reverts thread data access session back to its savedSession on close
 * 
 */
class CrossTxDataAccessSessionWrapper extends DataAccessSessionWrapper {

	private IDataAccessSession savedSession;

	/**
	 * Binds a fresh session to the thread and keeps the prior one to restore on close.
	 */
	CrossTxDataAccessSessionWrapper() throws DatabaseException {
		super();
		session = CrossTxDataAccessContext.createDataAccessSession();
		savedSession = CrossTxDataAccessContext.setCurrentSession(session);
	}

	@Override
	public void close() throws DatabaseException {
		// Restores the saved session before closing, so the thread regains its earlier session
		// even if the close fails.
		if (session != null) {
			CrossTxDataAccessContext.setCurrentSession(savedSession);
			super.close();
		}
	}
}
