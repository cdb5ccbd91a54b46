package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IConnection;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.PreparedStatementProxy;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.query.CheckTableQuery;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.ICheckTableQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.query.IIdentityQuery;
import com.lorvemex.core.database.query.IInsertQuery;
import com.lorvemex.core.database.query.IJoinTableQuery;
import com.lorvemex.core.database.query.IOrderByColumn;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.IdentityQuery;
import com.lorvemex.core.database.query.InsertQuery;
import com.lorvemex.core.database.query.JoinTableQuery;
import com.lorvemex.core.database.query.OrderByColumn;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IDefaultTestingEntity;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.mapping.DefaultDataMapper;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IDataMapper;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ISubEntitySetMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.BaseZipUtil;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NullNestedObjectException;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.objectCache.CacheMode;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * The Standard Database Persister implementation. The persister uses the
 * configured mapping and data mapper information to handle loading and
 * saving of an entity
 * 
 * <ul>
 * <li> A check is made prior to saving the entity to the business store. If
 * the entity has already been saved an update is performed, otherwise an
 * insert is performed.
 * <li> The generated insert SQL is cached per query translator, table and
 * entity class so that it is not regenerated for each save.
 * </ul>
 */
public class DatabaseEntityPersister implements IEntityPersister
{
	/** Identifier property */
	public static final String ID_PROPERTY = "id";
	private static final String QUERY_CACHE = "QueryCache";

	/** Defines the possible actions that may be taken when performing a save. */
	public enum SaveAction { INSERT, UPDATE, NO_UPDATE_OLDER };

	// Default the cache timeouts to be 10 minutes
	public static final int RUNTIME_MODE_CACHE_TIMEOUT = 10 * 60 * 1000;
	public static final int DEVELOPMENT_MODE_CACHE_TIMEOUT = 10 * 60 * 1000;

	private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

	static
	{
		// The query cache holds up to 1000 entries and uses the same ten minute timeout in both
		// modes. It must be prepared before any insert SQL is cached, hence the static
		// initialiser.
		CacheManager.prepareCache(QUERY_CACHE,
				(developmentMode ? DEVELOPMENT_MODE_CACHE_TIMEOUT : RUNTIME_MODE_CACHE_TIMEOUT),
				1000, CacheMode.UNSAFE);
	}

	/** Database connection to use for all operations. */
	private IConnection connection = null;
	private static Logger logger;

	/** Map of table aliases to Table names allocated in the generated select query. */
	private Map<String, String> allocatedAliases = null;

	public DatabaseEntityPersister(IConnection connection)
	{
		this.connection = connection;
	}

	static
	{
		logger = Logger.getLogger(DatabaseEntityPersister.class.getName());
	}

	/** {@inheritdoc}. */
	public IKeyedEntity<?> load(QName entityQName, Serializable id, LockType lockType) throws DatabaseException, NoSuchRecordException
	{
		return doLoad(entityQName, id, lockType, null);
	}

	/** {@inheritdoc} */
	public IKeyedEntity<?> load(QName entityQName, Serializable id, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException
	{
		return doLoad(entityQName, id, lockType, mapping);
	}

	/** {@inheritdoc} */
	public IKeyedEntity<?> load(IEntityKey key, LockType lockType) throws DatabaseException, NoSuchRecordException
	{
		return doLoad(key.getKeyedEntityQName(), key, lockType, null);
	}

	/** {@inheritdoc} */
	public IKeyedEntity<?> load(IEntityKey key, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException
	{
		return doLoad(key.getKeyedEntityQName(), key, lockType, mapping);
	}

	/** {@inheritdoc} */
	public void save(IKeyedEntity entity) throws DatabaseException
	{
		save(entity, null, false);
	}

	/** {@inheritdoc} */
	public boolean save(IKeyedEntity entity, boolean checkLastUpdated) throws DatabaseException
	{
		return save(entity, null, checkLastUpdated);
	}

	/** {@inheritdoc} */
	public void save(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException
	{
		save(entity, mapping, false);
	}

	/** {@inheritdoc} */
	public boolean save(IKeyedEntity entity, IEntityMapping mapping, boolean checkLastUpdated) throws DatabaseException
	{
		PreparedStatement saveStmt = null;
		PreparedStatement joinTableStmt = null;
		IQueryTranslator translator = null;
		String tableName = "";
		try
		{
			IDBConnection dbConnection = ((IDBConnection) connection);
			translator = dbConnection.getQueryTranslator();

			if (mapping == null)
			{
				mapping = MappingManager.getInstance().getMapping(entity);
			}
			tableName = mapping.getTableName();

			IDataMapper dataMapper = null;
			if (StringUtils.notEmpty(mapping.getCustomDataMapperClassname()))
			{
				try
				{
					dataMapper = (IDataMapper) Class.forName(mapping.
							getCustomDataMapperClassname()).newInstance();
				}
				catch (Exception e)
				{
					throw new DatabaseException("ConfigurationError",
							"Could not create custom data mapper: " +
							mapping.getCustomDataMapperClassname(), e);
				}
			}
			else
			{
				dataMapper = DefaultDataMapper.getInstance();
			}
			Deque<Object> entityDeque = new ArrayDeque<Object>();

			// Check whether update or insert is required.
			SaveAction saveAction = checkSaveAction(mapping, dbConnection, translator, entity, checkLastUpdated);

			if (saveAction == SaveAction.INSERT)
			{
				saveStmt = getInsertStatement(dbConnection, translator, mapping, entity);
				bindInsertStatement(saveStmt, translator, mapping, dataMapper, entityDeque, entity, -1);
				saveStmt.executeUpdate();

				// The GUID is copied onto the key property and the identity value read back before
				// join tables are written, since join inserts bind the entity's key values.
				updateEntityKeyFromGUID(mapping, dataMapper, entity);
				setIdForIdentity(dbConnection, translator, mapping, entity);

				// Do any join mappings (i.e. different source tables with the same key/property mappings)
				Iterator<IJoinMapping> iter = mapping.getJoinMappingList().iterator();
				while (iter.hasNext())
				{
					IJoinMapping joinMapping = iter.next();
					if ((joinMapping instanceof ISubClassJoinMapping) && !(EntityFactory.getInstance().isAssignableFrom(entity,
						((ISubClassJoinMapping) joinMapping).getSubClassQName())))
					{
						continue;
					}
					joinTableStmt = getInsertStatement(dbConnection, translator, joinMapping, entity);
					bindInsertStatement(joinTableStmt, translator, joinMapping, dataMapper, entityDeque, entity, -1);
					joinTableStmt.executeUpdate();
					joinTableStmt.close();
					joinTableStmt = null;
				}

				saveStmt.close();
				saveStmt = null;
			}
			else if (saveAction == SaveAction.UPDATE)
			{
				saveStmt = getUpdateStatement(dbConnection, translator, mapping, entity, LockType.UPDATE_LOCK);
				bindUpdateStatement(saveStmt, translator, mapping, dataMapper, entityDeque, entity);
				saveStmt.executeUpdate();
				saveStmt.close();
				saveStmt = null;

				// Do any join mappings (i.e. different source tables with the same key/property mappings)
				Iterator<IJoinMapping> iter = mapping.getJoinMappingList().iterator();
				while (iter.hasNext())
				{
					IJoinMapping joinMapping = iter.next();
					if ((joinMapping instanceof ISubClassJoinMapping) && !(EntityFactory.getInstance().isAssignableFrom(entity,
						((ISubClassJoinMapping) joinMapping).getSubClassQName())))
					{
						continue;
					}
					joinTableStmt = getUpdateStatement(dbConnection, translator, joinMapping, entity, LockType.UPDATE_LOCK);
					bindUpdateStatement(joinTableStmt, translator, joinMapping, dataMapper, entityDeque, entity);
					int count = joinTableStmt.executeUpdate();
					joinTableStmt.close();
					joinTableStmt = null;
					// If the number of rows updated was 0 then there was no existing entity for
					// this join mapping so do an insert instead.
					if (count == 0)
					{
						joinTableStmt = getInsertStatement(dbConnection, translator, joinMapping, entity);
						bindInsertStatement(joinTableStmt, translator, joinMapping, dataMapper, entityDeque, entity, -1);
						joinTableStmt.executeUpdate();
						joinTableStmt.close();
						joinTableStmt = null;
					}
				}

				// Delete all sub-entities prior to re-saving
				deleteSubEntities(dbConnection, translator, entity.getKey(),  mapping.getSubEntities(), mapping);
				deleteCollections(dbConnection, translator, entity.getKey(), mapping.getCollectionMappings(), mapping);
				deleteSubClasses(dbConnection, translator, entity.getKey(), mapping.getSubClassPropertiesList(), mapping);
			}
			else if (saveAction == SaveAction.NO_UPDATE_OLDER)
			{
				// Returning false tells the caller the stored row was newer; no children are
				// touched in this case.
				logger.log(Logger.LOG_WARNING, "Entity with key '" + entity.getKey().toString() + "' was not saved as it was older than the database version.");
				return false;
			}

			// The top entity is pushed so that sub entities, collections and sub classes can read
			// their foreign key values from it; the pop afterwards keeps the deque empty for the
			// next save.
			entityDeque.push(entity);
			// Insert all sub-entities.
			insertSubEntities(dbConnection, translator, dataMapper, entityDeque, entity, mapping);
			// Insert all collections.
			insertCollections(dbConnection, translator, dataMapper, entityDeque, entity, mapping);
			// Insert all sub-classes.
			insertSubClasses(dbConnection, translator, dataMapper, entityDeque, entity, mapping);
			entityDeque.pop();
		}
		catch (SQLException sqle)
		{
			String description = "Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + tableName + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description,
						"[saveStmt='" + StringUtils.toString(saveStmt) + "'," +
						"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
			}
			throw new DatabaseException("FailedToSave", "Failed to save item. " +
					description, sqle, "[saveStmt='" +
					StringUtils.toString(saveStmt) + "'," +
					"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");

		}
		catch (UnknownEntityException uee)
		{
			throw new DatabaseException("FailedToSave", "Failed to save item. " +
					entity.getEntityQName(), uee, "[saveStmt='" +
					StringUtils.toString(saveStmt) + "'," +
					"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
		}
		catch (NoSuchRecordException nsre)
		{
			String description = "Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + tableName + "'";

			throw new DatabaseException("FailedToSave",
					"Failed to save item. " + description, nsre, "[saveStmt='" +
				StringUtils.toString(saveStmt) + "'," +
				"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
		}
		finally
		{
			DatabaseUtils.safeCloseStatement(saveStmt);
			DatabaseUtils.safeCloseStatement(joinTableStmt);
		}
		return true;
	}

	/** {@inheritdoc}. */
	public void insert(IKeyedEntity entity) throws DatabaseException
	{
		insert(entity, null);
	}

	/** {@inheritdoc}. */
	public void insert(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException
	{
		PreparedStatement insertStmt = null;
		PreparedStatement joinTableStmt = null;
		IQueryTranslator translator = null;
		String tableName = "";
		try
		{
			IDBConnection dbConnection = ((IDBConnection) connection);
			translator = dbConnection.getQueryTranslator();

			if (mapping == null)
			{
				mapping = MappingManager.getInstance().getMapping(entity);
			}
			tableName = mapping.getTableName();

			IDataMapper dataMapper = null;
			if (StringUtils.notEmpty(mapping.getCustomDataMapperClassname()))
			{
				try
				{
					dataMapper = (IDataMapper) Class.forName(mapping.
							getCustomDataMapperClassname()).newInstance();
				}
				catch (Exception e)
				{
					throw new DatabaseException("ConfigurationError",
							"Could not create custom data mapper: " +
							mapping.getCustomDataMapperClassname(), e);
				}
			}
			else
			{
				dataMapper = DefaultDataMapper.getInstance();
			}
			Deque<Object> entityDeque = new ArrayDeque<Object>();
			insertStmt = getInsertStatement(dbConnection, translator, mapping, entity);
			bindInsertStatement(insertStmt, translator, mapping, dataMapper, entityDeque, entity, -1);
			insertStmt.executeUpdate();

			insertStmt.close();
			insertStmt = null;

			updateEntityKeyFromGUID(mapping, dataMapper, entity);
			setIdForIdentity(dbConnection, translator, mapping, entity);

			// Do any join mappings (i.e. different source tables with the same key/property mappings)
			Iterator<IJoinMapping> iter = mapping.getJoinMappingList().iterator();
			while (iter.hasNext())
			{
				IJoinMapping joinMapping = iter.next();
				if ((joinMapping instanceof ISubClassJoinMapping) && !(EntityFactory.getInstance().isAssignableFrom(entity,
					((ISubClassJoinMapping) joinMapping).getSubClassQName())))
				{
					continue;
				}
				joinTableStmt = getInsertStatement(dbConnection, translator, joinMapping, entity);
				bindInsertStatement(joinTableStmt, translator, joinMapping, dataMapper, entityDeque, entity, -1);
				joinTableStmt.executeUpdate();
				joinTableStmt.close();
				joinTableStmt = null;
			}

			entityDeque.push(entity);
			// Insert all sub-entities.
			insertSubEntities(dbConnection, translator, dataMapper, entityDeque, entity, mapping);
			// Insert all collections.
			insertCollections(dbConnection, translator, dataMapper, entityDeque, entity, mapping);
			// Insert all sub-classes.
			insertSubClasses(dbConnection, translator, dataMapper, entityDeque, entity, mapping);
			entityDeque.pop();
		}
		catch (SQLException sqle)
		{
			String description = "Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + tableName + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description,
						"[insertStmt='" + StringUtils.toString(insertStmt) + "'," +
						"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
			}
			throw new DatabaseException("FailedToInsert", "Failed to insert item. " +
					description, sqle, "[insertStmt='" +
					StringUtils.toString(insertStmt) + "'," +
					"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");

		}
		catch (NoSuchRecordException nsre)
		{
			String description = "Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + tableName + "'";

			throw new DatabaseException("FailedToInsert",
					"Failed to insert item. " + description, nsre, "[insertStmt='" +
				StringUtils.toString(insertStmt) + "'," +
				"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
		}
		catch (UnknownEntityException uee)
		{
			throw new DatabaseException("FailedToInsert", "Failed to insert item. " +
					entity.getEntityQName(), uee, "[insertStmt='" +
					StringUtils.toString(insertStmt) + "'," +
					"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
		}
		finally
		{
			DatabaseUtils.safeCloseStatement(insertStmt);
			DatabaseUtils.safeCloseStatement(joinTableStmt);
		}
	}

	/** {@inheritdoc}. */
	public int update(IKeyedEntity entity) throws DatabaseException
	{
		return update(entity, null);
	}

	/** {@inheritdoc}. */
	public int update(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException
	{
		PreparedStatement updateStmt = null;
		PreparedStatement joinTableStmt = null;
		IQueryTranslator translator = null;
		String tableName = "";
		try
		{
			IDBConnection dbConnection = ((IDBConnection) connection);
			translator = dbConnection.getQueryTranslator();

			if (mapping == null)
			{
				mapping = MappingManager.getInstance().getMapping(entity);
			}
			tableName = mapping.getTableName();

			IDataMapper dataMapper = null;
			if (StringUtils.notEmpty(mapping.getCustomDataMapperClassname()))
			{
				try
				{
					dataMapper = (IDataMapper) Class.forName(mapping.
							getCustomDataMapperClassname()).newInstance();
				}
				catch (Exception e)
				{
					throw new DatabaseException("ConfigurationError",
							"Could not create custom data mapper: " +
							mapping.getCustomDataMapperClassname(), e);
				}
			}
			else
			{
				dataMapper = DefaultDataMapper.getInstance();
			}
			Deque<Object> entityDeque = new ArrayDeque<Object>();
			updateStmt = getUpdateStatement(dbConnection, translator, mapping, entity, LockType.UPDATE_LOCK);
			bindUpdateStatement(updateStmt, translator, mapping, dataMapper, entityDeque, entity);
			int count = updateStmt.executeUpdate();
			updateStmt.close();
			updateStmt = null;
			// Join tables are updated only when exactly one main row changed; with zero rows
			// nothing is written and the count is returned unchanged.
			if (count == 1)
			{
				// Do any join mappings (i.e. different source tables with the same key/property mappings)
				Iterator<IJoinMapping> iter = mapping.getJoinMappingList().iterator();
				while (iter.hasNext())
				{
					IJoinMapping joinMapping = iter.next();
					if ((joinMapping instanceof ISubClassJoinMapping) && !(EntityFactory.getInstance().isAssignableFrom(entity, ((ISubClassJoinMapping) joinMapping).getSubClassQName())))
					{
						continue;
					}
					joinTableStmt = getUpdateStatement(dbConnection, translator, joinMapping, entity, LockType.UPDATE_LOCK);
					bindUpdateStatement(joinTableStmt, translator, joinMapping, dataMapper, entityDeque, entity);
					joinTableStmt.executeUpdate();
					joinTableStmt.close();
					joinTableStmt = null;
				}
			}
			return (count);
		}
		catch (SQLException sqle)
		{
			String description = "Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + tableName + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description,
						"[updateStmt='" + StringUtils.toString(updateStmt) + "'," +
						"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
			}
			throw new DatabaseException("FailedToUpdate", "Failed to update item. " +
					description, sqle, "[updateStmt='" +
					StringUtils.toString(updateStmt) + "'," +
					"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");

		}
		catch (UnknownEntityException uee)
		{
			throw new DatabaseException("FailedToUpdate",
					"Failed to update item. " + entity.getEntityQName(), uee, "[updateStmt='" +
				StringUtils.toString(updateStmt) + "'," +
				"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
		}
		catch (NoSuchRecordException nsre)
		{
			String description = "Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + tableName + "'";
			throw new DatabaseException("FailedToUpdate",
					"Failed to update item. " + description, nsre, "[updateStmt='" +
				StringUtils.toString(updateStmt) + "'," +
				"joinTableStmt='" + StringUtils.toString(joinTableStmt) + "']");
		}
		finally
		{
			DatabaseUtils.safeCloseStatement(updateStmt);
			DatabaseUtils.safeCloseStatement(joinTableStmt);
		}
	}

	/** {@inheritdoc}. */
	public void delete(QName entityQName, Serializable id) throws DatabaseException
	{
		doDelete(entityQName, id, null);
	}

	/** {@inheritdoc}. */
	public void delete(QName entityQName, Serializable id, IEntityMapping mapping) throws DatabaseException
	{
		doDelete(entityQName, id, mapping);
	}

	/** {@inheritdoc}. */
	public void delete(IEntityKey key) throws DatabaseException
	{
		doDelete(key.getKeyedEntityQName(), key, null);
	}

	/** {@inheritdoc}. */
	public void delete(IEntityKey key, IEntityMapping mapping) throws DatabaseException
	{
		doDelete(key.getKeyedEntityQName(), key, mapping);
	}

	/** {@inheritdoc}. */
	public int purge(QName entityQName, Date purgeDate) throws DatabaseException
	{
		throw new UnsupportedOperationException("purge() is not supported" +
				" by " + this.getClass().getName());
	}

	/** {@inheritdoc}. */
	public int purge(QName entityQName, Date purgeDate, IEntityMapping mapping) throws DatabaseException
	{
		throw new UnsupportedOperationException("purge() is not supported" +
				" by " + this.getClass().getName());
	}

	/**
	 * Checks if an entity exists for the passed in key.
	 * @param key the key for which to check data exists.
	 * @return true if the entity data corresponding to the passed in key exists.
	 * @throws DatabaseException this is thrown if there was an error contacting the database.
	 */
	public boolean checkExists(IEntityKey key) throws DatabaseException
	{
		return checkExists(key, null);
	}

	/**
	 * Checks if an entity exists for the passed in key.
	 * @param key the key for which to check data exists.
	 * @return true if the entity data corresponding to the passed in key exists.
	 * @throws DatabaseException this is thrown if there was an error contacting the database.
	 */
	public boolean checkExists(IEntityKey key, IEntityMapping mapping) throws DatabaseException
	{
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		IQueryTranslator translator = null;
		String tableName = "";
		try
		{
			IDBConnection dbConnection = ((IDBConnection) connection);
			translator = dbConnection.getQueryTranslator();

			if (mapping == null)
			{
				mapping = MappingManager.getInstance().getMapping(key);
			}
			tableName = mapping.getTableName();
			selectStmt = getSelectStatement(dbConnection, translator, mapping, tableName, key, LockType.READ_LOCK);

			rs = selectStmt.executeQuery();
			return (rs.next());
		}
		catch (SQLException sqle)
		{
			String description = "Key='" +
					key.toString() +
					"' in Table='" + tableName + "'";

			if (translator != null)
			{
				throw translator.translateException(sqle, description, StringUtils.toString(selectStmt));
			}

			throw new DatabaseException("FailedToLoad", "Failed to load item. " +
					description, sqle, StringUtils.toString(selectStmt));
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException sqle)
				{}
			;

			if (selectStmt != null)
				try
				{
					selectStmt.close();
				}
				catch (SQLException sqle)
				{}
			;
		}
	}

	/** {@inheritdoc} */
	public boolean isStoreAvailable(QName entityQName)
	{
		PreparedStatement checkTableStmt = null;
		ResultSet rs = null;
		IQueryTranslator translator = null;
		String tableName = "";
		IDBConnection dbConnection = (IDBConnection) connection;
		try
		{
			translator = dbConnection.getQueryTranslator();
			IEntityMapping mapping = MappingManager.getInstance().
					getMapping(entityQName);
			tableName = mapping.getTableName();
			ICheckTableQuery checkTableQuery = new CheckTableQuery(translator);
			checkTableQuery.setTableName(tableName);
			checkTableStmt = dbConnection.prepareStatement
					(checkTableQuery.getSQL(), true);
			rs = checkTableStmt.executeQuery();
			return (rs.next());
		}
		catch(Exception e)
		{
			return false;
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException sqle)
				{}
			;

			if (checkTableStmt != null)
				try
				{
					checkTableStmt.close();
				}
				catch (SQLException sqle)
				{}
			;
		}
	}
//--------------------------------------------
// Private Functions
//--------------------------------------------
	/**
	 * Copies the entity's GUID onto its key property when the GUID is the
	 * entity's only key property.
	 */
	private void updateEntityKeyFromGUID(IEntityMapping mapping, IDataMapper dataMapper, IKeyedEntity<?> entity) throws DatabaseException
	{
		if (!mapping.getPrimaryKeyType().equals(KeyType.GUID)) return;

		IPropertyMapping entityKeyMapping = null;
		for (IPropertyMapping propertyMapping : mapping.getPropertyMappings())
		{
			// The GUID is copied only when the mapping has exactly one key property and it is also
			// the primary key. Any key property that is not primary, or a second key property,
			// leaves the key untouched.
			if (propertyMapping.getIsKey() != propertyMapping.getIsPrimaryKey()) return;
			if (!propertyMapping.getIsKey()) continue;

			if (entityKeyMapping != null) return;
			entityKeyMapping = propertyMapping;
		}

		if (entityKeyMapping == null) return;

		String guid = entity.getId();

		dataMapper.setValue(entity, entityKeyMapping.getPropertyName(), guid);
	}
	/**
	 * Updates the primary key of the entity using what has just been inserted.
	 *
	 * @param dbConnection A database connection
	 * @param mapping The mapping for the entity
	 * @param entity The entity to lookup the id for
	 * @throws DatabaseException Thrown on sql error
	 */
	private void setIdForIdentity(IDBConnection dbConnection, IQueryTranslator translator, IEntityMapping mapping, IKeyedEntity<?> entity) throws DatabaseException
	{
		if (!mapping.getPrimaryKeyType().equals(KeyType.IDENTITY)) return;

		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		try
		{
			IIdentityQuery query = new IdentityQuery(translator);
			query.setTableName(mapping.getTableName());

	  		selectStmt = dbConnection.prepareStatement(query.getSQL(), true);
			rs = selectStmt.executeQuery();
			// The identity query may return no row, in which case the entity's id is left as it
			// was.
			if( rs != null && rs.next() ) setPrimaryKeyData(translator, rs, entity, mapping, true, false);
		}
		catch( DatabaseException e )
		{
			String description = "Database error detecting existing entity " +
				"in save for Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + mapping.getTableName() + "'";

			throw new DatabaseException( "FailedToSave", description, e, StringUtils.toString(selectStmt) );
		}
		catch (SQLException sqle)
		{
			String description = "Database error detecting existing entity " +
				"in save for Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + mapping.getTableName() + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description, StringUtils.toString(selectStmt));
			}

			throw new DatabaseException("FailedToSave", "Failed to save item. " +
					description, sqle, StringUtils.toString(selectStmt));
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException sqle)
				{
					logger.log(Logger.LOG_ERROR, "Database error detecting existing entity " +
					  "in save :" + entity.getEntityQName().getLocalPart(), sqle);
				};

			if (selectStmt != null)
				try
				{
					selectStmt.close();
				}
				catch (SQLException sqle)
				{
					logger.log(Logger.LOG_ERROR, "Database error detecting existing entity " +
					  "in save :" + entity.getEntityQName().getLocalPart(), sqle);
				};

		}
		return;
	}

	/**
	 * Determines whether the entity should be inserted, updated, or not saved
	 * because it is older than the version already stored.
	 *
	 * @param mapping The mapping of the entities being stored.
	 * @param dbConnection The database connection.
	 * @param translator The database query translator.
	 * @param entity The entity to save.
	 * @return Returns Update \ Insert \ No Save depending on whether or the entity exists already and \ or is older.
	 */
	private SaveAction checkSaveAction(IEntityMapping mapping, IDBConnection dbConnection, IQueryTranslator translator, IKeyedEntity<?> entity, boolean checkLastUpdated) throws DatabaseException
	{
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		try
		{
			// If there's no id and it's identity then we've got no choice but to insert
			if( StringUtils.isEmpty( entity.getId() ) && mapping.getPrimaryKeyType() == KeyType.IDENTITY )
			{
				return SaveAction.INSERT;
			}

			selectStmt = getSelectStatement( dbConnection, translator, mapping, mapping.getTableName(), entity.getKey(), LockType.UPDATE_LOCK );

			rs = selectStmt.executeQuery();
			if( rs != null && rs.next() )
			{
				// Reading the key data also copies the stored primary key onto the entity, so a
				// later update uses the database's id.
				if( setPrimaryKeyData( translator, rs, entity, mapping, false, checkLastUpdated ) )
				{
					return SaveAction.NO_UPDATE_OLDER;
				}
				else
				{
					return SaveAction.UPDATE;
				}
			}
			else
			{
				return SaveAction.INSERT;
			}
		}
		catch (DatabaseException e)
		{
			String description = "Database error detecting existing entity " +
				"in save for Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + mapping.getTableName() + "'";

			throw new DatabaseException("FailedToSave", description, e, StringUtils.toString(selectStmt));
		}
		catch (SQLException sqle)
		{
			String description = "Database error detecting existing entity " +
				"in save for Entity='" +
					entity.getEntityQName().getLocalPart() +
					"' Key='" +
					entity.getKey().toString() +
					"' in Table='" + mapping.getTableName() + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description, StringUtils.toString(selectStmt));
			}

			throw new DatabaseException("FailedToSave", "Failed to save item. " +
					description, sqle, StringUtils.toString(selectStmt));
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException sqle)
				{
					String description = "Database error detecting existing entity " +
						"in save for Entity='" +
							entity.getEntityQName().getLocalPart() +
							"' Key='" +
							entity.getKey().toString() +
							"' in Table='" + mapping.getTableName() + "'";
					logger.log(Logger.LOG_ERROR, description, sqle);
				};

			if (selectStmt != null)
				try
				{
					selectStmt.close();
				}
				catch (SQLException sqle)
				{
					String description = "Database error detecting existing entity " +
						"in save for Entity='" +
							entity.getEntityQName().getLocalPart() +
							"' Key='" +
							entity.getKey().toString() +
							"' in Table='" + mapping.getTableName() + "'";
					logger.log(Logger.LOG_ERROR, description, sqle);
				};

		}
	}

//--------------------------------------------
// Database Load Functions
//--------------------------------------------
	/**
	 * Loads an entity with the passed in key.
	 *
	 * @param entityQName the qualified name of the required entity.
	 * @param key the key of the object that needs to be retrieved.
	 * @param lockType the lock type that should be created when loading the object.
	 * @return an initialised entity of type entityQName with the passed in key.
	 * @throws DatabaseException this is thrown if there was an error contacting the database.
	 * @throws NoSuchRecordException this is thrown if the entity could not be found using the passed in key.
	 */
	private IKeyedEntity<?> doLoad(QName entityQName, Serializable key, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		IQueryTranslator translator = null;
		String tableName = "";
		IKeyedEntity<?> entity;
		try
		{
			// Get the QueryTranslator from the connection
			IDBConnection dbConnection = ((IDBConnection) connection);
			translator = dbConnection.getQueryTranslator();

			if (mapping == null)
			{
				mapping = MappingManager.getInstance().getMapping(entityQName);
			}
			IDataMapper dataMapper = null;
			if (StringUtils.notEmpty(mapping.getCustomDataMapperClassname()))
			{
				try
				{
					dataMapper = (IDataMapper) Class.forName(mapping.
							getCustomDataMapperClassname()).newInstance();
				}
				catch (Exception e)
				{
					throw new DatabaseException("ConfigurationError",
							"Could not create custom data mapper: " +
							mapping.getCustomDataMapperClassname(), e);
				}
			}
			else
			{
				dataMapper = DefaultDataMapper.getInstance();
			}
			tableName = mapping.getTableName();
			pstmt = getSelectStatement(dbConnection, translator, mapping, tableName, key, lockType);
			rs = pstmt.executeQuery();
			if (!rs.next())
			{
				throw new NoSuchRecordException( key );
			}
			else
			{
				// Load entity from resultset.
				entity = (IKeyedEntity<?>)loadFromResultSet( dbConnection, translator, new ArrayDeque<Object>(), mapping, dataMapper, rs, lockType, null);
			}
		}
		catch (SQLException sqle)
		{
			String description = "Entity='" +
					entityQName.getLocalPart() +
					"' Key='" +
					key.toString() +
					"' in Table='" + tableName + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description, StringUtils.toString(pstmt));
			}
			throw new DatabaseException("FailedToLoad", "Failed to load item. " +
					description, sqle, StringUtils.toString(pstmt));
		}
		catch( UnknownEntityException e )
		{
			throw new DatabaseException( "InvalidData", "Invalid data. " +
				entityQName, e, StringUtils.toString(pstmt) );
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException sqle)
				{}
			;

			if (pstmt != null)
				try
				{
					pstmt.close();
				}
				catch (SQLException sqle)
				{}
			;
		}
		return (entity);
	}

	/**
	 * Creates the entity for the current result set row, from its XML columns
	 * where mapped, and loads its data.
	 */
	private Object loadFromResultSet(IDBConnection dbConnection, IQueryTranslator translator,
			Deque<Object> parents, IEntityMapping mappings, IDataMapper dataMapper,
			ResultSet rs, LockType lockType, Object entity)
	throws SQLException, DatabaseException, UnknownEntityException
	{
		// Only a new row needs creating; a passed-in object such as a map entry is filled in
		// place.
		if( entity == null )
		{
			Iterator<IPropertyMapping> iter = mappings.getPropertyMappingsEntityTypeFirst();
			IPropertyMapping uncompressedMapping = null;
			IPropertyMapping compressedMapping = null;
			Object uncompressedValue = null;
			Object compressedValue = null;
			while (iter.hasNext())
			{
				IPropertyMapping mapping = iter.next();
				if (mapping.getIsObjectXML())
				{
					if (mapping instanceof ICompressedPropertyMapping)
					{
						// This is the uncompressed column for compressed data
						if ( ( ( ICompressedPropertyMapping ) mapping).getCompressInSeparateColumn() )
						{
							uncompressedMapping = mapping;
							uncompressedValue = translator.retrieveVariable(rs, uncompressedMapping, uncompressedMapping.getColumnType());
						}
						else if ( ( ( ICompressedPropertyMapping ) mapping).getCompressionOfAnotherColumn() )
						{
							compressedMapping = mapping;
							compressedValue = translator.retrieveVariable(rs, compressedMapping, compressedMapping.getColumnType());
						}
						else if ( ( ( ICompressedPropertyMapping ) mapping).getIsCompressedProperty() )
						{
							compressedMapping = mapping;
							compressedValue = translator.retrieveVariable(rs, compressedMapping, compressedMapping.getColumnType());
						}
						else
						{
							uncompressedMapping = mapping;
							uncompressedValue = translator.retrieveVariable(rs, uncompressedMapping, uncompressedMapping.getColumnType());
						}
					}
					else
					{
						uncompressedMapping = mapping;
						uncompressedValue = translator.retrieveVariable(rs, uncompressedMapping, uncompressedMapping.getColumnType());
					}
				}
			}
			// When either XML column is mapped the entity is rebuilt from XML; if that gives null
			// the entity is created from its type column or default name below.
			if( uncompressedMapping != null || compressedMapping != null )
			{
				entity = loadFromXML( translator, rs, uncompressedMapping, uncompressedValue,
					compressedMapping, compressedValue );
			}
		}
		// The entity may still be null here: an XML mapping that allowed empty content, or no XML
		// mapping at all.
		if( entity == null )
		{
			entity = createEntity( translator, rs, mappings.getEntityTypeMapping(),
				mappings.getMappedEntityQName() );
		}
		setEntityData(dbConnection, translator, rs, entity, parents, mappings, dataMapper, lockType);
		return entity;
	}

	/**
	 * Loads a keyed entity from the XML column values of the current row.
	 *
	 * @return the entity, or null if there was no XML content.
	 */
	private IKeyedEntity<?> loadFromXML(IQueryTranslator translator,
		ResultSet rs, IPropertyMapping uncompressedMapping, Object uncompressedValue,
		IPropertyMapping compressedMapping, Object compressedValue )
		throws DatabaseException, SQLException
	{
		IEntity entity = loadEntityFromXML( translator, rs, uncompressedMapping, uncompressedValue,
			compressedMapping, compressedValue );

		if( entity instanceof IKeyedEntity )
		{
			return ( IKeyedEntity<?> )entity;
		}
		else if( entity == null )
		{
			return null;
		}
		else
		{
			throw new DatabaseException( "InvalidXml", "Entity '" + entity +
				"' is not a keyed entity" );
		}
	}

	/**
	 * Deserializes the entity held in the uncompressed or compressed XML
	 * column values. Returns null if the mapping allows the content to be empty.
	 */
	private IEntity loadEntityFromXML(IQueryTranslator translator, ResultSet rs,
			IPropertyMapping uncompressedMapping, Object uncompressedValue,
			IPropertyMapping compressedMapping, Object compressedValue)
		throws DatabaseException, SQLException
	{
		Object value = null;
		byte bytes[] = null;
		// Uncompressed XML may arrive as UTF-8 bytes or as text; the uncompressed value wins when
		// present, otherwise the compressed bytes are used.
		if( uncompressedValue != null && uncompressedValue instanceof byte[] )
		{
			// Uncompressed XML held as bytes
			bytes = ( byte[] )uncompressedValue;
			try
			{
				value = new String( bytes, 0, bytes.length, "UTF-8" );
			}
			catch(UnsupportedEncodingException e )
			{
				throw new DatabaseException( "InvalidData", "Invalid data from column:" +
					compressedMapping.getColumnName(), e );
			}
		}
		else if( uncompressedValue != null && uncompressedValue instanceof String &&
            StringUtils.notEmpty((String)uncompressedValue) )
		{
			value = uncompressedValue;
		}
		else if( compressedValue != null && compressedValue instanceof byte[] )
		{
			// This is a compressed column and needs to be decompressed
			bytes = ( byte[] )compressedValue;
			// If the bytes length is zero then do not attempt decompress.
			if (bytes.length > 0)
			{
				bytes = ( byte[] )decompress( bytes );
			}
			try
			{
				value = new String( bytes, 0, bytes.length, "UTF-8" );
			}
			catch(UnsupportedEncodingException e )
			{
				throw new DatabaseException( "InvalidData", "Invalid data from column:" +
					uncompressedMapping.getColumnName(), e );
			}
		}
		else if( allowEmptyForCompression( uncompressedMapping ) )
		{
			return null;
		}
		else if( uncompressedMapping == null )
		{
			throw new DatabaseException( "InvalidXml", "XML Byte array is empty from column: " +
				compressedMapping.getColumnName() );
		}
		else
		{
			throw new DatabaseException( "InvalidXml", "XML Byte array is empty from column: " +
				uncompressedMapping.getColumnName() );
		}

		if( value instanceof String )
		{
			String xml = (String)value;

			if( xml.length() == 0 )
			{
				throw new DatabaseException( "InvalidXml", "XML String is empty from column: " + uncompressedMapping.getColumnName() );
			}

			IXMLSerializable serializable = null;
			try
			{
				serializable = ( IXMLSerializable )XMLDeserializerUtil.getInstance().createFromXML( xml );
			}
			catch( XMLParseException xpe )
			{
				throw new DatabaseException( "InvalidXml", "Failed to deserialize XML from column: " +
					uncompressedMapping.getColumnName(), xpe );
			}

			if( serializable instanceof IEntity )
			{
				return (IEntity)serializable;
			}
			else
			{
				throw new DatabaseException( "InvalidXml", "Object is not an entity column: " +
					uncompressedMapping.getColumnName() + " found: " + serializable );
			}
		}
		else
		{
			throw new DatabaseException( "ConfigurationError", "XML column is not a string or byte array column: " + uncompressedMapping.getColumnName() );
		}
	}

	/**
	 * Creates the entity named by the entity type column or, if there is no
	 * such column, the default entity.
	 *
	 * @param translator The database query translator.
	 * @param rs The result set.
	 * @param mapping The entity type column mapping, may be null.
	 * @param defaultEntityQName The entity to create when there is no entity type mapping.
	 * @return The new entity, or null.
	 * @throws DatabaseException
	 */
	private IEntity createEntity( IQueryTranslator translator, ResultSet rs,
		IPropertyMapping mapping, QName defaultEntityQName ) throws UnknownEntityException, DatabaseException
	{
		if( mapping != null )
		{
			try
			{
				QName entityQName = ( QName )translator.
						retrieveVariable(rs, mapping, mapping.getColumnType());
				return( EntityFactory.getInstance().getEntityByName(entityQName) );
			}
			catch( SQLException sqle )
			{
				throw new DatabaseException( "ConfigurationError", "Configuration error with database mappings.", sqle );
			}
		}
		else if( defaultEntityQName != null )
		{
			return( EntityFactory.getInstance().getEntityByName( defaultEntityQName ) );
		}
		return( null );
	}

	/**
	 * Loads the required data into the passed in entity using the passed in resultset
	 *
	 * @param dbConnection A database connection
	 * @param Deque Contains the list of parents for the entity.
	 * @param mappings The mapping of the entity's properties to their values.
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param rs The result set containing the data for this entity.
	 * @param entity The entity.
	 * @throws DatabaseException Thrown if there was a database error.
	 * @throws UnknownEntityException Thrown if the entity is unknown.
	 */
	private void setEntityData(IDBConnection dbConnection, IQueryTranslator translator,
			ResultSet rs, Object entity, Deque<Object> parents,
			IEntityMapping mappings, IDataMapper dataMapper, LockType lockType)
	throws DatabaseException, SQLException, UnknownEntityException
	{
		setEntityData(translator, rs, entity, mappings, dataMapper);

		// Do any join mappings (i.e. different source tables with the same key/property mappings)
		Iterator<IJoinMapping> iter = mappings.getJoinMappingList().iterator();
		while (iter.hasNext())
		{
			IJoinMapping joinMapping = iter.next();

			if ((joinMapping instanceof ISubClassJoinMapping) && !(EntityFactory.getInstance().isAssignableFrom(( IEntity) entity,
				((ISubClassJoinMapping) joinMapping).getSubClassQName())))
			{
				continue;
			}

			setEntityData(translator, rs, entity, joinMapping, dataMapper);
		}

		// Get the subclass's properties and set them.
		if( entity instanceof IEntity )
		{
			Iterator<ISubClassProperties> subClassPropertiesIter = mappings.getSubClassPropertiesList().iterator();
			while (subClassPropertiesIter.hasNext())
			{
				ISubClassProperties subClass = subClassPropertiesIter.next();
				if (EntityFactory.getInstance().isAssignableFrom(( IEntity) entity, subClass.getSubClassQName()))
				{
					setEntityData(translator, rs, entity, subClass, dataMapper);
				}
			}
		}

		// Set the sequence and entity id afterwards as this means that
		// if the entity has a key that is set in its constructor then
		// the id generated by the resultset is used to replace this.
		setPrimaryKeyData(translator, rs, entity, mappings, false, false);

		// Needs to be added to parent after the entity's basic data is loaded
		// incase it is needed when loading subentities.
		parents.push(entity);

		// Get all sub-entities.
		setSubEntityData(dbConnection, translator, entity,
				parents, mappings, dataMapper, lockType);

		// Get all collections.
		setCollectionData(dbConnection, translator, entity, parents,
				mappings, dataMapper, lockType);

		// Get all sub-classes.
		setSubClassData(dbConnection, translator, entity, parents,
				mappings, dataMapper, lockType);

		// The pop must balance the push above; a missing pop would leave this entity as a parent
		// for later siblings and bind wrong foreign keys.
		parents.pop();
	}

	/**
	 * Loads the required data into the passed in IEntity using the passed in resultset
	 * @param rs The result set containing the data for this entity.
	 * @param entity The entity's interface.
	 * @param mappings The mapping of the entity's properties to their values.
	 */
	private void setEntityData(IQueryTranslator translator, ResultSet rs, Object entity,
			ITableMapping mappings, IDataMapper dataMapper) throws DatabaseException, SQLException
	{
		Iterator<?> iter = mappings.getPropertyMappingsEntityTypeFirst();
		while (iter.hasNext())
		{
			// Persistence type 2 marks a property that is never read back, so it is skipped here;
			// the row value for an XML property is handled by loadFromResultSet, and primary keys
			// are set later by setPrimaryKeyData so a constructor-assigned id is overwritten.
			IPropertyMapping mapping = (PropertyMapping) iter.next();
			if (DatabaseUtils.isPropertyApplicable(mapping, entity) &&
					mapping.getPersistenceType() != 2 &&
					!mapping.getIsObjectXML() &&
					!mapping.getIsPrimaryKey() &&
                    StringUtils.isEmpty(mapping.getCaseInsensitiveColumnForProperty()))
                {
				Object value = null;

				if( mappings instanceof IJoinMapping )
				{
					// If this is from a join mapping then use the table alias as it may be
					// different to the actual table name.
					String tableAlias = (allocatedAliases != null && allocatedAliases.get(mappings.getTableName()) != null) ? allocatedAliases.get(mappings.getTableName()) : mappings.getTableName();
					value = translator.retrieveVariable(rs, mapping, mapping.getColumnType(), tableAlias);
				}
				else
				{
					value = translator.retrieveVariable(rs, mapping, mapping.getColumnType());
				}

				// If the column data type is a clob then it will have been serialized before saving
				// so now we have to deserialize it before we bind it.
				if (mapping.getColumnType() == DataType.CLOB &&
						(mapping.getIsObjectXML() || mapping.getIsEmbeddedObjectXML()))
				{
					try
					{
						// An empty CLOB string is treated as no value rather than parsed.
						if (value != null && (((String) value).length() != 0))
						{
							value = XMLDeserializerUtil.getInstance().createFromXML((String) value);
						}
						else
						{
							value = null;
						}
					}
					catch (XMLParseException e)
					{
						// An unreadable CLOB is only logged; the raw string is then passed to the
						// setter.
						logger.log(Logger.LOG_DEBUG, "Failed to unmarshal CLOB data from column '" + mapping.getColumnName() + "'.");
					}
				}

				if (mapping.getColumnType() == DataType.BLOB
					&& mapping instanceof ICompressedPropertyMapping )
				{
					try
					{
						byte bytes[] = (byte[])value;
						// If the bytes length is zero then do not attempt decompress.
						if (bytes != null && (bytes.length > 0))
						{
							bytes = ( byte[] )decompress( bytes );
							try
							{
								value = new String( bytes, 0, bytes.length, "UTF-8" );
							}
							catch(UnsupportedEncodingException e )
							{
								throw new DatabaseException( "InvalidData", "Invalid data from column:" +
									mapping.getColumnName(), e );
							}

							// Depending on whether an entity is used to represent the XML or straight
							// XML is held in the BLOB column we have to work out how to deserialize it.
							if (mapping.getIsEmbeddedObjectXML())
							{
								value = XMLDeserializerUtil.getInstance().createFromXML((String) value);
							}
						}
						else
						{
							value = null;
						}
					}
					catch (XMLParseException e)
					{
						logger.log(Logger.LOG_DEBUG, "Failed to unmarshal Compressed BLOB data from column '" + mapping.getColumnName() + "'.");
					}
				}

				try
				{
					// Null values are never set, so properties keep their constructor defaults
					// when the column is null.
					if( value != null )
					{
						dataMapper.setValue( entity, mapping.getPropertyName(), value, "." );
					}
				}
				catch( IllegalArgumentException re )
				{
					throw new DatabaseException( "ConfigurationError", "Failed to set data using reflection. Check configuration.", re );
				}
			}
		}
	}

	/**
	 * Sets the primary key values from the result set on the entity.
	 *
	 * @param retrievingIdentityId true to read the id from the translator's identity column.
	 * @param checkLastUpdated true to compare the stored last updated date with the entity's.
	 * @return true if the stored last updated date is more than a second newer than the entity's.
	 * @throws DatabaseException
	 * @throws SQLException
	 */
	private boolean setPrimaryKeyData(IQueryTranslator translator, ResultSet rs,
			Object entity, IEntityMapping mappings, boolean retrievingIdentityId, boolean checkLastUpdated) throws DatabaseException, SQLException
	{
		boolean older = false;
		Iterator<?> iter = mappings.getPropertyMappingsEntityTypeFirst();
		while( iter.hasNext() )
		{
			IPropertyMapping mapping = ( PropertyMapping )iter.next();
			if( mapping.getIsPrimaryKey() && !mapping.getIsForeignKey() && !mapping.isCollectionSequence() )
			{
				Object value = null;

				if( mappings.getPrimaryKeyType() == KeyType.IDENTITY )
				{
					// After an insert the identity query returns the generated value under the
					// translator's identity column name rather than the mapped column, so the
					// caller picks which name to read.
					String idColumnName = retrievingIdentityId ? translator.getIdentityColumnName() : mapping.getColumnName();
					value = translator.retrieveVariable(rs, new PropertyMapping(idColumnName, mapping.getColumnType()));
				}
				else
				{
					value = translator.retrieveVariable(rs, mapping);
				}

				try
				{
					if (mappings.getPrimaryKeyType() == KeyType.IDENTITY)
					{
						// Identity values come back as numbers but the id property is a string, so
						// the value is converted with String.valueOf; a null value becomes the
						// text "null".
						PropertyAccessFunctions.invokeSetter(entity, ID_PROPERTY, String.valueOf(value));
					}
					else if (mappings.getPrimaryKeyType() == KeyType.GUID)
					{
						PropertyAccessFunctions.invokeSetter(entity, ID_PROPERTY, value);
					}

					if (!mapping.getPropertyName().equals(ID_PROPERTY))
					{
						PropertyAccessFunctions.invokeSetter(entity, mapping.getPropertyName(), value);
					}
				}
				catch( IllegalArgumentException re )
				{
					throw new DatabaseException( "ConfigurationError", "Failed to retrieve data using reflection. Check configuration.", re );
				}
			}
			else if( checkLastUpdated && mapping.getIsLastUpdated() && !mapping.getSkipLastUpdatedCheck() )
			{
				Date existingLastUpdated = (Date) translator.retrieveVariable(rs, mapping, mapping.getColumnType());
				if (existingLastUpdated != null)
				{
					if (entity instanceof ITimestampedEntity)
					{
						Date thisLastUpdated = ((ITimestampedEntity) entity).getLastUpdated();
						if (thisLastUpdated == null)
						{
							// An entity with no last updated date is compared as if it were
							// stamped now, so it is only rejected when the stored row is more than
							// a second in the future.
							thisLastUpdated = DateUtils.getNow();
						}
						long difference = existingLastUpdated.getTime() - thisLastUpdated.getTime();

						// The stored row counts as newer only when its last updated time is more
						// than 1000 ms ahead of the entity's. For example, stored 10:00:02.500
						// against entity 10:00:01.000 gives 1500 and marks the entity older, while
						// a 900 ms gap still allows the update. This tolerance absorbs rounding of
						// timestamps by the database.
						if (difference > 1000L)
						{
							older = true;
						}
					}
				}
			}
		}
		return( older );
	}

//--------------------------------------------
// Database Deletion Functions
//--------------------------------------------
	/**
	 * Deletes the data identified with the object identifed by the passed in key.
	 * @param entityQName the qualified name of the required entity.
	 * @param key the key of the object that needs to be retrieved.
	 * @throws DatabaseException this is thrown if there was an error contacting the database.
	 * @throws NoSuchRecordException this is thrown if the entity could not be found using the passed in key.
	 */
	private void doDelete(QName entityQName, Serializable key, IEntityMapping mapping)
	  throws DatabaseException, NoSuchRecordException
	{
		PreparedStatement deleteStmt = null;
		IQueryTranslator translator = null;
		String tableName = "";
		try
		{
			IDBConnection dbConnection = ((IDBConnection) connection);
			translator = dbConnection.getQueryTranslator();

			if (mapping == null)
			{
				mapping = MappingManager.getInstance().getMapping(entityQName);
			}
			tableName = mapping.getTableName();

			// A key without an id is resolved to the stored id first, so that the delete filters
			// on the primary key column.
			if( key instanceof IEntityKey && StringUtils.isEmpty( ( ( IEntityKey )key ).getId() ) )
			{
				// Use the key provided to lookup our id.
				setGUID( dbConnection, ( IEntityKey )key, mapping );
			}

			deleteStmt = getDeleteStatement(dbConnection, translator, mapping, key);
			deleteStmt.execute();
			// Join table rows are deleted with the same key after the main row, then children; the
			// join tables are removed even when the main row did not exist.
			deleteStmt.close();

			// Delete all join table data.
			Iterator<IJoinMapping> joinMappingsIter = mapping.getJoinMappingList().iterator();
			while (joinMappingsIter.hasNext())
			{
				IJoinMapping joinMapping = joinMappingsIter.next();
				deleteStmt = getDeleteStatement(dbConnection, translator, joinMapping, key);
				deleteStmt.execute();
				deleteStmt.close();
			}

			deleteSubEntities( dbConnection, translator, key, mapping.getSubEntities(), mapping );

			deleteCollections( dbConnection, translator, key, mapping.getCollectionMappings(), mapping );

			deleteSubClasses( dbConnection, translator, key, mapping.getSubClassPropertiesList(), mapping );
		}
		catch (SQLException sqle)
		{
			String description = "Key='" +
					key.toString() +
					"' in Table='" + tableName + "'";
			if (translator != null)
			{
				throw translator.translateException(sqle, description, StringUtils.toString(deleteStmt));
			}
			throw new DatabaseException("FailedToDelete", "Failed to delete item. " +
					description, StringUtils.toString(deleteStmt));
		}
		catch( NoSuchRecordException e )
		{
			// This is from setGUID. We don't do anything here as the record does not
			// exist which is the same result when record is deleted.
		}
		finally
		{
			if (deleteStmt != null)
				try
				{
					deleteStmt.close();
				}
				catch (SQLException sqle)
				{};
		}
	}

	/**
	 * Looks up and sets the id on a key without one, for GUID and identity
	 * keyed entities.
	 *
	 * @param dbConnection A database connection
	 * @param key The key to set the id on.
	 * @param mapping The mapping of the entity.
	 * @throws DatabaseException
	 * @throws NoSuchRecordException Thrown if the record doesn't exist.
	 */
	private void setGUID(IDBConnection dbConnection, IEntityKey key,
			IEntityMapping mapping) throws DatabaseException, NoSuchRecordException
	{
		// Only GUID and identity keys have a separate id to look up; other key types are left
		// unchanged.
		if( StringUtils.isEmpty( key.getId() ) &&
		  ( mapping.getPrimaryKeyType() == KeyType.GUID ||
		    mapping.getPrimaryKeyType() == KeyType.IDENTITY ) )
		{
			String id = lookupId( dbConnection, key, mapping );
			if( StringUtils.notEmpty( id ) )
			{
				key.setId( id );
			}
		}
	}

	/**
     * This method creates a query to lookup on the entity id.
     * It's used for entity types that are stored with GUIDs and also for
     * Entities that are identity type and delete is passed a key that  
     * uses alternative fields.
     * 
	 * @param dbConnection A database connection
	 * @param key The key to use to lookup the entity by.
	 * @param mapping The mapping containing properties and database
	 * information about the entity to lookup.
	 * @return The GUID of the entity.
	 * @throws DatabaseException Thrown on general database error.
	 * @throws NoSuchRecordException Thrown if the record doesn't exist.
	 */
	private String lookupId(IDBConnection dbConnection, IEntityKey key,
		IEntityMapping mapping ) throws DatabaseException, NoSuchRecordException
	{
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		String id = null;
		try
		{
			selectStmt = getSelectIdStatement(dbConnection,
					dbConnection.getQueryTranslator(), mapping, mapping.getTableName(), key, LockType.READ_LOCK);

			rs = selectStmt.executeQuery();

			if( !rs.next() )
			{
				throw new NoSuchRecordException( key );
			}
			// Only the first column of the first matching row is used; further matches are
			// ignored.
			id = String.valueOf( rs.getObject( 1 ) );
		}
		catch( SQLException e )
		{
			throw new DatabaseException( "FailedToLookupGUID", "Failed to lookup guid for " + key + " " + mapping.getTableName(), e, StringUtils.toString(selectStmt) );
		}
		finally
		{
			if( selectStmt != null )
			{
				try
				{
					selectStmt.close();
				}
				catch( Exception e )
				{}
			}
			if( rs != null )
			{
				try
				{
					rs.close();
				}
				catch( Exception e )
				{}
			}
		}
		return( id );
	}
	/**
	 * This method takes the property mapping and key and works out whether to use an 'OR NULL'
	 * on the existing column. If the column is a date column, the mapping specifies that Nulls
	 * are allowed and the key value generated for the field is NULL then this will return true
	 * indicating that we should use OR NULL in the SQL. Otherwise this will return false.
	 *
	 * @param mapping The property mapping to apply OR NULL on.
	 * @param key The key from which a key value will be generated.
	 * @return True if and only if the column is a date column, Allow Nulls is true and the key value is NULL for the given key-mapping pair. False otherwise.
	 * @throws DatabaseException
	 */
	private boolean getUseOrNull( IPropertyMapping mapping, Serializable key ) throws DatabaseException
	{
		boolean result = false;

		if( ( mapping.getColumnType().equals( DataType.DATE ) ||
				mapping.getColumnType().equals( DataType.LOCAL_DATE ) ) &&
				mapping.getAllowNull() )
		{
			// A null key value on a nullable date column needs IS NULL matching, since equality
			// with null never matches a row.
			IKeyGenerator keyGenerator = KeyGenerator.getInstance(KeyType.ENTITY);
			Object value = keyGenerator.generateKey(key, mapping);
			result = ( value == null );
		}
		return( result );
	}

	/**
	 * Creates the select statement that will be used when loading the entity.
	 * @param tableName the name of the table in the database.
	 * @param mappings the object which contains the mapping details of the top level entity
	 * @param key the key of the object that needs to be retrieved.
	 * @param lockType the lock type that should be created when loading the object.
	 * @return a prepared statement that will allow the entity at the top level to be loaded.
	 * @throws SQLException thrown if the statement cannot not be prepared.
	 */
	private PreparedStatement getSelectStatement(IDBConnection dbConnection,
			IQueryTranslator translator, IEntityMapping mappings, String tableName,
			Serializable key, LockType lockType) throws SQLException, DatabaseException
	{
		ISelectQuery query = new SelectQuery(translator, lockType);
		query.setTableName(tableName);

		Iterator<IPropertyMapping> iter = mappings.getPropertyMappingsEntityTypeFirst();

		boolean hasXmlColumn = false;
		while( iter.hasNext() )
		{
			IPropertyMapping mapping = iter.next();

			if( key instanceof IEntityKey )
			{
				if( mapping.getIsKey() )
				{
					boolean useOrNull = getUseOrNull( mapping, key );
					if( useOrNull )
					{
						query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
								ComparisonOperators.EQUALS, mapping.getColumnType(), useOrNull ) );
					}
					else
					{
						query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
							ComparisonOperators.EQUALS, mapping.getColumnType() ) );
					}
				}
			}
			else if( mapping.getIsPrimaryKey() )
			{
				query.addFilterColumn(mapping.getColumnName());
			}
			query.addColumn(mapping.getColumnName());
			if (mapping.getIsObjectXML())
			{
				// There is only a valid xml column if it is marked as an xml column.
				hasXmlColumn = true;
			}
		}

		// Do any join mappings (i.e. different source tables with the same key/property mappings)
		// only if we did not find an xml column.
		if (!hasXmlColumn)
		{
			Iterator<IJoinMapping> joinMappingsIter = mappings.getJoinMappingList().iterator();
			while (joinMappingsIter.hasNext())
			{
				IJoinMapping joinMapping = joinMappingsIter.next();
				// Only add the table to the query if one of its properties is actually read.
				boolean readProperties = false;
				Iterator<IPropertyMapping> joinPropertiesIter = joinMapping.getPropertyMappings().iterator();
				while (joinPropertiesIter.hasNext())
				{
					IPropertyMapping joinProperty = joinPropertiesIter.next();
					// A join table whose properties all have persistence type 2 contributes
					// nothing on load and is not joined.
					if (joinProperty.getPersistenceType() != 2)
					{
						readProperties = true;
						break;
					}
				}
				if (readProperties)
				{
					IJoinTableQuery joinQuery = new JoinTableQuery(translator, lockType);
					joinQuery.setTableName(joinMapping.getTableName());
					int i = 0;
					Iterator<IPropertyMapping> joinProperties = joinMapping.getPropertyMappingsEntityTypeFirst();
					while (joinProperties.hasNext())
					{
						IPropertyMapping mapping = joinProperties.next();
						if (mapping.getIsPrimaryKey())
						{
							// The n-th primary key of the join table is matched to the n-th
							// primary key of the parent, so both mappings must list primary keys
							// in the same order.
							IPropertyMapping parentMapping = mappings.getPrimaryKeyMapping(i++);
							// The join is treated as nullable when either side allows null, so a
							// parent row without a join row is still returned.
							joinQuery.addJoinClause(parentMapping.getColumnName(), mapping.getColumnName(), parentMapping.getAllowNull() || mapping.getAllowNull());
						}
						joinQuery.addDataColumn(mapping.getColumnName());
					}
					query.addJoin(joinQuery);
				}
			}
		}

		// The aliases are kept on this instance for setEntityData to read join columns; a
		// persister is therefore not suitable for overlapping loads.
		allocatedAliases = query.getAllocatedAliases();
		PreparedStatement selectStmt = dbConnection.prepareStatement(query.getSQL(), true);
		// Select binding uses the entity type first ordering so the bound parameters follow the
		// filters added in the loop above.
		bindKeyData(translator, selectStmt, key, mappings, 1, true);
		return selectStmt;
	}

	/**
	 * Creates the select id statement that will be used when deleting and the key
	 * is not the same as the entity id.
	 * @param tableName the name of the table in the database.
	 * @param mappings the object which contains the mapping details of the top level entity
	 * @param key the key of the object that needs to be retrieved.
	 * @param lockType the lock type that should be created when loading the object.
	 * @return a prepared statement that selects the primary key columns of the entity.
	 * @throws SQLException thrown if the statement cannot not be prepared.
	 */
	private PreparedStatement getSelectIdStatement(IDBConnection dbConnection,
			IQueryTranslator translator, IEntityMapping mappings,
			String tableName, Serializable key, LockType lockType)
	throws SQLException, DatabaseException
	{
		ISelectQuery query = new SelectQuery(translator, lockType);
		query.setTableName(tableName);

		Iterator<IPropertyMapping> iter = mappings.getPropertyMappingsEntityTypeFirst();

		while( iter.hasNext() )
		{
			IPropertyMapping mapping = iter.next();

			if( key instanceof IEntityKey )
			{
				if( mapping.getIsKey() )
				{
					boolean useOrNull = getUseOrNull( mapping, key );
					if( useOrNull )
					{
						query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
								ComparisonOperators.EQUALS, mapping.getColumnType(), useOrNull ) );
					}
					else
					{
						query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
							ComparisonOperators.EQUALS, mapping.getColumnType() ) );
					}
				}
			}
			else if( mapping.getIsPrimaryKey() )
			{
				query.addFilterColumn( mapping.getColumnName() );
			}
			if( mapping.getIsPrimaryKey() )
			{
				query.addColumn( mapping.getColumnName() );
			}
		}
		PreparedStatement selectStmt = dbConnection.prepareStatement(query.getSQL(), true);
		bindKeyData(translator, selectStmt, key, mappings, 1, true);
		return selectStmt;
	}

	/**
	 * Binds the key data for the entity represented by the passed in select statement and the entity object.
	 * @param stmt The statement to bind the data to.
	 * @param key The key to bind.
	 * @param mappings The entity to get the data to bind.
	 * @param count the index of the variable to bind in the prepared statement.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @throws DatabaseException thrown if the key values cannot be generated.
	 * @return the next count of the next variable that should be used in the prepared statement.
	 */
	private int bindKeyData(IQueryTranslator translator, PreparedStatement stmt, Object key,
			IPropertyMappings mappings, int count, boolean selectSql)
    throws SQLException, DatabaseException
    {
    	Iterator<IPropertyMapping> iter;
    	if (selectSql)
    	{
    		iter = mappings.getPropertyMappingsEntityTypeFirst();
    	}
    	else
    	{
    		iter = mappings.getPropertyMappings().iterator();
    	}
    	while (iter.hasNext())
    	{
			IPropertyMapping mapping = iter.next();
	    	if (key instanceof IEntityKey || key instanceof IEntity)
	    	{
	    		if( mapping.getIsKey() )
	    		{
	    			IKeyGenerator keyGenerator = KeyGenerator.getInstance(KeyType.ENTITY);
	        		Object result = keyGenerator.generateKey(key, mapping);
	       			translator.bindVariable(stmt, count++, result, mapping.getColumnType());
	    		}
	    	}
	    	else if( mapping.getIsPrimaryKey() && mappings instanceof ITableMapping )
	    	{
	   			translator.bindVariable(stmt, count++, key, mapping.getColumnType());
	    	}
		}
		return( count );
	}

	/**
	 * Creates the Delete statement that will be used when deleting an object.
	 * @param dbConnection A database connection
	 * @param translator the QueryTranslator
	 * @param mappings the object which contains the mapping details of the top level entity
	 * @param key the key of the object that needs to be deleted.
	 * @return a prepared statement that will delete the entity's row.
	 * @throws SQLException thrown if the statement cannot not be prepared.
	 */
	private PreparedStatement getDeleteStatement(IDBConnection dbConnection,
			IQueryTranslator translator, ITableMapping mappings,
			Serializable key) throws SQLException, DatabaseException
	{
		Serializable deleteKey = key;

		// When the key carries an id, the id is used alone, so the delete filters on primary key
		// columns rather than the key's other fields.
		if( ( key instanceof IEntityKey ) && StringUtils.notEmpty( ( ( IEntityKey )key ).getId() ) )
		{
			deleteKey = ( ( IEntityKey )key ).getId();
		}

		IDeleteQuery query = new DeleteQuery(translator);
		query.setTableName(mappings.getTableName());

		for( IPropertyMapping mapping : mappings.getPropertyMappings() )
		{
			if( deleteKey instanceof IEntityKey )
			{
	    		if( mapping.getIsKey() )
	    		{
	    			boolean useOrNull = getUseOrNull( mapping, deleteKey );
	    			if( useOrNull )
	    			{
						query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
								ComparisonOperators.EQUALS, mapping.getColumnType(), useOrNull ) );
	    			}
	    			else
	    			{
	    				query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
	    					ComparisonOperators.EQUALS, mapping.getColumnType() ) );
	    			}
	    		}
	    	}
	    	else if (mapping.getIsPrimaryKey())
	    	{
	    		query.addFilterColumn(mapping.getColumnName());
	    	}
		}
		PreparedStatement deleteStmt = dbConnection.prepareStatement(query.getSQL(), true);
		// Delete binding uses the plain property order, which must match the filter order added
		// above.
		bindKeyData(translator, deleteStmt, deleteKey, mappings, 1, false);
		return deleteStmt;
	}

	/**
	 * Creates the insert statement for the entity, reusing cached SQL where available.
	 *
	 * @throws UnknownEntityException
	 */
	private PreparedStatement getInsertStatement( IDBConnection dbConnection, IQueryTranslator translator, ITableMapping mappings, Object entity )
	  throws SQLException, DatabaseException, UnknownEntityException
	{
		// The cache key is translator class, table and entity class, so two entities of the same
		// class always share one insert SQL; the statement must not depend on per-instance values
		// beyond the class and its sub class membership.
		String sql = getCachedInsertQuery( translator, mappings, entity );
		if( sql == null )
		{
			IInsertQuery query = new InsertQuery(translator);
			query.setTableName(mappings.getTableName());

			Iterator<IPropertyMapping> iter = mappings.getPropertyMappingsPrimaryKeyFirst();
			while (iter.hasNext())
			{
				IPropertyMapping mapping = iter.next();
				if (mapping.getPersistenceType() != 1)
				{
					if( mappings.getPrimaryKeyType() == KeyType.IDENTITY && mapping.getIsPrimaryKey() )
					{
						query.addIdentityColumn(mapping.getColumnName());
					}
					else
					{
						query.addColumn(mapping.getColumnName());
					}
				}
			}

			if( entity instanceof IEntity )
			{
				Iterator<ISubClassProperties> subClassPropertiesIter = mappings.getSubClassPropertiesList().iterator();
				while (subClassPropertiesIter.hasNext())
				{
					ISubClassProperties subClass = subClassPropertiesIter.next();
					if (EntityFactory.getInstance().isAssignableFrom(( IEntity) entity, subClass.getSubClassQName()))
					{
						Iterator<IPropertyMapping> subClassIter = subClass.getPropertyMappings().iterator();
						while( subClassIter.hasNext() )
						{
							IPropertyMapping mapping = subClassIter.next();
							if (mapping.getPersistenceType() != 1)
							{
								query.addColumn(mapping.getColumnName());
							}
						}
					}
				}
			}

			sql = query.getSQL();
			// Only SQL the query object reports as cacheable is stored, so a query that varies per
			// call is rebuilt each time.
			if( query.isCacheable() )
			{
				putCachedInsertQuery( translator, mappings, entity, sql );
			}
		}
		return dbConnection.prepareStatement(sql, true);
	}

	/**
	 * Stores the insert SQL in the query cache.
	 */
	private void putCachedInsertQuery( IQueryTranslator translator, ITableMapping mappings, Object entity, String query )
	{
		String key = getInsertQueryCacheKey( translator, mappings, entity );
		CacheManager.putCacheEntity( QUERY_CACHE, key, query );
	}

	/**
	 * Returns the cached insert SQL, or null if none is cached.
	 */
	private String getCachedInsertQuery( IQueryTranslator translator, ITableMapping mappings, Object entity )
	{
		String key = getInsertQueryCacheKey( translator, mappings, entity );
		return( ( String )CacheManager.getCacheEntity( QUERY_CACHE, key ) );
	}

	/**
	 * Builds the query cache key from the translator class, table name and entity class.
	 */
	private String getInsertQueryCacheKey( IQueryTranslator translator, ITableMapping mappings, Object entity )
	{
		String key = "Insert" + "|" + translator.getClass().getName() + "|" +
				mappings.getTableName() + "|" + entity.getClass().getName();
		return( key );
	}

	/**
	 * Binds the fields of the passed in entity to the save statement.
	 * @param stmt the statement that will be used to save the fields.
	 * @param translator The query translator.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param entity what is being updated.
	 * @param collectionIndex the index of the entity within its collection, or -1.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @throws UnknownEntityException thrown if the entity is unknown.
	 */
	private int bindInsertStatement(PreparedStatement stmt, IQueryTranslator translator,
			ITableMapping mappings, IDataMapper dataMapper,
			Deque<Object> entityDeque, Object entity, int collectionIndex)
    throws SQLException, DatabaseException, UnknownEntityException
    {
		stmt.clearParameters();
		int count = 1;

		// Identity keys are generated by the database, so no key parameters are bound for them;
		// the insert statement likewise marks the identity column instead of adding a bound
		// column. Both sides must agree or parameter indexes shift.
		if( mappings.getPrimaryKeyType() != KeyType.IDENTITY )
		{
			count = bindInsertKeyData(translator, dataMapper, stmt, entityDeque,
					entity, mappings, count, collectionIndex);
		}

		// Parameters must be bound in the same order as getInsertStatement added columns: key
		// columns first (primary key first ordering), then ordinary properties, then sub class
		// properties.
		count = bindPropertyData(translator, dataMapper, stmt, entityDeque,
				entity, mappings, count, collectionIndex);

		return( count );
	}

	/**
	 * Sets the last updated date on an entity if the mapping for the entity contains a last updated mapping with null value.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @param entity what is being updated.
	 * @throws DatabaseException
	 */
	private void setLastUpdated( IQueryTranslator translator, IDataMapper dataMapper, IPropertyMappings mappings, ITimestampedEntity entity )
	  throws DatabaseException, SQLException
	{
		Object result = null;
		Iterator<IPropertyMapping> keys = mappings.getPropertyMappings().iterator();
		while(keys.hasNext())
		{
			IPropertyMapping mapping = keys.next();

			if (mapping.getIsLastUpdated())
			{
				try
				{
					result = dataMapper.getValue(entity, mapping.getPropertyName(), ".");
					if (result == null)
					{
						result = new Date();
						dataMapper.setValue(entity, mapping.getPropertyName(), result, ".");
					}
				}
				catch(IllegalArgumentException re)
				{
					throw new DatabaseException("ConfigurationError",
							"Failed to bind data using reflection. Entity:" + entity.getClass().getSimpleName() +
							", Column Name:" + mapping.getColumnName() + ", Column Type:" + mapping.getColumnType(),
							re);
				}
			}
		}
	}

	/**
	 * Binds the key fields to the save statement.
	 * @param stmt the statement that will be used to save the fields.
	 * @param translator
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param entity what is being updated.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @param count the index of the variable to bind in the prepared statement.
	 * @param collectionSequence of the entity.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @return the next count of the next variable that should be used in the prepared statement.
	 */
	private int bindInsertKeyData(IQueryTranslator translator, IDataMapper dataMapper,
			PreparedStatement stmt, Deque<Object> parents, Object entity,
			IPropertyMappings mappings, int count, int collectionSequence)
	throws SQLException, DatabaseException
	{
		Iterator<IPropertyMapping> keys = mappings.getPropertyMappings().iterator();
		while(keys.hasNext())
		{
			IPropertyMapping mapping = keys.next();
			Object result = null;

			if (mapping.getIsPrimaryKey())
			{
				if (mapping.getIsForeignKey())
				{
					try
					{
						if ( mappings instanceof IJoinMapping )
						{
							result = dataMapper.getValue(entity, mapping.getPropertyName());
						}
						else
						{
							// Take the value from the first parent in the deque that has the property.
							String topLevelProperty = mapping.getPropertyName();
							topLevelProperty = StringUtils.getFirstToken(topLevelProperty, ".");
							Iterator<Object> p = parents.iterator();
							while( p.hasNext() )
							{
								Object parent = p.next();
								if (dataMapper.hasProperty(parent, topLevelProperty))
								{
									result = dataMapper.getValue(parent, mapping.getPropertyName());
									break;
								}
							}
						}
					}
					catch(IllegalArgumentException re)
					{
						throw new DatabaseException("ConfigurationError", "Failed to bind data using reflection. Check configuration.", re);
					}
					translator.bindVariable(stmt, count++, result, mapping.getColumnType());
				}
				else if( mapping.isCollectionSequence() )
				{
					result = collectionSequence;
					translator.bindVariable(stmt, count++, result, mapping.getColumnType());
				}
				else if( mapping.isCollectionElement() )
				{
					result = entity;
					translator.bindVariable(stmt, count++, result, mapping.getColumnType());
				}
				else
				{
					// If it's an entity mapping there is only one of the key mappings with getIsPrimaryKey
					if( mappings instanceof IEntityMapping )
					{
						KeyType keyType = ( ( IEntityMapping )mappings ).getPrimaryKeyType();

						// Use the id set on the entity if there is one, otherwise
						// generate the appropriate key.
						if( entity instanceof IKeyedEntity )
						{
							result = ( ( IKeyedEntity )entity ).getId();
							if (StringUtils.isEmpty( result ) )
							{
								IKeyGenerator keyGenerator = KeyGenerator.getInstance(keyType);
								result = keyGenerator.generateKey( entity, mapping );
								// Set the generated GUID on the entity.
								if( keyType == KeyType.GUID && entity instanceof IKeyedEntity )
								{
								    ( ( IKeyedEntity )entity ).setId( ( String )result );
								}
							}
						}
						else
						{
							// The entity has no id field so generate the key from
							// the entity's current values.
							IKeyGenerator keyGenerator = KeyGenerator.getInstance(keyType);
							result = keyGenerator.generateKey( entity, mapping );
						}
						translator.bindVariable(stmt, count++, result, mapping.getColumnType());
					}
				}
			}
		}
		return( count );
	}

	/**
	 * Binds the property data to the save statement.
	 * @param stmt the statement that will be used to save the fields.
	 * @param translator
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param entity what is being updated.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @param count the index of the variable to bind in the prepared statement.
	 * @param collectionSequence of the entity.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @throws UnknownEntityException thrown if a sub-entity cannot be created.
	 * @return the next count of the next variable that should be used in the prepared statement.
	 */
	private int bindPropertyData(IQueryTranslator translator, IDataMapper dataMapper, PreparedStatement stmt,
			Deque<Object> parents, Object entity, IPropertyMappings mappings, int count,
			int collectionIndex) throws SQLException, DatabaseException, UnknownEntityException
	{
		count = bindPropertyData(translator, dataMapper, stmt, mappings, entity,
				parents, count, collectionIndex);

		if( mappings instanceof IEntityMapping && entity instanceof IEntity )
		{
			// Get the subclass's properties and set them.
			Iterator<ISubClassProperties> subClassPropertiesIter = ((IEntityMapping) mappings).getSubClassPropertiesList().iterator();
			while (subClassPropertiesIter.hasNext())
			{
				ISubClassProperties subClass = subClassPropertiesIter.next();
				if (EntityFactory.getInstance().isAssignableFrom(( IEntity) entity, subClass.getSubClassQName()))
				{
					count = bindPropertyData(translator, dataMapper, stmt, subClass, entity,
							parents, count, collectionIndex);
				}
			}
		}
		return( count );
	}

	/**
	 * Binds the property data to the save statement.
	 * @param stmt the statement that will be used to save the fields.
	 * @param translator
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param entity what is being updated.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @param Deque Contains the list of parents for the entity.
	 * @param count the index of the variable to bind in the prepared statement.
	 * @param collectionSequence of the entity.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @return the next count of the next variable that should be used in the prepared statement.
	 */
	private int bindPropertyData(IQueryTranslator translator, IDataMapper dataMapper,
			PreparedStatement stmt, IPropertyMappings mappings, Object entity, Deque<Object> parents,
			int count, int collectionSequence)
	throws DatabaseException, SQLException
	{
		IEntityKey entityKey = null;
		if( entity instanceof IKeyedEntity )
		{
			entityKey = ( ( IKeyedEntity )entity ).getKey();
		}

		if (entity instanceof ITimestampedEntity)
		{
			setLastUpdated(translator, dataMapper, mappings, (ITimestampedEntity) entity);
		}

		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		while(iter.hasNext())
		{
			IPropertyMapping mapping = iter.next();

			// Add this mapping to the statement unless its persistence type is 1 or it is a primary key column.
			// Primary key columns are done in bindInsertKeyData prior to this.
			if (mapping.getPersistenceType() != 1 &&
					!mapping.getIsPrimaryKey())
			{
				Object result = null;

				if (DatabaseUtils.isPropertyApplicable(mapping, entity))
				{
					if (mapping.getIsForeignKey())
					{
						if( mappings instanceof IJoinMapping )
						{
							result = dataMapper.getValue(entity, mapping.getPropertyName());
						}
						else
						{
							Object parent = null;
							try
							{
								// Take the value from the first parent in the deque that has the property.
								String topLevelProperty = mapping.getPropertyName();
								topLevelProperty = StringUtils.getFirstToken(topLevelProperty, ".");
								Iterator<Object> p = parents.iterator();
								while( p.hasNext() )
								{
									parent = p.next();
									if (dataMapper.hasProperty(parent, topLevelProperty))
									{
										result = dataMapper.getValue(parent, mapping.getPropertyName());
										break;
									}
								}
							}
							catch(IllegalArgumentException re)
							{
								throw new DatabaseException("ConfigurationError", "Failed to bind data using reflection. Column Name:'" + mapping.getColumnName() + "', Column Type:" + mapping.getColumnType() + "', Property '" + mapping.getPropertyName() + "', Object '" + parent + "'" ,re);
							}
						}
					}
					else if( mapping.getIsTimestamp() )
					{
						result = DateUtils.getCurrentMillis();
					}
					else if( mapping.getIsObjectXML() )
					{
						try
						{
							// In separate-column compression this XML column is left empty: an
							// empty byte array for BLOB, an empty string otherwise, while the
							// compressed column holds the data.
							if( !skipForCompression( mapping ) )
							{
								result = XMLSerializerUtil.getInstance().getXML(entity);
								// If this is going into a BLOB object then we have to convert the string to
								// a byte array using its UTF8 byte representation.
								if( mapping.getColumnType() == DataType.BLOB )
								{
									try
									{
										result = ((String)result).getBytes("UTF-8");
									}
									catch (UnsupportedEncodingException uee)
									{
										throw new DatabaseException("InvalidData", uee.toString(), uee);
									}
								}
							}
							else if( mapping.getColumnType() == DataType.BLOB )
							{
								result = new byte[0];
							}
							else
							{
								result = "";
							}
						}
						catch (XMLSerializationException xse)
						{
							throw new DatabaseException( "ConfigurationError",
								"Failed to get XML for entity. Column Name:" +
									mapping.getColumnName()
									+ ", Column Type:" + mapping.getColumnType(), xse );
						}
					}
					else if( mapping.isCollectionSequence() )
					{
						result = collectionSequence;
					}
					else if (mapping.isCollectionElement())
					{
						result = entity;
					}
					else if (!StringUtils.isEmpty(mapping.getCaseInsensitiveColumnForProperty()))
					{
						//Store the case insensitive value
						result = dataMapper.getValue(entity, mapping.getCaseInsensitiveColumnForProperty().trim());
						if( result != null )
						{
							// The stored upper case copy lets lookups match regardless of case.
							result = result.toString().toUpperCase();
						}
					}
					else
					{
						try
						{
							// If this is the id property then it will
							// have lost its key mapping but because
							// it's mapped we need to get the id value.
							result = dataMapper.getValue(mapping.getIsKey() && entityKey != null ?
								entityKey : entity, mapping.getPropertyName(), ".");

							if (result == null && mapping.getIsLastUpdated())
							{
								// Set last modified date for audited entities
								result = new Date();
							}

							// With separate-column compression the plain column is written as
							// null.
							if( !skipForCompression( mapping ) )
							{
								if (mapping.getIsEmbeddedObjectXML())
								{
									if (!(result instanceof String) && result != null)
									{
										// We have an entity that was going to be deserialised from an XML
										// CLOB column, but as this is POJO we have to get the serialised
										// XML so that we can bind it to the CLOB column.
										try
										{
											result = XMLSerializerUtil.getInstance().getXML(result);
										}
										catch( XMLSerializationException e )
										{
											throw new DatabaseException( "ConfigurationError",
												"Failed to get XML for CLOB property. Column Name:" +
												mapping.getColumnName()
												+ ", Column Type:" + mapping.getColumnType(), e );
										}
									}
								}
							}
							else
							{
								// With separate-column compression the plain column is written as
								// null.
								result = null;
							}

							if( shouldCompress( mapping ) )
							{
								if( mapping.getColumnType() == DataType.BLOB )
								{
									try
									{
										// If the property is an entity on a BLOB column then
										// serialise the XML now.
										if (mapping.getIsEmbeddedObjectXML() && !(result instanceof String))
										{
											// We have an entity that was going to be deserialised from an XML
											// BLOB, but as this is POJO we have to get the serialised XML so
											// that we can bind it to the BLOB column.
											result = XMLSerializerUtil.getInstance().getXML(result);
										}

										// If this is going into a BLOB object then we have to convert the string to
										// a byte array using its UTF8 byte representation.
										if (result != null)
										{
											result = ((String) result).getBytes("UTF-8");
										}
									}
									catch (UnsupportedEncodingException uee)
									{
										throw new DatabaseException("InvalidData", uee.toString(), uee);
									}
									catch (XMLSerializationException e)
									{
										throw new DatabaseException("ConfigurationError",
												"Failed to get XML for CLOB property. Column Name:" +
												mapping.getColumnName()
												+ ", Column Type:" + mapping.getColumnType(), e);
									}
								}
							}
						}
						catch ( NullNestedObjectException nnoe )
						{
							// A parent of the nested property was null, so there is no value.
							result = null;
						}
						catch(IllegalArgumentException re)
						{
							throw new DatabaseException("ConfigurationError", "Failed to bind data using reflection. Entity:" + entity.getClass().getSimpleName() + ", Column Name:" + mapping.getColumnName() + ", Column Type:" + mapping.getColumnType() ,re);
						}
					}
				}
				// Compression expects a byte array; the value must already have been converted to
				// bytes above for BLOB columns.
				if( shouldCompress( mapping ) )
				{
					if( result != null )
					{
						result = compress( result );
					}
				}
				try
				{
					translator.bindVariable(stmt, count++, result, mapping.getColumnType());
				}
				catch( Exception ex )
				{
					logger.log(Logger.LOG_ERROR, "Failed to bind Value:" + result + ", Entity:" + entity.getClass().getSimpleName() +
							", Column Name:" + mapping.getColumnName() + ", Type:" + mapping.getColumnType(), ex);
					throw new DatabaseException("ConfigurationError", "Failed to bind Value:" + result + ", Entity:" + entity.getClass().getSimpleName() +
							", Column Name:" + mapping.getColumnName() + ", Type:" + mapping.getColumnType(),ex);
				}
			}
		}
		return( count );
	}

	/**
	 * Creates the update statement that will be used to update a database row.
	 * @param dbConnection A database connection
	 * @param translator The database query translator.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @param entity The entity that needs updating.
	 * @return a prepared statement that will allow the entity at the top level to be updated.
	 * @throws SQLException thrown if the statement cannot not be prepared.
     * @throws UnknownEntityException
	 */
	private PreparedStatement getUpdateStatement(IDBConnection dbConnection,
			IQueryTranslator translator, ITableMapping mappings, IEntity entity, LockType lockType)
	throws SQLException, DatabaseException, UnknownEntityException
	{
		IUpdateQuery query = new UpdateQuery(translator, lockType);
		query.setTableName(mappings.getTableName());

		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		while (iter.hasNext())
		{
			IPropertyMapping mapping = iter.next();

			// Key columns are used to filter the update.
			if (mapping.getIsKey())
			{
				boolean useOrNull = false;
				if( entity instanceof IKeyedEntity )
				{
					useOrNull = getUseOrNull( mapping, ( ( IKeyedEntity )entity ).getKey() );
				}
				if( useOrNull)
				{
					query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
							ComparisonOperators.EQUALS, mapping.getColumnType(), useOrNull ) );
				}
				else
				{
					query.addFilter( new ConfiguredFilterClause( mapping.getColumnName(),
						ComparisonOperators.EQUALS, mapping.getColumnType() ) );
				}
			}

			// Add this mapping to the statement unless it is a primary key column or its persistence type is 1.
			if (!mapping.getIsPrimaryKey() && mapping.getPersistenceType() != 1)
			{
				query.addColumn(mapping.getColumnName());
			}
		}

		Iterator<ISubClassProperties> subClassPropertiesIter = mappings.getSubClassPropertiesList().iterator();
		while (subClassPropertiesIter.hasNext())
		{
			ISubClassProperties subClass = subClassPropertiesIter.next();
			if (EntityFactory.getInstance().isAssignableFrom(entity, subClass.getSubClassQName()))
			{
				Iterator<IPropertyMapping> subClassIter = subClass.getPropertyMappings().iterator();
				while( subClassIter.hasNext() )
				{
					IPropertyMapping mapping = subClassIter.next();
					if (mapping.getPersistenceType() != 1)
					{
						query.addColumn(mapping.getColumnName());
					}
				}
			}
		}
		return dbConnection.prepareStatement(query.getSQL(), true);
	}

	/**
	 * Binds the fields of the passed in entity to the update statement.
	 *
	 * @param stmt the statement that will be used to update the fields.
	 * @param translator The query translator.
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param entity what is being updated.
	 * @param mappings the object which contains a mapping of the property values to the column values.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @throws UnknownEntityException thrown if the entity is unknown.
	 */
	private void bindUpdateStatement(PreparedStatement stmt, IQueryTranslator translator,
			ITableMapping mappings, IDataMapper dataMapper, Deque<Object> entityDeque, IKeyedEntity<?> entity)
	  throws SQLException, DatabaseException, UnknownEntityException
		{
			stmt.clearParameters();
			int count = 1;
			// Properties are bound with collection index -1 because a top-level update is never
			// part of a collection.
			count = bindPropertyData(translator, dataMapper, stmt, entityDeque,
					entity, mappings, count, -1);

			// Need to bind key. Key refreshed to ensure that we are using the correct id.
			// At present this is only relevant to GUID generated entities. Those entities
			// that are originally saved without a GUID but generate it in the save process.
			IEntityKey key = entity.getKey();
			key.setId( entity.getId() );

			// Key parameters follow all the SET parameters, matching the update query where
			// columns come first and key filters after; count carries on from the property
			// binding.
			bindKeyData(translator, stmt, key, mappings, count, false);
		}

//--------------------------------------------
// Database Sub Entity Functions
//--------------------------------------------

	/**
	 * Deletes the sub entities of the entity with the passed in key.
	 *
	 * @param dbConnection A database connection
	 * @throws DatabaseException
	 * @throws SQLException
	 * @throws NoSuchRecordException
	 */
	private void deleteSubEntities(IDBConnection dbConnection, IQueryTranslator translator, Serializable key,
			List<ISubEntityMapping> subEntityMappings, IEntityMapping entityMapping) throws DatabaseException, SQLException, NoSuchRecordException
	{
		Iterator<ISubEntityMapping> iter = subEntityMappings.iterator();
		// The id is resolved before each delete because child rows filter on the parent's foreign
		// key values taken from the key.
		while( iter.hasNext() )
		{
			ISubEntityMapping subEntityMapping = iter.next();
			if( key instanceof IEntityKey && StringUtils.isEmpty( ( ( IEntityKey )key ).getId() ) )
			{
				setGUID( dbConnection, ( IEntityKey )key, entityMapping );
			}
			deleteSubEntity( dbConnection, translator, key, subEntityMapping, entityMapping );
		}
	}

	/**
	 * Deletes the rows of one sub entity mapping, then its collections,
	 * sub classes and nested sub entities.
	 *
	 * @param dbConnection A database connection
	 * @throws DatabaseException
	 * @throws SQLException
	 * @throws NoSuchRecordException
	 */
	private void deleteSubEntity(IDBConnection dbConnection, IQueryTranslator translator, Serializable key,
			ISubEntityMapping subEntityMapping, IEntityMapping entityMapping) throws DatabaseException, SQLException, NoSuchRecordException
	{
		PreparedStatement deleteStmt = null;
		try
		{
			deleteStmt = getSubEntityDeleteStatement(dbConnection, translator, subEntityMapping, entityMapping, key);
			deleteStmt.executeUpdate();
			deleteStmt.close();
		}
		catch( DatabaseException ex )
		{
			ex.initProblemSQL( StringUtils.toString( deleteStmt ) );
			throw ex;
		}
		finally
		{
			if (deleteStmt != null)
			{
				try
				{
					deleteStmt.close();
				}
				catch (SQLException sqle)
				{};
			}
		}
		deleteCollections( dbConnection, translator, key, subEntityMapping.getCollectionMappings(), entityMapping );
		deleteSubClasses( dbConnection, translator, key, subEntityMapping.getSubClassPropertiesList(), entityMapping );
		// Nested children are deleted with the top-level key, so their tables must carry the top
		// entity's foreign keys.
		deleteSubEntities( dbConnection, translator, key, subEntityMapping.getSubEntities(), entityMapping );
	}

	/**
	 * Creates the delete statement for the rows of a sub entity or collection,
	 * filtered on the foreign keys to the parent entity.
	 * @param dbConnection A database connection
	 * @param subEntityMapping the mapping of the sub entity or collection.
	 * @param entityMapping the mapping of the parent entity.
	 * @param key the key of the parent entity.
	 * @return a prepared statement that deletes the sub entity rows.
	 * @throws SQLException thrown if the statement cannot not be prepared.
	 */
	private PreparedStatement getSubEntityDeleteStatement(IDBConnection dbConnection, IQueryTranslator translator,
			IEntityMapping subEntityMapping, IEntityMapping entityMapping, Serializable key)
	throws SQLException, DatabaseException
	{
		IDeleteQuery query = new DeleteQuery(translator);
		boolean addedFilter = false;
		query.setTableName(subEntityMapping.getTableName());
		Iterator<IPropertyMapping> mappings = subEntityMapping.getPropertyMappings().iterator();
		while( mappings.hasNext() )
		{
			IPropertyMapping propertyMapping = mappings.next();
			if( isForeignKeyProperty( entityMapping, propertyMapping ) )
			{
				if( key instanceof IEntityKey )
				{
					query.addFilterColumn( propertyMapping.getColumnName() );
					addedFilter = true;
				}
				else if( propertyMapping.getPropertyName().equalsIgnoreCase("id") )
				{
					query.addFilterColumn( propertyMapping.getColumnName() );
					addedFilter = true;
				}
			}
		}
		// A delete without filters would remove every row in the table, so a mapping with no
		// matching foreign key is rejected.
		if( !addedFilter )
		{
			throw new DatabaseException( "ConfigurationError", "No filters were added to the delete statement for the sub entity." );
		}

		PreparedStatement deleteStmt = dbConnection.prepareStatement(query.getSQL(), true);
		bindForeignKeyData(translator, deleteStmt, key, subEntityMapping, entityMapping, 1);
		return deleteStmt;
	}

	/**
	 * Returns true if the property is a foreign key mapped to a property of the parent entity.
	 */
	private boolean isForeignKeyProperty(IEntityMapping entityMapping, IPropertyMapping mapping)
	{
		if( mapping.getIsForeignKey() )
		{
			IPropertyMapping parentMapping = entityMapping.getPropertyMapping(mapping.getPropertyName());
			if( parentMapping != null)
			{
				return( true );
			}
		}
		return( false );
	}

	/**
	 * Binds the foreign key data for the subentity represented by the passed in insert statement and the parent.
	 * @param stmt The statement to bind the data to.
	 * @param key The key to bind.
	 * @param mappings The entity which represents the subentity.
	 * @param entityMapping The entity which represents the subentity's parent.
	 * @param count the index of the variable to bind in the prepared statement.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @throws DatabaseException thrown if the key or entity is unknown.
	 * @return the next count of the next variable that should be used in the prepared statement.
	 */
	private int bindForeignKeyData(IQueryTranslator translator, PreparedStatement stmt, Serializable key,
			IEntityMapping subEntityMapping, IEntityMapping entityMapping,
			int count) throws SQLException, DatabaseException
	{

		Iterator<IPropertyMapping> mappings = subEntityMapping.getPropertyMappings().iterator();
		while( mappings.hasNext() )
		{
			IPropertyMapping mapping = mappings.next();
			if( isForeignKeyProperty( entityMapping, mapping ) )
			{
				if( key instanceof IEntityKey )
				{
					try
					{
						Object result = PropertyAccessFunctions.invokeGetter( key, mapping.getPropertyName() );
						translator.bindVariable(stmt, count++, result, mapping.getColumnType());
					}
					catch(IllegalArgumentException re)
					{
						throw new DatabaseException(
								"ConfigurationError",
								"Failed to invoke getter for foreign key " +
								mapping.getPropertyName() +
								" Entity:" + entityMapping.getMappedEntityQName(),
								re );
					}
				}
				else
				{
					if( mapping.getPropertyName().equalsIgnoreCase("id") )
					{
						translator.bindVariable(stmt, count++, key, mapping.getColumnType());
					}
				}
			}
		}
		return( count );
	}

	/**
	 * Inserts the sub entities of the passed in entity.
	 *
	 * @param dbConnection A database connection
	 * @param translator The database query translator.
	 * @param dataMapper The data mapper that will be used to assist in copying data
	 * to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param entity The entity whose sub entities are inserted.
	 * @param mappings This object contains a mapping of the property values to the
	 * column values.
	 * @throws UnknownEntityException
	 * @throws DatabaseException
	 * @throws SQLException
	 */
	private void insertSubEntities(IDBConnection dbConnection, IQueryTranslator translator,
			IDataMapper dataMapper, Deque<Object> entityDeque, Object entity, IEntityMapping mapping)
	  throws SQLException, DatabaseException, UnknownEntityException
	{
		Iterator<ISubEntityMapping> iter = mapping.getSubEntities().iterator();
		while (iter.hasNext())
		{
			ISubEntityMapping table = iter.next();
			if( table instanceof ISubEntitySetMapping )
			{
				IEntityList<?> subEntities = getSubEntityList( entity, table.getPropertyName() );
				Iterator<?> subIter = subEntities.iterator();
				int subEntityIndex = 0;
				while( subIter.hasNext() )
				{
					insertSubEntity( dbConnection, translator, dataMapper, entityDeque, subIter.next(), table, subEntityIndex++ );
				}
			}
			else
			{
				IEntity subEntity = getSubEntity( entity, table.getPropertyName() );
				// Default testing entities are not written.
				if( subEntity != null && ( !( subEntity instanceof IDefaultTestingEntity ) || !( ( IDefaultTestingEntity )subEntity ).isDefault() ) )
				{
					insertSubEntity( dbConnection, translator, dataMapper, entityDeque, subEntity, table, -1 );
				}
			}
		}
	}

	/**
	 * Returns the sub entity held in the property, or null if a nested object is null.
	 */
	private IEntity getSubEntity( Object entity, String propertyName )
	{
		try
		{
			return( ( IEntity )PropertyAccessFunctions.invokeGetter( entity, propertyName ) );
		}
		catch( NullNestedObjectException nnoe )
		{
			return( null );
		}
	}

	/**
	 * Returns the sub entity list held in the property.
	 */
	private IEntityList<IEntity> getSubEntityList( Object entity, String propertyName )
	{
		return( ( IEntityList<IEntity> )PropertyAccessFunctions.invokeGetter( entity, propertyName ) );
	}

	/**
	 * Inserts a sub entity and then its collections, sub classes and nested sub entities.
	 *
	 * @param dbConnection A database connection
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param subEntityIndex the index of the sub entity within its set, or -1.
     * @throws UnknownEntityException
     * @throws DatabaseException
	 * @throws SQLException
	 */
	private void insertSubEntity(IDBConnection dbConnection, IQueryTranslator translator,
			IDataMapper dataMapper, Deque<Object> entityDeque, Object subEntity, IEntityMapping mappings, int subEntityIndex)
	throws DatabaseException, SQLException, UnknownEntityException
	{
		PreparedStatement insertStmt = null;

		try
		{
			insertStmt = getInsertStatement(dbConnection, translator, mappings, subEntity);
			bindInsertStatement(insertStmt, translator, mappings, dataMapper, entityDeque, subEntity, subEntityIndex);
			insertStmt.executeUpdate();
			insertStmt.close();
		}
		catch( DatabaseException ex )
		{
			ex.initProblemSQL( StringUtils.toString( insertStmt ) );
			throw ex;
		}
		finally
		{
			if (insertStmt != null)
			{
				try
				{
					insertStmt.close();
				}
				catch (SQLException sqle)
				{};
			}
		}
		// Insert all sub-collections.
		entityDeque.push(subEntity);
		insertCollections(dbConnection, translator, dataMapper,
				entityDeque, subEntity, mappings);
		// Insert all sub-classes.
		insertSubClasses(dbConnection, translator, dataMapper,
				entityDeque, subEntity, mappings);
		insertSubEntities(dbConnection, translator, dataMapper,
				entityDeque, subEntity, mappings);
		entityDeque.pop();
	}

	/**
	 * Loads the sub entities of the passed in entity and sets them on it.
	 *
	 * @param dbConnection A database connection
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param entity The entity to set the sub entities on.
	 * @param parents The parents of the sub entities.
	 * @param entityMapping The mapping of the entity.
	 * @throws DatabaseException
	 */
	private void setSubEntityData(IDBConnection dbConnection, IQueryTranslator translator,
			Object entity, Deque<Object> parents, IEntityMapping entityMapping,
			IDataMapper dataMapper, LockType lockType ) throws DatabaseException
	{
		try
		{
			Iterator<ISubEntityMapping> iter = entityMapping.getSubEntities().iterator();

			while (iter.hasNext())
			{
				ISubEntityMapping subEntityMapping = iter.next();

				// Skip sub entities that are not loaded.
				if (subEntityMapping.getPersistenceType() != 2)
				{
					// If this sub entity is mapped to object xml then it is an
					// entity represented through serialised xml that has been
					// marshalled into an xml blob before being persisted.
					// So for this is embedded xml then we need to store the xml property mapping.
					IPropertyMapping objectXMLMapping = null;

					Iterator<IPropertyMapping> subEntityMappings = subEntityMapping.getPropertyMappings().iterator();
					while (subEntityMappings.hasNext())
					{
						IPropertyMapping mapping = subEntityMappings.next();
						if (mapping.getIsObjectXML())
						{
							objectXMLMapping = mapping;
							break;
						}
					}

					PreparedStatement stmt = null;
					ResultSet rs = null;
					try
					{
						stmt = getSubEntitySelectStatement(dbConnection, translator, subEntityMapping, subEntityMapping.getTableName(), parents, lockType);
						rs = stmt.executeQuery();
						while (rs.next())
						{
							Object subEntity = null;

							// If this is object xml then load it as serialized xml.
							// If not make sure that we do not try and deserialize it
							// as this is not an xml mapped object.
							if (objectXMLMapping != null)
							{
								// Load the XML column and then decide how to deserialize it.
								Object uncompressedValue = translator.retrieveVariable(rs, objectXMLMapping, objectXMLMapping.getColumnType());
								subEntity = loadEntityFromXML(translator, rs, objectXMLMapping, uncompressedValue, null, null);
							}

							// Object xml mapping may null or an actual entity. Again we will have to create the default entity.
							if (subEntity == null)
							{
								subEntity = createEntity(translator, rs, subEntityMapping.getEntityTypeMapping(), subEntityMapping.getMappedEntityQName());
							}

							setEntityData(dbConnection, translator, rs, subEntity, parents, subEntityMapping, dataMapper, lockType);
							if (subEntityMapping instanceof ISubEntitySetMapping)
							{
								// Set elements are added to the list held by the entity, so that
								// list must exist beforehand.
								getSubEntityList(entity, subEntityMapping.getPropertyName()).add((IEntity)subEntity);
							}
							else
							{
								PropertyAccessFunctions.invokeSetter(entity, subEntityMapping.getPropertyName(), subEntity);
								// A single sub entity takes only the first row returned.
								break;
							}
						}
					}
					catch (SQLException sqle)
					{
						String description = "Entity='" +
								entityMapping.getEntityQName().getLocalPart() +
								"' in Table='" + subEntityMapping.getTableName() + "'";
						if (translator != null)
						{
							throw translator.translateException(sqle, description, StringUtils.toString(stmt));
						}

						throw new DatabaseException("FailedToLoad", "Failed to load item. " +
								description, sqle, StringUtils.toString(stmt));
					}
					catch( DatabaseException ex )
					{
						ex.initProblemSQL( StringUtils.toString( stmt ) );
						throw ex;
					}
					finally
					{
						if (rs != null)
							try
							{
								rs.close();
							}
							catch (SQLException sqle)
							{};

						if (stmt != null)
							try
							{
								stmt.close();
							}
							catch (SQLException sqle)
							{};
					}
				}
			}
		}
		catch (IllegalArgumentException re)
		{
			throw new DatabaseException("ConfigurationError",
					"Configuration error with database mappings. " +
					entityMapping.getMappedEntityKeyQName(), re);
		}
		catch (UnknownEntityException uee)
		{
			throw new DatabaseException("ConfigurationError",
					"Configuration error with database mappings. " +
					entityMapping.getMappedEntityKeyQName(), uee);
		}
	}

	/**
	 * Creates the select statement that will be used when loading sub entities or collections.
	 * @param dbConnection A database connection
	 * @param tableName the name of the table in the database.
	 * @param Deque Contains the list of parents for the entity.
	 * @param mappings the object which contains the mapping details of the sub entity
	 * @param lockType
	 * @return a prepared statement that will allow the sub entity rows to be loaded.
	 * @throws SQLException thrown if the statement cannot not be prepared.
	 */
	private PreparedStatement getSubEntitySelectStatement(IDBConnection dbConnection, IQueryTranslator translator,
			IEntityMapping mappings, String tableName, Deque<Object> parents, LockType lockType)
	throws SQLException, DatabaseException
	{
		ISelectQuery query = new SelectQuery(translator, lockType);
		query.setTableName(tableName);
		List<IOrderByColumn> orderByColumns = new ArrayList<IOrderByColumn>();
		for (IPropertyMapping mapping : mappings.getPropertyMappings())
		{
			// Filter on the foreign keys to the parents and order by any collection sequence.
			if (mapping.getIsForeignKey() )
			{
				query.addFilterColumn(mapping.getColumnName());
			}
			query.addColumn(mapping.getColumnName());
			if (mapping.isCollectionSequence())
			{
				orderByColumns.add(new OrderByColumn(mapping.getColumnName(), SortDirection.ASCENDING));
			}
		}

		// A collection sequence column orders rows ascending so arrays, lists and linked
		// collections come back in saved order.
		if( orderByColumns.size() > 0 )
		{
			query.setOrderByColumns(orderByColumns.toArray(new IOrderByColumn[orderByColumns.size()]));
		}

		PreparedStatement selectStmt = dbConnection.prepareStatement(query.getSQL(), true);
		bindSubEntityKeyData(translator, selectStmt, parents, mappings, 1);
		return selectStmt;
	}

	/**
	 * Binds the key data for the entity represented by the passed in select statement and the parents.
	 * @param stmt The statement to bind the data to.
	 * @param parents The parents.
	 * @param mappings The entity to get the data to bind.
	 * @param count the index of the variable to bind in the prepared statement.
	 * @throws SQLException thrown if there is a problem with the prepared statement.
	 * @throws DatabaseException thrown if there is a configuration problem
	 * @return the next count of the next variable that should be used in the
	 * prepared statement.
	 */
	private int bindSubEntityKeyData(IQueryTranslator translator, PreparedStatement stmt,
			Deque<Object> parents, IPropertyMappings mappings, int count)
	  throws SQLException, DatabaseException
	{
		for( IPropertyMapping mapping : mappings.getPropertyMappings() )
	    {
	    	if (mapping.getIsForeignKey())
	    	{
	    		// Parents are searched from the nearest one; a parent without the property is
	    		// skipped, and if none has it no value is bound for this filter.
	    		for( Object parent : parents )
	    		{
		    		try
		    		{
			    		if( PropertyAccessFunctions.
			    				hasTopLevelGetter( parent, mapping.getPropertyName() ) )
			    		{
		    				translator.bindVariable(stmt, count++,
		    						PropertyAccessFunctions.invokeGetter(parent, mapping.getPropertyName()),
		    						mapping.getColumnType() );
		    				break;
		    			}
		    		}
		    		catch(IllegalArgumentException re)
		    		{
		    			throw new DatabaseException("ConfigurationError",
		    					"Configuration error with database mappings.", re);
		    		}
	    		}
	    	}
	    }
		return count;
	}

	/**
	 * Deletes the collections, and nested collections, of the entity with the passed in key.
	 *
	 * @param dbConnection A database connection
	 * @throws DatabaseException
	 * @throws SQLException
	 * @throws NoSuchRecordException
	 */
	private void deleteCollections(IDBConnection dbConnection, IQueryTranslator translator, Serializable key,
			List<ICollectionMapping> collectionMappings, IEntityMapping entityMapping) throws DatabaseException, SQLException, NoSuchRecordException
	{
		Iterator<ICollectionMapping> iter = collectionMappings.iterator();
		while( iter.hasNext() )
		{
			ICollectionMapping collectionMapping = iter.next();
			if( key instanceof IEntityKey )
			{
				setGUID( dbConnection, ( IEntityKey )key, entityMapping );
			}
			deleteCollection( dbConnection, translator, key, collectionMapping, entityMapping );
			deleteCollections( dbConnection, translator, key, collectionMapping.getCollectionMappings(), entityMapping );
		}
	}

	/**
	 * Deletes the rows of one collection of the entity with the passed in key.
	 *
	 * @param dbConnection A database connection
	 * @throws DatabaseException
	 * @throws SQLException
	 */
	private void deleteCollection(IDBConnection dbConnection, IQueryTranslator translator, Serializable key,
			ICollectionMapping collectionMapping, IEntityMapping entityMapping) throws DatabaseException, SQLException
	{
		PreparedStatement deleteStmt = null;
		try
		{
			deleteStmt = getSubEntityDeleteStatement(dbConnection, translator,
				collectionMapping, entityMapping, key);
			deleteStmt.executeUpdate();
		}
		catch( DatabaseException ex )
		{
			ex.initProblemSQL( StringUtils.toString( deleteStmt ) );
			throw ex;
		}
		finally
		{
			if (deleteStmt != null)
			{
				try
				{
					deleteStmt.close();
				}
				catch (SQLException sqle)
				{};
			}
		}
	}

	/**
	 * Inserts the collections of the passed in entity.
	 *
	 * @param dbConnection A database connection
	 * @param translator The database query translator.
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param Deque Contains the list of parents for the entity.
	 * @param entity The entity whose collections are inserted.
	 * @param mappings This object contains a mapping of the property values to the column values.
	 * @throws UnknownEntityException
	 * @throws DatabaseException
	 * @throws SQLException
	 */
	private void insertCollections(IDBConnection dbConnection, IQueryTranslator translator,
			IDataMapper dataMapper, Deque<Object> entityDeque, Object entity, IEntityMapping mapping)
	  throws SQLException, DatabaseException, UnknownEntityException
	{
		for (ICollectionMapping collectionMapping : mapping.getCollectionMappings())
		{
			// Skip collections mapped to an entity type the entity is not assignable to.
			if( collectionMapping.getMappedEntityQName() != null )
			{
				IEntity e = ( IEntity )entity;
				if( !EntityFactory.getInstance().isAssignableFrom(e, collectionMapping.getMappedEntityQName() ) )
				{
					continue;
				}
			}

			Object collection = dataMapper.getCollectionValue(entity, collectionMapping.getCollectionId(), collectionMapping.getPropertyName());
			// The owning entity is pushed so collection rows can take their foreign keys from it.
			entityDeque.push(entity);
			PreparedStatement insertStmt = null;
			try
			{
				insertStmt = getInsertStatement(dbConnection, translator, collectionMapping, entity);

				if (collection instanceof Object[])
				{
					int index = 0;
					Object[] subEntities = (Object[]) collection;
					for (Object element : subEntities)
					{
						// One prepared statement is reused for every element; bindInsertStatement
						// clears its parameters first and the index becomes the sequence value.
						bindInsertStatement(insertStmt, translator, collectionMapping, dataMapper, entityDeque, element, index++);
						insertStmt.execute();
						// Insert all sub-collections.
						insertCollections(dbConnection, translator, dataMapper,
								entityDeque, element, collectionMapping);
					}
				}
				else if (collection instanceof Collection)
				{
					int index = 0;
					for (Object element : ((Collection<?>) collection))
					{
						bindInsertStatement(insertStmt, translator, collectionMapping, dataMapper, entityDeque, element, index++);
						insertStmt.execute();
						// Insert all sub-collections.
						insertCollections(dbConnection, translator, dataMapper,
								entityDeque, element, collectionMapping);
					}
				}
				else if (collection instanceof Map<?,?>)
				{
					int index = 0;
					Map<?, ?> map = (Map<?, ?>) collection;
					for (Map.Entry<?, ?> e : map.entrySet())
					{
						// Map entries are wrapped so the mapping can read key and value through
						// property getters.
						AccessibleEntry accessibleEntry = new AccessibleEntry();
						accessibleEntry.setKey(e.getKey());
						accessibleEntry.setValue(e.getValue());
						bindInsertStatement(insertStmt, translator, collectionMapping, dataMapper, entityDeque, accessibleEntry, index++);
						insertStmt.execute();
						// Insert all sub-collections.
						insertCollections(dbConnection, translator, dataMapper,
								entityDeque, accessibleEntry, collectionMapping);
					}
				}
			}
			catch( DatabaseException ex )
			{
				ex.initProblemSQL( StringUtils.toString( insertStmt ) );
				throw ex;
			}
			finally
			{
				if (insertStmt != null)
				{
					try
					{
						insertStmt.close();
					}
					catch (Exception sqle)
					{
						// Do nothing when we cannot close this.
					}
				}
				// The pop runs in finally so the deque stays balanced even when an insert fails.
				entityDeque.pop();
			}
		}
	}

	/**
	 * Gets all of the collection objects for the passed in entity and then sets them on that entity.
	 * @param dbConnection A database connection
	 * @param entity
	 * @param parents
	 * @param entityMapping
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @param lockType
	 * @throws DatabaseException
	 * @throws UnknownEntityException
	 */
	private void setCollectionData(IDBConnection dbConnection, IQueryTranslator translator,
			Object entity, Deque<Object> parents, IEntityMapping entityMapping,
			IDataMapper dataMapper, LockType lockType)
	  throws DatabaseException, UnknownEntityException
	{
		for (ICollectionMapping collectionMapping : entityMapping.getCollectionMappings())
		{
			boolean collectionInitialised = false;
			boolean preserveSequence = false;
			IPropertyMapping collectionElement = null;
			for (IPropertyMapping m : collectionMapping.getPropertyMappings())
			{
				preserveSequence |= m.isCollectionSequence();
				if( m.isCollectionElement() )
				{
					collectionElement = m;
				}
			}
			// Only get the collection if it is loaded.
			if (collectionMapping.getPersistenceType() != 2 &&
			(collectionMapping.getMappedEntityQName() == null ||
				EntityFactory.getInstance().isAssignableFrom(( IEntity)entity, collectionMapping.getMappedEntityQName())))
			{
				Object collection = dataMapper.getCollectionValue(entity, collectionMapping.getCollectionId(), collectionMapping.getPropertyName());
				Class<?> dataType = PropertyAccessFunctions.getPropertyType(entity, collectionMapping.getPropertyName());

				// Arrays cannot be filled in place, so a new list is built and converted back to
				// an array below.
				if ( collection instanceof Object[] )
				{
					collection = null;
				}

				if (collection == null)
				{
					if (dataType.isArray() || List.class.isAssignableFrom(dataType))
					{
						collection = new ArrayList<Object>();
					}
					else if (Set.class.isAssignableFrom(dataType))
					{
						if( preserveSequence )
						{
							collection = new LinkedHashSet<Object>();
						}
						else
						{
							collection = new HashSet<Object>();
						}
					}
					else if (Map.class.isAssignableFrom(dataType))
					{
						if( preserveSequence )
						{
							collection = new LinkedHashMap<Object, Object>();
						}
						else
						{
							collection = new HashMap<Object, Object>();
						}
					}
					collectionInitialised = true;
				}
				PreparedStatement stmt = null;
				ResultSet rs = null;
				try
				{
					stmt = getSubEntitySelectStatement(dbConnection, translator, collectionMapping, collectionMapping.getTableName(), parents, lockType);
					rs = stmt.executeQuery();
					if (collection instanceof Collection<?>)
					{
						@SuppressWarnings("unchecked")
						Collection<Object> col = (Collection<Object>) collection;
						col.clear();
						while(rs.next())
						{
							Object element;
							if( collectionElement != null )
							{
								element = translator.retrieveVariable(rs, collectionElement, collectionElement.getColumnType());
							}
							else
							{
								element = loadFromResultSet(dbConnection, translator, parents, collectionMapping, dataMapper, rs, lockType, null);
							}
							col.add(element);
						}
						// An empty result leaves the entity's existing property as it was rather
						// than setting an empty collection.
						if (col.isEmpty())
						{
							collection = null;
						}
					}
					else if (collection instanceof Map<?,?>)
					{
						@SuppressWarnings("unchecked")
						Map<Object, Object> map = (Map<Object, Object>) collection;
						map.clear();
						while(rs.next())
						{
							AccessibleEntry accessibleEntry = new AccessibleEntry();
							Object keyEntity = null;
							Object valueEntity = null;
							for (IPropertyMapping propertyMapping : collectionMapping.getPropertyMappings())
							{
								if( propertyMapping.getIsEntityType() )
								{
									valueEntity = createEntity(translator, rs, propertyMapping, null);
								}
								else if( propertyMapping.isKeyEntityType() )
								{
									keyEntity = createEntity(translator, rs, propertyMapping, null);
								}
								if( keyEntity != null && valueEntity != null )
								{
									break;
								}
							}
							accessibleEntry.setKey(keyEntity);
							accessibleEntry.setValue(valueEntity);
							// The entry already holds the key and value entities, so loading fills
							// their data instead of creating new objects.
							loadFromResultSet(dbConnection, translator, parents, collectionMapping, dataMapper, rs, lockType, accessibleEntry);
							map.put(accessibleEntry.getKey(), accessibleEntry.getValue());
						}
						if (map.isEmpty())
						{
							collection = null;
						}
					}
				}
				catch (SQLException sqle)
				{
					String description = "Entity='" +
							entityMapping.getEntityQName().getLocalPart() + "' in Table='" + collectionMapping.getTableName() + "'";
					if (translator != null)
					{
						throw translator.translateException(sqle, description, statementToString(stmt));
					}

					throw new DatabaseException("FailedToLoad", "Failed to load item. " +
							description, sqle, statementToString(stmt));
				}
				catch( DatabaseException ex )
				{
				    ex.initProblemSQL( statementToString(stmt) );
				    throw ex;
				}
				finally
				{
					DatabaseUtils.safeCloseResultSet(rs);
					DatabaseUtils.safeCloseStatement(stmt);
				}
				// Only collections created here need setting on the entity; an existing one was
				// cleared and filled in place.
				if( collection != null && collectionInitialised )
				{
					if (dataType.isArray())
					{
						List<?> list = (List<?>) collection;
						// Create a new array of the correct type.
						Object[] newArray = (Object[]) Array.newInstance(dataType.getComponentType(), list.size());
						// Store the list as an array in the collection.
						collection = list.toArray(newArray);
					}
					dataMapper.setCollectionValue(entity, collectionMapping.getCollectionId(), collectionMapping.getPropertyName(), collection);
				}
			}
		}
	}

//--------------------------------------------
// Database Sub Class Functions
//--------------------------------------------

	/**
	 * Deletes the sub entities and collections of the sub classes of the entity with the passed in key.
	 *
	 * @param dbConnection A database connection
	 * @throws DatabaseException
	 * @throws SQLException
	 * @throws NoSuchRecordException
	 */
	private void deleteSubClasses(IDBConnection dbConnection, IQueryTranslator translator, Serializable key,
			List<ISubClassProperties> subClasses, IEntityMapping entityMapping) throws DatabaseException, SQLException, NoSuchRecordException
	{
		Iterator<ISubClassProperties> subClassIter = subClasses.iterator();
		while( subClassIter.hasNext() )
		{
			ISubClassProperties subClass = subClassIter.next();
			deleteSubEntities( dbConnection, translator, key, subClass.getSubEntities(), entityMapping );
			deleteCollections( dbConnection, translator, key, subClass.getCollectionMappings(), entityMapping );
		}
	}

	/**
	 * Inserts the sub entities and collections of the sub classes the entity belongs to.
	 *
	 * @throws DatabaseException
	 * @throws UnknownEntityException
	 */
	private void insertSubClasses(IDBConnection dbConnection, IQueryTranslator translator, IDataMapper dataMapper, Deque<Object> entityDeque, Object entity, IEntityMapping mapping )
	  throws SQLException, DatabaseException, UnknownEntityException
	{
		// If the entity belongs to a subclass, then persist the data belonging to that subclass
		if( entity instanceof IEntity )
		{
			Iterator<ISubClassProperties> subClassPropertiesIter = mapping.getSubClassPropertiesList().iterator();
			while (subClassPropertiesIter.hasNext())
			{
				ISubClassProperties subClass = subClassPropertiesIter.next();
				if (EntityFactory.getInstance().isAssignableFrom(( IEntity) entity, subClass.getSubClassQName()))
				{
					insertSubEntities(dbConnection, translator, dataMapper,
							entityDeque, entity, subClass);
					insertCollections(dbConnection, translator, dataMapper,
							entityDeque, entity, subClass);
				}
			}
		}
	}

	/**
	 * Loads the sub entities and collections of the sub classes the entity belongs to.
	 *
	 * @param dataMapper The data mapper that will be used to assist in copying data to and from entities.
	 * @throws DatabaseException
	 * @throws UnknownEntityException
	 */
	private void setSubClassData(IDBConnection dbConnection, IQueryTranslator translator,
			Object entity, Deque<Object> parents, IEntityMapping entityMapping,
			IDataMapper dataMapper, LockType lockType) throws DatabaseException, UnknownEntityException
	{
		// If the entity belongs to a subclass, then load the data belonging to that subclass
		if( entity instanceof IEntity )
		{
			Iterator<ISubClassProperties> subClassPropertiesIter = entityMapping.getSubClassPropertiesList().iterator();
			while (subClassPropertiesIter.hasNext())
			{
				ISubClassProperties subClass = subClassPropertiesIter.next();
				if (EntityFactory.getInstance().isAssignableFrom(( IEntity) entity, subClass.getSubClassQName()))
				{
					setSubEntityData(dbConnection, translator, entity, parents, subClass, dataMapper, lockType);
					setCollectionData(dbConnection, translator, entity, parents, subClass, dataMapper, lockType);
				}
			}
		}
	}

	/**
	 * Returns true if the property's value is stored compressed.
	 */
	private boolean shouldCompress( IPropertyMapping mapping )
	{
		if( mapping instanceof ICompressedPropertyMapping )
		{
			ICompressedPropertyMapping compressedProperty = ( ICompressedPropertyMapping )mapping;
			if (compressedProperty.getIsCompressedProperty())
			{
				return true;
			}
		}
		return( false );
	}

	/**
	 * Returns true if the property's value is compressed into a separate column.
	 */
	private boolean skipForCompression( IPropertyMapping mapping )
	{
		// A separate-column compression mapping names the plain XML column, which is left empty on
		// save.
		if( mapping instanceof ICompressedPropertyMapping )
		{
			ICompressedPropertyMapping compressedProperty = ( ICompressedPropertyMapping )mapping;
			if( compressedProperty.getCompressInSeparateColumn() )
			{
				return( true );
			}
		}
		return( false );
	}

	/**
	 * Compresses the data using the compression algorithm supplied
	 * @param value The value to compress.
	 * @return The compressed value.
	 * @throws DatabaseException
	 */
	private Object compress(Object value) throws DatabaseException
	{
		try
		{
			// use the standard behaviour
			byte result[] = BaseZipUtil.compress((byte[])value);
			return result;
		}
		catch (IOException ioe)
		{
			throw new DatabaseException( "InvalidData", "Error compressing data", ioe );
		}
	}
	/**
	 * Decompresses the data using the compression algorithm supplied
	 * @param value The value to decompress.
	 * @return The decompressed value.
	 * @throws DatabaseException
	 */
	private Object decompress(Object value) throws DatabaseException
	{
		try
		{
			// use the standard behaviour
			byte result[] = BaseZipUtil.decompress((byte[])value);
			return result;
		}
		catch (IOException ioe)
		{
			throw new DatabaseException( "InvalidData", "Error decompressing data", ioe );
		}
	}

	/**
	 * Simple method to determine whether certain configurations should allow no content to be returned by decompression.
	 * @param mapping The property mapping.
	 * @return true if and only if the combination of property mapping currently being processed means that it is allowed to have no content.
	 */
	private boolean allowEmptyForCompression( IPropertyMapping mapping )
	{
		// Empty content is allowed only for the two columns of separate-column compression.
		if( mapping instanceof ICompressedPropertyMapping )
		{
			ICompressedPropertyMapping compressedMapping = ( ICompressedPropertyMapping )mapping;
			if( compressedMapping.getCompressInSeparateColumn() )
			{
				return( true );
			}
			if( compressedMapping.getCompressionOfAnotherColumn() )
			{
				return( true );
			}
		}
		return( false );
	}

	private String statementToString( Statement stmt )
	{
		if( stmt == null )
		{
			return null;
		}
		// The proxy gives the raw SQL text, which is more useful in error messages than the
		// driver's toString.
		if( stmt instanceof PreparedStatementProxy )
		{
			PreparedStatementProxy proxy = (PreparedStatementProxy) stmt;
			return proxy.getRawSQL();
		}
		return stmt.toString();
	}

	/**
	 * This is an accessible entry for collection entries.
	 */
	public static class AccessibleEntry
	{
		private Object key;
		private Object value;

		public Object getKey()
		{
			return( key );
		}

		public void setKey( Object key )
		{
			this.key = key;
		}

		public Object getValue()
		{
			return( value );
		}

		public void setValue( Object value )
		{
			this.value = value;
		}
	}
}
