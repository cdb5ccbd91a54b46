package com.lorvemex.core.servers;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.CustomFilterClause;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.database.query.CustomSelectQueryBuilder;
import com.lorvemex.core.database.query.DeleteQueryBuilder;
import com.lorvemex.core.database.query.IBaseSelectQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.query.IDeleteQueryBuilder;
import com.lorvemex.core.database.query.IInsertQuery;
import com.lorvemex.core.database.query.IJoinTableQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.ISelectQueryBuilder;
import com.lorvemex.core.database.query.InsertQuery;
import com.lorvemex.core.database.query.JoinTableQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.SelectQueryBuilder;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.objectCache.ListCache;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for servers that keep a working table beside a live table for the same entity.
 * getSourceServerQName() names the live mapping and getServerQName() names the working mapping, so
 * every write through this class goes to the working table unless it is a commit.
 */
public abstract class BaseWorkingCopyDBServer<K extends IEntityKey, T extends IKeyedEntity<K>>
		extends BaseDBServer<K, T>
		implements IWorkingCopyServer<K, T> {

	protected static final String WORKING_COPY_LIST_METHOD = "listAll";

	/**
	 * This method will create a working copy in the database, for a particular entity, linked by key.
	 * @param key The key of the entity to create a working copy for.
	 * @return The entity loaded by the given key.
	 * @throws DatabaseException
	 * @throws NoSuchRecordException
	 * @throws UnknownServerException
	 */
	@Override
	public T createWorkingCopy(K key)
			throws DatabaseException, NoSuchRecordException, UnknownServerException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();

		boolean success = false;
		try
		{
			IEntityMapping defaultServerMapping =
					MappingManager.getInstance().getMapping(this.getSourceServerQName());
			IEntityMapping workingServerMapping =
					MappingManager.getInstance().getMapping(this.getServerQName());

			@SuppressWarnings("unchecked")
			IKeyedEntity<K> entity = (IKeyedEntity<K>) session.load(key,
					LockType.READ_LOCK_NO_CACHE,
					defaultServerMapping);

			// The entity loaded from the live mapping is saved through the working mapping, so it
			// becomes a row with the same key in the working table.
			session.save(entity, workingServerMapping);
			success = true;

			return (T)entity;
		}
		catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * This method will create working copy versions of all records in the database, which match the 
	 *   criteria of the named list.
	 * @param listCriteria  The criteria used to decide which records to affect.
	 * @param listName  The name of the list, or empty for the default list.
	 * @throws DatabaseException
	 * @throws NoSuchRecordException
	 * @throws UnknownServerException
	 */
	@Override
	public void createWorkingCopy(IListCriteria listCriteria, String listName)
			throws DatabaseException, NoSuchRecordException, UnknownServerException {
		if (StringUtils.isEmpty(listName))
		{
			listName = WORKING_COPY_LIST_METHOD;
		}

		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection dbConnection = (IDBConnection)session.getConnection();

		boolean success = false;
		try
		{
			IEntityMapping defaultServerMapping =
					MappingManager.getInstance().getMapping(this.getSourceServerQName());
			IEntityMapping workingServerMapping =
					MappingManager.getInstance().getMapping(this.getServerQName());

			IListMetaData listMetaData = getListMetaData(listName);

			// The bulk INSERT ... SELECT only copies the mapped columns of one table. Entities
			// with collections or joins need the per-entity load and save below so their related
			// rows are copied too.
			if (defaultServerMapping.getCollectionMappings().size() == 0 &&
					defaultServerMapping.getJoinMappingList().size() == 0)
			{
				// no collections or joins, so the default ordering can be suppressed
				listCriteria.setSuppressDefaultOrderBy(true);

				// no collections or joins on this entity, so we can insert the records directly from the select
				ISelectQueryBuilder queryBuilder =
						new SelectQueryBuilder(defaultServerMapping,
								listMetaData,
								session.getQueryTranslator());
				queryBuilder.setListCriteria(listCriteria);

				IInsertQuery insertQuery = new InsertQuery(session.getQueryTranslator());
				insertQuery.setTableName(workingServerMapping.getTableName());

				// construct our columns from the mappings
				String[] dataColumns = new String[workingServerMapping.getPropertyMappings().size()];
				int i = 0;
				for (IPropertyMapping property : workingServerMapping.getPropertyMappings())
				{
					dataColumns[i] = property.getPropertyName();
					insertQuery.addColumn(property.getColumnName());

					i++;
				}

				queryBuilder.setDataColumns(dataColumns);

				// add the query as a sub-query to perform the insert
				IBaseSelectQuery selectQuery = queryBuilder.getSelectQuery();
				if (selectQuery instanceof ISelectQuery)
				{
					// suppress paging
					((ISelectQuery)selectQuery).setPageInfo(null);
				}
				insertQuery.setSelectFromQuery(selectQuery);

				String sql = insertQuery.getSQL();

				PreparedStatement stmt = null;
				try
				{
					stmt = dbConnection.prepareStatement(sql, true);
					// Binding starts at parameter 1 because the sub-select carries the only
					// placeholders in the statement.
					queryBuilder.bind(1, stmt, false);

					stmt.execute();

					// Only the working table's cached lists change here, since the live table is
					// only read.
					ListCache.removeCacheListsForEntity(session.getListCacheId(),
							this.getServerQName());
				}
				catch (SQLException e) {
					DatabaseException de =
							session.getQueryTranslator().translateException(e);
					throw de;
				}
				finally
				{
					DatabaseUtils.safeCloseStatement(stmt);
				}
			}
			else
			{
				// there are collections or joins, so copy each entity individually

				// get a list of the key columns
				IListMetaData lmd = getListMetaData(listName);
				// With no list meta-data under this name, nothing is copied, yet the transaction
				// still commits.
				if (lmd != null)
				{
					// prepare a list DAO using the meta-data
					List<String> dataColumns = new ArrayList<String>();
					for (IPropertyMapping property : defaultServerMapping.getPropertyMappings())
					{
						if (property.getIsKey())
						{
							dataColumns.add(property.getPropertyName());
						}
					}

					IInMemoryPagedListDAO list = session.createListDAO();
					list.setListMetaData(lmd);
					list.setDataColumns(dataColumns.toArray(new String[0]));
					list.setEntityQName(defaultServerMapping.getMappedEntityQName());
					list.setCacheable(true);

					configureList(listName, list, listCriteria);

					// fetch all valid keys using the criteria
					List<IKeyedListElement> keyList= list.list(listCriteria);

					// iterate round these picking up entities (by key) and inserting them into the working table
					for (Object keyedElement : keyList) {
						IEntityKey key = null;
						// Elements may be keyed list elements or bare keys. Anything else gives a
						// null key and is skipped.
						if (keyedElement instanceof IKeyedListElement)
						{
							key = (IEntityKey) ((IKeyedListElement) keyedElement).getKey();
						}
						else if (keyedElement instanceof IEntityKey)
						{
							key = (IEntityKey) keyedElement;
						}

						if (key != null)
						{
							@SuppressWarnings("unchecked")
							IKeyedEntity<K> entity = (IKeyedEntity<K>) session.load(key,
									LockType.READ_LOCK_NO_CACHE,
									defaultServerMapping);

							session.save(entity, workingServerMapping);
						}
					}
				}
			}

			success = true;
		}
		catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * This method will update the database, overwriting the default entry with the values from the 
	 *   working version, and will then remove the working copy from the database.
	 * @param key  The key of the entity to store to the live table.
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @see createWorkingCopy
	 */
	@Override
	public void commitWorkingCopy(K key)
			throws DatabaseException, UnknownServerException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();

		boolean success = false;
		try
		{
			IEntityMapping defaultServerMapping =
					MappingManager.getInstance().getMapping(this.getSourceServerQName());
			IEntityMapping workingServerMapping =
					MappingManager.getInstance().getMapping(this.getServerQName());

			// first we should see if the working copy entity still exists
			// if it does, then update the live version and delete the working version
			// if not then the entity has been deleted, so delete the live version
			if (session.checkExists(key, workingServerMapping) == false)
			{
				// delete the main entity from the live copy
				session.delete(key, defaultServerMapping);
			}
			else
			{
				// load up working copy
				@SuppressWarnings("unchecked")
				IKeyedEntity<K> entity = (IKeyedEntity<K>) session.load(key,
						LockType.READ_LOCK_NO_CACHE,
						workingServerMapping);

				// save to the main server (ensuring we update the last updated property)
				updateLastUpdated(entity);
				session.save(entity, defaultServerMapping);

				// delete working copy
				session.delete(key, workingServerMapping);
			}
			success = true;
		}
		catch (NoSuchRecordException nsre) {
			// NoSuchRecordException is swallowed here and the transaction commits. Committing a
			// key that is already gone is treated as done.
			success = true;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * This method will perform the commit on multiple rows in the database, based on the criteria passed in.
	 * 
	 * @param listCriteria  The criteria used to decide which records to affect.
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @see createWorkingCopy
	 */
	@Override
	public void commitWorkingCopy(IListCriteria listCriteria, String listName, boolean isPartialCopy)
			throws DatabaseException, UnknownServerException {

		if (StringUtils.isEmpty(listName))
		{
			listName = WORKING_COPY_LIST_METHOD;
		}

		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection dbConnection = (IDBConnection)session.getConnection();

		boolean success = false;
		try
		{
			IEntityMapping defaultServerMapping =
					MappingManager.getInstance().getMapping(this.getSourceServerQName());
			IEntityMapping workingServerMapping =
					MappingManager.getInstance().getMapping(this.getServerQName());

			// A partial copy must not delete live rows that are missing from the working set. It
			// therefore always takes the per-entity path, where the deletion step is skipped.
			if (defaultServerMapping.getCollectionMappings().size() == 0 &&
					defaultServerMapping.getJoinMappingList().size() == 0 &&
					!isPartialCopy) {

				// no collections or joins, so the default ordering can be suppressed
				IListMetaData listMetaData = getListMetaData(listName);
				listCriteria.setSuppressDefaultOrderBy(true);

				// remove entries in the main server that are set by the criteria
				IDeleteQueryBuilder deleteQueryBuilder = null; 
				IDeleteQuery deleteQuery = null;
				PreparedStatement deleteStmt = null;
				{
					deleteQueryBuilder =
							new DeleteQueryBuilder(defaultServerMapping,
									listMetaData, session.getQueryTranslator());
					deleteQueryBuilder.setListCriteria(listCriteria);

					deleteQuery = deleteQueryBuilder.getDeleteQuery();

					try
					{
						deleteStmt = dbConnection.prepareStatement(deleteQuery.getSQL(), true);
						deleteQueryBuilder.bind(1, deleteStmt, false);

						deleteStmt.execute();
					}
					catch (SQLException e) {
						DatabaseException de =
								session.getQueryTranslator().translateException(e);
						throw de;
					}
					finally
					{
						DatabaseUtils.safeCloseStatement(deleteStmt);
					}
				}

				// insert values from the working copy set by the criteria
				{
					// no collections or joins on this entity, so we can insert the records directly from the select
					ISelectQueryBuilder queryBuilder =
							new SelectQueryBuilder(workingServerMapping,
									listMetaData, session.getQueryTranslator());
					queryBuilder.setListCriteria(listCriteria);

					IInsertQuery insertQuery = new InsertQuery(session.getQueryTranslator());
					insertQuery.setTableName(defaultServerMapping.getTableName());

					// construct our columns from the mapping
					String[] dataColumns = new String[workingServerMapping.getPropertyMappings().size()];

					int i = 0;
					for (IPropertyMapping property : workingServerMapping.getPropertyMappings())
					{
						dataColumns[i] = property.getPropertyName();

						insertQuery.addColumn(property.getColumnName());

						i++;
					}

					queryBuilder.setDataColumns(dataColumns);

					// add the query as a sub-query to perform the insert
					IBaseSelectQuery selectQuery = queryBuilder.getSelectQuery();
					if (selectQuery instanceof ISelectQuery)
					{
						// suppress paging
						ISelectQuery selectQuery2 = (ISelectQuery)selectQuery;
						// Paging is cleared so that every matching working row is copied, not just
						// one page.
						selectQuery2.setPageInfo(null);
					}

					insertQuery.setSelectFromQuery(selectQuery);

					PreparedStatement insertStmt = null;
					try
					{
						insertStmt = dbConnection.prepareStatement(insertQuery.getSQL(), true);
						queryBuilder.bind(1, insertStmt, false);

						insertStmt.execute();
					}
					catch (SQLException e) {
						DatabaseException de =
								session.getQueryTranslator().translateException(e);
						throw de;
					}
					finally
					{
						DatabaseUtils.safeCloseStatement(insertStmt);
					}
				}

				// remove entries from the working table that are set by the criteria
				{
					deleteQueryBuilder =
							new DeleteQueryBuilder(workingServerMapping,
									listMetaData, session.getQueryTranslator());
					deleteQueryBuilder.setListCriteria(listCriteria);

					deleteQuery = deleteQueryBuilder.getDeleteQuery();

					deleteStmt = null;
					try
					{
						deleteStmt = dbConnection.prepareStatement(deleteQuery.getSQL(), true);
						deleteQueryBuilder.bind(1, deleteStmt, false);

						deleteStmt.execute();
					}
					catch (SQLException e) {
						DatabaseException de =
								session.getQueryTranslator().translateException(e);
						throw de;
					}
					finally
					{
						DatabaseUtils.safeCloseStatement(deleteStmt);
					}
				}

				// clear live and working copy caches
				ListCache.removeCacheListsForEntity(session.getListCacheId(),
						this.getSourceServerQName());

				ListCache.removeCacheListsForEntity(session.getListCacheId(),
						this.getServerQName());
			}
			else
			{
				// there are collections or joins, or this is a partial copy, so process each entity individually

				// get a list of the key columns
				IListMetaData lmd = getListMetaData(listName);
				if (lmd != null)
				{
					// prepare a list DAO using the meta-data
					List<String> dataColumns = new ArrayList<String>();
					for (IPropertyMapping property : defaultServerMapping.getPropertyMappings())
					{
						if (property.getIsKey())
						{
							dataColumns.add(property.getPropertyName());
						}
					}

					IInMemoryPagedListDAO origList = session.createListDAO();
					origList.setListMetaData(lmd);
					origList.setDataColumns(dataColumns.toArray(new String[0]));
					origList.setEntityQName(defaultServerMapping.getMappedEntityQName());
					origList.setCacheable(true);

					configureList(listName, origList, listCriteria);

					// fetch all valid keys using the criteria
					List<IKeyedListElement> keyList= origList.list(listCriteria);

					// iterate through the original list
					// any entity not in the working list can be deleted from the original list
					for (Object keyedElement : keyList) {
						IEntityKey key = null;
						if (keyedElement instanceof IKeyedListElement)
						{
							key = (IEntityKey) ((IKeyedListElement) keyedElement).getKey();
						}
						else if (keyedElement instanceof IEntityKey)
						{
							key = (IEntityKey) keyedElement;
						}

						if (key != null)
						{
							// Only a full copy deletes live rows that have no working counterpart.
							// This step runs before the working rows are copied back, so the live
							// rows it checks have not been written yet.
							if (!isPartialCopy &&
									!session.checkExists(key, workingServerMapping))
							{
								// doesn't exist in the working table, so delete from the original table
								session.delete(key, defaultServerMapping);
							}
						}
					}

					// prepare a list for the working list
					IInMemoryPagedListDAO workingList = session.createListDAO();
					workingList.setListMetaData(lmd);
					workingList.setDataColumns(dataColumns.toArray(new String[0]));
					workingList.setEntityQName(workingServerMapping.getMappedEntityQName());
					workingList.setCacheable(true);

					configureList(listName, workingList, listCriteria);

					// fetch all valid keys using the criteria for working list
					keyList= workingList.list(listCriteria);

					// iterate through the working list
					// copy each entity to the original table and delete the working copy
					for (Object keyedElement : keyList) {
						IEntityKey key = null;
						if (keyedElement instanceof IKeyedListElement)
						{
							key = (IEntityKey) ((IKeyedListElement) keyedElement).getKey();
						}
						else if (keyedElement instanceof IEntityKey)
						{
							key = (IEntityKey) keyedElement;
						}

						if (key != null)
						{
							// load up the working copy entity and save to the live location
							@SuppressWarnings("unchecked")
							IKeyedEntity<K> entity = (IKeyedEntity<K>) session.load(key,
									LockType.READ_LOCK_NO_CACHE,
									workingServerMapping);

							updateLastUpdated(entity);
							session.save(entity, defaultServerMapping);

							// delete from the working version
							session.delete(key, workingServerMapping);
						}
					}
				}
			}

			success = true;
		}
		catch (NoSuchRecordException nsre) {
			success = false;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * This method will discard working versions of entities
	 * @param key  The key of the entity to discard the working copy for.
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 */
	@Override
	public void discardWorkingCopy(K key)
			throws DatabaseException, UnknownServerException {

		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();

		boolean success = false;
		try
		{
			IEntityMapping workingServerMapping =
					MappingManager.getInstance().getMapping(this.getServerQName());

			// delete working copy by the key
			session.delete(key, workingServerMapping);

			success = true;
		}
		catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * This method will perform the discard on multiple rows in the database, based on the criteria passed in.
	 * 
	 * @param listCriteria  The criteria used to decide which records to affect.
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @see createWorkingCopy
	 */
	@Override
	public void discardWorkingCopy(IListCriteria listCriteria, String listName)
			throws DatabaseException, UnknownServerException {

		if (StringUtils.isEmpty(listName))
		{
			listName = WORKING_COPY_LIST_METHOD;
		}

		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection dbConnection = (IDBConnection)session.getConnection();

		boolean success = false;
		try
		{
			IEntityMapping workingServerMapping =
					MappingManager.getInstance().getMapping(this.getServerQName());

			// This method only touches the working table, so it checks the working mapping for
			// collections and joins, where the methods above check the live one.
			if (workingServerMapping.getCollectionMappings().size() == 0 &&
					workingServerMapping.getJoinMappingList().size() == 0) {

				// no collections or joins, so the default ordering can be suppressed
				listCriteria.setSuppressDefaultOrderBy(true);

				IListMetaData listMetaData = getListMetaData(listName);

				IDeleteQueryBuilder deleteQueryBuilder =
						new DeleteQueryBuilder(workingServerMapping,
								listMetaData, session.getQueryTranslator());
				deleteQueryBuilder.setListCriteria(listCriteria);

				IDeleteQuery deleteQuery = deleteQueryBuilder.getDeleteQuery();

				PreparedStatement deleteStmt = null;
				try
				{
					deleteStmt = dbConnection.prepareStatement(deleteQuery.getSQL(), true);

					deleteQueryBuilder.bind(1, deleteStmt, false);

					deleteStmt.execute();

					// clear working copy cache
					ListCache.removeCacheListsForEntity(session.getListCacheId(),
							this.getServerQName());
				}
				catch (SQLException e) {
					DatabaseException de =
							session.getQueryTranslator().translateException(e);
					throw de;
				}
				finally
				{
					DatabaseUtils.safeCloseStatement(deleteStmt);
				}
			}
			else
			{
				// there are collections or joins, so delete each entity individually

				// get a list of the key columns
				IListMetaData lmd = getListMetaData(listName);
				if (lmd != null)
				{
					// prepare a list DAO using the meta-data
					List<String> dataColumns = new ArrayList<String>();
					for (IPropertyMapping property : workingServerMapping.getPropertyMappings())
					{
						if (property.getIsKey())
						{
							dataColumns.add(property.getPropertyName());
						}
					}

					IInMemoryPagedListDAO list = session.createListDAO();
					list.setListMetaData(lmd);
					list.setDataColumns(dataColumns.toArray(new String[0]));
					list.setEntityQName(workingServerMapping.getMappedEntityQName());
					list.setCacheable(true);

					configureList(listName, list, listCriteria);

					// fetch all valid keys using the criteria
					List<IKeyedListElement> keyList= list.list(listCriteria);

					// iterate round these picking up entities (by key) and deleting them from the working table
					for (Object keyedElement : keyList) {
						IEntityKey key = null;
						if (keyedElement instanceof IKeyedListElement)
						{
							key = (IEntityKey) ((IKeyedListElement) keyedElement).getKey();
						}
						else if (keyedElement instanceof IEntityKey)
						{
							key = (IEntityKey) keyedElement;
						}

						// checkExists guards the delete, so keys listed from a cached list that
						// are already gone are skipped instead of failing.
						if (key != null &&
								session.checkExists(key, workingServerMapping))
						{
							session.delete(key, workingServerMapping);
						}
					}
				}
			}
			success = true;
		}
		catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	@Override
	public void save(T entity)
			throws DatabaseException {
		// The single-entity save goes through the list version, and an UnknownServerException is
		// wrapped because this signature allows only DatabaseException.
		List<T> entityList = new ArrayList<T>();
		entityList.add(entity);

		try {
			save(entityList);
		}
		catch (UnknownServerException e) {
			throw new DatabaseException(e);
		}
	}

	@Override
	public List<K> save(List<T> entityList)
			throws DatabaseException, UnknownServerException
	{
		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();

		boolean success = false;

		List<K> keyList = new ArrayList<K>();
		try
		{
			for (T entity : entityList)
			{
				// save always writes through the working mapping. Live rows change only through
				// commitWorkingCopy.
				IEntityMapping mapping =
						MappingManager.getInstance().getMapping(this.getServerQName());
				updateLastUpdated(entity);
				session.save(entity, mapping);
				keyList.add(entity.getKey());
			}
			// success is set before the cache clearing, so the transaction commits even if that
			// step throws an unchecked exception.
			success = true;

			// clear the cached lists of both tables
			ListCache.removeCacheListsForEntity(session.getListCacheId(),
					this.getSourceServerQName());

			ListCache.removeCacheListsForEntity(session.getListCacheId(),
					this.getServerQName());

			return keyList;
		}
		catch (NoSuchRecordException nsre) {
			success = true;
			throw nsre;
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} finally {
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * This method gets all entities in either the live or working tables matching the criteria passed in, where their
	 *   timestamps differ or they are absent from the other table.
	 * The isPartialCopy flag indicates whether we are in a partial copy situation, since differences in that situation don't 
	 *   necessarily indicate item removal from the working table.
	 * The key of each returned element is the entity key, and its data holds the working status under 'WorkingStatus':
	 * REMOVED for items that exist in the live table but have no corresponding entry in the working table,
	 * ADDED for items that exist in the working table and have no entry in the live table, or
	 * MODIFIED for items that exist in both tables.
	 * 
	 * @param criteria The criteria for filtering
	 * @param listName The name of the list, or empty for the default list
	 * @param isPartialCopy Specifies whether we're in a partial working copy situation
	 * @return The list, as described above
	 */
	@Override
	public List<IKeyedListElement<K>> listChangedEntities(IListCriteria criteria, String listName,
			boolean isPartialCopy)
					throws DatabaseException {
		final String TABLE_TYPE_COLUMN = "Table_Type";

		final String TABLE_TYPE_LIVE = "LIVE";
		final String TABLE_TYPE_WORKING = "WORKING";

		final String LIVE_TABLE_ALIAS = "l";
		final String WORKING_TABLE_ALIAS = "w";

		final String JOINED_TABLE_ALIAS = "j";
		final String JOINED_TABLE_PREFIX = JOINED_TABLE_ALIAS + "_";

		IDataAccessSession session = DataAccessContext.getCurrentSession();

		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection dbConnection = (IDBConnection)session.getConnection();
		IQueryTranslator translator = dbConnection.getQueryTranslator();

		PreparedStatement stmt = null;
		boolean success = false;
		try
		{
			IEntityMapping defaultServerMapping = MappingManager.getInstance().getMapping(this.getSourceServerQName());
			IEntityMapping workingServerMapping = MappingManager.getInstance().getMapping(this.getServerQName());

			// the live table is left joined to the working table, and the working table is left joined
			//  to the live table; each query selects TABLE_TYPE from its main table, and the union of both
			//  returns the keys of each changed entity, distinguishing additions from removals
			ISelectQuery query1 =
					new SelectQuery(translator, LockType.READ_LOCK);
			query1.setTableName(defaultServerMapping.getTableName());
			query1.setAlias(LIVE_TABLE_ALIAS);

			// perform a left outer join to the working table, which will bring back null records
			//  via the join if no corresponding entry exists
			IJoinTableQuery workingJoin =
					new JoinTableQuery(translator, LockType.READ_LOCK);
			workingJoin.setTableName(workingServerMapping.getTableName());
			workingJoin.setJoinType(JoinType.LEFT_OUTER_JOIN);
			workingJoin.setParentAlias(query1.getAlias());
			// Both joins use the same alias, "j". That lets the result loop read the other side's
			// key under one prefix, whichever arm the row came from.
			workingJoin.setJoinAlias(JOINED_TABLE_ALIAS);
			query1.addJoin(workingJoin);

			// add a column for Table_Type using a custom value,
			//  SelectQuery supports this by "addColumnVerbatim"
			query1.addColumnVerbatim(translator.quoteText(TABLE_TYPE_LIVE) + " AS " + TABLE_TYPE_COLUMN);

			ISelectQuery query2 =
					new SelectQuery(translator, LockType.READ_LOCK);
			query2.setTableName(workingServerMapping.getTableName());
			query2.setAlias(WORKING_TABLE_ALIAS);

			// perform a left outer join to live, which will bring back null records
			//  via the join if no corresponding entry exists
			IJoinTableQuery liveJoin =
					new JoinTableQuery(translator, LockType.READ_LOCK);
			liveJoin.setTableName(defaultServerMapping.getTableName());
			liveJoin.setJoinType(JoinType.LEFT_OUTER_JOIN);
			liveJoin.setParentAlias(query2.getAlias());
			liveJoin.setJoinAlias(JOINED_TABLE_ALIAS);
			query2.addJoin(liveJoin);

			// add a column for Table_Type using a custom value,
			//  SelectQuery supports this by "addColumnVerbatim"
			query2.addColumnVerbatim(translator.quoteText(TABLE_TYPE_WORKING) + " AS " + TABLE_TYPE_COLUMN);

			for (IPropertyMapping mapping : defaultServerMapping.getPropertyMappings())
			{
				// CLOB columns are left out of the selection
				if (mapping.getColumnType() != DataType.CLOB)
				{
					String columnName = translator.escapeReservedWords(mapping.getColumnName());
					query1.addColumn(columnName);

					query2.addColumn(columnName);
					if (mapping.getIsKey())
					{
						workingJoin.addDataColumn(columnName);
						workingJoin.addJoinClause(columnName, columnName, mapping.getAllowNull());

						liveJoin.addDataColumn(columnName);
						liveJoin.addJoinClause(columnName, columnName, mapping.getAllowNull());
					}
				}
			}

			// now add a filter which takes account of timestamps
			if (defaultServerMapping.getTimestampProperty() != null)
			{
				IPropertyMapping timestamp = defaultServerMapping.getTimestampProperty();

				String columnName = translator.escapeReservedWords(timestamp.getColumnName());
				// The live arm keeps rows whose working copy is missing or carries a different
				// timestamp. The working arm keeps only rows with no live counterpart. Rows
				// present in both with different timestamps therefore appear once, from the live
				// arm, as MODIFIED.
				query1.addFilter(new CustomFilterClause("(" + workingJoin.getJoinAlias() + "." + columnName + " <> " + query1.getAlias() + "." + columnName + " OR " + workingJoin.getJoinAlias() + "." + columnName + " IS NULL)"));
				query2.addFilter(new CustomFilterClause(liveJoin.getJoinAlias() + "." + columnName + " IS NULL"));
			}
			else
			{
				// no timestamp to compare, so give each arm a WHERE for the derived clauses to extend
				query1.addFilter(new CustomFilterClause("1 = 1"));
				query2.addFilter(new CustomFilterClause("1 = 1"));
			}

			if (StringUtils.isEmpty(listName))
			{
				listName = WORKING_COPY_LIST_METHOD;
			}

			IListMetaData listMetaData = getListMetaData(listName);
			criteria.setSuppressDefaultOrderBy(true);


			// use the non-joined select query to derive a where clause (with parameters),
			//  and append that to the join select queries to give the correct criteria
			boolean simpleFilters = true;
			// Always true here, so only the deriveWhereClause path runs and the
			// CustomSelectQueryBuilder branch is never reached.
			if (simpleFilters)
			{
				ISelectQueryBuilder queryBuilder = new SelectQueryBuilder(defaultServerMapping, listMetaData, translator);
				queryBuilder.setListCriteria(criteria);

				// don't need any data columns
				queryBuilder.setDataColumns(new String[0]);

				String dummyQuery = queryBuilder.getSelectQuery().getSQL();

				// The WHERE clause of a plain select on the live mapping is reused for both arms.
				// Each arm gets its own table alias, so the filter applies to that arm's main
				// table and not to the joined table "j". The bind loop below must then bind every
				// filter value twice, in the same order as the clauses appear.
				String sql =
						query1.getSQL() + this.deriveWhereClause(dummyQuery, LIVE_TABLE_ALIAS) + " UNION " +
								query2.getSQL() + this.deriveWhereClause(dummyQuery, WORKING_TABLE_ALIAS);

				// now we have constructed the SQL statement, prepare it and bind any parameters
				stmt = dbConnection.prepareStatement(sql, true);

				// the filters appear once in each arm of the union, so bind them twice:
				//  first against the default server mapping, then against the working server mapping
				int index = 1;
				for (int i = 0; i < 2; i++)
				{
					IEntityMapping entityMapping = (i == 0) ? defaultServerMapping : workingServerMapping;
					for (IListFilter filter : criteria.getFilters())
					{
						IListFilterMetaData filterListMetaData = listMetaData.getFilterMetaData(filter.getId());
						if (filterListMetaData == null)
						{
							throw new DatabaseException("FailedToLoadFilterData", "No filter meta data on server for '" + entityMapping.getMappedEntityQName().getLocalPart() + "', filter ID '" + filter.getId() + "'");
						}

						for (int j = 0; j < filterListMetaData.getPropertyNames().length; j++)
						{
							IPropertyMapping mapping = entityMapping.getPropertyMapping(filterListMetaData.getPropertyNames()[j]);
							if (mapping == null)
							{
								throw new DatabaseException("NoEntityMapping", "No mapping for '" + filterListMetaData.getPropertyNames()[j] + "' property in " + entityMapping.getMappedEntityQName().getLocalPart());
							}

							// index runs across both arms. For example, two filters of one value
							// each bind positions 1 and 2 for the live arm and 3 and 4 for the
							// working arm. This has to match the order in which the select query
							// builder wrote the clauses, or values land in the wrong placeholders.
							translator.bindVariable(stmt, index++, filter.getValues()[j], mapping.getColumnType());
						}
					}
				}
			}
			else
			{
				ISelectQueryBuilder queryBuilder1 = new CustomSelectQueryBuilder(defaultServerMapping, listMetaData, translator, query1.getSQL());
				queryBuilder1.setListCriteria(criteria);

				String query1SQL = queryBuilder1.getSelectQuery().getSQL();

				ISelectQueryBuilder queryBuilder2 = new CustomSelectQueryBuilder(workingServerMapping, listMetaData, translator, query2.getSQL());
				queryBuilder2.setListCriteria(criteria);

				String query2SQL = queryBuilder2.getSelectQuery().getSQL();

				String sql = query1SQL + " UNION " + query2SQL;

				// now we have constructed the SQL statement, prepare it and bind any parameters
				stmt = dbConnection.prepareStatement(sql, true);

				int offset = queryBuilder1.bind(1, stmt, false);
				queryBuilder2.bind(offset, stmt, false);
			}

			List<IKeyedListElement<K>> list = new ArrayList<IKeyedListElement<K>>();

			// now run the query and process the results
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
			{
				// Column 1 is the verbatim Table_Type literal, because addColumnVerbatim is called
				// before any addColumn. The trim is there because some databases pad string
				// literals in a UNION to a common width, so "LIVE" may come back padded to the
				// length of "WORKING".
				String type = rs.getString(1).trim();

				// instantiate an entity key and populate it
				K key = (K)EntityFactory.getInstance().getEntityKeyByName(defaultServerMapping.getMappedEntityQName());

				IWorkingCopyServer.WorkingStatus status = null;

				// extract the key columns
				for (IPropertyMapping mapping : defaultServerMapping.getPropertyMappings())
				{
					if (mapping.getIsKey())
					{
						String property = mapping.getPropertyName();

						String columnName = translator.escapeReservedWords(mapping.getColumnName());
						Object firstValue = translator.retrieveVariable(rs, mapping.getColumnType(), columnName);
						Object secondValue = translator.retrieveVariable(rs, mapping.getColumnType(), JOINED_TABLE_PREFIX + columnName);

						// This test is true only when the joined side returned no row, which is
						// what the left outer join yields when the key is missing from the other
						// table. Because it reads a key column, a key value that is itself empty
						// would also count as absent.
						if (StringUtils.isEmpty(secondValue))
						{
							// null value on the joined side means there is no matching row in the other table
							if (type.equals(TABLE_TYPE_LIVE))
							{
								// if this is a partial copy there is no problem referring to live records not in working as we don't care about deletions outside the working set
								// for a regular copy, the status is 'removed'
								if (!isPartialCopy)
								{
									// For a partial copy, status stays null and the row is skipped
									// below. Live records outside the working set are not treated
									// as deletions.
									status = IWorkingCopyServer.WorkingStatus.REMOVED;
								}
							}
							else // must be working copy
							{
								status = IWorkingCopyServer.WorkingStatus.ADDED;
							}
						}
						else
						{
							// can only be modified if it exists on both sides
							status = IWorkingCopyServer.WorkingStatus.MODIFIED;
						}
						// The key is filled column by column while status is set on every key
						// column. With a composite key the last key column decides the status, and
						// it is the same for all of them, since they come from the same joined
						// row.
						PropertyAccessFunctions.invokeSetter(key, property, firstValue);
					}
				}

				// store the key in the list, with its status in the element data
				if (status != null)
				{
					SimpleKeyedListElement<K> element = new SimpleKeyedListElement<K>();
					element.setKey(key);

					element.setData(new HashMap<String, Object>());
					element.getData().put("WorkingStatus", status);

					list.add(element);
				}
			}
			// A read-only listing still commits, because the transaction was opened here and has
			// to be closed either way.
			success = true;

			return list;
		}
		catch (SQLException sqle) {
			success = false;
			throw new DatabaseException("InvalidSQL", "Exception while listing changed entities", sqle);
		} catch (DatabaseException de) {
			success = false;
			throw de;
		} catch (UnknownEntityException e) {
			success = false;
			throw new DatabaseException("ConfigurationError", "Exception while listing changed entities", e);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
			if (success) {
				transaction.commit();
			}
			else {
				transaction.rollback();
			}
		}
	}

	/**
	 * Entities that do not track timestamps are left untouched.
	 */
	private void updateLastUpdated(IKeyedEntity<?> entity)
	{
		if (entity instanceof ITimestampedEntity)
		{
			try {
				((ITimestampedEntity)entity).setLastUpdated(DateUtils.getNow());
			} catch (PropertyValidationException e) {
				// the timestamp is left unchanged if it cannot be set
			}
		}
	}

	/**
	 * This method looks within the supplied SQL for the WHERE token, and extracts that
	 * @param fullSql The full SQL statement (SELECT ...)
	 * @param alias The alias used to prefix each column
	 * @return The where clause, starting with AND and with each condition prefixed by the alias
	 */
	private String deriveWhereClause(String fullSql, String alias)
	{
		String sql = "";

		// With no WHERE in the statement the empty string is returned, so the union arms run
		// unfiltered.
		int index = fullSql.indexOf(" WHERE ");
		if (index != -1)
		{
			sql = fullSql.substring(index);
			sql = StringUtils.findAndReplace(sql, " WHERE ", " AND ");
			// Every " AND " gets the alias prefix, including the one that replaced WHERE. So
			// "WHERE a = ? AND b = ?" becomes " AND l.a = ? AND l.b = ?". A condition that is not
			// a plain column comparison, or an AND inside a literal, would get a wrong prefix.
			sql = StringUtils.findAndReplace(sql, " AND ", " AND " + alias + ".");
		}

		return sql;
	}
}
