/*
 * Runs a supplied prepared statement and reads its rows lazily as a cursor list, handling one row
 * per prefetch. The result set and statement stay open between fetches. They are closed, and any
 * supplied transaction is committed, once the rows run out, a read fails, or close is called. list
 * must run before prefetchRow, because only list opens the result set.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PreparedStatementCursorListDAO extends DatabaseCursorListDAO implements
		ICursorListDAO<IKeyedListElement<?>>
{
	private static Logger			logger			= Logger.getLogger(PreparedStatementCursorListDAO.class.getName());

	private PreparedStatement		pstmt			= null;

	private ResultSet				rs				= null;

	private boolean					closed;

	/**
	 * This starts true so the first fetch is attempted, and it becomes false at the end of the
	 * rows or on a read error.
	 */
	private boolean					hasNext			= true;

	private IDataAccessTransaction	transaction		= null;

	public PreparedStatementCursorListDAO(IDataAccessSession session, IDataAccessTransaction transaction,
			PreparedStatement pstmt, IQueryTranslator translator)
	{
		super(session);
		this.pstmt = pstmt;
		this.translator = translator;
		this.transaction = transaction;
	}

	public void close() throws DatabaseException
	{
		DatabaseUtils.safeCloseResultSet(rs);
		DatabaseUtils.safeCloseStatement(pstmt);
		rs = null;
		pstmt = null;

		// The transaction is committed rather than rolled back whenever the cursor closes,
		// including the close that follows a read error.
		if (transaction != null)
		{
			transaction.commit();
		}

		closed = true;
	}

	public boolean isClosed()
	{
		return closed;
	}

	@SuppressWarnings("unchecked")
	public ICursorDataList<IKeyedListElement<?>> list(IListCriteria criteria)
			throws DatabaseException
	{
		try
		{
			// Retrieve the mapping object for the entity of this DAO
			mappings = MappingManager.getInstance().getMapping(getEntityQName());
			// The query runs here rather than in the constructor, so nothing executes until a
			// listing is requested.
			rs = pstmt.executeQuery();

			this.processResults(rs, criteria); // Should take care of populating the entity list and setting up the cursor
			// list
		}
		catch (SQLException e)
		{
			throw new DatabaseException("FailedToList", "Failed to list data.", e);
		}

		return getResults();
	}

	public boolean hasNext()
	{
		return hasNext;
	}

	@Override
	protected void prefetchRow() throws SQLException, DatabaseException
	{
		try
		{
			if (rs.next())
			{
				rowDataStart(mappings);
				processRow(rs);
				rowDataEnd();
			}
			else
			{
				// When the rows are exhausted, the cursor is marked done and its resources are
				// released at once.
				hasNext = false;
				close();
			}
		}
		catch (SQLException e)
		{
			// On error the cursor is marked exhausted and closed before the exception is rethrown.
			// A failure while closing is only logged, so the original error still reaches the
			// caller.
			logger.log(Logger.LOG_ERROR, "Failed to read next row.");
			hasNext = false;

			try
			{
				close();
			}
			catch (DatabaseException e1)
			{
				logger.log(Logger.LOG_ERROR, "Failed to close result set.");
			}

			throw e;
		}
		catch (DatabaseException e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to read next row.");
			hasNext = false;

			try
			{
				close();
			}
			catch (DatabaseException e1)
			{
				logger.log(Logger.LOG_ERROR, "Failed to close result set.");
			}

			throw e;
		}
	}
}
