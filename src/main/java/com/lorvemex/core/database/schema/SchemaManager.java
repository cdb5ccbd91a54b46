/*
 * Brings database tables into line with the entity mappings and records each entity's schema
 * version, plus one "entity:constituent" version per constituent, as rows of a SchemaVersion
 * table. The public entry points join the open session or open their own, make sure the version
 * table exists, and load the stored versions into a map keyed in lower case. For each mapping,
 * updateEntityTables then either creates the tables or runs upgrade classes and updates the
 * tables, and finally writes the new version rows. Create, update, drop and temporary-table
 * cleanup each walk the same tree of table mappings: the main table, joined tables, sub-entities,
 * collections and sub-classes. The processedServers list is shared state that each updateSchema
 * and updateMappingSchema call resets. The transaction is passed down and handed back, because
 * upgrade classes may replace it.
 */
package com.lorvemex.core.database.schema;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.Column;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.CheckTableQuery;
import com.lorvemex.core.database.query.CreateTableQuery;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.DropTableQuery;
import com.lorvemex.core.database.query.ICheckTableQuery;
import com.lorvemex.core.database.query.ICreateTableQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.query.IDropTableQuery;
import com.lorvemex.core.database.query.IInsertQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.InsertQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.database.upgrades.ICustomDBUpgrade;
import com.lorvemex.core.database.upgrades.IDBUpgrade;
import com.lorvemex.core.database.upgrades.INewEntityDBUpgrade;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.IServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.persistence.mapping.IUpgradeDetails;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.persistence.mapping.UpdateMode;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This object deals with updating the database schema to be in line with the
 * mapping.
 */
public class SchemaManager
{
	/**
	 * Each row of this table maps one entity name, or an "entity:constituent" key, to the string
	 * form of its schema version.
	 */
	public static final String SCHEMA_VERSION_TABLE_NAME = "SchemaVersion";

	/**
	 * checkVersionTable makes this column the primary key, with length 255, so each entity or
	 * constituent key has at most one row.
	 */
	public static final String ENTITY_NAME_COLUMN_NAME = "Entity_Name";
	public static final DataType ENTITY_NAME_COLUMN_TYPE = DataType.STRING;
	public static final int ENTITY_NAME_COLUMN_LENGTH = 255;

	/**
	 * Holds IVersion.toString() of the schema version. Reads parse it back through
	 * Version.setVersionString.
	 */
	public static final String VERSION_COLUMN_NAME = "Version";

	public static final DataType VERSION_COLUMN_TYPE = DataType.STRING;
	/**
	 * Length 20 is the column width used when checkVersionTable creates the table.
	 */
	public static final int VERSION_COLUMN_LENGTH = 20;

	private static Logger logger = Logger.getLogger(SchemaManager.class.getName());

	/**
	 * Holds the mapped-entity QNames already handled in the current run, so a mapping reached
	 * twice is skipped. It is null until updateSchema(QName) or updateMappingSchema assigns a new
	 * list, and those two are the only callers of updateEntityTables.
	 */
	private List<QName> processedServers = null;
	/**
	 * Marks an entity that has no version row but whose table exists, or that a new-entity upgrade
	 * accepts. Such an entity takes the update path from "0.0" instead of being created.
	 */
	private static final IVersion VERSION_0 = Version.getInstance("0.0");
	/**
	 * Update all the registered server schemas.
	 */
	public void updateSchema()
	throws DatabaseException
	{
		// A null name sends the other overload down its branch that processes every mapped server.
		updateSchema((QName)null);
	}
	/**
	 * Update the schema for a particular server.
	 */
	public void updateSchema(QName serverName) throws DatabaseException {
		// Initialise the list of processed servers (used to skip duplicate
		// mappings):
		processedServers = new ArrayList<QName>();

		IDBConnection connection = null;
		IDataAccessTransaction transaction = null;
		IDataAccessSession session = null;
		// Only the first failure is kept, so the remaining mappings still get processed and the
		// caller receives that one error at the end.
		Throwable firstException = null;
		// Decides commit versus rollback in the finally block. Only the outer catch blocks clear
		// it. Per-mapping failures have already been rolled back and leave it true.
		boolean success = true;
		// Set only when this method opened the session itself. A session already on the context
		// belongs to the caller and is left open.
		boolean newSession = false;

		try {
			if (DataAccessContext.isSessionOpen()) {
				session = DataAccessContext.getCurrentSession();
			} else {
				session = DataAccessContext.openSession();
				newSession = true;
			}
			transaction = session.beginTransaction();

			connection = (IDBConnection)session.getConnection();

			// The version table is created and committed in its own transaction before any
			// versions are read. It therefore stays even if later mapping work is rolled back.
			checkVersionTable(connection);

			transaction.commit();
			transaction = session.beginTransaction();

			try {
				// Loaded once and shared, read-only, by every mapping in the run. Keys are
				// lower-cased entity names and "entity:constituent" keys.
				Map<String, IVersion> versions = getCurrentVersions(connection);

				// An empty local part is treated the same as a null name, and both mean all
				// servers.
				if (serverName == null || serverName.getLocalPart().length() == 0) {
					// Get all mapping files and apply them.
					IServerFactory factory = DBServerFactory.getInstance();
					Iterator<QName> serverNames = factory.getMappedServerQNames();
					List<IEntityMapping> mappings = new ArrayList<IEntityMapping>();
					while(serverNames.hasNext()) {
						QName currentServer = serverNames.next();

						IEntityMapping mapping = null;
						try {
							// A mapping that cannot be found (error code "NoEntityMapping") is
							// only logged, so the other servers are still collected. Any other
							// DatabaseException ends the loop and reaches the outer catch.
							mapping = MappingManager.getInstance().getMapping(currentServer);
							mappings.add(mapping);						
						} catch (DatabaseException e) {
							// If the mapping was not found
							if (e.getErrorCode().equals("NoEntityMapping")) {
								logger.log(Logger.LOG_ERROR, "Entity mapping for server "+currentServer+" could not be found");
							} else {
								throw e;
							}
						}
					}
					// Mappings without a dependent entity sort first. The rest are ordered by the
					// namespace of their dependent entity, with the core namespace ahead of the
					// others, so those schemas are handled earlier.
					Collections.sort(mappings, new DependentEntityComparator());
					// Each mapping gets its own transaction. It is committed on success. On any
					// Throwable it is rolled back and the first error is remembered. A fresh
					// transaction is begun afterwards in both cases, so one failing entity does
					// not undo the others.
					for (IEntityMapping mapping : mappings) {
						try {
							// The returned transaction is used because upgrade classes may hand
							// back a different one from the one passed in.
							transaction = updateEntityTables(connection, mapping, versions, session, transaction);
							transaction.commit();
						} catch (Throwable e) {
							logger.log(Logger.LOG_ERROR, "Failed to update schema for "+mapping.getMappedEntityQName(), e);
							transaction.rollback();
							if (firstException == null) {
								firstException = e;
							}
						}
						transaction = session.beginTransaction();
					}
				} else {
					// For a single server, the work stays in the current transaction and is
					// committed or rolled back by the finally block.
					transaction = updateEntityTables(connection, serverName, versions, session, transaction);
				}

			} catch (UnknownServerException e) {
				// An UnknownServerException is turned into a ConfigurationError DatabaseException,
				// unless an earlier failure was already recorded.
				logger.log(Logger.LOG_ERROR, "Failed to create server for " +
						serverName.getLocalPart());
				success = false;
				if (firstException == null) {
					firstException = new DatabaseException("ConfigurationError","Failed to create server for "+serverName);
				}
			} catch (DatabaseException e) {
				logger.log(Logger.LOG_ERROR, "Failed to update schema for " + serverName, e);
				success = false;
				if (firstException == null) {
					firstException = e;
				}
			} catch (Throwable t) {
				logger.log(Logger.LOG_ERROR, "Failed to update schema for " + serverName, t);
				success = false;
				if (firstException == null) {
					firstException = new DatabaseException(t);
				}
			}
			// Thrown only after every mapping has been attempted. A non-DatabaseException cause is
			// wrapped so the method keeps its declared exception type.
			if (firstException != null) {
				if (firstException instanceof DatabaseException) {
					throw (DatabaseException)firstException;
				} else {
					throw new DatabaseException(firstException);
				}
			}
		} finally {
			// Ends whichever transaction is current at this point: the trailing one begun after
			// the last mapping, or the one the single-server path used.
			if (success) {
				DatabaseUtils.safeCommit(transaction);
			} else {
				DatabaseUtils.safeRollback(transaction);
			}
			if (newSession) {
				DatabaseUtils.safeClose(session);
			}
		}
	}

	/**
	 * Update the schema for a particular mapping.
	 */
	public void updateMappingSchema(IEntityMapping mapping)
	throws DatabaseException
	{
		IDBConnection connection = null;
		IDataAccessTransaction transaction = null;
		IDataAccessSession session = null;
		boolean success = true;
		boolean newSession = false;

		// Initialise the list of processed servers (used to skip duplicate
		// mappings):
		this.processedServers = new ArrayList<QName>();

		try {
			if (DataAccessContext.isSessionOpen()) {
				session = DataAccessContext.getCurrentSession();
			} else {
				session = DataAccessContext.openSession();
				newSession = true;
			}
			transaction = session.beginTransaction();

			connection = (IDBConnection) session.getConnection();

			// Unlike updateSchema, the version-table creation shares one transaction with the
			// mapping work and is committed or rolled back together with it.
			checkVersionTable(connection);
			try {
				Map<String, IVersion> versions = getCurrentVersions(connection);
				// The same per-mapping routine as the bulk path. Only a DatabaseException switches
				// the finally block to rollback.
				transaction = this.updateEntityTables(connection, mapping, versions, session, transaction);
			} catch (DatabaseException e) {
				logger.log(Logger.LOG_ERROR, "Failed to update schema for " +
						mapping.getMappedEntityKeyQName(), e);
				success = false;
				throw e;
			}
		} finally {
			if ( success ) {
				DatabaseUtils.safeCommit(transaction);
			} else {
				DatabaseUtils.safeRollback(transaction);
			}
			if (newSession) {
				DatabaseUtils.safeClose(session);
			}
		}
	}

	//-----------------------------------------------------------------
	// Public implementation
	//-----------------------------------------------------------------

	/**
	 * Drop the schema for a particular mapping.
	 */
	public void dropSchema(IEntityMapping mapping)
	throws DatabaseException
	{
		IDBConnection connection = null;
		IDataAccessTransaction transaction = null;
		IDataAccessSession session = null;
		PreparedStatement deleteStmt = null;
		Statement stmt = null;
		boolean success = true;
		boolean newSession = false;

		try {
			if (DataAccessContext.isSessionOpen()) {
				session = DataAccessContext.getCurrentSession();
			} else {
				session = DataAccessContext.openSession();
				newSession = true;
			}
			transaction = session.beginTransaction();

			connection = (IDBConnection)session.getConnection();

			// The version row is deleted before the tables are dropped, so the next update finds
			// no version and creates the schema from scratch.
			IDeleteQuery deleteQuery = new DeleteQuery(connection.getQueryTranslator());
			deleteQuery.setTableName(SCHEMA_VERSION_TABLE_NAME);
			deleteQuery.addFilterColumn(ENTITY_NAME_COLUMN_NAME);

			deleteStmt = connection.prepareStatement(deleteQuery.getSQL(), false);
			// The filter binds the QName's local part exactly as written. Only the row whose
			// Entity_Name equals that string is deleted, and rows keyed "name:constituent" are not
			// matched.
			connection.getQueryTranslator().bindVariable(deleteStmt, 1,
					mapping.getMappedEntityQName().getLocalPart(),
					DataType.STRING);

			deleteStmt.execute();
			// Drops the main, sub-entity, collection and sub-class tables inside the same
			// transaction as the delete.
			dropEntitySchema(connection, mapping);
		} catch (SQLException e) {
			// Only a SQLException is caught here. It is logged, wrapped as "FailedToDelete", and
			// the finally block rolls back.
			success = false;
			logger.log(Logger.LOG_ERROR, "Failed to drop schema for " +
					mapping.getMappedEntityQName(), e);
			throw new DatabaseException("FailedToDelete", "Failed to drop schema for " +
					mapping.getMappedEntityQName(), e);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
			DatabaseUtils.safeCloseStatement(deleteStmt);
			if (success) {
				DatabaseUtils.safeCommit(transaction);
			} else {
				DatabaseUtils.safeRollback(transaction);
			}
			if (newSession) {
				DatabaseUtils.safeClose(session);
			}
		}
	}

	/**
	 * Resolves a server QName to its mapping. A null mapping is logged and the transaction comes
	 * back unchanged, with no schema work done.
	 */
	private IDataAccessTransaction updateEntityTables(IDBConnection connection, QName serverName, Map<String, IVersion> versions, IDataAccessSession session, IDataAccessTransaction transaction)
	throws DatabaseException, UnknownServerException {
		IEntityMapping mapping = MappingManager.getInstance().getMapping(serverName);

		// If the mapping could not be found
		if (mapping == null) {
			logger.log(Logger.LOG_ERROR, "Entity mapping for server "+serverName+" could not be found");
			// Don't attempt to update the entity schema
			return transaction;
		}
		return updateEntityTables(connection, mapping, versions, session, transaction);
	}

	/**
	 * Decides between create, update and no change for one mapping by comparing its versions with
	 * the stored ones, then writes the version rows. It returns the transaction the caller must
	 * continue with, which may differ from the one passed in.
	 */
	private IDataAccessTransaction updateEntityTables(IDBConnection connection, IEntityMapping mapping, Map<String, IVersion> versions, IDataAccessSession session, IDataAccessTransaction transaction)
	throws DatabaseException {
		String mappedEntityName = mapping.getMappedEntityQName().getLocalPart();

		// If this mapping has not yet been processed
		if (!this.processedServers.contains(mapping.getMappedEntityQName())) {
			// Duplicates are detected by QName equality, so two servers mapped to the same entity
			// are processed only once per run.
			this.processedServers.add(mapping.getMappedEntityQName());
		} else {
			// Otherwise, ignore this mapping
			if (logger.isDebugEnabled()) {
				logger.log(Logger.LOG_DEBUG,
						"SchemaManager:Ignoring duplicate entity name: " + mappedEntityName);
			}
			return transaction;
		}

		// A mapping over an existing table gets no schema work and no version row.
		if (mapping.getUsesExistingTable()) {
			logger.log(Logger.LOG_DEBUG,"SchemaManager:Ignoring schema update as the mapping uses an existing table");
			return transaction;
		}

		// Lower-cased to match the keys built by getCurrentVersions. For example, a stored "Order"
		// is found for entity name "ORDER".
		IVersion version = versions.get(mappedEntityName.toLowerCase());
		
		// With no version row, the first upgrade whose applicable version equals "0.0" decides
		// whether the entity counts as existing at "0.0". Later "0.0" entries are not looked at.
		if (version == null) {
			// The table might have been created by an upgrade, rather than
			// a simple table creation
			for (IUpgradeDetails upgradeDetails : mapping.getUpgradeDetailsList()) {
				// If the upgrade can be used as a new entity initialise
				if (upgradeDetails.getApplicableVersion().compareTo(VERSION_0) == 0) {
					String upgradeClassName = upgradeDetails.getUpgradeClassName();
					upgradeClassName = upgradeClassName.trim();
					if (upgradeClassName == null || upgradeClassName.length() == 0) {
						throw new DatabaseException("ConfigurationError",
								"Upgrade class not specified for upgrade with applicable version: "+
								upgradeDetails.getApplicableVersion());
					} else {
						try {
							// The upgrade class is instantiated by name. Instantiation, access and
							// class-not-found failures become ConfigurationError
							// DatabaseExceptions naming the class.
							Object upgradeObject = ClassFactory.createInstance(upgradeClassName);
							if (upgradeObject instanceof INewEntityDBUpgrade) {
								INewEntityDBUpgrade dbUpgrade = (INewEntityDBUpgrade)upgradeObject;
								// An INewEntityDBUpgrade decides for itself. Any other upgrade
								// type falls back to whether the mapping's table already exists.
								if (dbUpgrade.isApplicable(connection,mapping,session,transaction)) {
									version = VERSION_0;
								}
							} else if (tableExists(connection, mapping.getTableName())) {
								version = VERSION_0;
							}
						} catch (InstantiationException e) {
							throw new DatabaseException("ConfigurationError",
									"Failed to instantiate upgrade class: "+upgradeClassName, e);
						} catch (IllegalAccessException e) {
							throw new DatabaseException("ConfigurationError",
									"Failed to instantiate upgrade class: "+upgradeClassName, e);
						} catch (ClassNotFoundException e) {
							throw new DatabaseException("ConfigurationError",
									"Failed to instantiate upgrade class: "+upgradeClassName, e);
						}
					}
					// Only the first matching upgrade is considered
					break;
				}
			}
		}

		// The null key holds the entity's own stored version. Each other key is a bare constituent
		// id holding that constituent's stored version, or null if it has no row. For example,
		// entity "Order" with constituent "audit" is looked up under "order:audit" but stored here
		// under "audit".
		Map<String, IVersion> dbVersionMap = new HashMap<String, IVersion>();
		dbVersionMap.put(null, version);

		if (mapping.getConstituentVersions() != null) {
			for (Map.Entry<String, IVersion> constituentVer : mapping.getConstituentVersions().entrySet()) {
				// Construct an appropriate looking entity name
				String key = mappedEntityName+":"+constituentVer.getKey();
				IVersion schemaVer = versions.get(key.toLowerCase());
				dbVersionMap.put(constituentVer.getKey(), schemaVer);
			}
		}
		
		if (version == null) {
			logger.log(Logger.LOG_VITAL_INFORMATION, mappedEntityName + " - creating schema ("
					+ mapping.getVersion() + ") ...");

			// Drop the existing table if it is empty, otherwise rename it
			backupTable(connection, mapping, session, transaction);

			// create=true, so only upgrades applicable to exactly the mapping's version run, after
			// the tables are created.
			transaction = applyUpgradesAndUpdate(connection, mapping, dbVersionMap, true, session, transaction);

			// Rows are written with the entity name in its original case. Reads lower-case them,
			// so lookups still match.
			insertSchemaVersion(connection, mappedEntityName, mapping.getVersion());
			if (mapping.getConstituentVersions() != null) {
				for (Map.Entry<String, IVersion> constituentVer : mapping.getConstituentVersions().entrySet()) {
					// Construct an appropriate looking entity name
					insertSchemaVersion(connection, mappedEntityName+":"+constituentVer.getKey(),
							constituentVer.getValue());
				}
			}
			logger.log(Logger.LOG_VITAL_INFORMATION, mappedEntityName + " - schema created ("
					+ mapping.getVersion() + ")");
		} else {
			boolean update = false;

			// An update is needed if the entity is older than the mapping, or if any constituent
			// row is missing or older. For example, stored 1.3 against mapping 1.3, but "audit"
			// stored 1.0 against 1.1, still updates.
			if (version.compareTo(mapping.getVersion()) < 0) {
				update = true;
			} else {
				if (mapping.getConstituentVersions() != null) {
					for (Map.Entry<String, IVersion> constituentVer : mapping.getConstituentVersions().entrySet()) {
						// Construct an appropriate looking entity name
						IVersion schemaVer = versions.get((mappedEntityName+":"+constituentVer.getKey()).toLowerCase());
						if (schemaVer == null ||
								schemaVer.compareTo(constituentVer.getValue()) < 0){
							update = true;
							break; // Exit the search, as a minimum a single constituent has a newer version
						}
					}
				}
			}
			if (update) {
				logger.log(Logger.LOG_VITAL_INFORMATION, mappedEntityName + " - updating schema ("
						+ version.toString() + " to "
						+ mapping.getVersion() + ") ...");
				// At this point the dbVersionMap values are still the stored versions, so the
				// "From" figures are what the database held.
				for (Map.Entry<String, IVersion> entry : dbVersionMap.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					logger.log(Logger.LOG_VITAL_INFORMATION, "   Constituent: " + entry.getKey() + " - From Version: " + entry.getValue()
							+ " To Version: " + mapping.getConstituentVersions().get(entry.getKey()));
				}
				// create=false. Upgrades are applied in sequence, and dbVersionMap values are
				// advanced in place as each one runs.
				transaction = applyUpgradesAndUpdate(connection, mapping, dbVersionMap, false, session, transaction);

				// A "0.0" version came from the existence check, not from a row, so a row must be
				// inserted. Any real stored version already has a row to update.
				if (version.equals(VERSION_0)) {
					insertSchemaVersion(connection, mappedEntityName,
							mapping.getVersion());
				} else {
					updateSchemaVersion(connection, mappedEntityName,
							mapping.getVersion());
				}
				// Constituents loaded from the table get an update. New constituents get an
				// insert, because the UPDATE matches on the key and would change no rows.
				if (mapping.getConstituentVersions() != null) {
					for (Map.Entry<String, IVersion> constituentVer : mapping.getConstituentVersions().entrySet()) {
						String key = mappedEntityName+":"+constituentVer.getKey();
						// The loaded versions are keyed in lower case
						if (versions.containsKey(key.toLowerCase())) {
							updateSchemaVersion(connection, key,
									constituentVer.getValue());
						} else {
							// Construct an appropriate looking entity name
							insertSchemaVersion(connection, key,
									constituentVer.getValue());
						}
					}
				}
				logger.log(Logger.LOG_VITAL_INFORMATION, mappedEntityName + " - schema updated ("
						+ version.toString() + " to "
						+ mapping.getVersion() + ")");
				// These values may have been advanced by applyUpgradesAndUpdate, so the "From"
				// figures here show the versions the upgrades reached.
				for (Map.Entry<String, IVersion> entry : dbVersionMap.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					logger.log(Logger.LOG_VITAL_INFORMATION, "   Constituent: " + entry.getKey() + " - From Version: " + entry.getValue()
							+ " To Version: " + mapping.getConstituentVersions().get(entry.getKey()));
				}
			} else {
				// Nothing changed. The stored constituent versions are still logged for reference.
				logger.log(Logger.LOG_INFORMATION, mappedEntityName + " - schema up to date ("
						+ version.toString() + ")");
				for (Map.Entry<String, IVersion> entry : dbVersionMap.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					logger.log(Logger.LOG_VITAL_INFORMATION, "   Constituent: " + entry.getKey() + " (" + entry.getValue() + ")");
				 }
			}
		}
		return transaction;
	}

	/**
	 * Drops an existing empty table, or renames an existing populated table
	 * and drops all its indexes.
	 */
	private void backupTable(IDBConnection connection, IEntityMapping mapping, IDataAccessSession session, IDataAccessTransaction transaction)
			throws DatabaseException {
		// Called only on the create path. It does nothing when the table does not exist.
		IQueryTranslator translator = connection.getQueryTranslator();
		if (tableExists(connection, mapping.getTableName())) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = connection.createStatement();
				// A row count of zero means nothing would be lost, so the table is simply dropped
				// and the method returns.
				rs = stmt.executeQuery("select count(1) from " + translator.escapeReservedWords(mapping.getTableName()));

				rs.next();
				long count = rs.getLong(1);
				if (count == 0) {
					dropTable(connection, mapping.getTableName());
					return;
				}
			} catch (SQLException ex) {
				// A count failure is logged at debug level only. The code then falls through to
				// the rename, so the data is kept.
				DatabaseException de = translator.translateException(ex);
				logger.log(Logger.LOG_DEBUG, "Error dropping table " + mapping.getTableName(), de);
			} finally {
				DatabaseUtils.safeCloseResultSet(rs);
				DatabaseUtils.safeCloseStatement(stmt);
			}

			// Suffixes "_B1", "_B2", ... are tried until a name not yet used by a table is found.
			// For example, if "Customer_B1" exists, "Customer" is renamed to "Customer_B2". The
			// true flag and the limit 30 are passed to appendWithRestrictedLength as given.
			int idx = 1;
			String newName;
			String name = mapping.getTableName();
			do {
				newName = StringUtils.appendWithRestrictedLength(name, "_B" + idx++, 30, true);
			} while (tableExists(connection, newName));

			logger.log(Logger.LOG_WARNING, "Renaming existing table '" + name + "'"
					+ " to '" + newName + "' and dropping all indexes from it");
			ITableUpdater tableUpdater = connection.getTableUpdater();
			// The renamed copy keeps its rows but loses every index before the new table is
			// created under the original name.
			tableUpdater.renameTable(connection, name, newName);
			tableUpdater.dropAllIndexes(connection, newName);
		}
	}

	/**
	 * Inserts a new version row. It must be used only when no row exists for entityName, because
	 * the column is the primary key.
	 */
	private void insertSchemaVersion(IDBConnection connection, String entityName,
			IVersion version) throws DatabaseException {
		IInsertQuery query = new InsertQuery(connection.getQueryTranslator());
		query.setTableName(SCHEMA_VERSION_TABLE_NAME);
		query.addColumn(ENTITY_NAME_COLUMN_NAME);
		query.addColumn(VERSION_COLUMN_NAME);

		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(query.getSQL(), true);
			// Parameter order follows the addColumn order above: 1 is Entity_Name and 2 is
			// Version.
			stmt.setString(1, entityName);
			stmt.setString(2, version.toString());
			stmt.execute();

		} catch (SQLException e) {
			throw new DatabaseException("FailedToSave", "Failed to insert schema version information.", e);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	private void updateSchemaVersion(IDBConnection connection, String entityName,
			IVersion version) throws DatabaseException {

		// The bind order is the SET column first (1 = Version), then the filter column (2 =
		// Entity_Name).
		IUpdateQuery query = new UpdateQuery(connection.getQueryTranslator(),
				LockType.UPDATE_LOCK);
		query.setTableName(SCHEMA_VERSION_TABLE_NAME);
		query.addColumn(VERSION_COLUMN_NAME);
		query.addFilterColumn(ENTITY_NAME_COLUMN_NAME);

		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(query.getSQL(), true);
			stmt.setString(1, version.toString());
			stmt.setString(2, entityName);
			stmt.execute();
		} catch (SQLException e) {
			throw new DatabaseException("FailedToSave", "Failed to update schema version information.", e);
		} finally {

			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Table updates run in this order: the main table, then joined, sub-entity, collection and
	 * sub-class tables. columnTranslations and keepTemporaryTables pass through unchanged to each
	 * table.
	 */
	private void updateEntitySchema(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations, boolean keepTemporaryTables)
	throws DatabaseException
	{
		updateTable(connection, mapping, columnTranslations, keepTemporaryTables);
		updateJoinedTables(connection, mapping, columnTranslations, keepTemporaryTables);
		updateSubEntityTables(connection, mapping, columnTranslations, keepTemporaryTables);
		updateCollectionTables(connection, mapping, columnTranslations, keepTemporaryTables);
		updateSubClassTables(connection, mapping, columnTranslations, keepTemporaryTables);
	}

	private void updateJoinedTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations, boolean keepTemporaryTables)
	throws DatabaseException
	{
		Iterator<IJoinMapping> joins = mapping.getJoinMappingList().iterator();
		while (joins.hasNext()) {
			IJoinMapping join = joins.next();

			updateTable(connection, join, columnTranslations, keepTemporaryTables);
		}
	}

	/**
	 * Each sub-entity's table is updated, then the method recurses into that sub-entity's own
	 * sub-entities, collections and sub-classes.
	 */
	private void updateSubEntityTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations, boolean keepTemporaryTables)
		throws DatabaseException
	{
		Iterator<ISubEntityMapping> subs = mapping.getSubEntities().iterator();
		while (subs.hasNext()) {
			ISubEntityMapping sub = subs.next();

			updateTable(connection, sub, columnTranslations, keepTemporaryTables);
			updateJoinedTables(connection, mapping, columnTranslations, keepTemporaryTables);

			updateSubEntityTables(connection, sub, columnTranslations, keepTemporaryTables);
			updateCollectionTables(connection, sub, columnTranslations, keepTemporaryTables);
			updateSubClassTables(connection, sub, columnTranslations, keepTemporaryTables);
		}
	}


	private void updateCollectionTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations, boolean keepTemporaryTables)
	throws DatabaseException
	{
		for (ICollectionMapping collectionMapping : mapping.getCollectionMappings()) {
			// Collections in UNMANAGED mode are skipped, together with every table nested beneath
			// them.
			if (UpdateMode.UNMANAGED != collectionMapping.getUpdateMode()) {
				updateTable(connection, collectionMapping, columnTranslations, keepTemporaryTables);
				updateSubEntityTables(connection, collectionMapping, columnTranslations, keepTemporaryTables);
				updateCollectionTables(connection, collectionMapping, columnTranslations, keepTemporaryTables);
				updateSubClassTables(connection, collectionMapping, columnTranslations, keepTemporaryTables);
			}
		}
	}


	/**
	 * Only the sub-class's sub-entities and collections are updated here.
	 */
	private void updateSubClassTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations, boolean keepTemporaryTables)
	throws DatabaseException
	{
		for (ISubClassProperties subClass : mapping.getSubClassPropertiesList()) {
			updateSubEntityTables(connection, subClass, columnTranslations, keepTemporaryTables);
			updateCollectionTables(connection, subClass, columnTranslations, keepTemporaryTables);
		}
	}

	/**
	 * Update a table if it already exists, or create it if not.
	 */
	public void updateTable(IDBConnection connection, ITableMapping mapping, Map<String, String> columnTranslations, boolean keepTemporaryTables)
	throws DatabaseException
	{
		// A null mapping fails fast with a NullPointerException instead of failing later inside
		// tableExists.
		if (mapping == null) {
			throw new NullPointerException("Passed a null table mapping!");
		}

		// An existing table is altered through the connection's table updater. A missing table is
		// created from the mapping.
		if (tableExists(connection, mapping)) {
			connection.getTableUpdater().updateTable(connection, mapping, columnTranslations, keepTemporaryTables);
		} else {
			createTable(connection, mapping);
		}
	}

	/**
	 * Follows the same walk as updateEntitySchema and removes, for each table, the temporary table
	 * named by the table updater, if one exists.
	 */
	private void dropTemporaryTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations)
	throws DatabaseException
	{
		dropTemporaryTable(connection, mapping, columnTranslations);
		dropTemporaryJoinedTables(connection, mapping, columnTranslations);
		dropTemporarySubEntityTables(connection, mapping, columnTranslations);
		dropTemporaryCollectionTables(connection, mapping, columnTranslations);
		dropTemporarySubClassTables(connection, mapping, columnTranslations);
	}

	private void dropTemporaryJoinedTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations)
	throws DatabaseException
	{
		Iterator<IJoinMapping> joins = mapping.getJoinMappingList().iterator();
		while (joins.hasNext()) {
			IJoinMapping join = joins.next();

			dropTemporaryTable(connection, join, columnTranslations);
		}
	}

	private void dropTemporarySubEntityTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations)
	throws DatabaseException
	{
		Iterator<ISubEntityMapping> subs = mapping.getSubEntities().iterator();
		while (subs.hasNext()) {
			ISubEntityMapping sub = subs.next();

			dropTemporaryTable(connection, sub, columnTranslations);
			dropTemporaryJoinedTables(connection, mapping, columnTranslations);

			dropTemporarySubEntityTables(connection, sub, columnTranslations);
			dropTemporaryCollectionTables(connection, sub, columnTranslations);
			dropTemporarySubClassTables(connection, sub, columnTranslations);
		}
	}

	private void dropTemporaryCollectionTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations)
	throws DatabaseException
	{
		for (ICollectionMapping collectionMapping : mapping.getCollectionMappings()) {
			dropTemporaryTable(connection, collectionMapping, columnTranslations);
		}
	}

	private void dropTemporarySubClassTables(IDBConnection connection, IEntityMapping mapping,
			Map<String, String> columnTranslations)
	throws DatabaseException
	{
		for (ISubClassProperties subClass : mapping.getSubClassPropertiesList()) {
			dropTemporarySubEntityTables(connection, subClass, columnTranslations);
			dropTemporaryCollectionTables(connection, subClass, columnTranslations);
		}
	}

	private void dropTemporaryTable(IDBConnection connection, ITableMapping mapping,
			Map<String, String> columnTranslations)
	throws DatabaseException
	{
		// The temporary name comes from the same table updater that created it, so the names
		// match, and an absent table is skipped instead of raising an error.
		String temporaryTableName = connection.getTableUpdater().getTemporaryTableName(mapping);
		if (tableExists(connection, temporaryTableName)) {
			connection.getTableUpdater().dropTable(connection, temporaryTableName);
		}
	}

	/**
	 * Runs the mapping's upgrade classes, then creates or updates the tables if any version is
	 * still missing or behind, then runs the deferred data-only upgrades. dbVersions is changed in
	 * place, with null as the entity key, and the transaction that results is returned.
	 */
	private IDataAccessTransaction applyUpgradesAndUpdate(IDBConnection connection, IEntityMapping mapping,
			Map<String, IVersion> dbVersions, boolean create, IDataAccessSession session,
			IDataAccessTransaction transaction)
	throws DatabaseException
	{
		// Collect up a list of final upgrades, which are run after the
		// schema has been created or updated
		List<IDBUpgrade> finalUpgrades = new ArrayList<IDBUpgrade>();

		try {
			// Declared outside the inner try so the instantiation catch blocks can name the class
			// that failed.
			String upgradeClassName = "";
			try {
				// If this is not a create operation
				if (!create) {
					// Upgrade details are walked in list order. Each one may advance the version
					// that later entries compare against.
					for (IUpgradeDetails upgradeDetails : mapping.getUpgradeDetailsList()) {
						String constituentId = upgradeDetails.getApplicableConstituentId();
						IVersion dbVersion = null;
						if (StringUtils.isEmpty(constituentId)) {
							// An empty constituent id means an entity-level upgrade and maps to
							// the null key used for the entity's own version.
							constituentId = null;
							dbVersion = dbVersions.get(constituentId);
						} else {
							dbVersion = dbVersions.get(constituentId);
						}

						// Set the mapping version to the entity version, by default
						// Assume a constituent version if constituent id is part of
						// the entity id specification
						IVersion mappingVersion = mapping.getVersion();
						// The target is the entity's mapping version, or the constituent's mapped
						// version when the upgrade names a constituent.
						if (constituentId != null) {
							mappingVersion = mapping.getConstituentVersions().get(constituentId);
						}
						// Entries below the current database version are skipped. For example,
						// with the database at 1.2, an upgrade for 1.1 is ignored, while one for
						// 1.2 or 1.3 is considered.
						if (upgradeDetails.getApplicableVersion().compareTo(dbVersion) >= 0) {
							upgradeClassName = upgradeDetails.getUpgradeClassName();
							if (upgradeClassName == null || upgradeClassName.length() == 0) {
								throw new DatabaseException("ConfigurationError",
								"Upgrade class not specified for upgrade with applicable version: "+
								upgradeDetails.getApplicableVersion());
							} else {
								upgradeClassName = upgradeClassName.trim();
								Object upgradeObject = ClassFactory.createInstance(upgradeClassName);
								if (upgradeObject instanceof IDBUpgrade) {
									IDBUpgrade dbUpgrade = (IDBUpgrade)upgradeObject;
									// An IDBUpgrade with both pre and post mappings naming tables
									// is a structural upgrade. One with neither mapping is a
									// data-only upgrade, which is queued for the end when its
									// applicable version lies after the database version and no
									// later than the target. For example, with the database at 1.0
									// and the target 1.2, an entry for 1.1 is queued and one for
									// 1.0 is not.
									if (dbUpgrade.getPreUpgradeEntityMapping() != null &&
											StringUtils.notEmpty(dbUpgrade.getPreUpgradeEntityMapping().getTableName()) &&
											dbUpgrade.getPostUpgradeEntityMapping() != null &&
											StringUtils.notEmpty(dbUpgrade.getPostUpgradeEntityMapping().getTableName())) {
										// If a valid upgrade must be performed
										if ((dbUpgrade.getPreUpgradeVersion().compareTo(dbVersion) >= 0)
												&& (dbUpgrade.getPostUpgradeVersion().compareTo(mappingVersion) <= 0)) {
											// It runs only if its window fits: pre-version at or
											// after the database version, and post-version at or
											// before the target. For example, database 1.0, pre
											// 1.1, post 1.2 and target 1.3 runs, starting with an
											// interim update to the 1.1 layout.
											logger.log(Logger.LOG_INFORMATION, "executing upgrade class "+dbUpgrade.getClass().getSimpleName());
											// If an interim update is needed
											if (dbUpgrade.getPreUpgradeVersion().compareTo(dbVersion) > 0) {
												// The interim update brings the tables to the
												// pre-upgrade layout, with no column translations
												// and no temporary tables kept, so executePreUpgrade
												// sees the shape it expects.
												updateEntitySchema(connection,
														dbUpgrade.getPreUpgradeEntityMapping(),
														null,
														false);
												dbVersion = dbUpgrade.getPreUpgradeVersion();
											}

											dbUpgrade.executePreUpgrade(connection,
													dbUpgrade.getPreUpgradeEntityMapping());

											// keepTemporaryTables=true keeps the updater's
											// temporary tables through executePostUpgrade. They
											// are dropped only afterwards, by dropTemporaryTables.
											updateEntitySchema(connection,
													dbUpgrade.getPostUpgradeEntityMapping(),
													dbUpgrade.getPostUpgradeColumnTranslations(),
													true);

											dbVersion = dbUpgrade.getPostUpgradeVersion();

											// The upgrade may commit and hand back a new
											// transaction, which becomes the one used from here
											// on.
											transaction = dbUpgrade.executePostUpgrade(connection,
													dbUpgrade.getPostUpgradeEntityMapping(),
													session,
													transaction);

											dropTemporaryTables(connection,
													dbUpgrade.getPostUpgradeEntityMapping(),
													dbUpgrade.getPostUpgradeColumnTranslations());
										}

									} else if (dbUpgrade.getPreUpgradeEntityMapping() == null &&
											dbUpgrade.getPostUpgradeEntityMapping() == null) {
										// If the entity update is required
										if ((upgradeDetails.getApplicableVersion().compareTo(dbVersion) > 0)
												&& (upgradeDetails.getApplicableVersion().compareTo(mappingVersion) <= 0)) {
											// Ensure that the upgrade is executed at the end of this dbVersion processing
											finalUpgrades.add(dbUpgrade);
										}
									}

								} else if (upgradeObject instanceof ICustomDBUpgrade) {
									// A custom upgrade uses the same version window as a
									// structural one. When its pre-version is ahead of the
									// database, it needs a pre-upgrade mapping for the interim
									// update, or a ConfigurationError is thrown.
									ICustomDBUpgrade dbUpgrade = (ICustomDBUpgrade)upgradeObject;
									// If a valid upgrade must be performed
									if ((dbUpgrade.getPreUpgradeVersion().compareTo(dbVersion) >= 0)
											&& (dbUpgrade.getPostUpgradeVersion().compareTo(mappingVersion) <= 0)) {
										// If an update is needed to the current database schema
										if (dbUpgrade.getPreUpgradeVersion().compareTo(dbVersion) > 0) {
											if (dbUpgrade.getPreUpgradeEntityMapping() == null) {
												throw new DatabaseException("ConfigurationError",
												"Pre Upgrade Entity Mapping missing for upgrade: "+
												dbUpgrade.getPreUpgradeVersion()+" to "+
												dbUpgrade.getPostUpgradeVersion()+" on entity: "+
												mapping.getMappedEntityQName());
											} else {
												updateEntitySchema(connection,
														dbUpgrade.getPreUpgradeEntityMapping(),
														null,
														false);
											}
											dbVersion = dbUpgrade.getPreUpgradeVersion();
										}
										logger.log(Logger.LOG_INFORMATION, "executing upgrade class "+dbUpgrade.getClass().getSimpleName());
										// executeUpgrade is given the current transaction, which
										// is kept afterwards. Only IDBUpgrade.executePostUpgrade
										// replaces it.
										dbUpgrade.executeUpgrade(connection, session, transaction);
										dbVersion = dbUpgrade.getPostUpgradeVersion();
									}
								}
							}
						}
						// Stores the version reached for this key, so later entries and the final
						// check below see the advanced value.
						dbVersions.put(constituentId, dbVersion);
					}
				} else {
					// Collect the upgrades for the current mapping version, to be
					// run after the schema has been created
					IVersion mappingVersion = mapping.getVersion();
					// On create, only data-only IDBUpgrade entries whose applicable version equals
					// the mapping version are queued. For example, with mapping 2.0, an entry for
					// 2.0 runs and one for 1.5 does not. Other upgrade types are not used.
					for (IUpgradeDetails upgradeDetails : mapping.getUpgradeDetailsList()) {
						// If the upgrade applies to the current mapping version
						if (upgradeDetails.getApplicableVersion().equals(mappingVersion)) {
							upgradeClassName = upgradeDetails.getUpgradeClassName();
							if (upgradeClassName == null || upgradeClassName.length() == 0) {
								throw new DatabaseException("ConfigurationError",
								"Upgrade class not specified for upgrade with applicable version: "+
								upgradeDetails.getApplicableVersion());
							} else {
								upgradeClassName = upgradeClassName.trim();
								Object upgradeObject = ClassFactory.createInstance(upgradeClassName);
								if (upgradeObject instanceof IDBUpgrade) {
									IDBUpgrade dbUpgrade = (IDBUpgrade)upgradeObject;
									if (dbUpgrade.getPreUpgradeEntityMapping() == null &&
											dbUpgrade.getPostUpgradeEntityMapping() == null) {
										// Ensure that the upgrade is executed at the end of the entity initialisation processing
										finalUpgrades.add(dbUpgrade);
									}
								}
							}
						}
					}
				}
			} catch (InstantiationException e) {
				throw new DatabaseException("ConfigurationError",
						"Failed to instantiate upgrade class: "+upgradeClassName, e);
			} catch (IllegalAccessException e) {
				throw new DatabaseException("ConfigurationError",
						"Failed to instantiate upgrade class: "+upgradeClassName, e);
			} catch (ClassNotFoundException e) {
				throw new DatabaseException("ConfigurationError",
						"Failed to instantiate upgrade class: "+upgradeClassName, e);
			}
			// Table work is still needed if any entry is null or below its target. The loop stops
			// at the first such entry. For example, an entity upgraded to its target 1.3 while
			// "audit" is still at 1.0 against 1.1 still triggers updateEntitySchema.
			boolean upgrade = false;
			for (Map.Entry<String, IVersion> version : dbVersions.entrySet()) {
				if (version.getValue() == null) {
					upgrade = true;
				} else {
					if (version.getKey() == null) {
						upgrade = version.getValue().compareTo(mapping.getVersion()) < 0;
					} else {
						upgrade = version.getValue().compareTo(mapping.getConstituentVersions().get(version.getKey())) < 0;
					}
				}
				if (upgrade) {
					break;
				}
			}
			if (upgrade) {
				if (create) {
					// Creation goes through createEntitySchema. Its createTable skips tables that
					// already exist, and backupTable has already moved any old table aside.
					createEntitySchema(connection, mapping);
				} else {
					updateEntitySchema(connection, mapping, null, false);
				}
			}
			// Deferred upgrades run after the tables exist, in the order they were queued, and
			// each can replace the transaction.
			for (IDBUpgrade dbUpgrade : finalUpgrades) {
				logger.log(Logger.LOG_INFORMATION, "executing upgrade class "+dbUpgrade.getClass().getSimpleName());
				transaction = dbUpgrade.executePostUpgrade(connection,
						mapping, session, transaction);
			}
			return transaction;
		} catch (DatabaseException e) {
			// Failures are written both to standard output and to the logger, with the from and to
			// versions. The same exception is then rethrown unchanged.
			System.out.println("*******************************************************************************");
			System.out.println("Schema Manager. Failed to update table:"+mapping.getTableName()+
					" From Version:"+dbVersions.get(null)+
					" To Version:"+mapping.getVersion());
			System.out.println("*******************************************************************************");
			logger.log(Logger.LOG_ERROR, "Failed to update table:"+mapping.getTableName()+
					" From Version:"+dbVersions.get(null)+
					" To Version:"+mapping.getVersion(), e);
			for (Map.Entry<String, IVersion> entry : dbVersions.entrySet()) {
				if (entry.getKey() == null) {
					continue;
				}
				logger.log(Logger.LOG_ERROR, "   Constituent: " + entry.getKey() + " - From Version: " + entry.getValue()
						+ " To Version: " + mapping.getConstituentVersions().get(entry.getKey()), e);
			 }
			throw e;
		}
	}

	/**
	 * Create a new schema for this mapping.
	 */
	public void createEntitySchema(IDBConnection connection, IEntityMapping mapping) throws DatabaseException {
		// Creation order is the main table first, then joined, sub-entity, collection and
		// sub-class tables.
		createTable(connection, mapping);
		createJoinedTables(connection, mapping);
		createSubEntityTables(connection, mapping);
		createCollectionTables(connection, mapping);
		createSubClassTables(connection, mapping);
	}

	private void createJoinedTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException
	{
		Iterator<IJoinMapping> joins = mapping.getJoinMappingList().iterator();
		while (joins.hasNext()) {
			IJoinMapping join = joins.next();
			createTable(connection, join);
		}
	}

	/**
	 * Recurses through each sub-entity's own sub-entities, collections and sub-classes after
	 * creating its table.
	 */
	private void createSubEntityTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException

	{
		Iterator<ISubEntityMapping> subs = mapping.getSubEntities().iterator();
		while (subs.hasNext()) {
			ISubEntityMapping sub = subs.next();
			createTable(connection, sub);
			createJoinedTables(connection, mapping);
			createSubEntityTables(connection, sub);
			createCollectionTables(connection, sub);
			createSubClassTables(connection, sub);
		}
	}


	/**
	 * Unlike the update walk, no UpdateMode filter is applied, and each collection's joined tables
	 * are created as well.
	 */
	private void createCollectionTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException

	{
		for (ICollectionMapping collectionMapping : mapping.getCollectionMappings()) {
			createTable(connection, collectionMapping);
			createJoinedTables(connection, collectionMapping);
			createSubEntityTables(connection, collectionMapping);
			createCollectionTables(connection, collectionMapping);
			createSubClassTables(connection, collectionMapping);
		}
	}


	/**
	 * Each sub-class gets a createTable call, which returns at once when the sub-class has no
	 * table name.
	 */
	private void createSubClassTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException
	{
		Iterator<ISubClassProperties> subClasses = mapping.getSubClassPropertiesList().iterator();
		while (subClasses.hasNext()) {
			ISubClassProperties subClass = subClasses.next();
			createTable(connection, subClass);
			createSubEntityTables(connection, subClass);
			createCollectionTables(connection, subClass);
		}
	}

	/**
	 * Creates one table with its key, its columns, its indexes and the columns of its sub-classes.
	 * An empty table name is a no-op. A table found by CheckTableQuery is left untouched, and
	 * nothing is altered in it.
	 */
	public void createTable(IDBConnection connection, ITableMapping mapping)
	throws DatabaseException
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";

		try {
			// Don't process a table mapping that does not specify a table name
			if (StringUtils.isEmpty(mapping.getTableName())) {
				return;
			}

			stmt = connection.createStatement();

			ICheckTableQuery checkTableQuery = new CheckTableQuery(connection.getQueryTranslator());
			checkTableQuery.setTableName(mapping.getTableName());
			sql = checkTableQuery.getSQL();
			rs = stmt.executeQuery(sql);
			// Any row from the check query means the table already exists, so nothing is created.
			if (rs.next()) {
				return;
			}

			ICreateTableQuery createTableQuery = new CreateTableQuery(connection.getQueryTranslator());

			createTableQuery.setTableName(mapping.getTableName());
			for (IPropertyMapping column : mapping.getPropertyMappings()) {
				if (column.getIsPrimaryKey()) {
					createTableQuery.addKeyColumn(column.getColumnName(),
											      column.getColumnType(),
											      column.getLength(),
											(mapping.getPrimaryKeyType() == KeyType.IDENTITY));
				} else {
					createTableQuery.addColumn(column.getColumnName(),
											   column.getColumnType(),
											   column.getLength(),
											   column.getAllowNull());
				}
			}
			for (IIndex index : mapping.getIndexes()) {
				createTableQuery.addIndex(index);
			}

			// Sub-class properties and indexes are added to this same table, and their columns are
			// always nullable whatever the property mapping says.
			Iterator<ISubClassProperties> subClasses = mapping.getSubClassPropertiesList().iterator();
			while (subClasses.hasNext()) {
				ISubClassProperties subClass = subClasses.next();
				for (IPropertyMapping column : subClass.getPropertyMappings()) {
					createTableQuery.addColumn(column.getColumnName(),
										column.getColumnType(),
										column.getLength(),
										true);
				}
				for (IIndex index : subClass.getIndexes()) {
					createTableQuery.addIndex(index);
				}
			}
			// Each generated statement runs separately. An "ObjectAlreadyExists" error is logged
			// as a warning and the remaining statements still run. Any other failure aborts with
			// "FailedToCreate" and the SQL that failed.
			List<String> createSQLs = createTableQuery.getSQL();
			Iterator<String> itr = createSQLs.iterator();
			while (itr.hasNext()) {
				try {
					sql = itr.next();
					stmt.execute(sql);
				} catch (SQLException e) {
					DatabaseException de = connection.getQueryTranslator().translateException(e);
					if (de.getErrorCode().equals("ObjectAlreadyExists")) {
						logger.log(Logger.LOG_WARNING,
								"Object already exists while creating table for: "+
										mapping.getTableName()+" with SQL: " + sql, e);
					} else {
						throw new DatabaseException("FailedToCreate",
								"Failed to create table for "+
								mapping.getTableName()+" with SQL: "+
								sql, e);
					}
				}
			}

		} catch (SQLException e) {
			// Covers failures of the existence check or of statement creation. Here too,
			// "ObjectAlreadyExists" is tolerated.
			DatabaseException de = connection.getQueryTranslator().translateException(e);
			if (!de.getErrorCode().equals("ObjectAlreadyExists")) {
				throw new DatabaseException("FailedToCreate",
						"Failed to create table for "+
						mapping.getTableName()+" with SQL: "+sql, e);
			}
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Get the current version held in the database for each entity.
	 * @return A map of entity names and database versions. Currently keyed by
	 *         Entity Name (lower case). 
	 */
	public Map<String, IVersion> getCurrentVersions() throws DatabaseException {
		IDBConnection connection = null;
		IDataAccessTransaction transaction = null;
		IDataAccessSession session = null;

		boolean success = true;
		boolean newSession = false;
		try {
			if (DataAccessContext.isSessionOpen()) {
				session = DataAccessContext.getCurrentSession();
			} else {
				session = DataAccessContext.openSession();
				newSession = true;
			}
			transaction = session.beginTransaction();

			connection = (IDBConnection)session.getConnection();

			// Creates the version table first, if it is missing, so the select below has a table
			// to read.
			checkVersionTable(connection);
			try {
				return getCurrentVersions(connection);
			} catch (DatabaseException e) {
				success = false;
				throw e;
			}
		} finally {
			if (success) {
				DatabaseUtils.safeCommit(transaction);
			} else {
				DatabaseUtils.safeRollback(transaction);
			}
			if (newSession) {
				DatabaseUtils.safeClose(session);
			}
		}
	}

	/**
	 * Get the current version held in the database for each entity.
	 * @return  A map of mapped entity names and database versions. Currently keyed by
	 *         Entity Name (lower case). 
	 */
	private Map<String,IVersion> getCurrentVersions(IDBConnection connection)
	throws DatabaseException {
		// Reads every row of the version table into a map keyed by lower-cased entity name. For
		// example, "Order:Audit" becomes "order:audit". Names that differ only by case end up
		// under one key, holding the last row read.
		IVersion currentVersion = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Map<String, IVersion> versions = new HashMap<String, IVersion>();

		try {
			ISelectQuery select = new SelectQuery(connection.getQueryTranslator(), LockType.READ_LOCK);

			select.addColumn(ENTITY_NAME_COLUMN_NAME);
			select.addColumn(VERSION_COLUMN_NAME);
			select.setTableName(SCHEMA_VERSION_TABLE_NAME);

			stmt = connection.prepareStatement(select.getSQL(),true);

			rs = stmt.executeQuery();

			while (rs.next()) {
				String entityName = rs.getString(1);
				String versionString = rs.getString(2);
				// A new Version instance is built for each row, so the map values are independent
				// objects.
				currentVersion = Version.getInstance();
				currentVersion.setVersionString(versionString);

				versions.put(entityName.toLowerCase(), currentVersion);
			}
		} catch(SQLException e) {
			throw new DatabaseException("FailedToLoad", "Failed to get current schema version.", e);
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
		}

		return versions;
	}

	/**
	 * Create our version table if it does not exist yet.
	 */
	private void checkVersionTable(IDBConnection connection) throws DatabaseException {
		// Creation is attempted on every call. A translated "ObjectAlreadyExists" error means the
		// table is already there and is not treated as a failure.
		Statement stmt = null;
		try {
			ICreateTableQuery createTableQuery = new CreateTableQuery(connection.getQueryTranslator());
			createTableQuery.setTableName(SCHEMA_VERSION_TABLE_NAME);

			createTableQuery.addKeyColumn(ENTITY_NAME_COLUMN_NAME, ENTITY_NAME_COLUMN_TYPE, ENTITY_NAME_COLUMN_LENGTH, false);
			createTableQuery.addColumn(VERSION_COLUMN_NAME, VERSION_COLUMN_TYPE, VERSION_COLUMN_LENGTH, false);
			// A composite index covers the entity name and version columns.
			IIndex index = new Index();
			index.setIndexName("Entity_Name_Vsn_idx");
			index.addColumnName(ENTITY_NAME_COLUMN_NAME);
			index.addColumnName(VERSION_COLUMN_NAME);
			createTableQuery.addIndex(index);
			stmt = connection.createStatement();
			List<String> createSQLs = createTableQuery.getSQL();
			for (String sql : createSQLs) {
				stmt.execute(sql);
			}
		} catch (SQLException e) {
			DatabaseException de = connection.getQueryTranslator().translateException(e);
			if (!de.getErrorCode().equals("ObjectAlreadyExists")) {
				logger.log(Logger.LOG_ERROR, "Failed to create table.", e);
				throw de;
			}
		} catch (DatabaseException e) {
			logger.log(Logger.LOG_ERROR, "Failed to create table.", e);
		} catch (PropertyValidationException pve) {
			// An invalid index column name becomes a ConfigurationError.
			logger.log(Logger.LOG_ERROR, "Invalid index column name.", pve);
			throw new DatabaseException("ConfigurationError", "Invalid index column name", pve);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Test if a table exists.
	 * @param mapping Define the table to test for.
	 * @return <code>true</code> if the table exists, <code>false</code> if not.
	 */
	private boolean tableExists(IDBConnection connection, ITableMapping mapping)
	throws DatabaseException
	{
		// The null check gives a clear message before getTableName() is called.
		if (mapping == null) {
			throw new NullPointerException("Passed a null table mapping!");
		}
		return tableExists(connection, mapping.getTableName());
	}

	/**
	 * Test if a table exists.
	 */
	public boolean tableExists(IDBConnection connection, String tableName)
			throws DatabaseException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		IQueryTranslator translator = connection.getQueryTranslator();
		try {
			// The translator supplies a dialect-specific check query. Any returned row means the
			// table exists.
			String sql = translator.getCheckTableQuery(tableName);
			stmt = connection.prepareStatement(sql, false);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException sqle) {
			DatabaseException de = translator.translateException(sqle);
			// A "TableDoesNotExist" error counts as the answer false. Any other error is logged
			// and rethrown in translated form.
			if (de.getErrorCode().equals("TableDoesNotExist")) {
				return false;
			}
			logger.log(Logger.LOG_ERROR, "SchemaManager.tableExists("
					+ tableName + ")", sqle);
			throw de;
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}
	/**
	 * Drop all the tables associated with a mapping of an entity.
	 */
	public void dropEntitySchema(IDBConnection connection, IEntityMapping mapping) throws DatabaseException {
		// The main table is dropped first, then sub-entity, collection and sub-class tables.
		// Absent tables are ignored by dropTable.
		dropTable(connection, mapping);
		dropSubEntityTables(connection, mapping);
		dropCollectionTables(connection, mapping);
		dropSubClassTables(connection, mapping);
	}

	/**
	 * Recurses through nested sub-entities, their collections and their sub-classes.
	 */
	private void dropSubEntityTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException {
		Iterator<ISubEntityMapping> subs = mapping.getSubEntities().iterator();
		while (subs.hasNext()) {
			ISubEntityMapping sub = subs.next();
			dropTable(connection, sub);
			dropSubEntityTables(connection, sub);
			dropCollectionTables(connection, sub);
			dropSubClassTables(connection, sub);
		}
	}


	private void dropCollectionTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException

	{
		for (ICollectionMapping collectionMapping : mapping.getCollectionMappings()) {
			dropTable(connection, collectionMapping);
		}
	}


	private void dropSubClassTables(IDBConnection connection, IEntityMapping mapping) throws DatabaseException

	{
		Iterator<ISubClassProperties> subClasses = mapping.getSubClassPropertiesList().iterator();
		while (subClasses.hasNext()) {
			ISubClassProperties subClass = subClasses.next();
			// Sub-classes without their own table name share the parent table, so no drop is
			// issued for them.
			if (subClass.getTableName() != null) {
				dropTable(connection, subClass);
			}
			dropSubEntityTables(connection, subClass);
			dropCollectionTables(connection, subClass);
		}
	}

	public void dropTable(IDBConnection connection, ITableMapping mapping)
	throws DatabaseException
	{
		dropTable(connection, mapping.getTableName());
	}

	/**
	 * Dropping an absent table is tolerated ("TableDoesNotExist"). Other errors are wrapped with
	 * the DROP SQL text.
	 */
	private void dropTable(IDBConnection connection, String tableName)
	throws DatabaseException
	{
		IDropTableQuery dropQuery = new DropTableQuery(connection.getQueryTranslator());
		Statement stmt = null;
		try {
			dropQuery.setTableName(tableName);
			stmt = connection.createStatement();
			stmt.execute(dropQuery.getSQL());

		} catch (SQLException e) {
			String errorCode = connection.getQueryTranslator().translateException(e).getErrorCode();

			if (!errorCode.equals("TableDoesNotExist")) {
				throw new DatabaseException("SQLException", "Failed to drop schema for " +
						tableName + " with SQL: " + dropQuery.getSQL(), e);
			}
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Recreate an index on a table.
	 * @param connection Database Connection
	 * @param tableMapping Table Mapping
	 * @param indexMapping Index Mapping
	 * @throws DatabaseException Database Exceptions
	 */
	public void recreateIndex(IDBConnection connection, ITableMapping tableMapping,
			IIndex indexMapping) throws DatabaseException {
		// Drops the index, ignoring a missing index or table, then re-adds it from the index
		// mapping. CreateTableQuery is used here only to generate the index statements, and no
		// table is created.
		IQueryTranslator translator = connection.getQueryTranslator();
		Statement stmt = null;
		try {
			dropIndex(connection, tableMapping, indexMapping);
			try {
				CreateTableQuery createTableQuery = new CreateTableQuery(translator);
				createTableQuery.setTableName(tableMapping.getTableName());
				createTableQuery.addIndex(indexMapping);
				List<String> addIndexSQLs = createTableQuery.getAddIndexSQLs(false);
				stmt = connection.createStatement();
				for (String addIndexSQL : addIndexSQLs) {
					stmt.execute(addIndexSQL);
				}
			} catch (SQLException e) {
				throw new DatabaseException("SQLException", "Failed to create index " +
						indexMapping.getIndexName()+" for "+tableMapping.getTableName(), e);
			}
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Drop an index on a table.
	 * @param connection Database Connection
	 * @param tableMapping Table Mapping
	 * @param indexMapping Index Mapping
	 * @throws DatabaseException Database Exceptions
	 */
	public void dropIndex(IDBConnection connection, ITableMapping tableMapping,
			IIndex indexMapping) throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			String dropIndexSQL = translator.getDropIndexSQL(tableMapping.getTableName(), indexMapping.getIndexName());
			try {
				// The drop is ignored if the index or the table does not exist, so recreateIndex
				// also works when the index was never created.
				stmt.execute(dropIndexSQL);
			} catch (SQLException e) {
				// Translate the exception
				String errorCode = translator.translateException(e).getErrorCode();
				// Ignore exceptions if either the index or the table does not
				// exist
				if (!(errorCode.equals("ObjectDoesNotExist") ||
						errorCode.equals("TableDoesNotExist"))) {
					throw new DatabaseException("SQLException", "Failed to drop index " +
							indexMapping.getIndexName()+" for "+tableMapping.getTableName()+
							" with SQL: " + dropIndexSQL, e);
				}
			}
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Add a column if it does not already exist.
	 * @param connection DBConnection to use.
	 * @param mapping The table to add the column to.
	 * @param column The column to add.
	 * @throws DatabaseException 
	 */
	public void addColumnIgnoreExists(IDBConnection connection, ITableMapping mapping, Column column)
			throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();
		Statement stmt = null;
		String sql = null;
		try {
			stmt = connection.createStatement();
			// The translator builds an ADD COLUMN statement from a list, so the single column is
			// wrapped in one.
			List<IColumn> columns = new ArrayList<IColumn>();
			columns.add(column);

			sql = translator.getAddColumnQuery(mapping.getTableName(), columns);
			stmt.execute(sql);
		} catch (SQLException e) {
			// Either "ObjectAlreadyExists" or "AlreadyExists" means the column is already present,
			// and the call succeeds without change. sql stays null in the message if the failure
			// came before it was built.
			DatabaseException de = translator.translateException(e, "While adding column: " + column + " (sql: " + sql + ")");
			if (!(de.getErrorCode().equals("ObjectAlreadyExists"))
					&& !(de.getErrorCode().equals("AlreadyExists"))) {
				throw de;
			}
		} catch (UnsupportedTypeException e) {
			// A column type the translator cannot express becomes a ConfigurationError.
			throw new DatabaseException("ConfigurationError", "Unexpected error while adding column: " + column + " (sql: " + sql + ")", e);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Orders entity mappings for schema processing. Null mappings sort last. Mappings with no
	 * dependent entity sort first. The rest are ordered by the namespace of their dependent
	 * entity, with the core namespace first.
	 */
	static class DependentEntityComparator implements Comparator<IEntityMapping>,
			Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(IEntityMapping left, IEntityMapping right) {
			if (left == right) {
				return 0;
			}

			if (left == null) {
				return 1;
			}

			if (right == null) {
				return -1;
			}

			QName leftDependentQName = left.getDependentEntityQName();
			QName rightDependentQName = right.getDependentEntityQName();

			// This compares object references, not equals(). It catches both being null. Two
			// distinct but equal QNames fall through to the namespace comparison, which gives 0
			// for the same namespace.
			if (leftDependentQName == rightDependentQName) {
				return 0;
			}

			if (leftDependentQName == null) {
				return -1;
			}

			if (rightDependentQName == null) {
				return 1;
			}

			// Only the namespace URI is compared, so dependents in the same namespace with
			// different local parts are treated as equal.
			return compareNamespaces(leftDependentQName.getNamespaceURI(), rightDependentQName.getNamespaceURI());
		}

		/**
		 * A null namespace sorts first, the core namespace next, and all others in
		 * String.compareTo order. For example, a non-core namespace against the core namespace
		 * gives 1.
		 */
		private int compareNamespaces(String left, String right) {
			if (left == right) {
				return 0;
			}

			if (left == null) {
				return -1;
			}

			if (right == null) {
				return 1;
			}

			// The core namespace sorts before all others
			if ("http://www.lorvemex.com/core".equals(left)) {
				if ("http://www.lorvemex.com/core".equals(right)) {
					return 0;
				}
				return -1;
			}

			if ("http://www.lorvemex.com/core".equals(right)) {
				return 1;
			}

			return left.compareTo(right);
		}
	}
}
