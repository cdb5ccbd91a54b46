/*
 * Builds the SQL pieces of a filtered list query for one mapped entity: filter clause objects for
 * the WHERE part, a FROM clause with its joins, table aliases, and the binding of filter values to
 * a PreparedStatement. Filters come from getCombinedFilters, and their list metadata decides
 * whether each becomes a plain column test, a join column, a dotted sub-entity path, a compound
 * group or a subquery. checkUseTableAliases fills allocatedAliases, which getFromClause and
 * getFilterClauses then read, so it has to run before them when aliases are wanted. getFromClause
 * also records join names as supplied aliases for joined entities, and alias lookups check those
 * first. The bind methods walk the returned clause array in order and advance one parameter index
 * per bound value.
 */
package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.CompoundFilterClause;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.CustomFilterClause;
import com.lorvemex.core.database.list.ICollectionJoin;
import com.lorvemex.core.database.list.ICompoundFilterClause;
import com.lorvemex.core.database.list.ICompoundJoinProperty;
import com.lorvemex.core.database.list.IConfiguredFilterClause;
import com.lorvemex.core.database.list.IConstantJoinProperty;
import com.lorvemex.core.database.list.ICustomFilterClause;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.list.IJoinProperty;
import com.lorvemex.core.database.list.IJoinable;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.ISubEntityJoin;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.ICustomFilter;
import com.lorvemex.core.listFilters.ICustomPropertyFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ISubqueryFilter;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.servers.IColumnListFilterMetaData;
import com.lorvemex.core.servers.ICompoundListFilterMetaData;
import com.lorvemex.core.servers.IGroupBy;
import com.lorvemex.core.servers.IGroupByMetaData;
import com.lorvemex.core.servers.IJoinCriteria;
import com.lorvemex.core.servers.IJoinListFilterMetaData;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ISubqueryFilterMetaData;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public abstract class FilterQueryBuilder implements IFilterQueryBuilder
{
	/**
	 * Prefix that keeps entity alias keys apart from table alias keys in allocatedAliases; keys
	 * have the form type + "|" + name, so an entity and a table with the same name get separate
	 * generated aliases.
	 */
	public static final String ENTITY_ALIAS_TYPE = "E";
	/**
	 * Prefix for table alias keys; see allocateAlias for the key layout.
	 */
	public static final String TABLE_ALIAS_TYPE = "T";
	
	private final static Logger logger = Logger.getLogger(FilterQueryBuilder.class);
	
	protected IEntityMapping mapping = null;
	protected IListMetaData listMetaData = null;
	protected IQueryTranslator translator = null;
	/**
	 * Joins keyed by join name. getJoin also searches the nested joins of each entry, so a join id
	 * can resolve to a join below the top level. A null map makes isJoinedEntity false for every
	 * filter.
	 */
	protected Map<String, IEntityJoin> entityJoins = null;  
	/**
	 * Data types for custom query filters keyed by filter id; a missing entry makes
	 * getFilterClause use DataType.UNKNOWN.
	 */
	private Map<String, DataType> customQueryFilterDataTypes = null;
	/**
	 * Generated aliases keyed as type|name. getUseTableAliases replaces it with an empty map on
	 * each call; while it is still null, getAlias skips it.
	 */
	private Map<String, String> allocatedAliases = null;
	/**
	 * Aliases given through setEntityAlias, keyed by the entity local name alone with no type
	 * prefix. getAlias checks these before allocatedAliases, so a supplied alias wins over a
	 * generated one of either type that has the same key.
	 */
	private Map<String, String> suppliedAliases = null;
	/**
	 * Number for the next generated alias (t1, t2, ...). It is never reset, so alias allocation
	 * after a second checkUseTableAliases call continues from where the first stopped.
	 */
	private int aliasCount =1;
	protected Map<String, DataType> derivedColumnTypes = null;
	private Map<String, String> aliasPropertyNameMap = null;
	/**
	 * Filters placed ahead of the criteria filters in getCombinedFilters; setStaticFilters
	 * replaces the whole list.
	 */
	private List<IListFilter> staticFilters = new ArrayList<IListFilter>();
	/**
	 * Cached union of staticFilters and the criteria filters, built on first use and not rebuilt
	 * afterwards.
	 */
	private List<IListFilter> combinedFilters = null;
	protected IListCriteria criteria = null;
	/**
	 * Lock type passed to the translator's lock hint for the main table and for each entity join
	 * appended to the FROM clause.
	 */
	private LockType lockType = LockType.READ_LOCK;
	/**
	 * When non-empty, this text is written in place of the mapped table name in the FROM clause,
	 * as is and without escapeReservedWords.
	 */
	private String replaceTableName = null;
	
	/**
	 * Keeps the mapping, list metadata and translator used by every build step; everything else
	 * arrives later through the setters.
	 */
	public FilterQueryBuilder(IEntityMapping mapping, IListMetaData listMetaData, IQueryTranslator translator)
	{
		this.mapping = mapping;
		this.listMetaData = listMetaData;
		this.translator = translator;
	}

	/**
	 * Has effect only if called before getCombinedFilters first builds its cache.
	 */
	public void setStaticFilters(List<IListFilter> filters)
	{
		this.staticFilters = filters;
	}
	
	public void setEntityJoins(Map<String, IEntityJoin> entityJoins)
	{
		this.entityJoins = entityJoins;
	}

	/**
	 * Supplies filters, join criteria, group-bys and paging. appendJoinClauses reads it with no
	 * null check, so it must be set before getFromClause.
	 */
	public void setListCriteria(IListCriteria criteria)
	{
		this.criteria = criteria;
	}
	
	public void setCustomQueryFilterDataTypes(Map<String, DataType> customQueryFilterDataTypes)
	{
		this.customQueryFilterDataTypes = customQueryFilterDataTypes;
	}

	public void setDerivedColumnTypes(Map<String, DataType> derivedColumnTypes)
	{
		this.derivedColumnTypes = derivedColumnTypes;
	}

	/**
	 * Only the presence of the key counts; a key mapped to a null type still returns true.
	 */
	public boolean isDerivedColumn(String columnName)
	{
		return (derivedColumnTypes != null) ? derivedColumnTypes.containsKey(columnName) : Boolean.FALSE.booleanValue();
	}

	public String getPropertyNameFromAlias(String aliasName)
	{
		String propertyName = null;
		
		if (aliasPropertyNameMap != null)
		{
			propertyName = aliasPropertyNameMap.get(aliasName);
		}
		
		return propertyName;
	}
	
	public void setAliasPropertyNameMapping(Map<String, String> aliasPropertyNameMap)
	{
		this.aliasPropertyNameMap = aliasPropertyNameMap;
	}

	/**
	 * Unlike getPropertyNameFromAlias, this tells a key mapped to null apart from a missing key.
	 */
	public boolean isAliasPropertyNameFound(String aliasName)
	{
		return (aliasPropertyNameMap != null) ? aliasPropertyNameMap.containsKey(aliasName) : Boolean.FALSE.booleanValue();
	}
	
	/**
	 * Set an alias used for a particular entity table.
	 * 
	 * @param entityName			name of entity
	 * @param alias						alias
	 */
	public void setEntityAlias(QName entityName, String alias)
	{
		// Only the local part of the QName is kept, so two entities with the same local name in
		// different namespaces share one slot, and the later call wins.
		if (suppliedAliases == null)
		{
			suppliedAliases = new HashMap<String, String>();
		}
		suppliedAliases.put(entityName.getLocalPart(), alias);
	}

	public void setReplaceTableName (String replaceTableName)
	{
		this.replaceTableName = replaceTableName;
	}
	
	/**
	 * Builds clauses from the combined filters. The order of this array later drives bind, so the
	 * placeholder order in the SQL has to follow it.
	 */
	protected IFilterClause[] getFilterClauses(IEntityMapping mapping, boolean useTableAliases)
		throws DatabaseException
	{
		return getFilterClauses(mapping, getCombinedFilters(), useTableAliases);
	}

	/**
	 * Filters that yield null are dropped: those not applicable, those without usable metadata,
	 * and subquery children. The result can therefore be shorter than the list, or empty.
	 */
	private IFilterClause[] getFilterClauses(IEntityMapping mapping, List<IListFilter> filters, boolean useTableAliases)
	 throws DatabaseException
	{
		List<IFilterClause> filterClauses = new ArrayList<IFilterClause>();
		
		for (IListFilter filter : filters)
		{
			IFilterClause clause = getFilterClause(mapping, filter, filters, useTableAliases);

			if (clause != null)
			{
				filterClauses.add(clause);
			}
		}
		
		return filterClauses.toArray(new IFilterClause[0]);
	}
	
	/**
	 * Chooses the clause kind by checking in this order: custom query filter, custom property
	 * filter, custom SQL filter, compound metadata, subquery filter, compound filter, then plain
	 * metadata. The first match wins. Returns null for a filter that is not applicable, has no
	 * metadata, carries subquery metadata itself, or is a subquery filter that is neither forced
	 * nor referenced by any child.
	 */
	private IFilterClause getFilterClause(IEntityMapping mapping, IListFilter filter, List<IListFilter> filters, boolean useTableAliases)
		throws DatabaseException
	{
		if (filter.isApplicable())
		{
			if (filter.isCustomQueryFilter())
			{
				// No column names are set for a custom query filter; it carries only values,
				// operators and a single column type.
				IConfiguredFilterClause filterClause = new ConfiguredFilterClause();
				filterClause.setCustomQueryFilter(true);
				filterClause.setValues(filter.getValues());
				filterClause.setComparisonOperators(filter.getComparisonOperators());
				
				DataType type = getCustomQueryFilterDataType(filter.getId());
				if (type == null)
				{
					type = DataType.UNKNOWN;
				}
				// Only one column type is set, even when the filter supplies several values.
				filterClause.setColumnTypes(new DataType[] {type});
				
				return filterClause;
			}
			
			// Custom property filters (where the property name and datatype are specified at configuration time)
			if ((filter instanceof ICustomPropertyFilter) && (((ICustomPropertyFilter)filter).isCustomPropertySet()))
			{
				ICustomPropertyFilter customPropertyFilter = (ICustomPropertyFilter)filter;
				String propertyName = customPropertyFilter.getCustomProperty();
				DataType type = customPropertyFilter.getCustomPropertyDataType();
				
				// The configured property name becomes the column name directly, with no mapping
				// lookup and no table alias.
				return createClauseForFilter(filter, new String[] {propertyName}, new DataType[] {type});
			}
			
			else if ((filter instanceof ICustomFilter) && (((ICustomFilter)filter).isCustomFilter()))
			{
				ICustomFilter customFilter = (ICustomFilter)filter;
				// The filter's own SQL text is used as the clause, together with its values and
				// types for binding.
				ICustomFilterClause clause = new CustomFilterClause(customFilter.getCustomSQL());
				clause.setValues(customFilter.getValues());
				clause.setColumnTypes(customFilter.getColumnTypes());
				return clause;
			}

			IListFilterMetaData listFilterMetaData = getListFilterMetaData(filter);
			
			if (listFilterMetaData instanceof ICompoundListFilterMetaData)
			{
				ICompoundListFilterMetaData compoundMetaData = (ICompoundListFilterMetaData) listFilterMetaData; 
				// The result is a group of sub-clauses, one for each filter id listed in the
				// compound metadata, combined as getOrFilters directs.
				CompoundFilterClause compoundFilter = new CompoundFilterClause();
				compoundFilter.setOrClauses(compoundMetaData.getOrFilters());
				
				// The same filter object is reused for each sub-id by changing its id for a while,
				// so each recursive call finds that sub-id's metadata but uses this filter's
				// values and operators. The finally block restores the id even if a sub-clause
				// throws; without it the caller's filter would keep the last sub-id.
				String originalFilterId = filter.getId();
				try
				{
					for (String filterId : compoundMetaData.getFilterIds())
					{
						filter.setId(filterId);
						IFilterClause clause = getFilterClause(mapping, filter, filters, useTableAliases);
						if (clause != null)
						{
							// Sub-ids that produce no clause are left out, so a compound over ids
							// {a, b} where b has no metadata holds only a's clause.
							compoundFilter.addFilterClauses(new IFilterClause[] {clause});
						}
					}
				}
				finally
				{
					filter.setId(originalFilterId);
				}

				return compoundFilter;
			}
			
			else if (filter instanceof ISubqueryFilter)
			{
				ISubqueryFilter subqueryFilter = (ISubqueryFilter) filter;
				String filterProperty = subqueryFilter.getFilterProperty();
				
				// The properties available to the sub query must already be defined.
				String filterColumn = getEntityAliasedColumn(useTableAliases, mapping, mapping.getPropertyMapping(filterProperty).getColumnName());
				ConfiguredFilterClause clause = new ConfiguredFilterClause();
				clause.setColumnNames(new String[] {filterColumn});
				clause.setComparisonOperators(filter.getComparisonOperators());

				// The subquery SQL becomes the clause value. When that value is an IFilterQuery,
				// bind binds the query's added child clauses in its place.
				CustomSelectQuery query = new CustomSelectQuery(this.translator, subqueryFilter.getSubquerySQL());
				query.setRequiresWrapping(false);
				clause.setValue(query);
				
				// Retrieve all filters with which this subquery filter is associated...
				boolean addedFilter = false;
				// Scans the whole current filter list for other applicable filters whose metadata
				// is subquery metadata naming this filter's id. For example, subquery filter S and
				// a filter whose metadata has subquery id S add one child clause here; that child
				// later returns null from getFilterClause, so it is not also added to the outer
				// query.
				for (IListFilter childFilter : filters)
				{
					if (childFilter != filter && childFilter.isApplicable())
					{
						IListFilterMetaData childFilterMetaData = getListFilterMetaData(childFilter);
						
						if (!(childFilterMetaData instanceof ISubqueryFilterMetaData))
						{
							continue;
						}
						
						ISubqueryFilterMetaData sqmd = (ISubqueryFilterMetaData)childFilterMetaData;
						if (subqueryFilter.getId().equals(sqmd.getSubqueryId()))
						{
							// Child columns are bare column names with no alias, because they are
							// used inside the subquery text.
							String[] columnNames = getColumnNamesForSubqueryFilter(sqmd, mapping, useTableAliases);

							IFilterClause childClause = createClauseForFilter(childFilter, columnNames, childFilterMetaData, mapping, useTableAliases);
							query.addFilter(childClause);
							addedFilter = true;
						}
					}
				}			
				
				// The clause is only used if it is forced applicable or has associated filters
				if (subqueryFilter.getForceApplicable() || addedFilter)
				{
					return clause;
				}
			}

			else if (filter instanceof ICompoundListFilter)
			{
				CompoundFilterClause filterClause = new CompoundFilterClause();
				// Inner clauses come from the compound's own filter list, so a subquery filter
				// inside it only finds children among the filters of that same list.
				IFilterClause[] innerClauses = getFilterClauses(mapping, ((ICompoundListFilter)filter).getFilters(), useTableAliases);
				filterClause.addFilterClauses(innerClauses);
				filterClause.setOrClauses(((ICompoundListFilter)filter).getOrFilters());

				return filterClause;
			}
			
			else if (!(listFilterMetaData instanceof ISubqueryFilterMetaData))
			{
				if (listFilterMetaData != null)
				{
					String[] columnNames = getColumnNames(listFilterMetaData, filter, mapping, useTableAliases);
					return createClauseForFilter(filter, columnNames, listFilterMetaData, mapping, useTableAliases);
				}
			}
		}

		return null;
	}
	
	/**
	 * Column types are resolved from the same metadata and mapping as the column names, so the
	 * arrays line up index by index.
	 */
	private IFilterClause createClauseForFilter(IListFilter filter, String[] columnNames, IListFilterMetaData listFilterMetaData, IEntityMapping mapping, boolean useTableAliases)
		throws DatabaseException
	{
		DataType[] columnTypes = getColumnTypes(listFilterMetaData, mapping);
		return createClauseForFilter(filter, columnNames, columnTypes);
	}

	private IFilterClause createClauseForFilter(IListFilter filter, String[] columnNames, DataType[] columnTypes)
		throws DatabaseException
	{
		Object[] filterValues = filter.getValues();
		
		// check logic to test if values are specified for all properties or just first one, in which case the value is commonly set for all properties (i.e. text filters, LIKE, etc).		
		if (filterValues != null && filterValues.length < columnNames.length && filter.getUseValueForAllProperties())
		{
			Object[] fullFilterValues = new Object[columnNames.length];
			System.arraycopy(filterValues, 0, fullFilterValues, 0, filterValues.length);
			for (int pos = filterValues.length; pos < fullFilterValues.length; pos++)
			{
				fullFilterValues[pos] = filter.getValue();
			}
			filterValues = fullFilterValues;
		}

		// Operators come from getComparisonOperators, which repeats a single operator once per
		// metadata property when the filter has no operator array.
		return new ConfiguredFilterClause(columnNames, filterValues, filter.getOrProperties(), getComparisonOperators(filter), columnTypes, filter.getOrNull(), filter.isCaseInsensitive());
	}

	/**
	 * A filter with no id has no metadata. A missing metadata entry is expected for compound,
	 * custom, subquery and custom query filters and returns null quietly. For any other filter it
	 * is logged at debug level and null is still returned, which makes getFilterClause drop the
	 * filter.
	 */
	protected IListFilterMetaData getListFilterMetaData(IListFilter filter)
		throws DatabaseException
	{
		if (filter.getId() == null)
		{
			return null;
		}

		IListFilterMetaData listFilterMetaData = getListFilterMetaData(filter.getId());
		if (listFilterMetaData == null)
		{
			if (filter instanceof ICompoundListFilter)
			{
				return null;
			}
			if (filter instanceof ICustomFilter)
			{
				return null;
			}
			if (filter instanceof ISubqueryFilter)
			{
				return null;
				
			}
			
			// May be specifically defined on base query...
			if (filter.isCustomQueryFilter())
			{
				return null;
			}
			logger.log(Logger.LOG_DEBUG, "List filter meta data for '" + filter.getId() + "' filter not defined in '" + mapping.getMappedEntityQName() + "' server");
		}
		return listFilterMetaData;
	}

	/**
	 * Unlike the overload that takes a filter, this throws a configuration error when listMetaData
	 * is missing or the id is empty.
	 */
	protected IListFilterMetaData getListFilterMetaData(String filterId)
		throws DatabaseException
	{
		if (listMetaData == null)
		{
			throw new DatabaseException("ConfigurationError", "Configuration error with database mappings.", new XMLException("List meta data not defined for '" + mapping.getMappedEntityQName() + "' list"));
		}
		
		if (StringUtils.isEmpty(filterId))
		{
			throw new DatabaseException("ConfigurationError", "Configuration error with database mappings.", new XMLException("Filter ID not specified (for '" + mapping.getMappedEntityQName() + "')"));
		}

		return listMetaData.getFilterMetaData(filterId);
	}

	/**
	 * An explicit operator array from the filter wins. Otherwise the single operator is repeated
	 * once per metadata property: metadata with properties {a, b} and operator CONTAINS gives
	 * {CONTAINS, CONTAINS}. Without metadata the result has one element.
	 */
	protected ComparisonOperators[] getComparisonOperators(IListFilter filter)
		throws DatabaseException
	{
		ComparisonOperators[] comparisonOperators = filter.getComparisonOperators();
		if (comparisonOperators == null)
		{
			IListFilterMetaData listFilterMetaData = getListFilterMetaData(filter);
			if (listFilterMetaData != null)
			{
				comparisonOperators = new ComparisonOperators[listFilterMetaData.getPropertyNames().length];
				for (int i = 0; i < comparisonOperators.length; i++)
				{
					comparisonOperators[i] = filter.getComparisonOperator();
				}
			}
			else
			{
				comparisonOperators = new ComparisonOperators[] {filter.getComparisonOperator()};
			}
		}
		return comparisonOperators;
	}

	/**
	 * Turns each metadata property into a column reference. Column metadata returns its names as
	 * they are. Otherwise each property is resolved on the join's mapping when the metadata names
	 * a join, or on the entity mapping when it does not. The expression is first reduced by
	 * getProperty, and a dotted path that is not mapped directly is walked through sub-entities.
	 * The column is then qualified according to useTableAliases.
	 */
	private String[] getColumnNames(IListFilterMetaData listFilterMetaData, IListFilter filter, IEntityMapping entityMapping, 
			boolean useTableAliases)
		throws DatabaseException
	{
		if (listFilterMetaData instanceof IColumnListFilterMetaData)
		{
			return ((IColumnListFilterMetaData)listFilterMetaData).getPropertyNames();
		}

		String joinId = getJoinId(listFilterMetaData);
		IEntityJoin join = null;
		IPropertyMappings mapping = null;
		String[] columnNames = new String[listFilterMetaData.getPropertyNames().length];
		int index = 0;

		for (String propertyName : listFilterMetaData.getPropertyNames())
		{
			IPropertyMapping propertyMapping = null;

			// Reset on every pass because the dotted-path walk below replaces mapping with a
			// sub-entity mapping.
			mapping = entityMapping;
			if (isJoinedEntity(entityMapping, joinId))
			{
				
				// If the join id cannot be found, join stays null and the entity mapping is used
				// instead.
				join = getJoin(entityJoins, joinId);
				
				if (join != null)
				{
					mapping = DatabaseUtils.getJoinMapping(join, entityMapping);

					if(mapping == null)
					{
						throw new DatabaseException("ConfigurationError", "No join applicable mapping for join id: " + joinId + " on entity: " + entityMapping.getMappedEntityQName());
					}
				}
			}

			propertyName = getProperty(propertyName);
			propertyMapping = mapping.getPropertyMapping(propertyName);
			
			// Walks a dotted path. For a.b.c, it moves into sub-entity a and stops if b.c is
			// mapped there; otherwise it moves into b and looks up c. When the loop ends, i points
			// at the first field not yet consumed, and the remaining fields form the property
			// name. getSubEntityMapping throws if a step names no sub-entity.
			if (propertyMapping == null && mapping instanceof IEntityMapping)
			{
				String[] fields = StringUtils.splitString(propertyName, ".");
				int i = 0;
				while (i < fields.length - 1)
				{
					mapping = getSubEntityMapping((IEntityMapping) mapping, fields[i]);
					i++;
					if (mapping.getPropertyMapping(StringUtils.stringArrayToDelimitedString(fields, i, ".")) != null)
					{
						break;
					}
				}
				
				propertyName = StringUtils.stringArrayToDelimitedString(fields, i, ".");
				propertyMapping = mapping.getPropertyMapping(propertyName);
			}
			
			if (propertyMapping != null)
			{
				String columnName = propertyMapping.getColumnName();
				// A case-insensitive variant of the property, when mapped, supplies the column
				// instead of the plain one.
				IPropertyMapping caseInsensitivePropMapping = mapping.getCaseInsensitivePropertyMapping(propertyName);
				if (caseInsensitivePropMapping != null)
				{
					columnName = caseInsensitivePropMapping.getColumnName();
				}
				
				// With aliases, a join column is qualified by the join name, a keyed entity
				// mapping by the entity alias, and any other table mapping by its table alias,
				// which falls back to the table name.
				if (useTableAliases)
				{
					if (join != null)
					{
						columnNames[index] = getJoinAliasedColumn(true, join.getJoinName(), columnName);
					}
					else if (mapping instanceof IEntityMapping && ((IEntityMapping)mapping).getMappedEntityKeyQName() != null)
					{
						columnNames[index] = getEntityAliasedColumn(true, (IEntityMapping)mapping, columnName);
					}
					else if (mapping instanceof ITableMapping)
					{
						columnNames[index] = getTableAliasedColumn(true, ((ITableMapping)mapping).getTableName(), ((ITableMapping)mapping).getTableName(), columnName);
					}
				}
				else
				{
					if (join != null)
					{
						// Without aliases, a join column takes the joinId_column form from
						// getJoinedColumnAlias rather than a qualified name.
						columnNames[index] = getJoinedColumnAlias(join.getJoinName(), columnName);
					}
					else
					{
						columnNames[index] = columnName;
					}
				}
				
				// Advances only when the property resolved; an unresolved property throws below
				// instead.
				index++;
			}
			else if (mapping instanceof ITableMapping)
			{
				ITableMapping tableMapping = (ITableMapping) mapping;

				throw new DatabaseException("ConfigurationError", "Configuration error with database mappings.", new XMLException("Failed to find property '" + propertyName + "' in entity mapping for table '" + tableMapping.getTableName() + "'"));
			}
			else
			{
				throw new DatabaseException("ConfigurationError", "Configuration error with database mappings.", new XMLException("Failed to find property '" + propertyName + "' in entity mapping"));
			}
		}
		return columnNames;
	}

	protected String getEntityAliasedColumn(boolean useTableAliases, IEntityMapping mapping, String columnName)
	{
		// The entity alias is looked up by the entity's local name, and the table name is used
		// when no alias exists.
		return getAliasedColumn(useTableAliases, ENTITY_ALIAS_TYPE, mapping.getMappedEntityQName().getLocalPart(), mapping.getTableName(), columnName);
	}

	protected String getTableAliasedColumn(boolean useTableAliases, String tableName, String defaultAlias, String columnName)
	{
		return getAliasedColumn(useTableAliases, TABLE_ALIAS_TYPE, tableName, defaultAlias, columnName);
	}

	/**
	 * The join name itself is the table alias; no supplied or generated alias is looked up.
	 */
	protected String getJoinAliasedColumn(boolean useTableAliases, String joinName, String columnName)
	{
		if (useTableAliases)
		{
			return joinName + "." + columnName;
		}
		else
		{
			return columnName;
		}
	}

	protected boolean isJoinedEntity(IEntityMapping mapping, String joinId)
	{
		// Depends only on joins being configured and joinId being non-empty; the join may still
		// fail to resolve in getJoin.
		return (entityJoins != null) && StringUtils.notEmpty(joinId);
	}

	protected String getJoinId(IListFilterMetaData listFilterMetaData)
	{
		// A join metadata id comes first; subquery metadata falls back to its join reference; any
		// other metadata gives null.
		String joinId = (listFilterMetaData instanceof IJoinListFilterMetaData) ? ((IJoinListFilterMetaData) listFilterMetaData).getJoinId() : null;
		if ((joinId == null) && (listFilterMetaData instanceof ISubqueryFilterMetaData))
		{
			joinId = ((ISubqueryFilterMetaData) listFilterMetaData).getJoinReference();
		}
		return joinId;
	}

	protected String getJoinId(String propertyExpression)
	{
		// Each pass drops everything up to and including the first '(' and also drops the last
		// character; "max(j:p)" becomes "j:p" and returns "j". Without a colon the result is null.
		while (propertyExpression.indexOf('(') != -1)
		{
			propertyExpression = propertyExpression.substring(propertyExpression.indexOf('(') + 1, propertyExpression.length() - 1);
		}
		
		int index = propertyExpression.indexOf(":");
		return (index != -1) ? propertyExpression.substring(0, index) : null;
	}

	private void addJoinClauses(IEntityMapping mapping, List<IListFilter> filters, StringBuilder fromClause, List<String> joinList, IQueryTranslator translator)
		throws DatabaseException
	{
		// Compound filters are flattened recursively; filters that are not applicable add no
		// joins.
		for (IListFilter filter : filters)
		{
			if (filter.isApplicable())
			{
				if (filter instanceof ICompoundListFilter)
				{
					addJoinClauses(mapping, ((ICompoundListFilter)filter).getFilters(), fromClause, joinList, translator);
				}
				else
				{
					addJoinClause(mapping, fromClause, joinList, translator , filter);
				}
			}
		}
	}

	private void addJoinClausesForGroupBys(List<IGroupBy> groupBys, StringBuilder fromClause, List<String> joinList)
		throws DatabaseException
	{
		// Adds joins named by group-by metadata. Join ids already listed are skipped here, and
		// addJoinClause also checks each join in the sequence against joinList.
		if (groupBys == null)
		{
			return;
		}
		
		for (IGroupBy groupBy : groupBys)
		{
			IGroupByMetaData metaData = listMetaData.getGroupByMetaData(groupBy.getGroupById());
			if (metaData != null && metaData.getJoinId() != null)
			{
				if (!joinList.contains(metaData.getJoinId()))
				{
					addJoinClause(mapping, metaData.getJoinId(), fromClause, joinList, translator);
				}
			}
		}
	}
	
	private void addJoinClause(IEntityMapping mapping, StringBuilder fromClause, List<String> joinList, IQueryTranslator translator, IListFilter filter)
		throws DatabaseException
	{
		// Column and compound metadata add no joins. With a join id, the whole join sequence is
		// added. Otherwise each dotted property not mapped directly is walked to list the
		// sub-entities it crosses. For a.b.c where b.c is mapped on sub-entity a, joinTables is
		// {a}, and those tables are joined with INNER JOINs.
		IListFilterMetaData listFilterMetaData = getListFilterMetaData(filter);
		if (listFilterMetaData instanceof IColumnListFilterMetaData)
		{
			return;
		}
		if (listFilterMetaData instanceof ICompoundListFilterMetaData)
		{
			return;
		}
		if (listFilterMetaData != null)
		{
			String joinId = getJoinId(listFilterMetaData);
			if (isJoinedEntity(mapping, joinId))
			{
				addJoinClause(mapping, joinId, fromClause, joinList, translator);
			}
			else
			{
				for (String propertyName : listFilterMetaData.getPropertyNames())
				{
					IPropertyMapping prop = mapping.getPropertyMapping(propertyName);
					if (prop == null && propertyName.indexOf(".") != -1)
					{
						List<String> joinTables = new ArrayList<String>();
						IPropertyMappings subEntityMapping = mapping;
						String[] propertyNames = StringUtils.splitString(propertyName, ".");
						for (int i=0; i<propertyNames.length-1; i++)
						{
							if (subEntityMapping instanceof IEntityMapping)
							{
								joinTables.add(propertyNames[i]);
								subEntityMapping = getSubEntityMapping((IEntityMapping)subEntityMapping, propertyNames[i]);
								if (subEntityMapping.getPropertyMapping(StringUtils.stringArrayToDelimitedString(propertyNames, i + 1, ".")) != null)
								{
									break;
								}
							}
							else
							{
								throw new DatabaseException("ConfigurationError", "Expected IEntityMapping, but found: " + subEntityMapping.getClass().getName());
							}
						}
		
						// This path does not use joinList; addSubEntityJoinClause avoids
						// duplicates by searching the FROM text instead.
						addSubEntityJoinClause(mapping, joinTables.toArray(new String[joinTables.size()]), fromClause);
					}
				}
			}
		}
	}

	protected void addJoinClause(IEntityMapping mapping, String joinId, StringBuilder fromClause, List<String> joinList, IQueryTranslator translator)
		throws DatabaseException
	{
		// Adds every join in the sequence whose name is not yet in joinList and whose mapping is a
		// table mapping. joinList records each added name, so a join shared by several filters or
		// group-bys is written once.
		IEntityJoin filterJoin = getJoin(entityJoins, joinId);
		
		IEntityJoin joinSequence[] = filterJoin.getJoinSequence();
		for (IEntityJoin join : joinSequence)
		{
			IPropertyMappings joinMapping = DatabaseUtils.getJoinMapping(join, mapping);
			if (!joinList.contains(join.getJoinName()) && (joinMapping instanceof ITableMapping))
			{
				// A join to another entity registers its join name as that entity's supplied
				// alias, so later alias lookups for that entity resolve to the join name.
				// Sub-entity joins register under the sub-entity's name; collection joins register
				// nothing.
				if (!join.getEntityQName().equals(mapping.getMappedEntityQName()))
				{
					if (join instanceof ISubEntityJoin)
					{
						setEntityAlias(((ISubEntityJoin)join).getSubEntityQName(), join.getJoinName());
					}
					else if (!(join instanceof ICollectionJoin))
					{
						setEntityAlias(join.getEntityQName(), join.getJoinName());
					}
				}
				
				ITableMapping tableMapping = (ITableMapping) joinMapping;
				// Writes the translator's join keyword, the escaped table, and the join name as
				// its alias, then the lock hint, before the ON conditions that follow.
				fromClause.append(translator.getJoinSyntax(join.getJoinType()) + translator.escapeReservedWords(tableMapping.getTableName()) + " " + translator.escapeReservedWords(join.getJoinName()));
				fromClause.append(translator.getTableLockHint(lockType, LockGranularity.DEFAULT));
				joinList.add(join.getJoinName());

				// Top-level properties are joined by AND; passing false for joinColumnAdded makes
				// the first one open with ON.
				addJoinProperties(join, joinMapping, mapping, translator, fromClause, join.getJoinProperties(), IJoinProperty.Operator.AND, false, false);
			}
		}
	}

	private void addJoinProperties(IEntityJoin join, IPropertyMappings joinMapping, IEntityMapping mapping, IQueryTranslator translator, StringBuilder fromClause,
			List<IJoinProperty> joinProperties, IJoinProperty.Operator operator, boolean joinColumnAdded, boolean beginCompoundEntry) throws DatabaseException
	{
		// Before each property it writes " ON " for the first, the operator name between later
		// ones, and nothing for the first entry inside a compound, whose "(" is already written.
		// For p1 followed by a compound of p2 and p3 with operator X, the result is ON (p1) AND
		// ((p2) X (p3)).
		for (IJoinProperty joinProperty : joinProperties)
		{
			if (!beginCompoundEntry)
			{
				fromClause.append((joinColumnAdded) ? (" " + operator.name() + " ") : " ON ");
			}
			
			beginCompoundEntry = false;
			if (joinProperty instanceof ICompoundJoinProperty)
			{
				fromClause.append("(");
				addJoinProperties(join, joinMapping, mapping, translator, fromClause, ((ICompoundJoinProperty)joinProperty).getJoinProperties(), ((ICompoundJoinProperty)joinProperty).getOperator(), joinColumnAdded, true);
				fromClause.append(")");
				joinColumnAdded = true;
			}
			else
			{
				String fromProperty = null;
				boolean allowNulls = false;
				
				ComparisonOperators comparisonOperator;
				String fromPart = "";
				// A property join and a constant compared on the from entity both resolve
				// fromProperty below. A constant on the joined entity puts the joined column on
				// the left instead, and fromProperty stays null.
				if (joinProperty instanceof IPropertyJoinProperty)
				{
					IPropertyJoinProperty propertyJoin = (IPropertyJoinProperty) joinProperty;
					fromProperty = propertyJoin.getFromProperty();
					comparisonOperator = propertyJoin.getComparisonOperator();
				}
				else if (joinProperty instanceof IConstantJoinProperty)
				{
					IConstantJoinProperty constantJoin = (IConstantJoinProperty) joinProperty;
					comparisonOperator = constantJoin.getComparisonOperator();
					if (constantJoin.isPropertyOnFromEntity())
					{
						fromProperty = constantJoin.getProperty();
					}
					else
					{
						String columnName = translator.escapeReservedWords(joinMapping.getPropertyMapping(constantJoin.getProperty()).getColumnName());
						fromPart = getJoinAliasedColumn(true, join.getJoinName(), columnName);
					}
				}
				else
				{
					throw new DatabaseException("Unsupported join property type: " + joinProperty.getClass().getName());
				}
				
				if (fromProperty != null)
				{
					// A plain from property is a column of the main entity, qualified with the
					// entity alias. A fixed from property is used as raw column text, with no
					// mapping lookup and no escaping.
					if (!DatabaseUtils.isJoinReference(fromProperty))
					{
						String columnName = null;
						if (joinProperty instanceof IPropertyJoinProperty && ((IPropertyJoinProperty)joinProperty).getFixedFromProperty())
						{
							columnName = fromProperty;
						}
						else
						{
							IPropertyMapping propertyMapping = mapping.getPropertyMapping(fromProperty);
							if (propertyMapping == null)
							{
								throw new NullPointerException("No property found for from property: " + fromProperty + " on mapping for entity: " + mapping.getMappedEntityQName());
							}
							columnName = translator.escapeReservedWords(propertyMapping.getColumnName());
							allowNulls |= propertyMapping.getAllowNull();	// column may not support nulls
						}

						fromPart = getEntityAliasedColumn(true, mapping, columnName);
					}
					else
					{
						// A join reference is resolved against the referenced join's mapping and
						// qualified with that join id rather than the entity alias.
						IPropertyMappings fromMapping = getJoinFromMappings(mapping, fromProperty);
						IPropertyMapping propertyMapping = fromMapping.getPropertyMapping(DatabaseUtils.extractJoinedProperty(fromProperty));
						if (propertyMapping == null)
						{
							throw new DatabaseException("ConfigurationError", "Could not find join property: " + fromProperty + " on from mapping for entity: " + mapping.getMappedEntityQName());
						}
						
						String columnName = translator.escapeReservedWords(propertyMapping.getColumnName());
						fromPart = getJoinAliasedColumn(true, DatabaseUtils.extractJoinId(fromProperty), columnName);
						allowNulls |= propertyMapping.getAllowNull();	// column may not support nulls
					}
				}
				
				String toPart = "";
				if (joinProperty instanceof IPropertyJoinProperty)
				{
					IPropertyJoinProperty propertyJoin = (IPropertyJoinProperty) joinProperty;
					IPropertyMapping propertyMapping = joinMapping.getPropertyMapping(propertyJoin.getToProperty());
					if (propertyMapping == null)
					{
						throw new DatabaseException("ConfigurationError", "Could not find property: " + propertyJoin.getToProperty() + " on join: " + join.getJoinName());
					}
					String columnName = translator.escapeReservedWords(propertyMapping.getColumnName());
					toPart = getJoinAliasedColumn(true, join.getJoinName(), columnName);
					allowNulls |= propertyMapping.getAllowNull();	// column may not support nulls
					// The null alternative is written only when some column involved allows nulls
					// and the join property also asks for it through getOrNull.
					if (allowNulls)
					{
						allowNulls = propertyJoin.getOrNull();
					}
				}
				else if (joinProperty instanceof IConstantJoinProperty)
				{
					IConstantJoinProperty constantJoin = (IConstantJoinProperty) joinProperty;
					// The constant is written into the SQL as a literal by the translator, not as
					// a bind parameter, so it adds nothing to bind's parameter count.
					toPart = translator.getValueString(constantJoin.getToConstant(), constantJoin.getDataType());
					IPropertyMapping propertyMapping;
					if (constantJoin.isPropertyOnFromEntity())
					{
						if (fromProperty != null && DatabaseUtils.isJoinReference(fromProperty))
						{
							IPropertyMappings fromMapping = getJoinFromMappings(mapping, fromProperty);
							propertyMapping = fromMapping.getPropertyMapping(DatabaseUtils.extractJoinedProperty(fromProperty));
						}
						else
						{
							// No need to check, as from property will contain a value...
							propertyMapping = mapping.getPropertyMapping(constantJoin.getProperty());
						}
					}
					else
					{
						propertyMapping = joinMapping.getPropertyMapping(constantJoin.getProperty());
					}
					if (propertyMapping != null)
					{
						allowNulls |= propertyMapping.getAllowNull();	// column may not support nulls
					}
					if (allowNulls)
					{
						allowNulls = constantJoin.getOrNull();
					}
				}
				
				// Each condition is wrapped in parentheses. With the null alternative, a property
				// join gives (E.a op J.b OR (E.a IS NULL AND J.b IS NULL)), and a constant join
				// gives (E.a op c OR (E.a IS NULL)).
				fromClause.append("(");
				fromClause.append(fromPart);
				fromClause.append(translator.getComparisonOperatorString(comparisonOperator));
				fromClause.append(toPart);
				if (allowNulls)
				{
					if (joinProperty instanceof IConstantJoinProperty)
					{
						fromClause.append(" OR (");
						fromClause.append(fromPart);
						fromClause.append(" IS NULL)");
					}
					else
					{
						fromClause.append(" OR (");
						fromClause.append(fromPart);
						fromClause.append(" IS NULL AND ");
						fromClause.append(toPart);
						fromClause.append(" IS NULL)");
					}
				}
				fromClause.append(")");
				
				joinColumnAdded = true;
			}
		}
	}

	private IPropertyMappings getJoinFromMappings(IEntityMapping mapping, String fromProperty)
		throws DatabaseException
	{
		// Finds the join named in a join reference and returns the mapping of that join, throwing
		// if the join has none.
		String joinId = DatabaseUtils.extractJoinId(fromProperty);
		IEntityJoin fromJoin = getJoin(joinId);
		IPropertyMappings fromMapping = DatabaseUtils.getJoinMapping(fromJoin, mapping);
		if (fromMapping == null)
		{
			throw new NullPointerException("No mapping found for join id: " + joinId);
		}
		return fromMapping;
	}

	private void addSubEntityJoinClause(IEntityMapping mapping, String[] joinTables, StringBuilder fromClause) throws DatabaseException
	{
		// Chains INNER JOINs from the main entity through each named sub-entity, collection or
		// subclass join. Each join column on the new table is set equal to the same-named column
		// on the previous alias. For sub-entity addr with table ADDR and join column ID, this
		// gives INNER JOIN ADDR t2 ON t2.ID = t1.ID.
		IPropertyMappings subEntityMapping = mapping;
		String previousAlias = getEntityAlias(mapping.getMappedEntityQName().getLocalPart(), mapping.getTableName());
		for (String joinTable : joinTables)
		{
			if (subEntityMapping instanceof IEntityMapping)
			{
				subEntityMapping = getSubEntityMapping((IEntityMapping) subEntityMapping, joinTable);
				String tableName = null;
				if (subEntityMapping instanceof ITableMapping)
				{
					tableName = ((ITableMapping) subEntityMapping).getTableName();
				} 
				else if (subEntityMapping instanceof IJoinMapping)
				{
					tableName = ((IJoinMapping) subEntityMapping).getTableName();
				} 
				else
				{
					throw new DatabaseException("ConfigurationError", "Unsupported mapping type: " + subEntityMapping.getClass().getName());
				}

				// A table is skipped when an INNER JOIN to it already appears in the FROM text;
				// previousAlias then stays as it was, so the next hop joins to the earlier alias.
				if (fromClause.indexOf(" INNER JOIN " + translator.escapeReservedWords(tableName)) == -1)
				{
					String[] joinColumnNames = null;
					if (subEntityMapping instanceof ISubEntityMapping)
					{
						joinColumnNames = ((ISubEntityMapping) subEntityMapping).getJoinColumnNames();
					} 
					else if (subEntityMapping instanceof ICollectionMapping)
					{
						joinColumnNames = ((ICollectionMapping) subEntityMapping).getJoinColumnNames();
					} 
					else if (subEntityMapping instanceof ISubClassJoinMapping)
					{
						// For a subclass join, the join columns are the subclass's foreign-key
						// columns.
						List<String> columnNames = new ArrayList<String>();
						for (IPropertyMapping childProperty : subEntityMapping.getPropertyMappings())
						{
							if (childProperty.getIsForeignKey())
							{
								columnNames.add(childProperty.getColumnName());
							}
						}
						joinColumnNames = columnNames.toArray(new String[0]);
					}

					// Falls back to the table name itself as alias when none was allocated or
					// supplied.
					String thisAlias = getTableAlias(tableName, tableName);
					fromClause.append(" INNER JOIN " + translator.escapeReservedWords(tableName) + " " + translator.escapeReservedWords(thisAlias));
					boolean joinColumnAdded = false;
					for (String joinColumnName : joinColumnNames)
					{
						fromClause.append((joinColumnAdded) ? " AND " : " ON ");
						fromClause.append(thisAlias + "." + joinColumnName);
						fromClause.append(" = ");
						fromClause.append(previousAlias + "." + joinColumnName); 
						joinColumnAdded = true;
					}
					previousAlias = thisAlias;
				}
			}
			else
			{
				throw new DatabaseException("ConfigurationError", "Expected IEntityMapping, but found: " + subEntityMapping.getClass().getName());
			}
		}
	}

	protected String getFromClause(IEntityMapping mapping, IQueryTranslator translator, boolean useTableAliases)
		throws DatabaseException
	{
		// Starts with the main table, or replaceTableName, then the entity alias when aliases are
		// on, then the lock hint, and then appends the joins. joinList is fresh on each call, so
		// each call writes every join it needs.
		StringBuilder fromClause = new StringBuilder();
		if(StringUtils.isEmpty(replaceTableName))
		{
			fromClause.append(translator.escapeReservedWords(mapping.getTableName()));
		}
		else
		{
			fromClause.append(replaceTableName);
		}
		
		if (useTableAliases)
		{
			fromClause.append(" " + getEntityAlias(mapping.getMappedEntityQName().getLocalPart(), mapping.getTableName()));
		}
		
		fromClause.append(translator.getTableLockHint(lockType, LockGranularity.DEFAULT));
		
		List<String> joinList = new ArrayList<String>();

		appendJoinClauses(joinList, fromClause);
	
		return fromClause.toString();
	}
	
	/**
	 * Works in this order: extra join properties from the criteria, joins for filters, joins for
	 * group-bys, then forced joins not yet added.
	 */
	protected void appendJoinClauses(List<String> joinList, StringBuilder fromClause)
		throws DatabaseException
	{
		// Add the additional join properties from the criteria to their joins
		if (criteria.getJoinCriteria() != null)
		{
			for (IJoinCriteria joinCriteria : criteria.getJoinCriteria())
			{
				IEntityJoin join = entityJoins.get(joinCriteria.getJoinName());
				if (join == null)
				{
					logger.log(Logger.LOG_WARNING, "Could not find join: " + joinCriteria.getJoinName() + " to add additional properties to");
				}
				else
				{
					// The property is added to the join's own list, which addJoinProperties reads
					// when this join is written.
					join.getJoinProperties().add(joinCriteria.getJoinProperty());
				}
			}
		}
		
		addJoinClauses(mapping, getCombinedFilters(), fromClause, joinList, translator);
		addJoinClausesForGroupBys(criteria.getGroupBy(), fromClause, joinList);
		
		if (entityJoins != null)
		{
			for (IEntityJoin join : entityJoins.values())
			{
				// Forced joins are written even when no filter or group-by refers to them.
				if (join.isForcedApplicable() && !joinList.contains(join.getJoinName())) 
				{
					addJoinClause(mapping, join.getJoinName(), fromClause, joinList, translator);
				}
			}
		}
	}

	public static String getJoinedColumnAlias(String joinId, String columnName)
	{
		// Builds joinId_column. If that is longer than ColumnDefinition.MAX_COLUMN_NAME_LENGTH,
		// underscores are removed from the column part, and if it is still too long the result is
		// cut to that length. For join J and column A_B, the result is J_A_B, or J_AB when J_A_B
		// exceeds the limit. An empty join id returns the column unchanged.
		if (StringUtils.notEmpty(joinId))
		{
			// Column names have maximum of 30 chars
			String columnAlias = joinId + "_" + columnName;
			if (columnAlias.length() > ColumnDefinition.MAX_COLUMN_NAME_LENGTH)
			{
				columnAlias = joinId + "_" + StringUtils.findAndReplace(columnName, "_", "");
			}
			if (columnAlias.length() > ColumnDefinition.MAX_COLUMN_NAME_LENGTH)
			{
				// Just in case join id is very long...
				columnAlias = columnAlias.substring(0, ColumnDefinition.MAX_COLUMN_NAME_LENGTH);
			}
			return columnAlias;
		}
		else
		{
			return columnName;
		}
	}

	protected String getProperty(String propertyExpression)
	{
		// An " AS " alias wins: "x AS y" returns "y", matched case-insensitively. Otherwise the
		// parentheses are peeled as in getJoinId and the text after the first colon is returned,
		// so "(j:p)" gives "p", and a bare "p" comes back unchanged.
		if (propertyExpression.toUpperCase().indexOf(" AS ") != -1)
		{
			return propertyExpression.substring(propertyExpression.toUpperCase().indexOf(" AS ") + " AS ".length());
		}
		
		// Allow for convoluted join expressions like ((a:b:c = (a:b:c))
		while (propertyExpression.indexOf('(') != -1)
		{
			propertyExpression = propertyExpression.substring(propertyExpression.indexOf('(') + 1, propertyExpression.length() - 1);
		}
		
		int index = propertyExpression.indexOf(":");
		return (index != -1) ? propertyExpression.substring(index + 1) : propertyExpression;
	}

	protected IPropertyMappings getSubEntityMapping(IEntityMapping entityMapping, String propertyName)
		throws DatabaseException
	{
		// Searches sub-entities, then collections, then subclass joins by subclass local name. The
		// first match wins, and no match throws, so callers never receive null.
		for (ISubEntityMapping subEntityMapping : entityMapping.getSubEntities())
		{
			if (subEntityMapping.getPropertyName().equals(propertyName))
			{
				return subEntityMapping;
			}
		}

		for (ICollectionMapping collectionMapping : entityMapping.getCollectionMappings())
		{
			if (collectionMapping.getPropertyName().equals(propertyName))
			{
				return collectionMapping;
			}
		}

		for (IJoinMapping joinMapping : entityMapping.getJoinMappingList())
		{
			if (!(joinMapping instanceof ISubClassJoinMapping))
			{
				continue;
			}

			ISubClassJoinMapping subClassJoinMapping = (ISubClassJoinMapping) joinMapping;
			if (subClassJoinMapping.getSubClassQName().getLocalPart().equals(propertyName))
			{
				return subClassJoinMapping;
			}
		}
		
		throw new DatabaseException("ConfigurationError", "Configuration error with database mappings.", new XMLException("Failed to find property '" + propertyName + "' in entity mapping for table '" + entityMapping.getTableName() + "'"));
	}

	protected IEntityJoin getJoin(String joinId)
		throws DatabaseException
	{
		return getJoin(entityJoins, joinId);
	}
		
	protected IEntityJoin getJoin(Map<String, IEntityJoin> entityJoins, String joinId)
		throws DatabaseException
	{
		// Tries a direct key first, then searches depth-first through each join's nested joins.
		// Returns null when nothing matches; the map passed in must not be null.
		IEntityJoin join = entityJoins.get(joinId);
		if (join != null)
		{
			return join;
		}
		
		// Nested join?
		for (IJoinable currentJoin : entityJoins.values())
		{
			if (currentJoin.getEntityJoins() != null)
			{
				join = getJoin(currentJoin.getEntityJoins(), joinId);
				if (join != null)
				{
					return join;
				}
			}
		}
		
		return join;
	}

	/**
	 * Determines whether table aliases are required and, if so, allocates the entity and child table aliases.
	 * 
	 * @return true if table aliases should be used
	 */
	protected final boolean checkUseTableAliases(IEntityMapping mapping)
		throws DatabaseException
	{
		// getUseTableAliases replaces allocatedAliases with an empty map, but aliasCount keeps
		// rising, so a second call gives the entity t3 rather than t1 when the first call used t1
		// and t2.
		boolean useAliases = getUseTableAliases(mapping);

		if (!useAliases && this.criteria != null)
		{
			// Group-bys that need a join also switch aliases on, even when no filter does.
			useAliases = getUseTableAliasesForGroupBys(criteria.getGroupBy());
		}
		
		if (useAliases)
		{
			// The entity alias is allocated before the child tables, so it gets the lowest number
			// of this round, followed by the child tables in mapping order.
			allocateEntityAlias(mapping);
			getChildTableAliases(mapping);
			return true;
		}
		return false;
	}

	protected boolean getUseTableAliases(IEntityMapping mapping)
		throws DatabaseException
	{
		// A fresh map here discards aliases from any earlier round before they are allocated
		// again.
		allocatedAliases = new HashMap<String, String>();
		
		boolean result = getUseTableAliases(mapping, getCombinedFilters());
		if (!result && entityJoins != null)
		{
			for (IEntityJoin join : entityJoins.values())
			{
				// Any forced join switches aliases on, because its columns are always qualified by
				// join name.
				if (join.isForcedApplicable())
				{
					result = true;
				}
			}
		}
		
		return result;
	}

	private String[] getColumnNamesForSubqueryFilter(ISubqueryFilterMetaData listFilterMetaData, IEntityMapping entityMapping, 
			boolean useTableAliases)
		throws DatabaseException
	{
		// Resolves each property on the join mapping, then on the entity mapping, and otherwise
		// uses the property name itself. The names come back bare whatever useTableAliases is.
		String joinId = listFilterMetaData.getJoinReference();
		IEntityJoin join = null;
		IPropertyMappings mapping = entityMapping;
		if (isJoinedEntity(entityMapping, joinId))
		{
			join = getJoin(entityJoins, joinId);
			if (join != null)
			{
				mapping = DatabaseUtils.getJoinMapping(join, entityMapping);
				if (mapping == null)
				{
					throw new DatabaseException("ConfigurationError", "No join applicable mapping for join id: " + joinId + " on entity: " + entityMapping.getMappedEntityQName());
				}
			}
		}
		
		String[] columnNames = new String[listFilterMetaData.getPropertyNames().length];
		int index = 0;
		for (String propertyName : listFilterMetaData.getPropertyNames())
		{
			IPropertyMapping propertyMapping = mapping.getPropertyMapping(propertyName);
			if (propertyMapping == null)
			{
				propertyMapping = entityMapping.getPropertyMapping(propertyName);
			}
			
			if (propertyMapping != null)
			{
				columnNames[index] = propertyMapping.getColumnName();
			}
			else
			{
				columnNames[index] = propertyName;
			}
			
			index++;
		}
		
		return columnNames;
	}

	private DataType[] getColumnTypes(IListFilterMetaData listFilterMetaData, IEntityMapping entityMapping)
		throws DatabaseException
	{
		// Resolves the same properties as getColumnNames, but a derived column type is checked
		// before the mapping. Properties whose type cannot be resolved leave a null entry in the
		// array.
		if (listFilterMetaData instanceof IColumnListFilterMetaData)
		{
			return ((IColumnListFilterMetaData) listFilterMetaData).getColumnTypes();
		}
		
		String joinId = getJoinId(listFilterMetaData);
		IEntityJoin join = null;
		IPropertyMappings mapping = entityMapping;
		if (isJoinedEntity(entityMapping, joinId))
		{
			join = getJoin(entityJoins, joinId);
			if (join != null)
			{
				mapping = DatabaseUtils.getJoinMapping(join, entityMapping);
			}
		}
		
		DataType[] columnTypes = new DataType[listFilterMetaData.getPropertyNames().length];
		int index = 0;
		for (String propertyName : listFilterMetaData.getPropertyNames())
		{
			IPropertyMapping propertyMapping = mapping.getPropertyMapping(propertyName);
			
			DataType type = getDerivedColumnType(propertyName);
			if (type != null)
			{
				columnTypes[index] = type;
				break;
			}
			
			if (propertyMapping == null && mapping instanceof IEntityMapping)
			{
				IPropertyMappings subEntityMapping = mapping;
				String[] fields = StringUtils.splitString(propertyName, ".");
				int i = 0;
				while (i < fields.length - 1)
				{
					if (subEntityMapping instanceof IEntityMapping)
					{
						subEntityMapping = getSubEntityMapping((IEntityMapping) subEntityMapping, fields[i]);
						i++;
						if (subEntityMapping.getPropertyMapping(StringUtils.stringArrayToDelimitedString(fields, i, ".")) != null)
						{
							break;
						}
					} 
					else
					{
						throw new DatabaseException("ConfigurationError", "Expected IEntityMapping, but found: " + subEntityMapping.getClass().getName());
					}
				}
				
				propertyName = StringUtils.stringArrayToDelimitedString(fields, i, ".");
				propertyMapping = subEntityMapping.getPropertyMapping(propertyName);
			}

			if (propertyMapping != null)
			{
				columnTypes[index] = propertyMapping.getColumnType();
			}
			index++;
		}
		
		return columnTypes;
	}
	
	private DataType getCustomQueryFilterDataType(String filterId)
	{
		if (customQueryFilterDataTypes != null)
		{
			return customQueryFilterDataTypes.get(filterId);
		}
		return null;
	}
	
	/**
	 * Allocates a table alias for each non-empty table name found in join mappings, sub-entities,
	 * collections and subclass property sets, recursing into the last three, so numbering follows
	 * mapping order. A table name met again keeps its first alias, so children that share a table
	 * share one alias.
	 */
	private void getChildTableAliases(ITableMapping mapping)
	{
		if (mapping instanceof IEntityMapping)
		{
			Iterator<IJoinMapping> joins = ((IEntityMapping)mapping).getJoinMappingList().iterator();
			while (joins.hasNext())
			{
				IJoinMapping join = joins.next();
				if (StringUtils.notEmpty(join.getTableName()))
				{
					allocateTableAlias(join.getTableName());
				}
			}
			
			Iterator<ISubEntityMapping> subs = ((IEntityMapping)mapping).getSubEntities().iterator();
			while (subs.hasNext())
			{
				ISubEntityMapping sub = subs.next();
				if (StringUtils.notEmpty(sub.getTableName()))
				{
					allocateTableAlias(sub.getTableName());
				}
				getChildTableAliases(sub);
			}
			
			for (ICollectionMapping collection : ((IEntityMapping)mapping).getCollectionMappings())
			{
				if (StringUtils.notEmpty(collection.getTableName()))
				{
					allocateTableAlias(collection.getTableName());
				}
				getChildTableAliases(collection);
			}
			
		}
		
		for (ISubClassProperties subClass : mapping.getSubClassPropertiesList())
		{
			if (StringUtils.notEmpty(subClass.getTableName()))
			{
				allocateTableAlias(subClass.getTableName());
			}
			getChildTableAliases(subClass);
		}
	}


	/**
	 * True as soon as one group-by's metadata names a join.
	 */
	private boolean getUseTableAliasesForGroupBys(List<IGroupBy> groupBys)
	{
		if (groupBys == null)
		{
			return false;
		}
		
		for (IGroupBy groupBy : groupBys)
		{
			IGroupByMetaData metaData = listMetaData.getGroupByMetaData(groupBy.getGroupById());
			if (metaData != null && metaData.getJoinId() != null)
			{
				return true;
			}
		}
		
		return false;
	}


	private boolean getUseTableAliases(IEntityMapping mapping, List<IListFilter> filters)
		throws DatabaseException
	{
		boolean result = false;
		
		// Checks every applicable filter, recursing into compound filters and into each sub-id of
		// compound metadata. Any failure, including runtime exceptions, is rewrapped as a
		// DatabaseException that names the table and the filter.
		for (IListFilter filter : filters)
		{
			try
			{
				if (filter.isApplicable())
				{
					if (filter instanceof ICompoundListFilter)
					{
						if (getUseTableAliases(mapping, ((ICompoundListFilter)filter).getFilters()))
						{
							result = true;
						}
					}
					else
					{
						IListFilterMetaData listFilterMetaData = getListFilterMetaData(filter);
						if (listFilterMetaData instanceof IColumnListFilterMetaData)
						{
							// Columns joined to this entity will never need table aliases to be returned 
							continue;
						}
						if (listFilterMetaData instanceof ICompoundListFilterMetaData)
						{
							ICompoundListFilterMetaData compoundFilterMetaData = (ICompoundListFilterMetaData) listFilterMetaData;
							String[] filterIds = compoundFilterMetaData.getFilterIds();
							if (filterIds != null)
							{
								for (String filterId : filterIds)
								{
									// Missing child metadata comes back null and counts as not
									// needing aliases, but an empty sub-id throws.
									IListFilterMetaData childMetaData = getListFilterMetaData(filterId);
									if (getUseTableAliases(mapping, childMetaData))
									{
										result = true;
									}
								}
							}
						}
						else
						{
							if (getUseTableAliases(mapping, listFilterMetaData))
							{
								result = true;
							}
						}
					}
				}
			}
			catch (Throwable t)
			{
				throw new DatabaseException("FailedToList", "Unexpected error, table='" + mapping.getTableName() + "', filter='" + filter + "'", t);
			}
		}
		
		return result;
	}

	protected boolean getUseTableAliases(IEntityMapping mapping, IListFilterMetaData listFilterMetaData)
	{
		// True when the metadata names a join that isJoinedEntity accepts or, when it names none,
		// when any property is a dotted path not mapped directly on the entity, which
		// addJoinClause turns into sub-entity joins.
		boolean result = false;
		
		if (listFilterMetaData != null)
		{
			String joinId = getJoinId(listFilterMetaData);
			if (isJoinedEntity(mapping, joinId))
			{
				result = true;
			}
			else
			{
				for (String propertyName : listFilterMetaData.getPropertyNames())
				{
					if (propertyName.indexOf(".") != -1 && mapping.getPropertyMapping(propertyName) == null)
					{
						result = true;
					}
				}
			}
		}

		return result;
	}

	private void allocateEntityAlias(IEntityMapping mapping)
	{
		allocateAlias(ENTITY_ALIAS_TYPE, mapping.getMappedEntityQName().getLocalPart());
	}

	private void allocateTableAlias(String tableName)
	{
		allocateAlias(TABLE_ALIAS_TYPE, tableName);
	}

	private void allocateAlias(String type, String aliasKey)
	{
		// Gives each new key "t" plus the running counter, once per key. On a fresh builder,
		// entity Order and then table LINES get E|Order as t1 and T|LINES as t2. allocatedAliases
		// must already exist, which getUseTableAliases ensures.
		String key = type + "|" + aliasKey;
		if (allocatedAliases.get(key) == null)
		{
			allocatedAliases.put(key, "t" + aliasCount++);
		}
	}

	private String getAliasedColumn(boolean useTableAliases, String type, String aliasKey, String defaultAlias, String columnName)
	{
		// Falls back to defaultAlias when no alias is supplied or allocated, and writes a notice
		// to standard output when it does.
		if (useTableAliases)
		{
			String alias = getAlias(type, aliasKey, null);
			if (alias == null)
			{
				alias = defaultAlias;
				System.out.println(">>> Alias Key: " + aliasKey + ", Using Default Alias: " + alias + " !!!");
			}
			return alias + "." + columnName;
		}
		else
		{
			return columnName;
		}
	}

	protected String getAlias(String type, String aliasKey, String defaultAlias)
	{
		// Lookup order: supplied alias by bare key, then generated alias by type|key, then the
		// default, which may be null.
		String result = null;
		if (suppliedAliases != null)
		{
			result = suppliedAliases.get(aliasKey);
		}
		if (result == null && allocatedAliases != null)
		{
			result = allocatedAliases.get(type + "|" + aliasKey);
		}
		if (result == null)
		{
			result = defaultAlias;
		}
		return result;
	}
	
	/**
	 * Binds the filter values and, for paged statements, the paging parameters.
	 * 
	 * @param offset				first parameter index to bind
	 * @param pstmt
	 * @param criteria
	 * @param translator
	 * @param filterClauses
	 * @param pagedStatement		whether the paging parameters are bound
	 * @return the next free parameter index
	 * @throws SQLException
	 */
	protected int bind(int offset, PreparedStatement pstmt, IListCriteria criteria, IQueryTranslator translator, IFilterClause[] filterClauses, boolean pagedStatement)
		throws SQLException
	{
		// JDBC parameter indexes start at 1, so an offset of zero or less is logged with a stack
		// trace and replaced by 1.
		int index = offset;
		if (index <= 0)
		{
			Exception ex = new Exception();
			logger.log(Logger.LOG_ERROR, "Invalid bind offset used: 0", ex);
			index = 1;
		}
		for (IFilterClause filter : filterClauses)
		{
			index = bind(pstmt, translator, filter, index);
		}
		// Paging values are bound after every filter value, so their markers must come after all
		// filter markers in the SQL. The offset is bound only when the translator binds offsets
		// and the row offset is positive; the limit is bound when the translator binds limits or
		// an offset was bound. With an offset-binding translator, row offset 20 and count 10,
		// getOffsetValue(20) and then getLimitValue(20, 10) are bound.
		if ((pagedStatement) && (criteria.getPageInfo() != null))
		{
			if (translator.isOffsetBound() && (criteria.getPageInfo().getRowOffset() > 0))
			{
				int off = translator.getOffsetValue(criteria.getPageInfo().getRowOffset());		
				pstmt.setInt(index++, off);
			}
			if (translator.isLimitBound() || (translator.isOffsetBound() && (criteria.getPageInfo().getRowOffset() > 0)))
			{
				int limit = translator.getLimitValue(criteria.getPageInfo().getRowOffset(), criteria.getPageInfo().getRowCount());
				pstmt.setInt(index++, limit);
			}
		}
		return index;
	}

	protected final void bind(PreparedStatement pstmt, IListCriteria criteria, IQueryTranslator translator, IFilterClause[] filterClauses, boolean pagedStatement)
		throws SQLException
	{
		// Starts binding at parameter index 1.
		bind(1, pstmt, criteria, translator, filterClauses, pagedStatement);
	}
	
	private int bind(PreparedStatement pstmt, IQueryTranslator translator, IFilterClause filter, int index)
		throws SQLException
	{
		// Walks one clause depth-first. A compound clause binds its children in order, a
		// configured clause whose value is an IFilterQuery binds that query's filter clauses,
		// other configured clauses bind each value, and a custom clause binds each value with its
		// type when one exists. Any other clause kind binds nothing.
		if (filter instanceof ICompoundFilterClause)
		{
			for (IFilterClause innerClause : ((ICompoundFilterClause)filter).getFilterClauses())
			{
				index = bind(pstmt, translator, innerClause, index);
			}
		}
		else if (filter instanceof IConfiguredFilterClause)
		{
			IConfiguredFilterClause clause = (IConfiguredFilterClause)filter;
			if (clause.getValue() instanceof IFilterQuery)
			{
				IFilterQuery query = (IFilterQuery) clause.getValue();
				IFilterClause[] subClauses = query.getFilters();
				for (IFilterClause subClause : subClauses)
				{
					index = bind(pstmt, translator, subClause, index);
				}
			}
			else
			{
				Object[] columnValues = clause.getValues();

				for (int i=0; i<columnValues.length; i++)
				{
					Object columnValue = columnValues[i];

					DataType type = clause.getColumnType(i);

					
					if (columnValue instanceof String)
					{
						// Now convert full string to upper case prior to bind
						if (clause.isCaseInsensitive())
						{
							columnValue = ((String)columnValue).toUpperCase();
						}
						
						// Wildcards are added after upper-casing and only to String values;
						// CONTAINS with "ab" on a case-insensitive clause binds "%AB%".
						if (clause.getComparisonOperator(i) == ComparisonOperators.STARTS_WITH)
						{
							columnValue = columnValue + "%";
						}
						else if (clause.getComparisonOperator(i) == ComparisonOperators.CONTAINS)
						{
							columnValue = "%" + columnValue + "%";
						}
						else if (clause.getComparisonOperator(i) == ComparisonOperators.ENDS_WITH)
						{
							columnValue = "%" + columnValue;
						}
					}

					index = bind(translator, pstmt, index, columnValue, type);
				}
			}
		}
		else if (filter instanceof ICustomFilterClause)
		{
			ICustomFilterClause customFilter = (ICustomFilterClause)filter;
			Object[] values = customFilter.getValues();
			DataType[] types = customFilter.getColumnTypes();
			
			if (values != null)
			{
				for (int i=0; i<values.length; i++)
				{
					DataType type = null;
					// Values beyond the end of the types array have no type and are bound through
					// setObject.
					if (i < types.length)
					{
						type = types[i];
					}
					index = bind(translator, pstmt, index, values[i], type);
				}
			}
		}
		return index;
	}

	private int bind(IQueryTranslator translator, PreparedStatement pstmt, int index, Object columnValue, DataType type)
		throws SQLException
	{
		try
		{
			// Values that StringUtils.isEmpty reports as empty are replaced by "-" for QNAME, ENUM
			// and STRING types. A BOOLEAN given as a String binds true only for exactly "true", so
			// "TRUE" binds false.
			if (type != null)
			{
				switch (type)
				{
					case QNAME:
					{
						if (StringUtils.isEmpty(columnValue))
						{
							columnValue = "-";
						}
						break;
					}
					case ENUM:
					{
						if (StringUtils.isEmpty(columnValue))
						{
							columnValue = "-";
						}
						break;
					}
					case STRING:
					{
						if (StringUtils.isEmpty(columnValue))
						{
							columnValue = "-";
						}
						break;
					}
					case BOOLEAN:
					{
						if (columnValue instanceof String)
						{
							columnValue = ((String)columnValue).equals("true");
						}
						break;
					}
					default:
					{
						break;
					}
				}
			}

			// A null value binds nothing and does not advance the index, so the SQL must contain
			// no marker for it.
			if (columnValue == null)
			{
				return index;
			}

			if (columnValue instanceof Date)
			{
				// A java.util.Date becomes a Timestamp, which keeps its time of day when bound.
				columnValue = new Timestamp(((Date)columnValue).getTime());
			}

			boolean valueSet = false;
			// The translator gets the first chance at typed values. If it reports false, or there
			// is no type, setObject binds the value instead.
			if (type != null)
			{
				try
				{
					valueSet = translator.bindVariable(pstmt, index, columnValue, type);
				}
				catch (DatabaseException databaseException)
				{
					// A DatabaseException from the translator is wrapped so that this method only
					// throws SQLException.
					throw new SQLException("Caught database exception while binding variable with index: " + index + ", columnValue: " + columnValue, databaseException);
				}
				
				if (valueSet)
				{
					index++;
				}
			}
			if (!valueSet)
			{
				pstmt.setObject(index++, columnValue);
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		
		return index;
	}
	
	protected DataType getDerivedColumnType(String columnName)
	{
		if (derivedColumnTypes != null)
		{
			// Looks up by the given name as is; a null result means the column is not derived.
			return derivedColumnTypes.get(columnName);
		}
		return null;
	}

	private String getEntityAlias(String aliasKey, String defaultAlias)
	{
		return getAlias(ENTITY_ALIAS_TYPE, aliasKey, defaultAlias);
	}

	private String getTableAlias(String aliasKey, String defaultAlias)
	{
		return getAlias(TABLE_ALIAS_TYPE, aliasKey, defaultAlias);
	}
	
	/**
	 * Affects only FROM clauses built after this call, both the main table hint and each entity
	 * join hint.
	 */
	public void setLockType(LockType lockType)
	{
		this.lockType = lockType;
	}

	public LockType getLockType() 
	{
		return this.lockType;
	}
	
	private List<IListFilter> getCombinedFilters()
	{
		// Built once, with static filters first and then criteria filters. If it is built before
		// setListCriteria, the criteria filters stay out for the rest of this builder's life.
		// getUseTableAliases, getFilterClauses and appendJoinClauses all read this same list.
		if (this.combinedFilters == null)
		{
			this.combinedFilters = new ArrayList<IListFilter>(this.staticFilters);
			if (criteria != null)
			{
				this.combinedFilters.addAll(criteria.getFilters());
			}
		}
		return this.combinedFilters;
	}

}
