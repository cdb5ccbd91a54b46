/*
 * Adds an index on the activity-instance reference column of the business process history table
 * when the schema moves from version 1.4 to 1.5. The constructor loads the 1.4 entity mapping from
 * an XML resource on the classpath and stores it with setPreUpgradeEntityMapping. executeUpgrade
 * reads that mapping back for the table name, so the upgrade cannot run unless construction
 * succeeded. The transaction passed in is returned unchanged.
 */
package com.lorvemex.core.business.process.upgradeMappings;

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
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

public class BusinessProcessHistoryDBUpgrade1_4To1_5 extends BaseCustomDBUpgrade implements ICustomDBUpgrade {

	
	private static final Logger logger = Logger.getLogger(BusinessProcessHistoryDBUpgrade1_4To1_5.class);
	
	/**
	 * Path is relative to the classpath root with no leading slash, as ClassLoader.getResource
	 * expects.
	 */
	private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BusinessProcessHistory_1_4.xml";
	private static final String ACTIVITY_INSTANCE_REFERENCE_COLUMN = "Activity_Instance_Ref";
		
	public BusinessProcessHistoryDBUpgrade1_4To1_5() throws DatabaseException {
		
		ClassLoader cl = this.getClass().getClassLoader();
		URL preURL = cl.getResource(PRE_UPGRADE_URL);
		
		// A missing resource becomes a ConfigurationError here instead of a NullPointerException
		// at openStream.
		if (preURL == null) {
			
			throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
			
		}
		
		IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
		try {
			
			IEntityMapping preMapping = (IEntityMapping)deserializer.createFromXML(preURL.openStream());
			this.setPreUpgradeEntityMapping(preMapping);
			
		} catch (Exception e) {
			
			// Any read, parse or cast failure, including a deserialized object that is not an
			// IEntityMapping, is reported as a ConfigurationError with the cause kept.
			throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", e);
			
		}
		
		
	}

	@Override
	public IDataAccessTransaction executeUpgrade(IDBConnection connection,
												IDataAccessSession session, 
												IDataAccessTransaction transaction) throws DatabaseException {
		
		IEntityMapping preMapping = this.getPreUpgradeEntityMapping();

		IQueryTranslator translator = connection.getQueryTranslator();
		
		// escape reserved words for the current systems database query translator
		String activityInstanceRefEscaped = translator.escapeReservedWords(ACTIVITY_INSTANCE_REFERENCE_COLUMN);
		// The table name comes from the 1.4 mapping, so it follows whatever that XML declares.
		String tableNameEscaped = translator.escapeReservedWords(preMapping.getTableName());
		
		ITableUpdater updater = connection.getTableUpdater();
		
		try {
			
			// Only the error code ObjectAlreadyExists is swallowed, so rerunning the upgrade over
			// an indexed table succeeds; any other failure is logged and rethrown.
			updater.createIndex(connection,
									tableNameEscaped, 
									"BPHistoryActivityInstRefIdx", 
									new String[] {activityInstanceRefEscaped}, 
									false);			
			
		} catch(DatabaseException de) {
			
			// if the index already exists then we shouldn't throw and exception
			if(!de.getErrorCode().equals("ObjectAlreadyExists")) {
				
				logger.log(Logger.LOG_ERROR, "Failed to create index BPHistoryActivityInstRefIdx", de);
				throw de;
			}
		}
		
		// No statements were issued through this transaction, so the caller's transaction
		// continues as given.
		return transaction;
		
	}

	@Override
	public IVersion getPreUpgradeVersion() {
		
		// Together with getPostUpgradeVersion this bounds the step from 1.4 to 1.5.
		return Version.getInstance("1.4");
	}

	@Override
	public IVersion getPostUpgradeVersion() {
		return Version.getInstance("1.5");
	}

}
