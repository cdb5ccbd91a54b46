package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConstantJoinProperty;
import com.lorvemex.core.database.list.EntityJoin;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.list.PageableArrayList;
import com.lorvemex.core.database.list.PropertyJoinProperty;
import com.lorvemex.core.database.query.ColumnDefinition;
import com.lorvemex.core.database.query.FilterQueryBuilder;
import com.lorvemex.core.database.query.IBaseSelectQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.SelectQueryBuilder;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.listFilters.CompoundListFilter;
import com.lorvemex.core.listFilters.CustomSQLFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IJoinCriteria;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IOrderByProperty;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry.Status;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The list manager is responsible for building and executing the live list query to go back and retrieve the entity keys
 * from the source tables that form the rows in the working copy grid.
 */
class WorkingCopyListManager
{
	/** Logger.  */
	private static final Logger logger = Logger.getLogger(WorkingCopyListManager.class);

	/**
	 * The alias to use for the working copy entity.
	 */
	private static final String WORKING_COPY_ALIAS = "W_";

	/**
	 * The inner alias for the working copy entity.
	 */
	private static final String INNER_WORKING_COPY_ALIAS = "WI_";

	/**
	 * The count limit for the live list. The count query counts at most this many records; if the limit is
	 * reached, the row count is reported as unknown (-1).
	 */
	private static final int COUNT_LIMIT = 1001;

	/**
	 * Prepare the live query that retrieves the entity keys of the live rows in the grid. This method will create a
	 * filter query builder with all joined tables properly setup, and a condition to left-outer to the working copy tabel
	 * to determine the status of each row.  
	 * 
	 * @param connection the database connection
	 * @param sessionKey the working copy session key
	 * @param registryEntry the working copy registry entry
	 * @param listCriteria the list criteria
	 * @param statusSet the status set of record to include
	 * @return the filter query builder that will select the entity keys in the working copy grid that are live
	 * @throws DatabaseException database exception
	 */
	SelectQueryBuilder prepareLiveQuery(IDBConnection connection, IWorkingCopySessionKey sessionKey,
			IWorkingCopyRegistryEntry registryEntry, IListCriteria listCriteria, EnumSet<Status> statusSet) throws DatabaseException
	{
		IQueryTranslator queryTranslator = connection.getQueryTranslator();

		IWorkingCopyTableDef tableDef = registryEntry.getTableDefinition();
		IWorkingCopyEntityDef principalDef = tableDef.getPrincipalEntityDef();
		IEntityMapping principalMapping = MappingManager.getInstance().getMapping(principalDef.getWorkingCopyEntityName());
		
		SelectQueryBuilder queryBuilder = new SelectQueryBuilder(principalMapping, registryEntry.getLiveMetaData(),
				queryTranslator);
		queryBuilder.setListCriteria(listCriteria);
		queryBuilder.setLockType(LockType.READ_LOCK);
		queryBuilder.setUseSpecifiedDataColumnsOnly(true);
		queryBuilder.setEntityAlias(principalDef.getWorkingCopyEntityName(), principalDef.getColumnPrefix());

		/* Determine the fully qualified column names of the key properties of all non-filter-only entities. */
		List<String> keyProperties = new ArrayList<String>();
		for(IWorkingCopyEntityDef entityDef:tableDef.getAllEntityDefs())
		{
			// Filter-only and manual-list entities take no part in row keys. This same skip rule
			// is repeated when keys are read back in executeLiveQuery, so the selected columns and
			// the columns read always line up.
			if(entityDef.isFilterOnly() || entityDef.isManualList())
			{
				continue;
			}

			addLiveKeyProperties(keyProperties, entityDef);
		}

		/* Add the id of the working copy entry: */
		keyProperties.add(WORKING_COPY_ALIAS + ":id");
		queryBuilder.setDataColumns(keyProperties.toArray(new String[0]));

		/* Create the joins to the live entity tables. */
		Map<String, IEntityJoin> joinMap = new HashMap<String, IEntityJoin>();
		for(IWorkingCopyEntityDef entityDef:tableDef.getAllEntityDefs())
		{
			/* Only process joined entities. */
			if(entityDef.getParentEntityDef() == null || entityDef.isManualList())
			{
				continue;
			}

			IEntityJoin workingJoin = createJoin(tableDef, entityDef);
			// Children of the principal go straight into the map. Deeper entities are nested under
			// the parent join, which has to be processed earlier in getAllEntityDefs order, or
			// findParentJoin fails.
			if(entityDef.getParentEntityDef() == tableDef.getPrincipalEntityDef())
			{
				/* Principal join. */
				joinMap.put(workingJoin.getJoinName(), workingJoin);
			}
			else
			{
				IEntityJoin parentJoin = findParentJoin(joinMap, entityDef);
				// This fails with a NullPointerException if the parent join is not found.
				parentJoin.addJoin(workingJoin);
				joinMap.put(workingJoin.getJoinName(), workingJoin);
			}
		}

		/* Join to the working entity to determine the status of the rows: */
		IEntityJoin workingJoin = createWorkingCopyJoin(sessionKey, registryEntry);
		// Unless unmodified rows are requested, only rows that already have a working copy entry
		// in this session may be returned, so the outer join becomes an inner join. With
		// UNMODIFIED in the set the left outer join is kept, so live rows with no entry come back
		// with a NULL status.
		if(!statusSet.contains(IWorkingCopyDataEntry.Status.UNMODIFIED))
		{
			workingJoin.setJoinType(JoinType.INNER_JOIN);
		}
		joinMap.put(WORKING_COPY_ALIAS, workingJoin);

		queryBuilder.setEntityJoins(joinMap);

		/* Replace any joinName tokens in the sort and advanced criteria fields and validate that there
		 * are no incorrect tokens. */
		replaceJoinCriteriaTokens(joinMap, listCriteria);

		/* Add filters to handle the live rows: */
		List<IListFilter> filters = new ArrayList<IListFilter>();
		addWorkingCopyLiveFilters(queryTranslator, filters, tableDef, statusSet);
		queryBuilder.setStaticFilters(filters);

		return queryBuilder;
	}

	/**
	 * Update any sort or advanced criteria fields that need to use a join name. Check that
	 * any {entityName} tokens are valid.
	 * 
	 * @param joinMap the map of the joins
	 * @param listCriteria the criteria containing the sort and advanced field filters
	 * @throws DatabaseException configuration exception
	 */
	private void replaceJoinCriteriaTokens(Map<String, IEntityJoin> joinMap, IListCriteria listCriteria) throws DatabaseException
	{
		if(listCriteria.getOrderByProperties() != null)
		{
			for(IOrderByProperty orderBy:listCriteria.getOrderByProperties())
			{
				String propertyName = orderBy.getPropertyName();
				// Only the first {...} token is replaced. For example, "{Item}:code" becomes
				// "<join name>:code", where the join name is that of the join whose entity local
				// part is "Item". A second token in the same name is left unchanged.
				int argumentStart = propertyName.indexOf("{");
				if(argumentStart == -1)
				{
					/* No token, no replacement. */
					continue;
				}

				int argumentEnd = propertyName.indexOf("}");
				if(argumentEnd == -1)
				{
					/* Unterminated token, left as is. */
					continue;
				}

				String argument = propertyName.substring(argumentStart + 1, argumentEnd);
				IEntityJoin join = findJoinByEntity(joinMap, argument);
				if(join == null)
				{
					throw new DatabaseException("ConfigurationError", "Could not find join for entity: " + argument);
				}

				// The replacement covers the braces themselves, which is why the end index is
				// argumentEnd + 1.
				propertyName = new StringBuilder(propertyName).replace(argumentStart, argumentEnd + 1, join.getJoinName()).toString();
				orderBy.setPropertyName(propertyName);
			}
		}

		if(listCriteria.getJoinCriteria() != null)
		{
			for(IJoinCriteria joinCriteria:listCriteria.getJoinCriteria())
			{
				String joinName = joinCriteria.getJoinName();
				int argumentStart = joinName.indexOf("{");
				if(argumentStart == -1)
				{
					/* No token, no replacement. */
					continue;
				}

				int argumentEnd = joinName.indexOf("}");
				if(argumentEnd == -1)
				{
					/* Unterminated token, left as is. */
					continue;
				}

				String argument = joinName.substring(argumentStart + 1, argumentEnd);
				IEntityJoin join = findJoinByEntity(joinMap, argument);
				if(join == null)
				{
					throw new DatabaseException("ConfigurationError", "Could not find join for entity: " + joinName);
				}

				joinName = new StringBuilder(joinName).replace(argumentStart, argumentEnd + 1, join.getJoinName()).toString();
				joinCriteria.setJoinName(joinName);
			}			
		}		
	}

	int executeCountSQL(IDBConnection connection, SelectQueryBuilder queryBuilder) throws DatabaseException
	{
		IQueryTranslator queryTranslator = connection.getQueryTranslator();
		IBaseSelectQuery selectQuery = queryBuilder.getSelectQuery();
		// The query is cast to ISelectQuery because only that type offers the limited count.
		String countSQL = ((ISelectQuery) selectQuery).getLimitedCountSQL(WorkingCopyListManager.COUNT_LIMIT);
		
		logger.log(Logger.LOG_TRACE, "Executing Count SQL: " + countSQL);
		
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			preparedStatement = connection.prepareStatement(countSQL, true);
			// Parameters are bound from index 1. The false flag here differs from the true used
			// when the full list query is run.
			queryBuilder.bind(1, preparedStatement, false);

			resultSet = preparedStatement.executeQuery();
			int totalRows = 0;
			if(resultSet.next())
			{
				/* Only one column, and only one row expected: */
				totalRows = resultSet.getInt(1);
			}
			
			// The limited count stops at COUNT_LIMIT. A result of exactly 1001 can be a true count
			// of 1001 or a larger total, and both are reported as -1.
			if(totalRows == WorkingCopyListManager.COUNT_LIMIT)
			{
				/* The count reached the limit, so the real number of records is unknown. Return -1 to
				 * tell the client table that the number of rows is "unknown". */
				totalRows = -1;
			}
			
			return totalRows;
		}
		catch(SQLException sqle)
		{
			throw queryTranslator.translateException(sqle, "Exception while executing count SQL: " + countSQL);
		}
		finally
		{
			DatabaseUtils.safeCloseResultSet(resultSet);
			DatabaseUtils.safeCloseStatement(preparedStatement);
		}
	}

	/**
	 * Execute the live query.
	 * 
	 * @param connection the database connection
	 * @param queryBuilder the query builder
	 * @param sessionKey the working copy session key
	 * @param registryEntry the working copy registry entry
	 * @return the list of keys of the live entities
	 * @throws DatabaseException database exception
	 */
	List<IEntityKey[]> executeLiveQuery(IDBConnection connection, SelectQueryBuilder queryBuilder, IWorkingCopySessionKey sessionKey, IWorkingCopyRegistryEntry registryEntry)
			throws DatabaseException
	{
		IQueryTranslator queryTranslator = connection.getQueryTranslator();
		IBaseSelectQuery selectQuery = queryBuilder.getSelectQuery();

		IWorkingCopyTableDef tableDef = registryEntry.getTableDefinition();
		
		String sql = selectQuery.getSQL();

		logger.log(Logger.LOG_TRACE, "Executing SQL: " + sql);

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try
		{
			preparedStatement = connection.prepareStatement(sql, true);
			queryBuilder.bind(1, preparedStatement, true);

			resultSet = preparedStatement.executeQuery();

			List<IEntityKey[]> liveList = new ArrayList<IEntityKey[]>();

			while(resultSet.next())
			{
				List<IEntityKey> keyList = new ArrayList<IEntityKey>();

				// The column alias of the working copy id is fixed, so it has to stay in step with
				// WORKING_COPY_ALIAS and the "W_:id" data column. A non-empty id means the row is
				// already tracked in this session.
				String workingCopyEntryId = (String) queryTranslator.retrieveVariable(resultSet, DataType.STRING, "W__ID");

				// For a tracked row, the live keys are read back as original keys and wrapped in a
				// single data entry key. createResultList then loads that entry instead of
				// building one from the live row.
				if(StringUtils.notEmpty(workingCopyEntryId))
				{
					WorkingCopyDataEntryKey dataEntryKey = new WorkingCopyDataEntryKey();
					dataEntryKey.setId(workingCopyEntryId);

					for(IWorkingCopyEntityDef entityDef:tableDef.getAllEntityDefs())
					{
						if(entityDef.isFilterOnly() || entityDef.isManualList())
						{
							continue;
						}

						IEntityKey originalKey = readKeyFromResultSet(resultSet, queryTranslator, entityDef, false);
						if(originalKey != null)
						{
							dataEntryKey.addOriginalKey(originalKey);
						}
					}
					keyList.add(dataEntryKey);
				}
				else
				{
					for(IWorkingCopyEntityDef entityDef:tableDef.getAllEntityDefs())
					{
						if(entityDef.isFilterOnly() || entityDef.isManualList())
						{
							continue;
						}

						IEntityKey key = readKeyFromResultSet(resultSet, queryTranslator, entityDef, false);
						if(key != null)
						{
							keyList.add(key);
						}
					}
				}

				// Rows where every key column is empty are skipped, so the result can hold fewer
				// rows than the query returned.
				if(!keyList.isEmpty())
				{
					liveList.add(keyList.toArray(new IEntityKey[0]));
				}
			}

			return liveList;
		}
		catch(SQLException sqle)
		{
			throw queryTranslator.translateException(sqle, "Exception while executing SQL: " + sql);
		}
		finally
		{
			DatabaseUtils.safeCloseResultSet(resultSet);
			DatabaseUtils.safeCloseStatement(preparedStatement);
		}
	}

	/**
	 * Create the working copy join.
	 * 
	 * @param sessionKey working copy session key
	 * @param registryEntry the working copy registry entry
	 * @return the working copy join
	 * @throws DatabaseException database exception
	 */
	private IEntityJoin createWorkingCopyJoin(IWorkingCopySessionKey sessionKey, IWorkingCopyRegistryEntry registryEntry) throws DatabaseException
	{
		IEntityJoin workingJoin = new EntityJoin(WORKING_COPY_ALIAS, WorkingCopyDataEntry.ENTITY_QNAME, JoinType.LEFT_OUTER_JOIN);
		workingJoin.setJoinMapping(registryEntry.getMapping());

		IWorkingCopyTableDef tableDef = registryEntry.getTableDefinition();
		for(IWorkingCopyEntityDef entityDef:tableDef.getAllEntityDefs())
		{
			/* Manual list and filter-only entities are not joined on. */
			if(entityDef.isFilterOnly() || entityDef.isManualList())
			{
				continue;
			}

			/* Get the mapping so we can determine the key properties: */
			IEntityMapping entityMapping = MappingManager.getInstance().getMapping(entityDef.getWorkingCopyEntityName());
			if(entityMapping == null)
			{
				throw new DatabaseException("ConfigurationError", "Could not find entity mapping for entity: " + entityDef.getWorkingCopyEntityName());
			}

			/* Add a join property to join each key of the live entity to the working copy's original key. */
			for(IPropertyMapping pm:entityMapping.getKeyPropertyMappings())
			{
				/* fromProperty is either the property or the entity's column prefix + : + leaf property.
				 * toProperty is the matching property of the data entry's original key. */
				String fromProperty = pm.getPropertyName();
				// The live key property is compared with the same property inside the entry's
				// original key for this base entity. The live side needs the prefix only for
				// joined entities, because principal properties are resolved directly.
				String toProperty = "originalKeys[" + entityDef.getWorkingCopyBaseEntityName().getLocalPart() + "]." + fromProperty;
				
				if(entityDef.getParentEntityDef() != null)
				{
					/* Need to use the column prefixed:propertyName syntax to qualify the property with the correct joined table. */
					fromProperty = entityDef.getColumnPrefix() + ":" + fromProperty;
				}

				PropertyJoinProperty joinProperty = new PropertyJoinProperty(fromProperty, toProperty);

				workingJoin.getJoinProperties().add(joinProperty);
			}
		}

		/* Restrict the join to the current working copy session: */
		ConstantJoinProperty constantJoinProperty = new ConstantJoinProperty("sessionId", false, sessionKey.getSessionId());
		workingJoin.getJoinProperties().add(constantJoinProperty);

		return workingJoin;
	}

	/**
	 * Add static live filters to the filter query builder. These include the STATUS column of the
	 * working copy entity for the non-existing/deleted/modified rows.
	 * 
	 * @param queryTranslator the query translator
	 * @param filters filters to add to
	 * @param tableDef working copy table definition
	 * @param statusSet the status set of records to include
	 * @throws DatabaseException database exception 
	 */
	private void addWorkingCopyLiveFilters(IQueryTranslator queryTranslator, List<IListFilter> filters, IWorkingCopyTableDef tableDef,
			EnumSet<Status> statusSet) throws DatabaseException
	{
		/* Add a filter to check the WORKING_COPY entity to handle the live rows: */
		StringBuilder statusQuery = new StringBuilder();
		for(IWorkingCopyDataEntry.Status status:statusSet)
		{
			switch(status)
			{
				/* Rows without a working copy entry are matched by the NULL status.
				 * Only deleted and modified statuses can match live rows. */
				case DELETED:
				case MODIFIED:
					statusQuery.append("'" + status.toString() + "',");
					break;
				default:
					break;
			}
		}

		// The NULL test is always present, so rows with no working copy entry always pass this
		// filter. With the left outer join they are then always listed; with the inner join no row
		// has a NULL status, so the test matches nothing. Example: {MODIFIED, DELETED} gives
		// "(W_.Status IS NULL OR W_.Status IN ('DELETED','MODIFIED'))" in enum order.
		String sql = "(W_.Status IS NULL";
		if(statusQuery.length() > 0)
		{
			// The substring drops the trailing comma left by the loop. Only DELETED and MODIFIED
			// reach the IN list; any other status in the set adds nothing.
			sql += " OR W_.Status IN (" + statusQuery.substring(0, statusQuery.length() - 1) + ")";
		}
		sql += ")";

		CustomSQLFilter filter = new CustomSQLFilter(null, sql);
		filters.add(filter);
	}

	private IListFilter createWorkingCopyWorkingFilter(IWorkingCopySessionKey sessionKey, EnumSet<Status> statusSet) throws DatabaseException
	{
		CompoundListFilter compoundFilter = new CompoundListFilter(null);

		CustomSQLFilter sessionFilter = new CustomSQLFilter(null, "(Session_ID = '"
				+ String.valueOf(sessionKey.getSessionId()).replace("'", "''") + "')");
		compoundFilter.getFilters().add(sessionFilter);

		// With no statuses given, only NEW entries are listed. When every status is present, no
		// status filter is added at all.
		if(statusSet == null || statusSet.size() == 0)
		{
			CustomSQLFilter statusFilter = new CustomSQLFilter(null, "(Status = '"
					+ IWorkingCopyDataEntry.Status.NEW + "')");
			compoundFilter.getFilters().add(statusFilter);
		}
		else if(!statusSet.containsAll(EnumSet.allOf(IWorkingCopyDataEntry.Status.class)))
		{
			StringBuilder sql = new StringBuilder("(Status IN (");

			for(IWorkingCopyDataEntry.Status s:statusSet)
			{
				sql.append("'" + s.toString() + "',");
			}
			// deleteCharAt removes the trailing comma. The set is known to be non-empty at this
			// point.
			sql.deleteCharAt(sql.length() - 1);

			sql.append("))");

			CustomSQLFilter statusFilter = new CustomSQLFilter(null, sql.toString());
			compoundFilter.getFilters().add(statusFilter);
		}

		return compoundFilter;
	}

	/**
	 * Add a entity keys to the property list. 
	 * 
	 * @param propertyNames property names list
	 * @param entityDef working copy entity definition
	 * @throws DatabaseException database exception
	 */
	private void addLiveKeyProperties(List<String> propertyNames, IWorkingCopyEntityDef entityDef) throws DatabaseException
	{
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(entityDef.getWorkingCopyEntityName());
		for(IPropertyMapping pm:entityMapping.getKeyPropertyMappings())
		{
			String propertyName = pm.getPropertyName();
			if(entityDef.getParentEntityDef() != null)
			{
				propertyName = entityDef.getColumnPrefix() + ":" + propertyName;
			}
			propertyNames.add(propertyName);
		}
	}

	/**
	 * Add a entity keys to the property list. 
	 * 
	 * @param propertyNames property names list
	 * @param entityDef working copy entity definition
	 * @throws DatabaseException database exception
	 */
	private void addWorkingKeyProperties(List<String> propertyNames, IWorkingCopyEntityDef entityDef)
			throws DatabaseException
	{
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(entityDef.getWorkingCopyEntityName());
		for(IPropertyMapping pm:entityMapping.getKeyPropertyMappings())
		{
			String propertyName = pm.getPropertyName();
			
			propertyName = "originalKeys[" + entityDef.getWorkingCopyBaseEntityName().getLocalPart() + "]." + propertyName;
			propertyNames.add(propertyName);
		}
	}

	/**
	 * Build an entity join to add to the query builder.
	 * 
	 * @param tableDef working copy table definition
	 * @param entityDef working copy entity definition
	 * @return an entity join.
	 */
	private IEntityJoin createJoin(IWorkingCopyTableDef tableDef, IWorkingCopyEntityDef entityDef)
	{
		List<String> fromPropertyList = new ArrayList<String>();
		List<String> toPropertyList = new ArrayList<String>();

		for(IPropertyJoinProperty joinProperty:entityDef.getJoinProperties())
		{
			String fromColumn = joinProperty.getFromProperty();
			// Properties that join onto a non-principal parent are qualified with that parent's
			// column prefix. Joins from the principal use bare property names.
			if(entityDef.getParentEntityDef() != tableDef.getPrincipalEntityDef())
			{
				/* Need to use the column prefixed:propertyName syntax to qualify the property with the correct parent table. */
				fromColumn = entityDef.getParentEntityDef().getColumnPrefix() + ":" + fromColumn;
			}

			fromPropertyList.add(fromColumn);
			toPropertyList.add(joinProperty.getToProperty());
		}

		String[] fromProperties = fromPropertyList.toArray(new String[0]);
		String[] toProperties = toPropertyList.toArray(new String[0]);
		
		JoinType joinType = entityDef.getJoinType();
		// A missing join type defaults to a left outer join, so principal rows with no child row
		// are still listed.
		if(joinType == null)
		{
			joinType = JoinType.LEFT_OUTER_JOIN;
		}
		
		IEntityJoin join = new EntityJoin(entityDef.getColumnPrefix(), entityDef.getWorkingCopyEntityName(), fromProperties, toProperties, joinType);
		return join;
	}

	/**
	 * Find a join by entity type.
	 * 
	 * @param joinMap join map
	 * @param entityName entity name
	 * @return the join of null if not found
	 */
	private IEntityJoin findJoinByEntity(Map<String, IEntityJoin> joinMap, String entityName)
	{
		for(IEntityJoin joinEntity:joinMap.values())
		{
			if(joinEntity.getEntityQName().getLocalPart().equals(entityName))
			{
				return joinEntity;
			}
		}

		return null;
	}

	/**
	 * Find a parent join.
	 * 
	 * @param joinMap join map
	 * @param childDef child entity
	 * @return the parent join or null if not found.
	 */
	private IEntityJoin findParentJoin(Map<String, IEntityJoin> joinMap, IWorkingCopyEntityDef childDef)
	{
		IWorkingCopyEntityDef parentDef = childDef.getParentEntityDef();
		if(parentDef == null)
		{
			throw new NullPointerException("No parent for joined entity: " + childDef.getWorkingCopyEntityName());
		}
		else if(parentDef.isManualList())
		{
			throw new NullPointerException("Attempted to join to a manually listed entitiy: " + childDef.getWorkingCopyEntityName());
		}

		// Joins are stored by column prefix, which is also the join name. A parent found only as a
		// nested join is looked up recursively through its own ancestors.
		IEntityJoin parentJoin = joinMap.get(parentDef.getColumnPrefix());
		if(parentJoin != null)
		{
			return parentJoin;
		}

		parentJoin = findParentJoin(joinMap, parentDef);
		if(parentJoin == null)
		{
			return null;
		}

		return parentJoin.getEntityJoins().get(childDef.getColumnPrefix());
	}

	/**
	 * Read the key properties from the result set. 
	 * 
	 * @param resultSet result set
	 * @param queryTranslator query translator needed to retrieve object from response
	 * @param entityDef entity definition (entity mapping can be loaded using the base entity name from this)
	 * @param isWorkingKey whether the key is read from the working copy table columns
	 * @return entity key of null if not found
	 * @throws DatabaseException database exception
	 * @throws SQLException SQL exception reading the result set
	 */
	private IEntityKey readKeyFromResultSet(ResultSet resultSet, IQueryTranslator queryTranslator, IWorkingCopyEntityDef entityDef, boolean isWorkingKey)
			throws DatabaseException, SQLException
	{
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(entityDef.getWorkingCopyEntityName());

		IEntityKey key = null;
		
		try
		{
			for(IPropertyMapping pm:entityMapping.getKeyPropertyMappings())
			{			
				String columnName = pm.getColumnName();
				if(isWorkingKey)
				{
					// Original keys in the working copy table are stored in columns named by the
					// entity's column prefix, an underscore, and the key column.
					columnName = entityDef.getColumnPrefix() + "_" + columnName; 
				}
				else if(entityDef.getParentEntityDef() != null)
				{
					/* Get the alias of the joined table: */
					columnName = FilterQueryBuilder.getJoinedColumnAlias(entityDef.getColumnPrefix(), columnName);
				}
				
				/* Column names are truncated to 30 characters. */
				if(columnName.length() > ColumnDefinition.MAX_COLUMN_NAME_LENGTH)
				{
					columnName = columnName.substring(0, ColumnDefinition.MAX_COLUMN_NAME_LENGTH);
				}
					
				Object value = queryTranslator.retrieveVariable(resultSet, pm.getColumnType(), columnName);
	
				// Only non-empty values set a property, and the key is created lazily when the
				// first one is found. If no key column has a value, null is returned, as happens
				// for an outer join that matched nothing.
				if(StringUtils.notEmpty(value))
				{
					if(key == null)
					{
						QName baseEntityName = entityDef.getWorkingCopyEntityName();
						// The key is built for the base entity, not the working copy entity, so it
						// can be compared with the original keys held by data entries.
						baseEntityName = EntityFactory.getInstance().getBaseEntityName(baseEntityName);
						
						key = EntityFactory.getInstance().getEntityKeyByName(baseEntityName);
					}
	
					PropertyAccessFunctions.invokeSetter(key, pm.getPropertyName(), value);
				}
			}
		}
		catch(UnknownEntityException uee)
		{
			throw new DatabaseException("ConfigurationError", "Unknown entity creating key for working copy entity: " + entityDef.getWorkingCopyEntityName(), uee);
		}

		return key;
	}

	/**
	 * List the records in the working copy table that are being tracked, filtering with the criteria and status set.
	 * 
	 * @param connection database connection
	 * @param sessionKey working copy session key
	 * @param registryEntry working copy registry entry
	 * @param listCriteria list criteria
	 * @param statusSet status set of records
	 * @return collection of entity keys
	 * @throws DatabaseException database exception
	 */
	List<IWorkingCopyDataEntryKey> listWorkingRecords(IDBConnection connection, IWorkingCopySessionKey sessionKey,
			IWorkingCopyRegistryEntry registryEntry, IListCriteria listCriteria, EnumSet<Status> statusSet) throws DatabaseException
	{
		IQueryTranslator queryTranslator = connection.getQueryTranslator();

		SelectQueryBuilder queryBuilder = new SelectQueryBuilder(registryEntry.getMapping(), registryEntry.getWorkingMetaData(), queryTranslator);
		queryBuilder.setListCriteria(hideLiveOnlyFilters(listCriteria, registryEntry.getMapping(), registryEntry.getWorkingMetaData()));
		queryBuilder.setLockType(LockType.READ_LOCK);
		queryBuilder.setUseSpecifiedDataColumnsOnly(true);

		List<String> keyList = new ArrayList<String>();
		keyList.add("id");

		/* Add the keys of the original entities: */
		for(IWorkingCopyEntityDef entityDef:registryEntry.getTableDefinition().getAllEntityDefs())
		{
			// Manual-list entities are still selected here, but they are skipped when keys are
			// read back in the loop below.
			if(entityDef.isFilterOnly())
			{
				continue;
			}
			
			addWorkingKeyProperties(keyList, entityDef);
		}

		queryBuilder.setDataColumns(keyList.toArray(new String[0]));

		List<IListFilter> filters = new ArrayList<IListFilter>();
		filters.add(createWorkingCopyWorkingFilter(sessionKey, statusSet));
		queryBuilder.setStaticFilters(filters);

		IBaseSelectQuery selectQuery = queryBuilder.getSelectQuery();
		String sql = selectQuery.getSQL();

		logger.log(Logger.LOG_TRACE, "Executing SQL: " + sql);

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			preparedStatement = connection.prepareStatement(sql, true);
			queryBuilder.bind(1, preparedStatement, true);

			resultSet = preparedStatement.executeQuery();

			List<IWorkingCopyDataEntryKey> keys = new ArrayList<IWorkingCopyDataEntryKey>();
			while(resultSet.next())
			{
				String workingCopyEntryId = (String) queryTranslator.retrieveVariable(resultSet, DataType.STRING, "ID");
				
				IWorkingCopyDataEntryKey dataEntryKey = new WorkingCopyDataEntryKey();
				dataEntryKey.setId(workingCopyEntryId);
				
				try
				{
					// Validation failures on these values are ignored, so the key is still
					// returned with its id and original keys.
					dataEntryKey.setSessionId(sessionKey.getSessionId());
					dataEntryKey.setWorkingCopyTableName(sessionKey.getWorkingCopyTableName());
				}
				catch(PropertyValidationException pve)
				{
					/* Ignored. */
				}

				for(IWorkingCopyEntityDef entityDef:registryEntry.getTableDefinition().getAllEntityDefs())
				{
					if(entityDef.isFilterOnly() || entityDef.isManualList())
					{
						continue;
					}

					IEntityKey key = readKeyFromResultSet(resultSet, queryTranslator, entityDef, true);
					if(key != null)
					{
						dataEntryKey.addOriginalKey(key);
					}
				}

				keys.add(dataEntryKey);
			}

			return keys;
		}
		catch(SQLException sqle)
		{
			throw queryTranslator.translateException(sqle, "Exception while executing SQL: " + sql);
		}
		finally
		{
			DatabaseUtils.safeCloseResultSet(resultSet);
			DatabaseUtils.safeCloseStatement(preparedStatement);
		}
	}

	/**
	 * Get the record count in the working copy table.
	 * 
	 * @param connection database connection
	 * @param registryEntry working copy registry entry
	 * @param sessionKey working copy session key
	 * @param listCriteria filter criteria
	 * @param statusSet status set of records
	 * @return record count
	 * @throws DatabaseException database exception
	 */
	public int getWorkingRecordCount(IDBConnection connection, IWorkingCopyRegistryEntry registryEntry,
			IWorkingCopySessionKey sessionKey, IListCriteria listCriteria, EnumSet<Status> statusSet) throws DatabaseException
	{
		IQueryTranslator queryTranslator = connection.getQueryTranslator();

		SelectQueryBuilder queryBuilder = new SelectQueryBuilder(registryEntry.getMapping(), registryEntry.getWorkingMetaData(), queryTranslator);

		if(listCriteria == null)
		{
			queryBuilder.setListCriteria(new ListCriteria());
		}
		else
		{
			queryBuilder.setListCriteria(hideLiveOnlyFilters(listCriteria, registryEntry.getMapping(), registryEntry.getWorkingMetaData()));
		}
		queryBuilder.setLockType(LockType.READ_LOCK);
		queryBuilder.setUseSpecifiedDataColumnsOnly(true);
		queryBuilder.setDataColumns(new String[]{"id"});

		List<IListFilter> listFilters = new ArrayList<IListFilter>();
		// A null or empty status set means entries with any status are counted. This differs from
		// listWorkingRecords, where an empty set counts only NEW entries.
		if(statusSet != null && !statusSet.isEmpty())
		{
			String statusFilterSQL = "(Status IN (";
			for(Status status:statusSet)
			{
				statusFilterSQL += "'" + status + "', ";
			}
			// The last two characters, a comma and a space, are removed.
			statusFilterSQL = statusFilterSQL.substring(0, statusFilterSQL.length() - 2);
			statusFilterSQL += "))";
			
			CustomSQLFilter statusFilter = new CustomSQLFilter(null, statusFilterSQL);
			listFilters.add(statusFilter);
		}

		CustomSQLFilter sessionFilter = new CustomSQLFilter(null, "Session_ID = '" + String.valueOf(sessionKey.getSessionId()).replace("'", "''") + "'");
		listFilters.add(sessionFilter);
		queryBuilder.setStaticFilters(listFilters);

		IBaseSelectQuery selectQuery = queryBuilder.getSelectQuery();
		String countSQL = selectQuery.getCountSQL();

		logger.log(Logger.LOG_TRACE, "Executing Working Copy Count SQL: " + countSQL);
		
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			preparedStatement = connection.prepareStatement(countSQL, true);
			queryBuilder.bind(1, preparedStatement, false);

			resultSet = preparedStatement.executeQuery();
			int totalRows = 0;
			if(resultSet.next())
			{
				/* Only one column, and only one row expected: */
				totalRows = resultSet.getInt(1);
			}
			
			return totalRows;
		}
		catch(SQLException sqle)
		{
			throw queryTranslator.translateException(sqle, "Exception while executing count SQL: " + countSQL);
		}
		finally
		{
			DatabaseUtils.safeCloseResultSet(resultSet);
			DatabaseUtils.safeCloseStatement(preparedStatement);
		}
	}

	/**
	 * Each element is either a tracked data entry key, which is loaded from the working copy
	 * table, or a key array from the live query. In a key array, element 0 being a data entry key
	 * marks a tracked row; otherwise a new data entry is built from the live keys. Any other
	 * element type adds null. A PageableArrayList is used whenever page info is present.
	 */
	List<IWorkingCopyDataEntry> createResultList(List<?> keyedList, IListCriteria listCriteria, IWorkingCopySessionKey sessionKey,
			IWorkingCopyRegistryEntry registryEntry, WorkingCopyEntryManager workingCopyManager) throws NoSuchRecordException, DatabaseException
	{
		List<IWorkingCopyDataEntry> loadedList = null;

		if(listCriteria.getPageInfo() != null)
		{
			loadedList = new PageableArrayList<IWorkingCopyDataEntry>();
		}
		else
		{
			loadedList = new ArrayList<IWorkingCopyDataEntry>();
		}

		QName principalEntityName = registryEntry.getTableDefinition().getPrincipalEntityDef().getWorkingCopyEntityName();
		for(Object workingKey:keyedList)
		{
			IWorkingCopyDataEntry dataEntry = null;

			if(workingKey instanceof IWorkingCopyDataEntryKey)
			{
				/* Load the previously tracked entry: */
				dataEntry = WorkingCopyTableManager.load(DataAccessContext.getCurrentSession(), (IWorkingCopyDataEntryKey) workingKey, registryEntry.getMapping());
			}
			else if(workingKey instanceof IEntityKey[])
			{
				IEntityKey[] workingEntityKey = (IEntityKey[]) workingKey;
				// Arrays from executeLiveQuery are never empty, so element 0 always exists.
				if(workingEntityKey[0] instanceof IWorkingCopyDataEntryKey)
				{
					dataEntry = WorkingCopyTableManager.load(DataAccessContext.getCurrentSession(), (IWorkingCopyDataEntryKey) workingEntityKey[0], registryEntry.getMapping());
				}
				else
				{
					/* A live record, create the data entry: */
					dataEntry = workingCopyManager.createDataEntryFromRow(registryEntry, sessionKey, principalEntityName, workingEntityKey);
				}
			}
			loadedList.add(dataEntry);
		}

		return loadedList;
	}

	/**
	 * Remove the applicable filters that use properties not mapped by the given entity mapping. Returns the
	 * criteria unchanged if no filter is removed, otherwise a copy without those filters.
	 */
	private IListCriteria hideLiveOnlyFilters(IListCriteria listCriteria, IEntityMapping mapping, IListMetaData metaData)
	{
		List<IListFilter> excludeFilters = new ArrayList<IListFilter>();

		nextFilter:
		for(IListFilter filter:listCriteria.getFilters())
		{
			// Filters that are not applicable are never removed, because they do not affect the
			// query anyway.
			if(!filter.isApplicable())
			{
				continue;
			}

			for(IListFilterMetaData listFilterMetaData:metaData.getFilterMetaData())
			{
				if(!listFilterMetaData.getId().equals(filter.getId()))
				{
					continue;
				}

				// A filter is dropped as soon as any property it uses has no mapping in the
				// working copy table. Such filters can apply only to live rows.
				for(String propertyName:listFilterMetaData.getPropertyNames())
				{
					IPropertyMapping pm = mapping.getPropertyMapping(propertyName);
					if(pm == null)
					{
						excludeFilters.add(filter);
						continue nextFilter;
					}
				}
			}
		}

		// If nothing is removed, the caller's criteria are returned as they are, without a copy.
		if(excludeFilters.isEmpty())
		{
			return listCriteria;
		}

		// The copy keeps group-by, paging, max rows and the default order-by flag, together with
		// the remaining filters. Order-by properties and join criteria are not copied.
		IListCriteria copyListCriteria = new ListCriteria();
		copyListCriteria.setGroupByColumns(listCriteria.getGroupByColumns());
		copyListCriteria.setPageInfo(listCriteria.getPageInfo());
		copyListCriteria.setMaxRows(listCriteria.getMaxRows());
		copyListCriteria.setSuppressDefaultOrderBy(listCriteria.getSuppressDefaultOrderBy());
		for(IListFilter filter:listCriteria.getFilters())
		{
			if(!excludeFilters.contains(filter))
			{
				copyListCriteria.getFilters().add(filter);
			}
		}

		return copyListCriteria;
	}
}
