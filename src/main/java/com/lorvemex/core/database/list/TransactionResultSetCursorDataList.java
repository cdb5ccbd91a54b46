package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessTransaction;

import java.sql.PreparedStatement;
import java.util.Iterator;

/**
 * A TransactionResultSetCursorDataList is a wrapper round a ResultSetCursorDataList that is
 * aware of the transaction and prepared statement that it is using and ensures that those
 * objects are cleaned up when the TransactionResultSetCursorDataList is closed.
 * A TransactionResultSetCursorDataList must be closed if the iterator doesn't
 * iterate to the end, if you don't call close() then the database will hang around waiting for
 * the rest of the data that is needed for the connection.  This can cause the database (or app
 * server) to lock up and stop responding
 */

public class TransactionResultSetCursorDataList<T extends IKeyedListElement<?>> implements ICursorDataList<T>
{

	// the transaction that is being used by the resultset
	private IDataAccessTransaction transaction;
	// the prepared statement that the datalist is using
	private PreparedStatement pstmt;
	// the result set data that we are wrapping
	private ResultSetCursorDataList<?> resultData;
	
	/**
	 * Constructor no default.
	 * 
	 * @param transaction
	 * @param pstmt
	 * @param resultData
	 */
	public TransactionResultSetCursorDataList (
			IDataAccessTransaction transaction,
			PreparedStatement pstmt,
			ResultSetCursorDataList<?> resultData)
	{
		// The wrapper takes over all three objects; nothing here closes them until close() is
		// called.
		super ();
		this.transaction = transaction;
		this.pstmt = pstmt;
		this.resultData = resultData;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ICursorDataList#getColumnNames()
	 */
	@Override
	@Deprecated
	public String[] getColumnNames ()
	{
		return getPropertyNames ();
	}

	/* (non-Javadoc)
	 * @see java.lang.Iterable#iterator()
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Iterator<T> iterator ()
	{
		// The double cast through the raw Iterator is needed because the wrapped list has an
		// unknown element type; the elements are assumed to be of type T, and a mismatch only
		// shows up where a caller uses an element.
		return (Iterator<T>) (Iterator) resultData.iterator ();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ICursorDataList#getPropertyNames()
	 */
	@Override
	public String[] getPropertyNames ()
	{
		return resultData.getPropertyNames ();
	}

	/**
	 * @return the indentationLevelProperty
	 */
	@Override
	public String getIndentationLevelProperty ()
	{
		return resultData.getIndentationLevelProperty ();
	}

	/**
	 * @param indentationLevelProperty the indentationLevelProperty to set
	 */
	public void setIndentationLevelProperty (String indentationLevelProperty)
	{
		resultData.setIndentationLevelProperty (indentationLevelProperty);
	}

	/**
	 * @return the indentationHint
	 */
	@Override
	public String getIndentationHint ()
	{
		return resultData.getIndentationHint ();
	}

	/**
	 * @param indentationHint the indentationHint to set
	 */
	public void setIndentationHint (String indentationHint)
	{
		resultData.setIndentationHint (indentationHint);
	}

	/**
	 * Order matters: the wrapped list is closed first, then the statement, and the transaction is
	 * committed last, so the commit happens only once nothing is still reading from the
	 * connection. Callers that stop iterating early must still call this.
	 */
	public void close ()
			throws DatabaseException
	{
		// remember to close the result set too.
		resultData.close ();
		// close the statement used to create this resultset datalist, this
		// will automatically close the result set as well
		DatabaseUtils.safeCloseStatement (pstmt);
		// commit the changes in the transaction
		DatabaseUtils.safeCommit (transaction);
	}

	/**
	 * Reports only the wrapped list's state, so it can be true while the statement and transaction
	 * are still open if the wrapped list was closed directly.
	 */
	public boolean isClosed ()
	{
		return resultData.isClosed ();
	}

	/**
	 * The count is stored on the wrapped list and is not derived from the rows actually read.
	 */
	@Override
	public void setListCount (int count)
	{
		resultData.setListCount (count);
	}

	public int getListCount ()
	{
		return resultData.getListCount ();
	}

}
