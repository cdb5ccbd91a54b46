/*
 * Carries out database operations for one keyed entity type through the current data access
 * session. Most operations follow the same steps: resolve the entity mapping (the owner's own, or
 * the MappingManager entry for the owner's QName), begin a transaction on the session, do the
 * work, then commit on success or roll back on failure in a finally block. Single-entity load,
 * save, insert, update, delete and existence checks are handed to the session. Bulk delete, purge,
 * deleteAll and truncate build SQL themselves and walk the mapping tree of collection, sub-entity,
 * sub-class and join tables. Listing and export resolve list metadata and then either delegate to
 * a registered list server or configure a list DAO. setOwner must be called before the other
 * methods, because most of them read the owner's mapping, QName and list metadata.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.query.ITruncateQuery;
import com.lorvemex.core.database.query.TruncateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.licence.LicenceDBServer;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.DateValueFilter;
import com.lorvemex.core.listFilters.EndDateTimeValueFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.LongValueFilter;
import com.lorvemex.core.listFilters.MaximumLongValueFilter;
import com.lorvemex.core.listFilters.MinimumLongValueFilter;
import com.lorvemex.core.listFilters.StartDateTimeValueFilter;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.BaseZipUtil;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Final delegate that does the persistence work for an IDBServer owner; listAll, countAll and the
 * batch operations are not provided and throw UnsupportedOperationException.
 */
public final class BaseLicenceDBServerImpl<K extends IEntityKey, T extends IKeyedEntity<K>> implements IDBServerImpl<K,T> {
	private static final Logger logger = Logger.getLogger(BaseLicenceDBServerImpl.class);
	public static final String LIST_ALL_METHOD = "listAll";
	public static final String TRANSIENT_XML_KEY = "transientXMLKey";
	/**
	 * Set through setOwner; supplies the entity mapping, server QName, list metadata and id
	 * mapping rules that almost every method reads, so it must be non-null before those are
	 * called.
	 */
	private IDBServer<K, T> owner;
	
	private static Set<String> databaseChecks = new HashSet<String>();
	private static Set<String> knownPackages = new HashSet<String>();
	
	public void setOwner(IDBServer<K, T> owner) {
		this.owner = owner;
	}

	/**
	 * Delegates to the owner, so the QName used for mapping and register lookups is the owner's.
	 */
	public QName getServerQName() throws DatabaseException {
		return owner.getServerQName();
	}

	/**
	 * Throws UnsupportedOperationException
	 */
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
		throw new UnsupportedOperationException("Don't delegate to this method");
	}

	/**
	 * Throws UnsupportedOperationException
	 */
	public int countAll(String listName, IListCriteria criteria) throws DatabaseException {
		throw new UnsupportedOperationException("Don't delegate to this method");
	}

	public T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException {
		// Rejects a null or empty key with error code EmptyKey before any mapping lookup or
		// transaction is started.
		if (key == null || key.isEmpty()) throw new DatabaseException("EmptyKey", "The specified key is empty.");
		IEntityMapping mapping = owner.getEntityMapping();
		// Mapping resolution used throughout: the owner's own mapping wins, and only when it
		// returns null is the MappingManager asked for the mapping registered under the server
		// QName.
		if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The transaction is begun on the current session from DataAccessContext, and the finally
		// block below either commits or rolls it back.
		IDataAccessTransaction transaction = session.beginTransaction();
		// Starts false, so an unchecked exception thrown by the session leads to a rollback.
		boolean success = false;
		try {
			IKeyedEntity<?> entity = (IKeyedEntity<?>)session.load(key, lockType, mapping);
			success = true;
			// Unchecked cast; the concrete entity class comes from whatever session.load builds
			// for this mapping.
			return (T)entity;
		} catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}
	
	/**
	 * Throws UnsupportedOperationException
	 */
	public void saveBatch(Iterable<T> entities) throws DatabaseException {
		throw new UnsupportedOperationException("Batch support is not provided");
	}
	
	public void save(T entity) throws DatabaseException {
		// Discards the session's boolean result; saveIfNewer passes true as checkLastUpdated and
		// returns that result.
		doSave(entity, false);
	}
	
	public boolean saveIfNewer(T entity) throws DatabaseException {
		return doSave(entity, true);
	}
	
	/**
	 * Shared by save and saveIfNewer; the returned boolean is whatever session.save reports for
	 * this entity, mapping and flag.
	 */
	public boolean doSave(T entity, boolean checkLastUpdated) throws DatabaseException {
		IKeyedEntity<?> keyedEntity = (IKeyedEntity<?>)entity;
		IEntityMapping mapping = owner.getEntityMapping();
		if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		// Starts false and is set only after the save returns, so any exception (for example a
		// runtime exception) leads to a rollback in the finally block.
		boolean success = false;
		try {
			boolean saved = session.save(keyedEntity, mapping, checkLastUpdated);
			success = true;
			return saved;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}

	public void insert(T entity) throws DatabaseException {
		IEntityMapping mapping = owner.getEntityMapping();
		if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		insert(entity, mapping);
	}
	
	/**
	 * Unlike doSave, success starts true here, so the finally block commits unless a
	 * DatabaseException is caught.
	 */
	private void insert(T entity, IEntityMapping mapping) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		boolean success = true;
		try {
			session.insert(entity, mapping);
		} catch (DatabaseException de) {
			// An AlreadyExists error keeps success true, so the transaction is committed while the
			// exception still reaches the caller; any other error code rolls back.
			if (!de.getErrorCode().equals("AlreadyExists")) success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}
	
	public int update(T entity) throws DatabaseException {
		IEntityMapping mapping = owner.getEntityMapping();
		if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		return update(entity, mapping);
	}

	private int update(T entity, IEntityMapping mapping) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		// Starts true, so only a caught DatabaseException, including the InvalidKey one thrown
		// below, rolls back.
		boolean success = true;
		try {
			int count = session.update(entity, mapping);
			// More than one matched row means the key was not unique. The InvalidKey exception is
			// caught by the catch below, which clears success so the update is rolled back; for
			// example a count of 2 gives the message "2 entities matched key: ..." and keeps no
			// changes.
			if (count > 1) {
				throw new DatabaseException("InvalidKey", count + " " + "entities matched key: " + entity.getKey());
			}
			// A count of 0 (no matching row) is returned and committed like a count of 1.
			return count;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}

	/**
	 * Also used by purge for each listed key when the mapping tree has no simple id columns; each
	 * call begins its own transaction on the current session.
	 */
	public void delete(final K key) throws DatabaseException, NoSuchRecordException {
		IEntityMapping mapping = owner.getEntityMapping();
		if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		boolean success = true;
		try {
			session.delete(key, mapping);
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}

	public void delete(IListCriteria criteria) throws DatabaseException {
		// The deleted row count is discarded, and page info is not applied.
		this.delete(criteria, false);
	}
	
	/**
	 * Deletes rows from the root table only, matching each criteria filter by equality, and
	 * returns the JDBC update count.
	 */
	public int delete(IListCriteria criteria, boolean usePageInfo) throws DatabaseException {
		List<IListFilter> filters = criteria.getFilters();
		// Reads the MappingManager mapping directly, and uses the listAll list metadata to
		// translate filter ids into property names.
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(this.getServerQName());
		IListMetaData listMetaData = getListMetaData(LIST_ALL_METHOD);
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IQueryTranslator translator = session.getQueryTranslator();
		IDBConnection connection = (IDBConnection)session.getConnection();
		PreparedStatement stmt = null;
		boolean success = true;
		int deletedCount = 0;
		try {
			// With usePageInfo the criteria's page info is passed to the DeleteQuery; otherwise
			// the query is built from the translator alone.
			IDeleteQuery query = usePageInfo 
				? new DeleteQuery(translator, criteria.getPageInfo())
				: new DeleteQuery(translator);
			query.setTableName(entityMapping.getTableName());
			for (IListFilter filter : filters) {
				IListFilterMetaData filterMetaData = listMetaData.getFilterMetaData(filter.getId());
				// Only the first property name in each filter's metadata is used, so a filter over
				// several properties contributes one column.
				String propertyName = filterMetaData.getPropertyNames()[0];
				IPropertyMapping propertyMapping = entityMapping.getPropertyMapping(propertyName);
				if (propertyMapping == null) {
					throw new DatabaseException("NoEntityMapping", "No mapping for '" + propertyName + "' property in " + entityMapping.getMappedEntityQName().getLocalPart());
				}
				// Every filter becomes an equality clause typed by the mapped column, whatever
				// comparison operator the filter itself carries.
				query.addFilter(new ConfiguredFilterClause(propertyMapping.getColumnName(), ComparisonOperators.EQUALS, propertyMapping.getColumnType()));
			}
			stmt = connection.prepareStatement(query.getSQL(), false);
			// JDBC parameters are 1-based, so the index is incremented before each bind.
			int index = 0;
			// The second pass walks the filters in the same order the clauses were added, so
			// placeholders line up: with filters on status and then owner, status binds at index 1
			// and owner at index 2.
			for (IListFilter filter : filters) {
				IListFilterMetaData filterMetaData = listMetaData.getFilterMetaData(filter.getId());
				String propertyName = filterMetaData.getPropertyNames()[0];
				IPropertyMapping propertyMapping = entityMapping.getPropertyMapping(propertyName);
				if (propertyMapping == null) {
					throw new DatabaseException("NoEntityMapping", "No mapping for '" + propertyName + "' property in " + entityMapping.getMappedEntityQName().getLocalPart());
				}
				index++;
				translator.bindVariable(stmt, index, filter.getValue(), propertyMapping.getColumnType());
			}
			deletedCount = stmt.executeUpdate();
		} catch (SQLException e) {
			success = false;
			throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", e);
		} catch (DatabaseException e) {
			success = false;
			throw e;
		} finally {
			// The statement is closed before the commit or rollback.
			DatabaseUtils.safeCloseStatement(stmt);
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}			
		}
		return deletedCount;
	}

	public boolean checkExists(K key) throws DatabaseException {
		IEntityMapping mapping = owner.getEntityMapping();
		if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		boolean exists = false;
		boolean success = true;
		try {
			exists = session.checkExists(key, mapping);
		} catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
		return exists;
	}
	
	/**
	 * Throws UnsupportedOperationException
	 */
	public Set<K> checkBatchExists(Iterable<K> entityKeys) throws DatabaseException {
		throw new UnsupportedOperationException("Batch support is not provided");
	}
	
	/**
	 * Throws UnsupportedOperationException
	 */
	public Set<T> checkBatchEntityExists(Iterable<T> entities) throws DatabaseException {
		throw new UnsupportedOperationException("Batch support is not provided");
	}
	
	/**
	 * Removes entities whose purge-date column is earlier than purgeDate; what the returned count
	 * means depends on which branch below runs.
	 */
	public int purge(Date purgeDate) throws DatabaseException {
		IEntityMapping entityMapping = owner.getEntityMapping();
		if (entityMapping == null) {
			entityMapping = MappingManager.getInstance().getMapping(this.getServerQName());
		}
		IPropertyMapping purgeDateMapping = null;
		// The first property mapping flagged as purge date is used, and any later flagged ones are
		// ignored.
		for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
			if (mapping.getIsPurgeDate()) {
				purgeDateMapping = mapping;
				break;
			}
		}
		// Without a purge-date mapping nothing is deleted and no transaction is begun.
		if (purgeDateMapping == null) throw new DatabaseException("MustHavePurgeDateMapping", "No purge date property mapping exists for the entity.");

		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection connection = (IDBConnection)session.getConnection();
		IQueryTranslator translator = connection.getQueryTranslator();
		boolean success = true;
		try {
			// Fast path, taken when every table in the mapping tree has exactly one id column:
			// rows are removed with set-based DELETE statements.
			if (this.checkSimpleIdColumns(entityMapping)) {
				IPropertyMapping idMapping = entityMapping.getPropertyMapping("id");
				// Subquery that selects the root ids older than the purge date, for example SELECT
				// id FROM orders WHERE purged_on < ?; it is embedded in each child table's DELETE
				// so children are matched through their single id column.
				String selectSql = "SELECT " 
					+ translator.escapeReservedWords(idMapping.getColumnName())
					+ " FROM "
					+ translator.escapeReservedWords(entityMapping.getTableName())
					+ " WHERE "
					+ translator.escapeReservedWords(purgeDateMapping.getColumnName())
					+ " < ?";
				// The returned number counts only root-table rows; the counts from child tables
				// are not added.
				return purgeTables(connection, translator, entityMapping, selectSql, purgeDate, purgeDateMapping);
			} else {
				// Slow path: lists the keys of matching entities and deletes each one through
				// delete(K); the returned count is the number of keys listed.
				List<IKeyedListElement> entityList = buildPurgeEntityList(purgeDate, purgeDateMapping);
				for (IKeyedListElement<K> listElem : entityList) {
					this.delete((K)listElem.getKey());
				}
				return entityList.size();
			}
		} catch (SQLException e) {
			success = false;
			throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", e);
		} catch (DatabaseException ex) {
			success = false;
			throw ex;
		} finally {
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}
	
	/**
	 * Recursive worker for the fast purge path. It is called with the root mapping and its
	 * purge-date mapping, and calls itself for child mappings with a null purge-date mapping,
	 * which makes them use the id-subquery form.
	 */
	private int purgeTables(IDBConnection connection, IQueryTranslator translator, ITableMapping tableMapping, String selectSql, Date purgeDate, IPropertyMapping purgeDateMapping) throws DatabaseException, SQLException {
		if (tableMapping instanceof IEntityMapping) {
			// Child tables are cleared before this table, so the embedded select on the root table
			// still finds the ids of the rows about to be purged; deleting the root rows first
			// would leave the subquery empty.
			for (ICollectionMapping colMapping : ((IEntityMapping)tableMapping).getCollectionMappings()) {
				purgeTables(connection, translator, colMapping, selectSql, purgeDate, null);
			}
			for (ISubEntityMapping subMapping : ((IEntityMapping)tableMapping).getSubEntities()) {
				this.purgeTables(connection, translator, subMapping, selectSql, purgeDate, null);
			}
			for (ISubClassProperties subClassProperty : ((IEntityMapping)tableMapping).getSubClassPropertiesList()) {
				this.purgeTables(connection, translator, subClassProperty, selectSql, purgeDate, null);
			}
			for (IJoinMapping joinMapping : ((IEntityMapping)tableMapping).getJoinMappingList()) {
				this.purgeTables(connection, translator, joinMapping, selectSql, purgeDate, null);				
			}
		}
		// A mapping with no table name deletes nothing itself and returns 0, although its children
		// have already been handled above.
		if (tableMapping.getTableName() != null) {
			PreparedStatement stmt = null;
			try {
				String sql = null;
				if (purgeDateMapping != null) {
					sql = "DELETE FROM " 
						+ translator.escapeReservedWords(tableMapping.getTableName())
						+ " WHERE " 
						+ translator.escapeReservedWords(purgeDateMapping.getColumnName())
						+ " < ?";
				} else {
					// Child form: DELETE FROM child WHERE child_id IN (selectSql). getIdMapping
					// throws IllegalStateException unless the owner reports exactly one id mapping
					// for this table.
					sql = "DELETE FROM " 
						+ translator.escapeReservedWords(tableMapping.getTableName())
						+ " WHERE "
						+ translator.escapeReservedWords(this.getIdMapping(tableMapping).getColumnName())
						+ " IN ("
						+ selectSql
						+ ")";
				}
				stmt = connection.prepareStatement(sql, true);
				// A LONG purge column stores milliseconds since the epoch, so the date is bound as
				// getTime(), for example a purge date of 1970-01-01T00:00:01Z binds 1000. Child
				// deletes bind the date too, typed by the root purge column, because the single
				// placeholder sits inside the embedded select.
				if (purgeDateMapping != null ? purgeDateMapping.getColumnType() == DataType.LONG : isLongPurgeDate()) {
					translator.bindVariable(stmt, 1, purgeDate.getTime(), DataType.LONG);
				} else {
					translator.bindVariable(stmt, 1, purgeDate, DataType.DATE);
				}
				// Returns this table's count only; the recursive calls above ignore what they
				// return.
				return stmt.executeUpdate();
			} finally {
				DatabaseUtils.safeCloseStatement(stmt);
			}
		}
		return 0;
	}
	
	/**
	 * Re-derives the root entity's purge column type for child deletes, which carry no purge
	 * mapping of their own; with no purge-date mapping it returns false, which binds a DATE.
	 */
	private boolean isLongPurgeDate() throws DatabaseException {
		IEntityMapping entityMapping = owner.getEntityMapping();
		if (entityMapping == null) entityMapping = MappingManager.getInstance().getMapping(this.getServerQName());
		for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
			if (mapping.getIsPurgeDate()) return mapping.getColumnType() == DataType.LONG;
		}
		return false;
	}
	
	/**
	 * Builds a one-off list definition named listPurgeEntities with a single PurgeDate filter on
	 * the purge property and no data columns, so the list yields only keyed elements.
	 */
	private List<IKeyedListElement> buildPurgeEntityList(Date purgeDate, IPropertyMapping purgeDateMapping) throws DatabaseException {
		final String PURGE_DATE_FILTER_ID = "PurgeDate";
		IListMetaData listMetaData = new ListMetaData("listPurgeEntities", false);
		listMetaData.getFilterMetaData().add(new ListFilterMetaData(PURGE_DATE_FILTER_ID, new String[] {purgeDateMapping.getPropertyName()}, false));
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IInMemoryPagedListDAO list = session.createListDAO();
		list.setListMetaData(listMetaData);
		list.setDataColumns(new String[] {});
		list.setEntityQName(this.getServerQName());
		IListCriteria criteria = new ListCriteria();
		IListFilter filter = null;
		// The filter value follows the column type (epoch milliseconds for LONG, the Date itself
		// otherwise), and the operator is LESS_THAN, matching the fast path's "<".
		if (purgeDateMapping.getColumnType() == DataType.LONG) {
			filter = new LongValueFilter(PURGE_DATE_FILTER_ID, Long.valueOf(purgeDate.getTime()));
		} else {
			filter = new DateValueFilter(PURGE_DATE_FILTER_ID, purgeDate);
		}
		filter.setComparisonOperator(ComparisonOperators.LESS_THAN);
		criteria.getFilters().add(filter);
		return list.list(criteria);		
	}
	
	/**
	 * Returns true only if this table, and recursively every collection, sub-entity, sub-class
	 * property and join table beneath it, has exactly one id mapping; a table with none or with
	 * two fails. For example, a table with primary key "code" plus an "id" property reports two,
	 * which sends purge down the slow path.
	 */
	private boolean checkSimpleIdColumns(ITableMapping tableMapping) {
		// For BaseDBServer owners the owner's id mapping rules decide; otherwise this class's
		// getIdMappings is used. Sub-class property tables are checked as well.
		if (owner instanceof BaseDBServer) {
			if (owner.getIdMappings(tableMapping).size() != 1) return false;
		} else {
			if (getIdMappings(tableMapping).size() != 1) return false;
		}
		if (tableMapping instanceof IEntityMapping) {
			for (ICollectionMapping colMapping : ((IEntityMapping)tableMapping).getCollectionMappings()) {
				if (!checkSimpleIdColumns(colMapping)) return false;
			}
			for (ISubEntityMapping subMapping : ((IEntityMapping)tableMapping).getSubEntities()) {
				if (!checkSimpleIdColumns(subMapping)) return false;
			}
			for (ISubClassProperties subClassProperty : ((IEntityMapping)tableMapping).getSubClassPropertiesList()) {
				if (!checkSimpleIdColumns(subClassProperty)) return false;
			}
			for (IJoinMapping joinMapping : ((IEntityMapping)tableMapping).getJoinMappingList()) {
				if (!checkSimpleIdColumns(joinMapping)) return false;				
			}
		}
		return true;
	}
	
	private int countIdColumns(ITableMapping tableMapping) {
		int retVal = 0;
		for (IPropertyMapping propertyMapping : tableMapping.getPropertyMappings()) {
			if (propertyMapping.getIsForeignKey()) {
				retVal++;
			}
		}
		if (retVal == 0) {
			IPropertyMapping idMapping = tableMapping.getPropertyMapping("id");
			if (idMapping != null) {
				retVal++;
			}
		}
		return retVal;
	}
	
	/**
	 * Reads the owner's id rules in every case, even when checkSimpleIdColumns used this class's
	 * getIdMappings.
	 */
	private IPropertyMapping getIdMapping(ITableMapping mapping) {
		List<IPropertyMapping> idMappings = owner.getIdMappings(mapping);
		if (idMappings != null && idMappings.size() == 1) {
			return idMappings.get(0);
		}
		throw new IllegalStateException("Calling getIdMapping when the getIdMappings() has non single return value");
	}
	
	/**
	 * Clears the root table, then its join tables, then the collection, sub-entity and sub-class
	 * tables, all in one transaction; a SQL failure rolls back every delete made so far.
	 */
	public void deleteAll() throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection connection = (IDBConnection)session.getConnection();
		IQueryTranslator translator = session.getQueryTranslator();
		PreparedStatement stmt = null;
		boolean success = true;
		try {
			IEntityMapping mappings = owner.getEntityMapping();
			if (mappings == null) {
				mappings = MappingManager.getInstance().getMapping(this.getServerQName());
			}
			// A DeleteQuery with no filters is built once and pointed at each table in turn; its
			// SQL is produced again for each table name.
			IDeleteQuery query = new DeleteQuery(translator);
			query.setTableName(mappings.getTableName());
			stmt = connection.prepareStatement(query.getSQL(), false);
			stmt.execute();
			// Each join table reuses the same query object with a new table name; each earlier
			// statement is closed before being replaced, and the last is closed below.
			for (IJoinMapping joinMapping : mappings.getJoinMappingList()) {
				stmt.close();
				query.setTableName(joinMapping.getTableName());
				stmt = connection.prepareStatement(query.getSQL(), false);
				stmt.execute();				
			}
			// Closed and nulled here, so the finally block has nothing left to close once the
			// helper methods, which open and close their own statements, take over.
			stmt.close();
			stmt = null;
			this.deleteAllFromCollectionTables(connection, translator, mappings);
			this.deleteAllFromSubEntityTables(connection, translator, mappings);
			this.deleteAllFromSubClassTables(connection, translator, mappings);
		} catch (SQLException ex) {
			success = false;
			throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", ex);
		} catch (DatabaseException ex) {
			success = false;
			throw ex;
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}		
	}

	/**
	 * A sub-class property entry may have no table of its own; its delete is then skipped, but its
	 * sub-entity and collection tables are still cleared.
	 */
	private void deleteAllFromSubClassTables(IDBConnection connection, IQueryTranslator translator, IEntityMapping mappings) throws DatabaseException, SQLException {
		PreparedStatement subEntityStmt = null;
		try {
			for (ISubClassProperties subClass : mappings.getSubClassPropertiesList()) {
				IDeleteQuery subClassQuery = new DeleteQuery(translator);
				if (subClass.getTableName() != null) {
					subClassQuery.setTableName(subClass.getTableName());
					subEntityStmt = connection.prepareStatement(subClassQuery.getSQL(), false);
					subEntityStmt.execute();
					// Each statement is closed and nulled within its iteration, so the finally
					// block only closes one left open by a failure.
					subEntityStmt.close();
					subEntityStmt = null;							
				}
				deleteAllFromSubEntityTables(connection, translator, subClass);
				deleteAllFromCollectionTables(connection, translator, subClass);
			}
		} finally {
			DatabaseUtils.safeCloseStatement(subEntityStmt);
		}
	}

	/**
	 * Collection tables have no tables beneath them here, so nothing recurses from this method.
	 */
	private void deleteAllFromCollectionTables(IDBConnection connection, IQueryTranslator translator, IEntityMapping mappings) throws DatabaseException, SQLException {
		PreparedStatement subEntityStmt = null;
		try {
			for (ICollectionMapping colMap : mappings.getCollectionMappings()) {
				IDeleteQuery colMapQuery = new DeleteQuery(translator);
				colMapQuery.setTableName(colMap.getTableName());
				subEntityStmt = connection.prepareStatement(colMapQuery.getSQL(), false);
				subEntityStmt.execute();
				subEntityStmt.close();
				subEntityStmt = null;
			}
		} finally {
			DatabaseUtils.safeCloseStatement(subEntityStmt);
		}
	}
	
	/**
	 * Depth-first: each sub-entity table is cleared, then its own sub-entities, collections and
	 * sub-class tables, to any depth of nesting.
	 */
	private void deleteAllFromSubEntityTables(IDBConnection connection, IQueryTranslator translator, IEntityMapping mappings ) throws DatabaseException, SQLException {
		PreparedStatement subEntityStmt = null;
		try {
			for (ISubEntityMapping subEntityMap : mappings.getSubEntities()) {
				IDeleteQuery subEntityQuery = new DeleteQuery(translator);
				subEntityQuery.setTableName(subEntityMap.getTableName());
				subEntityStmt = connection.prepareStatement(subEntityQuery.getSQL(), false);
				subEntityStmt.execute();
				subEntityStmt.close();
				subEntityStmt = null;
				// Recursively delete from sub entity tables
				deleteAllFromSubEntityTables(connection, translator, subEntityMap);
				// Recursively delete from collection tables.
				deleteAllFromCollectionTables(connection, translator, subEntityMap);
				deleteAllFromSubClassTables(connection, translator, subEntityMap);
			}
		} finally {
			DatabaseUtils.safeCloseStatement(subEntityStmt);
		}		
	}

	/**
	 * Mirrors deleteAll table for table, with TruncateQuery in place of DeleteQuery; the three
	 * truncate helpers below follow the same order and recursion as the deleteAllFrom helpers.
	 */
	public void truncate() throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection connection = (IDBConnection)session.getConnection();
		IQueryTranslator translator = session.getQueryTranslator();
		PreparedStatement stmt = null;
		boolean success = true;
		try {
			IEntityMapping mappings = owner.getEntityMapping();
			if (mappings == null) {
				mappings = MappingManager.getInstance().getMapping(this.getServerQName());
			}
			ITruncateQuery query = new TruncateQuery(translator);
			query.setTableName(mappings.getTableName());
			stmt = connection.prepareStatement(query.getSQL(), false);
			stmt.execute();
			for (IJoinMapping joinMapping : mappings.getJoinMappingList()) {
				stmt.close();
				query.setTableName(joinMapping.getTableName());
				stmt = connection.prepareStatement(query.getSQL(), false);
				stmt.execute();				
			}
			stmt.close();
			stmt = null;
			this.truncateCollectionTables(connection, translator, mappings);
			this.truncateSubEntityTables(connection, translator, mappings);
			this.truncateSubClassTables(connection, translator, mappings);
		} catch (SQLException ex) {
			success = false;
			throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", ex);
		} catch (DatabaseException ex) {
			success = false;
			throw ex;
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}		
	}
	
	/**
	 * Looks up the list metadata registered for this server's QName; an unknown name throws
	 * UnknownListMethod carrying the list name, whereas list() returns null instead.
	 */
	public IListMetaData getListMetaData(String listName) throws DatabaseException {
		IListMetaData lmd = ServerDefinitionRegister.getInstance().getListMetaData(this.getServerQName(), listName);
		if (lmd != null) return lmd;
		throw new DatabaseException("UnknownListMethod", "The specified list method is unknown.", listName);
	}
	
	public IEntityMapping getEntityMapping() {
		return null;
	}
	public List<IKeyedListElement> list(String listName, IListCriteria criteria, List<String> dataColumns) throws DatabaseException {
		// Defaults: caching allowed and READ_LOCK.
		return list(listName, criteria, dataColumns, true, LockType.READ_LOCK);
	}

	public List<IKeyedListElement> list(String listName, IListCriteria criteria,
			List<String> dataColumns, boolean allowCaching) throws DatabaseException {
		// Defaults the lock type to READ_LOCK.
		return list(listName, criteria, dataColumns, allowCaching, LockType.READ_LOCK);
	}

	/**
	 * Returns null when the owner has no metadata for listName. A list server registered for this
	 * server and list name handles the request entirely; otherwise an in-memory paged DAO is
	 * configured and run inside a transaction.
	 */
	public List<IKeyedListElement> list(String listName, IListCriteria criteria,
			List<String> dataColumns, boolean allowCaching, LockType lockType)
			throws DatabaseException {
		QName serverName = getServerQName();
		IListMetaData lmd = owner.getListMetaData(listName);
		if (lmd != null) {
			IListServer listServer = ServerDefinitionRegister.getInstance().getListServer(serverName, listName);
			if (listServer != null) {
				return listServer.list(listName, criteria);
			} else {
				IDataAccessSession session = DataAccessContext.getCurrentSession();
				IDataAccessTransaction transaction = session.beginTransaction();
				try{
				IInMemoryPagedListDAO list = (IInMemoryPagedListDAO)session.createListDAO();
					list.setListMetaData(lmd);
					// dataColumns must not be null here; an empty list asks for no data columns.
					list.setDataColumns(dataColumns.toArray(new String[0]));
					list.setEntityQName(serverName);
					list.setCacheable(allowCaching);
					list.setLockType(lockType);
					IEntityMapping mapping = owner.getEntityMapping();
					if (mapping == null) mapping = MappingManager.getInstance().getMapping(this.getServerQName());
					list.setEntityMapping(mapping);
					// A BaseDBServer owner can adjust the DAO and criteria before the list runs.
					if (owner instanceof BaseDBServer) {
						((BaseDBServer<K,T>)owner).configureList(listName, list, criteria);
					}
					return list.list(criteria);
				} finally {
					// Committed in finally, so the transaction is committed even when listing
					// throws.
					transaction.commit();
				}
			}
		}
		return null;	
	}
	
	/**
	 * Returns the column for a property, escaped for reserved words. An unmapped property throws
	 * FailedToLoadMetaData naming the entity QName, the sub-class QName, or null for any other
	 * mapping kind.
	 */
	public String getColumnName(IQueryTranslator translator, ITableMapping mapping, String propertyName) throws DatabaseException {
		IPropertyMapping property = mapping.getPropertyMapping(propertyName);
		if (property == null) {
			QName qname = null;
			if (mapping instanceof IEntityMapping) {
				qname = ((IEntityMapping)mapping).getMappedEntityQName();
			} else if (mapping instanceof ISubClassJoinMapping) {
				qname = ((ISubClassJoinMapping)mapping).getSubClassQName();
			}
			throw new DatabaseException("FailedToLoadMetaData", "No mapping for property '" + propertyName + "' in the mapping for " + qname);
		}
		String columnName = property.getColumnName();
		return translator.escapeReservedWords(columnName);		
	}

	/**
	 * Cursor counterpart of list(): same metadata lookup and list-server delegation, but it builds
	 * a cursor DAO and sets no caching flag and no entity mapping on it.
	 */
	public ICursorDataList<IKeyedListElement<?>> listWithCursor(String listName, IListCriteria criteria, List<String> dataColumns, final boolean allowCaching, LockType lockType) throws DatabaseException {
		QName serverName = getServerQName();
		IListMetaData lmd = owner.getListMetaData(listName);
		if (lmd != null) {
			IListServer listServer = ServerDefinitionRegister.getInstance().getListServer(serverName, listName);
			if (listServer != null) {
				return listServer.getCursorList(listName, criteria);
			} else {
				IDataAccessSession session = DataAccessContext.getCurrentSession();
				IDataAccessTransaction transaction = session.beginTransaction();
				try{
					ICursorListDAO<IKeyedListElement<?>> list = (ICursorListDAO<IKeyedListElement<?>>)session.createCursorListDAO();
					list.setListMetaData(lmd);
					list.setDataColumns(dataColumns.toArray(new String[0]));
					list.setEntityQName(serverName);
					list.setLockType(lockType);
					if (owner instanceof LicenceDBServer) {
						((BaseDBServer<K,T>)owner).configureList(listName, list, criteria);
					}
					return list.list(criteria);
				} finally {
					transaction.commit();
				}
			}
		}
		return null;	
	}
	
	/**
	 * Exports rows through the caller's cursor DAO. It fills in any missing list metadata, data
	 * columns, entity QName and lock type, adds date-range filters and ordering, then runs the
	 * list.
	 */
	@Override
	public ICursorDataList<IKeyedListElement<?>> export(ICursorListDAO<IKeyedListElement<?>> listDAO, IListCriteria criteria,
			ExportType exportType,
			Date startDate, Date endDate) throws DatabaseException {
		IPropertyMapping lastUpdatedPropertyMapping = null;
		IPropertyMapping timestampPropertyMapping = null;
		IPropertyMapping sortPropertyMapping = null;
		IEntityMapping entityMapping = owner.getEntityMapping();
		if (entityMapping == null) {
			entityMapping = MappingManager.getInstance().getMapping(this.getServerQName());
		}

		IListMetaData lmd = listDAO.getListMetaData();
		// Metadata fallback chain: the DAO's own, then the registered listAll list, then the
		// listAll list of a dynamic entity definition for this QName; if all are missing,
		// UnknownListMethod is thrown.
		if (lmd == null) {
			lmd = ServerDefinitionRegister.getInstance().getListMetaData(this.getServerQName(), LIST_ALL_METHOD);
			if (lmd == null) {
				//For dynamic entities try and reconstruct from the definitions
				IEntityDefinition definition = EntityFactory.getManager().getDynamicEntityEntityFactory().getByEntity(this.getServerQName());
				if (definition != null) {
					lmd = (IListMetaData)definition.getListMetaData().get(LIST_ALL_METHOD);
				}
			}
			if (lmd == null) {
				throw new DatabaseException("UnknownListMethod", "The specified list method is unknown.", LIST_ALL_METHOD);
			}
		}

		List<String> columnNames = new ArrayList<String>();
		for(IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
			// Skipped columns are the identity primary key in RAW exports, BLOB columns unless
			// they hold object XML, and compressed properties stored in a separate column. Because
			// of the continue, skipped mappings are also never picked as the timestamp,
			// last-updated or sort mapping.
			if((ExportType.RAW_TYPE == exportType && entityMapping.getPrimaryKeyType() == KeyType.IDENTITY && mapping.getIsPrimaryKey()) || 
				(mapping.getColumnType() == DataType.BLOB && !mapping.getIsObjectXML()) || 
				(mapping instanceof ICompressedPropertyMapping && ((ICompressedPropertyMapping)mapping).getCompressInSeparateColumn())) {
				continue;
			}
			
			// A mapping without a property name adds no column but still takes part in the role
			// checks below.
			if (StringUtils.notEmpty(mapping.getPropertyName())) {
				columnNames.add(mapping.getPropertyName());
			}
			
			// In this else-if chain, a mapping flagged both last-updated and timestamp counts only
			// as last-updated; when several mappings share a role, the last one wins.
			if(mapping.getIsLastUpdated()) {
				lastUpdatedPropertyMapping = mapping;
			} else if(mapping.getIsTimestamp()) {
				timestampPropertyMapping = mapping;
			} else if(mapping.getIsSortProperty()) {
				sortPropertyMapping = mapping;
			}
		}
		
		if (listDAO.getDataColumns() == null) {
			listDAO.setDataColumns(columnNames.toArray(new String[columnNames.size()]));
		} else {
			// Merges while keeping the caller's order: existing [code, name] plus mapped [name,
			// price] gives [code, name, price].
			List<String> existingDataColumns = new ArrayList<String>(Arrays.asList(listDAO.getDataColumns()));
			for(String newColumn : columnNames) {
				if (!existingDataColumns.contains(newColumn)) {
					existingDataColumns.add(newColumn);
				}
			}
			listDAO.setDataColumns(existingDataColumns.toArray(new String[existingDataColumns.size()]));
		}
		
		columnNames = null;
		
		// Adds date filters to both the criteria and lmd; the returned criteria, which may be a
		// new object, is the one used from here on.
		criteria = setUpListCriteriaAndListMetaData(criteria, startDate, endDate, timestampPropertyMapping, lastUpdatedPropertyMapping, sortPropertyMapping, lmd);
		
		listDAO.setListMetaData(lmd);
		ICursorDataList<IKeyedListElement<?>> cursorDataList = null;
		if (listDAO.getEntityQName() == null)  {
			listDAO.setEntityQName(this.getServerQName());
		}
		
		// A lock type chosen by the caller is kept; READ_LOCK only fills a gap.
		if (listDAO.getLockType() == null) {
			listDAO.setLockType(LockType.READ_LOCK);
		}
		
		if (owner instanceof LicenceDBServer) {
			((BaseDBServer<K,T>)owner).configureList(listDAO.getName(), listDAO, criteria);
		}
		cursorDataList = listDAO.list(criteria);

		return cursorDataList;
	}
	
	/**
	 * The timestamp mapping takes precedence: when present, start and end dates become minimum and
	 * maximum filters on epoch milliseconds, so a start of 1970-01-01T00:00:02Z gives a minimum of
	 * 2000. Otherwise the last-updated mapping gets start and end date-time filters. With neither
	 * mapping the dates are ignored.
	 */
	protected IListCriteria setUpListCriteriaAndListMetaData(IListCriteria criteria, Date startDate, Date endDate,
			IPropertyMapping timestampPropertyMapping, IPropertyMapping lastUpdatedPropertyMapping, IPropertyMapping sortPropertyMapping, IListMetaData listMetaData) {
		/*If we are start date or end date then add a filter*/
		if(criteria == null) {
			// A null criteria is replaced so the filters and ordering have somewhere to go; the
			// new object is returned to the caller.
			criteria = new ListCriteria();
		}
		
		List<IListFilter> listFilters = criteria.getFilters();	
		
		if (startDate != null || endDate != null) {
			if (timestampPropertyMapping != null) {
				if (startDate != null) {
					// The column name goes in as the filter's identifier, as in
					// buildPurgeEntityList, and the property name is set as its variable name,
					// which addFilterToListMetaData reads.
					LongValueFilter filter = new MinimumLongValueFilter(timestampPropertyMapping.getColumnName(), Long.valueOf(startDate.getTime()));
					filter.setVariableNames(new String[]{timestampPropertyMapping.getPropertyName()});
					listFilters.add(filter);
					addFilterToListMetaData(listMetaData, filter);		
				}
				if (endDate != null) {
					LongValueFilter filter = new MaximumLongValueFilter(timestampPropertyMapping.getColumnName(), Long.valueOf(endDate.getTime()));
					filter.setVariableNames(new String[]{timestampPropertyMapping.getPropertyName()});
					listFilters.add(filter);
					addFilterToListMetaData(listMetaData, filter);
				}
				if (startDate != null || endDate != null) {
					// Replaces any order-by properties the criteria already had with an ascending
					// order on this property.
					criteria.setOrderByProperties(Arrays.asList(new IOrderByProperty[]{new OrderByProperty(timestampPropertyMapping.getPropertyName(), SortDirection.ASCENDING)}));
				}
			} else if (lastUpdatedPropertyMapping != null) {
				if (startDate != null) {
					StartDateTimeValueFilter filter = new StartDateTimeValueFilter(lastUpdatedPropertyMapping.getColumnName(), startDate);
					filter.setVariableNames(new String[]{lastUpdatedPropertyMapping.getPropertyName()});
					listFilters.add(filter);
					addFilterToListMetaData(listMetaData, filter);
					
				}
				if (endDate != null) {
					EndDateTimeValueFilter filter = new EndDateTimeValueFilter(lastUpdatedPropertyMapping.getColumnName(), endDate);
					filter.setVariableNames(new String[]{lastUpdatedPropertyMapping.getPropertyName()});
					listFilters.add(filter);
					addFilterToListMetaData(listMetaData, filter);
				}
				if (startDate != null || endDate != null) {
					criteria.setOrderByProperties(Arrays.asList(new IOrderByProperty[]{new OrderByProperty(lastUpdatedPropertyMapping.getPropertyName(), SortDirection.ASCENDING)}));		
				}
			}
		}	
		
		// Applied last, so a sort mapping overrides the date ordering set above even when dates
		// were given.
		if (sortPropertyMapping != null) {
			criteria.setOrderByProperties(Arrays.asList(new IOrderByProperty[]{new OrderByProperty(sortPropertyMapping.getPropertyName(), SortDirection.ASCENDING)}));
		}
		return criteria;
	}

	@SuppressWarnings("unchecked")
	private void addFilterToListMetaData(IListMetaData listMetaData, IListFilter filter) {
		if (listMetaData.getFilterMetaData(filter.getId()) == null) {
			List<IListFilterMetaData> list = listMetaData.getFilterMetaData();
			IListFilterMetaData metaData = new ListFilterMetaData();
			metaData.setId(filter.getId());
			metaData.setMultipleValuesSupported(false);
			metaData.setPropertyNames(new String[]{filter.getVariableNames()[0]});
			list.add(metaData);
		}
	}
	
	/**
	 * Sub-class counterpart of deleteAllFromSubClassTables: a missing table name skips only the
	 * truncate, not the nested sub-entity and collection tables.
	 */
	private void truncateSubClassTables(IDBConnection connection, IQueryTranslator translator, IEntityMapping mappings) throws DatabaseException, SQLException {
		PreparedStatement subEntityStmt = null;
		try {
			for (ISubClassProperties subClass : mappings.getSubClassPropertiesList()) {
				ITruncateQuery subClassQuery = new TruncateQuery(translator);
				if (subClass.getTableName() != null) {
					subClassQuery.setTableName(subClass.getTableName());
					subEntityStmt = connection.prepareStatement(subClassQuery.getSQL(), false);
					subEntityStmt.execute();
					subEntityStmt.close();
					subEntityStmt = null;							
				}
				truncateSubEntityTables(connection, translator, subClass);
				truncateCollectionTables(connection, translator, subClass);
			}
		} finally {
			DatabaseUtils.safeCloseStatement(subEntityStmt);
		}
	}

	/**
	 * Truncates each collection table in turn, with no further recursion.
	 */
	private void truncateCollectionTables(IDBConnection connection, IQueryTranslator translator, IEntityMapping mappings) throws DatabaseException, SQLException {
		PreparedStatement subEntityStmt = null;
		try {
			for (ICollectionMapping colMap : mappings.getCollectionMappings()) {
				ITruncateQuery colMapQuery = new TruncateQuery(translator);
				colMapQuery.setTableName(colMap.getTableName());
				subEntityStmt = connection.prepareStatement(colMapQuery.getSQL(), false);
				subEntityStmt.execute();
				subEntityStmt.close();
				subEntityStmt = null;
			}
		} finally {
			DatabaseUtils.safeCloseStatement(subEntityStmt);
		}
	}
	
	/**
	 * Depth-first like deleteAllFromSubEntityTables: each sub-entity table is truncated before its
	 * own nested tables.
	 */
	private void truncateSubEntityTables(IDBConnection connection, IQueryTranslator translator, IEntityMapping mappings ) throws DatabaseException, SQLException {
		PreparedStatement subEntityStmt = null;
		try {
			for (ISubEntityMapping subEntityMap : mappings.getSubEntities()) {
				ITruncateQuery subEntityQuery = new TruncateQuery(translator);
				subEntityQuery.setTableName(subEntityMap.getTableName());
				subEntityStmt = connection.prepareStatement(subEntityQuery.getSQL(), false);
				subEntityStmt.execute();
				subEntityStmt.close();
				subEntityStmt = null;
				// Recursively truncate from sub entity tables
				truncateSubEntityTables(connection, translator, subEntityMap);
				// Recursively truncate from collection tables.
				truncateCollectionTables(connection, translator, subEntityMap);
				truncateSubClassTables(connection, translator, subEntityMap);
			}
		} finally {
			DatabaseUtils.safeCloseStatement(subEntityStmt);
		}		
	}
	
	/**
	 * Builds a paged list from an open result set, one element per row, whose first value is the
	 * row's XML text. It advances rs with next() and does not close it.
	 */
	public IPagedList<IKeyedListElement<?>> listResultSet(ResultSet rs, IQueryTranslator translator, IEntityMapping productMappings, String[] columnProperties, String descriptionProperty) 
			throws UnknownEntityException, SQLException, DatabaseException  {
		// columnProperties needs at least one entry, because slot 0 of an array of the same length
		// is written for every row.
		IPagedList<IKeyedListElement<?>> list = new PagedArrayList<IKeyedListElement<?>>(columnProperties);
		// The key entity is created once from the mapping's key QName, and the same instance is
		// passed to every element; anything that is not an IEntityKey raises
		// UnknownEntityException before any row is read.
		IEntity entity = EntityFactory.getInstance().getEntityByName(productMappings.getMappedEntityKeyQName());
		if(!(entity instanceof IEntityKey)) {
			throw new UnknownEntityException("Failed to find entity key object for " + productMappings.getMappedEntityKeyQName());
		}
		IEntityKey key = (IEntityKey)entity;
		// Each element gets its own copy of this values array; each row sets slot 0, and other
		// slots stay null.
		Object[] values = new Object[columnProperties.length];
		IPropertyMapping compressedXMLMapping = null;
		IPropertyMapping uncompressedXMLMapping = null;
		// A property named XML stored as BLOB is taken as the compressed form and any other type
		// as the plain form; if several match, the last of each kind wins.
		for (IPropertyMapping mapping : productMappings.getPropertyMappings()) {
			if (mapping.getPropertyName() != null) {
				if (mapping.getPropertyName().equals("XML")) {
					if(mapping.getColumnType() == DataType.BLOB) {
						compressedXMLMapping = mapping;
					} else {
						uncompressedXMLMapping = mapping;
					}						
				}				
			}
		}
		
		while (rs.next()) {
			Object compressedVariable = (compressedXMLMapping == null ? null : translator.retrieveVariable(rs, compressedXMLMapping, compressedXMLMapping.getColumnType()));
			Object uncompressedVariable = (uncompressedXMLMapping == null ? null : translator.retrieveVariable(rs, uncompressedXMLMapping, uncompressedXMLMapping.getColumnType()));
			
			// Compressed bytes are used only when they are non-empty; null or zero-length values
			// fall back to the uncompressed column, which may itself be null.
			if (compressedVariable != null && (compressedVariable instanceof byte[]) && ((byte[])compressedVariable).length > 0) {
				byte[] bytes = (byte[]) compressedVariable;
				try {
					byte[] result = BaseZipUtil.decompress(bytes);
					// The decompressed bytes are decoded as UTF-8 text.
					values[0] = new String(result,0,result.length, "UTF-8");
				} catch (IOException e) {
					// A decompression failure on any row aborts the whole listing with
					// InvalidData.
					throw new DatabaseException("InvalidData","Error decompressing the XML in the Product table", e);
				}
			} else {
				values[0] = uncompressedVariable;
			}
			list.add(new ListElement(list, values.clone(), key, descriptionProperty));
		}
		return list;		
	}

	/**
	 * Collects primary-key and foreign-key properties in mapping order, then appends the property
	 * named "id" if it exists and was not already collected. A table whose only key is "id" yields
	 * one entry; a child with a foreign key and its own non-key "id" yields two.
	 */
	@Override
	public List<IPropertyMapping> getIdMappings(ITableMapping mapping) {
		List<IPropertyMapping> idMappings = new ArrayList<IPropertyMapping>();
		for (IPropertyMapping propertyMapping : mapping.getPropertyMappings()) {
			if (propertyMapping.getIsPrimaryKey() || propertyMapping.getIsForeignKey()) {
				idMappings.add(propertyMapping);
			}
		}
		IPropertyMapping idMapping = mapping.getPropertyMapping("id");
		if (idMapping != null && !idMappings.contains(idMapping)) {
			idMappings.add(idMapping);
		}
		return idMappings;	
	}	
	
}
