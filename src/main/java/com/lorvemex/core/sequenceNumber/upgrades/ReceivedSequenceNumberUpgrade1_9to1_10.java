/*
 * Moves the ReceivedSequenceNumbers table from 1.9 to 1.10 in three steps that run in order: add a
 * Status column, mark some rows as NEW, then index Status. The column add and the index creation
 * each ignore already-exists errors, so running the upgrade again on a table that already has them
 * does not fail. The marking step reads the generated-id record for the MissingSequenceNumberCheck
 * key and treats every row at or below its last generated id as already handled, leaving those
 * rows untouched.
 */
package com.lorvemex.core.sequenceNumber.upgrades;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.Column;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.database.upgrades.BaseCustomDBUpgrade;
import com.lorvemex.core.generatedId.GeneratedIdDBServer;
import com.lorvemex.core.generatedId.GeneratedIdKey;
import com.lorvemex.core.generatedId.IGeneratedId;
import com.lorvemex.core.generatedId.IGeneratedIdServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the ReceivedSequenceNumbers table to version 1.10 by:<br />
 * * Add a new Status column to the table
 * * Creates a new index for the Status column
 * Note that we use the last generated id of MissingSequenceNumberCheck and assume that any message prior to that has been processed.
 */
public class ReceivedSequenceNumberUpgrade1_9to1_10 extends BaseCustomDBUpgrade
{
/**
 * Key of the generated-id record whose last generated id splits rows treated as handled from rows
 * marked NEW.
 */
private static final String RECEIVED_SEQUENCE_NUMBER_LAST_PROCESSED = "MissingSequenceNumberCheck";

private static final Logger logger = Logger.getLogger(ReceivedSequenceNumberUpgrade1_9to1_10.class);

	@Override
    public IVersion getPreUpgradeVersion()
    {
	    return Version.getInstance("1.9");
    }

	@Override
    public IVersion getPostUpgradeVersion()
    {
		return Version.getInstance("1.10");
    }

    @Override
    public IDataAccessTransaction executeUpgrade(IDBConnection connection, IDataAccessSession session, IDataAccessTransaction transaction) throws DatabaseException
    {
    	IQueryTranslator translator = session.getQueryTranslator();

    	//add the status column if not already there
    	List<IColumn> columns = new ArrayList<>();
    	// ENUM column of size 15; getAddColumnQuery turns this one-element list into SQL text for
    	// the session's dialect.
    	columns.add(new Column("Status", DataType.ENUM, 15, true));
    	Statement stmt = null;
    	try
    	{
    		stmt = connection.createStatement();
			String sql = translator.getAddColumnQuery("ReceivedSequenceNumbers", columns);
	        stmt.executeUpdate(sql);
        }
    	catch (SQLException e)
        {
    		DatabaseException dbEx = translator.translateException(e);

			// Only already-exists errors are swallowed, so a rerun after the column was added
			// carries on, while any other database error aborts the upgrade.
			if (!dbEx.getErrorCode().equals("AlreadyExists")
					&& !dbEx.getErrorCode().equals("ObjectAlreadyExists"))
	        {
				throw dbEx;
	        }
        }
    	catch (UnsupportedTypeException e)
        {
    		// Raised when the translator cannot express the column type, and reported as a
    		// configuration error rather than a SQL failure.
    		throw new DatabaseException("ConfigurationError", "Failed to prepare sql for upgrade", e);
        }
    	finally
        {
    		DatabaseUtils.safeCloseStatement(stmt);
        }

    	//work out the last generated id
    	long lastProcessed = -1;
    	try
        {
    		IGeneratedIdServer server = new GeneratedIdDBServer();
    		// Loads the stored counter under a read lock; its last generated id becomes the
    		// highest ID treated as processed.
    		IGeneratedId generatedId = server.load(new GeneratedIdKey(RECEIVED_SEQUENCE_NUMBER_LAST_PROCESSED), LockType.READ_LOCK);
    		lastProcessed = generatedId.getLastGeneratedId();
        }
    	catch (NoSuchRecordException e)
    	{
    		// No record means nothing was ever checked, so every row with a positive ID is marked
    		// NEW.
    		lastProcessed = 0;
    	}
    	catch (DatabaseException e)
        {
    		logger.log(Logger.LOG_WARNING, "Unexpected exception while finding last processed sequence number. Marking all sequence numbers as processed.", e);
    		// Long.MAX_VALUE makes the later ID > condition match no row, so a failed lookup marks
    		// nothing as NEW.
    		lastProcessed = Long.MAX_VALUE;
        }

    	//now update the status column
    	try
        {
	        stmt = connection.createStatement();
	        // The bound is appended as a number literal; for example lastProcessed = 500 marks
	        // rows with ID 501 and above as NEW and leaves rows up to 500 as they were.
	        String sql = "UPDATE " + translator.escapeReservedWords("ReceivedSequenceNumbers")
	        		+ " SET " + translator.escapeReservedWords("Status") + " = 'NEW'"
	        		+ " WHERE ID > " + lastProcessed;
	        stmt.executeUpdate(sql);
        }
    	catch (SQLException e)
        {
	        throw translator.translateException(e);
        }
    	finally
        {
    		DatabaseUtils.safeCloseStatement(stmt);
        }

    	//create new index
    	try
        {
	        // The index is created after the status values are written, and an existing index is
	        // tolerated as in the column add.
	        stmt = connection.createStatement();
	        StringBuilder indexBuffer = new StringBuilder();
	        indexBuffer.append("CREATE INDEX ");
	        indexBuffer.append(translator.escapeReservedWords("ReceivedSeqNumStatus"));
	        indexBuffer.append(" ON ");
	        indexBuffer.append(translator.escapeReservedWords("ReceivedSequenceNumbers"));
	        indexBuffer.append(" (");
	        indexBuffer.append(translator.escapeReservedWords("Status"));
	        indexBuffer.append(")");
       		stmt.executeUpdate(indexBuffer.toString());
        }
    	catch (SQLException e)
        {
    		DatabaseException dbEx = translator.translateException(e);

			if (!dbEx.getErrorCode().equals("AlreadyExists")
					&& !dbEx.getErrorCode().equals("ObjectAlreadyExists"))
	        {
				throw dbEx;
	        }
        }
    	finally
        {
    		DatabaseUtils.safeCloseStatement(stmt);
        }

    	// The transaction passed in is returned unchanged.
    	return transaction;
    }
}
