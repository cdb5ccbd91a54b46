package com.lorvemex.core.database;

/**
 * Utility methods for closing data access sessions safely, taking the place of basic null-guarding and try/catch
 * wrapping at the call site.
 */
public class DataAccessContextHelper
{
	/**
	 * This safely closes off a data access session, if it is not null and not already closed. Any exception raised
	 * while closing is ignored.
	 *
	 * @param session
	 *            The session to be closed.
	 */
	public static void safeCloseSession(final IDataAccessSession session)
	{
		// A session already closed is skipped, so calling this twice is harmless.
		if (session != null && !session.isClosed())
		{
			try
			{
				session.close();
			}
			catch (DatabaseException ex)
			{
				// Ignored
			}
		}
	}

	/**
	 * This safely closes off a data access session only if the session object is marked as having been instantiated
	 * by the caller.
	 *
	 * @param session
	 *            The session to be closed (if <code>isNew</code> is <code>true</code>).
	 * @param isNew
	 *            A flag indicating that this session was not supplied from the calling code (and thus needs to be
	 *            closed by this method).
	 */
	public static void safeCloseSessionIfNew(final IDataAccessSession session, final boolean isNew)
	{
		// Only close sessions that were created by the method caller
		if (isNew == false)
		{
			// The caller owns a session that was passed in and must close it; closing it here
			// would break the caller's later use.
			return;
		}

		// Same null and closed checks as safeCloseSession; close failures are swallowed.
		if (session != null && !session.isClosed())
		{
			try
			{
				session.close();
			}
			catch (DatabaseException ex)
			{
				// Ignored
			}
		}
	}
}
