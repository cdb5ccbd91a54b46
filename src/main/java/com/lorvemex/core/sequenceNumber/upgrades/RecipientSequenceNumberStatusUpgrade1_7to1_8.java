/*
 * Moves the RcptSequenceNumberStatuses table from 1.7 to 1.8: first it adds a First_Received
 * column, then it fills that column from the ReceivedSequenceNumbers table. The fill groups
 * received rows by Source, Source_Application and Topic and takes the lowest Sequence_Number of
 * each group. It writes that number into the status row with the same three values whose Recipient
 * is this service's device id. Only rows where First_Received is still null are written, and both
 * steps ignore already-exists errors, so running the upgrade again keeps earlier values.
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
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.database.upgrades.BaseCustomDBUpgrade;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the RcptSequenceNumberStatuses table version 1.7 by:<br />
 * * Add a new First_Received column to the table
 */
public class RecipientSequenceNumberStatusUpgrade1_7to1_8 extends BaseCustomDBUpgrade
{
	private static final Logger logger = Logger.getLogger(RecipientSequenceNumberStatusUpgrade1_7to1_8.class);

	@Override
    public IVersion getPreUpgradeVersion()
    {
	    return Version.getInstance("1.7");
    }

	@Override
    public IVersion getPostUpgradeVersion()
    {
		return Version.getInstance("1.8");
    }

    @Override
    public IDataAccessTransaction executeUpgrade(IDBConnection connection, IDataAccessSession session, IDataAccessTransaction transaction) throws DatabaseException
    {
    	IQueryTranslator translator = session.getQueryTranslator();

    	//add the firstReceived column if not already there
    	List<IColumn> columns = new ArrayList<>();
    	// LONG column with size argument 0; the add is skipped without error if the column already
    	// exists.
    	columns.add(new Column("First_Received", DataType.LONG, 0, true));
    	Statement stmt = null;
    	try
    	{
    		stmt = connection.createStatement();
			String sql = translator.getAddColumnQuery("RcptSequenceNumberStatuses", columns);
	        stmt.executeUpdate(sql);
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
    	catch (UnsupportedTypeException e)
        {
    		throw new DatabaseException("ConfigurationError", "Failed to prepare sql for upgrade", e);
        }
    	finally
        {
    		DatabaseUtils.safeCloseStatement(stmt);
        }

    	//find all rows in the RcptSequenceNumberStatuses table which do not have a firstReceived and set to the min sequence we have received by
    	PreparedStatement updateStmt = null;
    	try
        {
    		// %2$s reuses the First_Received name in the IS NULL guard, so the parameters are 1
    		// value, 2 Source, 3 Source_Application, 4 Topic and 5 Recipient.
    		String updateSql = String.format("UPDATE %s SET %s = ? WHERE %s = ? AND %s = ? AND %s = ? AND %s = ? AND %2$s IS NULL",
						 			translator.escapeReservedWords("RcptSequenceNumberStatuses"),
						 			translator.escapeReservedWords("First_Received"),
						 			translator.escapeReservedWords("Source"),
						 			translator.escapeReservedWords("Source_Application"),
						 			translator.escapeReservedWords("Topic"),
						 			translator.escapeReservedWords("Recipient"));

    		updateStmt = connection.prepareStatement(updateSql, false);
    		// Recipient is the same for every group, so parameter 5 is bound once before the loop
    		// and stays set across executions.
    		updateStmt.setString(5, PropertyRegistry.getServiceDeviceId());

			/*
			  Be conservative and set the first received to be the minimum sequence number
			  in the seen messages table. That way if this code in fact has been run already
			  it's harmless (unless a message with the firstReceivedId has been deleted)!
			  */
        	String selectSql = String.format("SELECT %s, %s, %s, MIN(%s) FROM %s GROUP BY %1$s, %2$s, %3$s",
        			 				translator.escapeReservedWords("Source"),
        			 				translator.escapeReservedWords("Source_Application"),
        			 				translator.escapeReservedWords("Topic"),
        			 				translator.escapeReservedWords("Sequence_Number"),
        			 				translator.escapeReservedWords("ReceivedSequenceNumbers"));

        	// stmt was closed after the column add and is reused here for the grouping query.
        	stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(selectSql);
            while(rs.next())
            {
            	String source = rs.getString(1);
            	String sourceApplication = rs.getString(2);
            	String topic = rs.getString(3);
            	// JDBC getLong returns 0 when MIN yields SQL NULL, for instance when every
            	// Sequence_Number in the group is null.
            	long sequenceNumber = rs.getLong(4);

            	// Example: a group A, app1, T with sequence numbers 7, 9 and 12 yields 7, so the
            	// status row for A, app1, T and this recipient gets First_Received = 7 if it was
            	// null.
            	updateStmt.setLong(1, sequenceNumber);
            	updateStmt.setString(2, source);
            	updateStmt.setString(3, sourceApplication);
            	updateStmt.setString(4, topic);

            	// Zero affected rows is accepted: there may be no status row for the group, or its
            	// First_Received was already set.
            	int rowsAffected = updateStmt.executeUpdate();

            	if (rowsAffected > 1) //every record has a recipient as you can only be in your own table for recipient yourself
            	{
					// More than one matching row means the four key columns did not pick out a
					// single row, which the upgrade reports as a configuration error.
					throw new DatabaseException("ConfigurationError", "Unexpected number of rows updated. " +
							"Should have been at most 1, but was: " + rowsAffected + " (using source=" + source + 
							", sourceApplication=" + sourceApplication + ", topic=" + topic + ", recipient=" + PropertyRegistry.getServiceDeviceId());
            	}
            }
        }
    	catch (SQLException e)
        {
    		// Errors from the fill are translated as for the column add, and only already-exists
    		// codes are ignored.
    		DatabaseException dbEx = translator.translateException(e);

			if (!dbEx.getErrorCode().equals("AlreadyExists")
					&& !dbEx.getErrorCode().equals("ObjectAlreadyExists"))
	        {
				throw dbEx;
	        }
        }
    	finally
        {
    		// Both the grouping statement and the prepared update are closed whether the loop
    		// finished or threw.
    		DatabaseUtils.safeCloseStatement(stmt);
    		DatabaseUtils.safeCloseStatement(updateStmt);
        }
    	return transaction;
    }
}
