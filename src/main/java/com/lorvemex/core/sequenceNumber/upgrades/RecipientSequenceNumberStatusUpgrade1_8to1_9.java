/*
 * Moves the RcptSequenceNumberStatuses table from 1.8 to 1.9 by dropping the
 * RecipientSeqNumStatusKeyIndex index and building it again under the same name, using the
 * connection's table updater for both steps.
 */
package com.lorvemex.core.sequenceNumber.upgrades;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.database.upgrades.BaseCustomDBUpgrade;
import com.lorvemex.core.utilities.Logger;

/**
 * Upgrades the RcptSequenceNumberStatuses table from version 1.8 by recreating its key index
 * on the Source, Source_Application, Topic and Recipient columns.
 */
public class RecipientSequenceNumberStatusUpgrade1_8to1_9 extends BaseCustomDBUpgrade
{
	private static final String TABLE_NAME = "RcptSequenceNumberStatuses";
	private static final String INDEX_NAME = "RecipientSeqNumStatusKeyIndex";
	/**
	 * Resource path of the 1.8 table definition XML, passed to the base class by the constructor.
	 */
	private static final String PRE_UPGRADE_URL = "com/lorvemex/core/sequenceNumber/upgrades/RecipientSequenceNumberStatus_1.8.xml";
	
	private static final Logger logger = Logger.getLogger(RecipientSequenceNumberStatusUpgrade1_8to1_9.class);

	public RecipientSequenceNumberStatusUpgrade1_8to1_9() throws DatabaseException
	{
		super(PRE_UPGRADE_URL);
	}
	
	@Override
    public IVersion getPreUpgradeVersion()
    {
	    return Version.getInstance("1.8");
    }

	@Override
    public IVersion getPostUpgradeVersion()
    {
		return Version.getInstance("1.9");
    }

    @Override
    public IDataAccessTransaction executeUpgrade(IDBConnection connection, IDataAccessSession session, IDataAccessTransaction transaction) throws DatabaseException
    {    	
    	IQueryTranslator translator = session.getQueryTranslator();
    	// The drop must come before the create because both use the same index name; table and
    	// index names are passed as plain strings while the column names go through
    	// escapeReservedWords.
    	ITableUpdater tableUpdater = connection.getTableUpdater();

    	//Delete the existing key index
		tableUpdater.dropIndex(connection, TABLE_NAME, INDEX_NAME);
		
    	//Create the new key index
		tableUpdater.createIndex(connection, TABLE_NAME, INDEX_NAME, 
		new String[] {translator.escapeReservedWords("Source"), 
             	translator.escapeReservedWords("Source_Application"), 
             	translator.escapeReservedWords("Topic"), 
             	translator.escapeReservedWords("Recipient")},
             	true);

    	// No row data is changed, and the caller's transaction is returned as given.
    	return transaction;
    }
}
