/*
 * Upgrades the stored sent-message table from schema version 1.5 to 1.6 by adding one index over
 * its Status and MailBox_Name columns. The constructor loads the 1.5 entity mapping from an XML
 * resource on the classpath and stores it as the pre-upgrade mapping. executeUpgrade then reads
 * that mapping's table name. So a missing or unreadable resource fails at construction, before any
 * upgrade runs.
 */
package com.lorvemex.core.mail.store.upgradeMappings;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.database.upgrades.BaseCustomDBUpgrade;
import com.lorvemex.core.database.upgrades.ICustomDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

public class EmailSentMessageDBUpgrade1_5To1_6 extends BaseCustomDBUpgrade implements ICustomDBUpgrade
{
	// Fields
	private static final String PRE_UPGRADE_URL = "com/lorvemex/core/mail/store/upgradeMappings/EmailSentMessage_1_5.xml";
	private static final String STATUS_COLUMN = "Status";
	private static final String MAILBOX_NAME_ID_COLUMN = "MailBox_Name";

	/**	 
	 * The class constructor.
	 */
	public EmailSentMessageDBUpgrade1_5To1_6() throws DatabaseException
	{
		super();
		
		// load the the old mapping
		ClassLoader cl = getClass().getClassLoader();		
		// getResource returns null rather than throwing when the resource is not on the classpath,
		// hence the explicit check below.
		URL preURL = cl.getResource(PRE_UPGRADE_URL);
		if(preURL==null)
		{
			throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
		}
		
		IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
		try
		{
			// A stream that does not deserialize to an IEntityMapping throws ClassCastException,
			// which the catch below wraps like any parse failure.
			IEntityMapping preMapping = (IEntityMapping)deserializer.createFromXML(preURL.openStream());
			setPreUpgradeEntityMapping(preMapping);
		}
		catch(Exception e)
		{
			throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", e);
		}
	}

	@Override
	public IDataAccessTransaction executeUpgrade(IDBConnection connection, IDataAccessSession session, IDataAccessTransaction transaction) throws DatabaseException
	{
		IEntityMapping preMapping = getPreUpgradeEntityMapping();
		
		IQueryTranslator translator = connection.getQueryTranslator();
		// Names are escaped through the connection's own translator, so the index statement uses
		// whatever quoting that database needs for reserved words.
		String statusEscaped = translator.escapeReservedWords(STATUS_COLUMN);
		String mailBoxNameEscaped = translator.escapeReservedWords(MAILBOX_NAME_ID_COLUMN);
		String tableNameEscaped = translator.escapeReservedWords(preMapping.getTableName());
		
		ITableUpdater updater = connection.getTableUpdater();
		
		try
		{
			// add "status" and "mailBox" column as index in the table
			updater.createIndex(connection, tableNameEscaped, "EmailSentMessageStatusIdx", new String[]{statusEscaped,mailBoxNameEscaped}, false);
		}
		catch(DatabaseException de)
		{
			// The original DatabaseException is kept as the cause.
			throw new DatabaseException("FailedToUpdate", "Error updating index of " + preMapping.getTableName() + " table", de);
		}
		// No new transaction is opened here; the caller's transaction is handed back unchanged.
		return transaction;
	}

	@Override
	public IVersion getPreUpgradeVersion()
	{		
		// Together with getPostUpgradeVersion, this marks the step as 1.5 to 1.6.
		return Version.getInstance("1.5");
	}

	@Override
	public IVersion getPostUpgradeVersion()
	{		
		return Version.getInstance("1.6");
	}

}
