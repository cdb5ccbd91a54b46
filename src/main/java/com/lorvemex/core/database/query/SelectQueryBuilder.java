package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.list.IConfiguredFilterClause;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.IGroupBy;
import com.lorvemex.core.servers.IGroupByColumn;
import com.lorvemex.core.servers.IGroupByMetaData;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IOrderByAlias;
import com.lorvemex.core.servers.IOrderByProperty;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for building SQL select queries from meta-data classes
 */
public class SelectQueryBuilder extends FilterQueryBuilder implements
	ISelectQueryBuilder
{
	/** Logger */
	private static final Logger logger =
		Logger.getLogger(SelectQueryBuilder.class);
	
	// members
	/** Filter clauses for fast access */
	private IFilterClause[] filterClauses = null;
	/** Group by columns for fast access */
	private String[] groupByProperties = null;
	/** Data Columns for fast access */
	private String[] dataColumns = null;
	/** Query for fast access */
	private IBaseSelectQuery query = null;
	/** Joins of the derived columns whose join prefix was dropped from the column properties */
	private List<String> derivedColumnJoins = new ArrayList<String>();

	/** Flag to indicate whether select list should contain only
	 * data column properties specified or include key columns also */
	private boolean useSpecifiedDataColumnsOnly = false;
	
	/** Flag to indicate whether table aliases are used for the columns
	 * in the query */
	private boolean useTableAliases = false;

	/** 
	 * Create an instance of SelectQueryBuilder for the given entity mapping,
	 * list meta-data and query translator
	 * 
	 * @param mapping the entity mapping
	 * @param listMetaData the list meta-data
	 * @param translator the query translator
	 */
	public SelectQueryBuilder(IEntityMapping mapping,
		IListMetaData listMetaData, IQueryTranslator translator)
	{
		super(mapping, listMetaData, translator);
	}

	/**
	 * Setter for the flag to indicate whether select list should contain only
	 * data column properties specified or include key columns also
	 */
	@Override
	public void setUseSpecifiedDataColumnsOnly(boolean useSpecifiedDataColumnsOnly)
	{
		this.useSpecifiedDataColumnsOnly = useSpecifiedDataColumnsOnly;
	}

	/**
	 * Getter for the flag to indicate whether select list should contain only
	 * data column properties specified or include key columns also
	 */
	public boolean getUseSpecifiedDataColumnsOnly()
	{
		return useSpecifiedDataColumnsOnly;
	}
	
	/**
	 * Getter for data columns
	 */
	public String[] getDataColumns()
	{
		return dataColumns;
	}

	/**
	 * Setter for data columns
	 */
	@Override
	public void setDataColumns(String[] dataColumns)
	{
		this.dataColumns = dataColumns;
	}
	
	/**
	 * Setter for group by columns
	 */
	@Override
	public void setGroupByProperties(String[] groupByProperties)
	{
		this.groupByProperties = groupByProperties; 
	}

	/** 
	 * Getter for the flag to indicate whether table aliases are used
	 */
	public boolean getUseTableAliases()
	{
		return useTableAliases;
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public IBaseSelectQuery getSelectQuery() throws DatabaseException
	{
		// The query is built once and cached, so setters called after the first call to this
		// method have no effect on the returned query.
		if (query == null) 
		{
			prepareQuery();
		}
		
		return query;
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public int bind(int offset, PreparedStatement pstmt,
		boolean pagedStatement) throws SQLException
	{			
		// Binds against the filter clauses captured by prepareQuery, so the query must be prepared
		// before binding or no filter values are bound.
		return bind(offset, pstmt, criteria, translator, 
			filterClauses, pagedStatement);
	}
	
	/**
	 * Prepares this query
	 * 
	 * @throws DatabaseException on failure
	 */
	protected void prepareQuery() throws DatabaseException
	{
		// initialize variables
		String[] columnNames = null;
		String[] groupByNames = null;

		// check whether aliases used
		useTableAliases = checkUseTableAliases(mapping);
		
		// check for supplied group by properties
		if (groupByProperties != null)
		{
			// get the group by columns from the properties
			groupByNames = getColumnNames(translator, groupByProperties,
				mapping, useTableAliases, false, null); 
		}
		else
		{
			// get group by from the criteria
			groupByNames = getGroupByFromCriteria(); 
		}
		
		// get the configured filter clauses
		filterClauses = getFilterClauses(mapping, useTableAliases);
		
		// get the column names for the data columns
		columnNames = getColumnNames(translator, dataColumns, mapping,
			useTableAliases, true, filterClauses); 

		// construct the query
		query = constructQuery(translator, mapping, columnNames, filterClauses,
			groupByNames, useTableAliases);
	}
	
	/**
	 * Get the columns to group by from the criteria containing the related
	 * group by clauses
	 * 
	 * @return the group by columns or null if not found
	 * @throws DatabaseException on failure
	 */
	private String[] getGroupByFromCriteria() throws DatabaseException
	{
		if (criteria == null) 
		{
			return null;
		}

		List<String> groupByNamesList = new ArrayList<String>();
		
		// add the specified columns
		if (!criteria.getGroupByColumns().isEmpty())
		{
			List<IGroupByColumn> groupByList = criteria.getGroupByColumns();
			for (IGroupByColumn column : groupByList)
			{
				groupByNamesList.add(column.getColumnName());
			}
		}
		
		// find any related columns
		if (!criteria.getGroupBy().isEmpty())
		{
			List<IGroupBy> groupByList = criteria.getGroupBy();
			List<IGroupByMetaData> groupByMetaData =
				listMetaData.getGroupByMetaData();
			for (IGroupBy clause : groupByList)
			{
				boolean foundMetaData = false;
				for (IGroupByMetaData metaData : groupByMetaData)
				{
					if (StringUtils.compareStrings(
						metaData.getGroupById(), clause.getGroupById()))
					{
						String prefix = "";
						if (StringUtils.notEmpty(metaData.getJoinId()))
						{
							// Related group by columns on a join are given a "joinId:" prefix so
							// the column lookup resolves them through that join.
							prefix = metaData.getJoinId() + ":";
						}
						
						for (String columnName : metaData.getPropertyNames())
						{
							groupByNamesList.add(prefix + columnName);
						}
						foundMetaData = true;
						break;
					}
				}
				
				if (!foundMetaData)
				{
					// A group by id with no matching meta-data is logged and skipped rather than
					// failing the query.
					logger.log(Logger.LOG_DEBUG, 
						"Could not find meta data for group by clause: " +
						clause.getGroupById());
				}
			}
		}
		
		if (groupByNamesList.isEmpty())
		{
			return null;
		}
		
		// Always includes the key columns here, whatever useSpecifiedDataColumnsOnly says, and
		// never uses column aliases, since these names go into the GROUP BY list.
		return getColumnNames(translator, groupByNamesList.toArray(
			new String[groupByNamesList.size()]), mapping, useTableAliases, 
				false, null, true);
	}
	
	/**
	 * Constructs the query using the specified parameters
	 * 
	 * @param translator the translator to use to translate the query
	 * @param mapping the entity mapping
	 * @param columns the columns to select
	 * @param filterClauses the filter clauses
	 * @param groupByColumns the group by clauses
	 * @param useTableAliases the flag to indicate whether to use table aliases for columns
	 * 
	 * @return the select query instance
	 * @throws DatabaseException on failure
	 */
	protected IBaseSelectQuery constructQuery(IQueryTranslator translator,
		IEntityMapping mapping, String[] columns, IFilterClause[] filterClauses,
		String[] groupByColumns, boolean useTableAliases)
			throws DatabaseException
	{
		// get the order by columns
		IOrderByColumn[] orderBys = getOrderByColumns(mapping, criteria,
			useTableAliases);
		
		// create the select query with the lock type
		ISelectQuery query = new SelectQuery(translator, getLockType());
		
		// add the columns
		query.addColumns(columns);
		
		// set the table name
		query.setTableName(getFromClause(mapping, translator, useTableAliases));
		
		// set the order by columns for the query
		query.setOrderByColumns(orderBys);
		
		// add the filter clauses
		for (IFilterClause clause : filterClauses)
		{
			IConfiguredFilterClause configuredClause;
			
			// exclude the configured custom query filter clauses
			if ((clause instanceof IConfiguredFilterClause))
			{
				configuredClause = (IConfiguredFilterClause) clause;
				if (configuredClause.isCustomQueryFilter())
				continue;
			}

			query.addFilter(clause);
		}
		
		// add other details to the query
		query.setPageInfo(criteria.getPageInfo());
		query.setGroupByColumns(groupByColumns);
		query.setQueryHints(listMetaData.getQueryHints());
		query.setDistinct(criteria.getDistinct());

		// return the base query
		return query;

	}

	/**
	 * {@inheritDoc}
	 */
	protected String[] getColumnNames(IQueryTranslator translator,
		String[] columnProperties, IEntityMapping entityMapping, 
		boolean useTableAliases, boolean useColumnAliases,
		IFilterClause[] filterClauses) throws DatabaseException
	{
		return getColumnNames(translator, columnProperties, entityMapping,
			useTableAliases, useColumnAliases, filterClauses,
				useSpecifiedDataColumnsOnly);
	}
		
	/**
	 * Get the column names for the given properties, including the key
	 * columns unless only the specified data columns are requested
	 */
	private String[] getColumnNames(IQueryTranslator translator,
		String[] columnProperties, IEntityMapping entityMapping, 
		boolean useTableAliases, boolean useColumnAliases,
		IFilterClause[] filterClauses, boolean useSpecifiedDataColumnsOnly) 
			throws DatabaseException
	{
		// initialize key column count
		int keys = 0;
		int compressed = 0;
		String columnName;
		
		// get the number of key columns to include
		if (!useSpecifiedDataColumnsOnly)
		{
			// Key columns already named as data columns are not counted, so each key appears only
			// once in the select list.
			for (IPropertyMapping mapping :
				entityMapping.getPropertyMappings())
			{
				if ((mapping.getIsKey() || mapping.getIsPrimaryKey()) &&
					!containsDataColumn(mapping.getPropertyName()))
				{
					++keys;
				}
			}
		}
		
		// count the number of compressed columns we will also add
		for (IPropertyMapping mapping :
			entityMapping.getPropertyMappings())
		{
			if (containsDataColumn(mapping.getPropertyName()) &&
				DatabaseUtils.isCompressedMapping(mapping) &&
				((ICompressedPropertyMapping)mapping).getCompressInSeparateColumn())
			{
				++compressed;
			}
		}
		
		// create the allocate the columns list
		String[] columns = new String[columnProperties.length + keys + compressed];
		
		// initialize count, adding the key columns if requested
		int i = 0;
		int j;
		if (!useSpecifiedDataColumnsOnly)
		{
			for (IPropertyMapping mapping :
				entityMapping.getPropertyMappings())
			{
				if ((mapping.getIsKey() || mapping.getIsPrimaryKey()) &&
					!containsDataColumn(mapping.getPropertyName()))
				{
					// Key columns are placed before all data columns, in property mapping order.
					columns[i++] = getEntityAliasedColumn(
						useTableAliases, entityMapping, mapping.getColumnName());
				}
			}
		}
		
		boolean hasProcessedCompressedMapping = false;
		
		for (j = 0; j < columnProperties.length; ++j)
		{
			String[] function = getFunction(columnProperties[j]);
			String joinName = getJoinId(columnProperties[j]);
			String mappingIdentifier =  getProperty(columnProperties[j]);

			if (joinName != null)
			{
				IEntityJoin entityJoin = getJoin(entityJoins, joinName);
				IPropertyMappings mappings = 
					DatabaseUtils.getJoinMapping(entityJoin, entityMapping);
				
				if (mappings == null)
				{
					throw new DatabaseException("ConfigurationError", 
						"Failed to get entity join for '" + joinName + "'");
				}
				
				IPropertyMapping prop = mappings.getColumnMapping(mappingIdentifier);
				if (prop == null)
				{
					if (isDerivedColumn(mappingIdentifier)) 
					{
						// The join prefix and function are dropped from the caller's array entry,
						// which changes the supplied data columns in place; the join is kept in
						// derivedColumnJoins for appendJoinClauses.
						columnProperties[j] = mappingIdentifier;
						derivedColumnJoins.add(joinName);
						if (!isAliasPropertyNameFound(mappingIdentifier))
						{
							throw new DatabaseException("ConfigurationError", 
								"Could not find property for alias: '" + mappingIdentifier + "'");
						}
						
						String propertyName = getPropertyNameFromAlias(mappingIdentifier);
						prop = mappings.getPropertyMapping(propertyName);
						
						if (prop == null)
						{
							throw new DatabaseException("ConfigurationError", 
								"Could not find property for property name: '" + propertyName + "'");							
						}
						
						// A derived column reuses the underlying property's column name but takes
						// the type declared for the alias, so functions format it correctly.
						prop = new PropertyMapping(prop.getColumnName(), getDerivedColumnType(mappingIdentifier));
						columnName = translator.escapeReservedWords(prop.getColumnName());
						String aliasedColumnName = joinName + "." + columnName;
						
						if (function != null)
						{
							aliasedColumnName = translator.getFunctionString(
								function, aliasedColumnName, prop.getColumnType());
						}
						
						columns[i++] = aliasedColumnName;
					}
					else
					{
						prop = mappings.getPropertyMapping(mappingIdentifier);
						if (prop == null)
						{
							throw new DatabaseException("ConfigurationError", 
									"Could not find property for data column: '" + mappingIdentifier + "'");
						}
	
						columns[i++] = 
							getAliasedColumnName(translator, useColumnAliases, function, joinName, prop);
					}
				}
				else
				{
					columns[i++] = 
						getAliasedColumnName(translator, useColumnAliases, function, joinName, prop);
				}
			}
			else
			{
				IPropertyMapping prop =
					entityMapping.getPropertyMapping(mappingIdentifier);

				if (prop == null)
				{
					throw new DatabaseException("ConfigurationError",
						"Could not find property for data column: '" +
						columnProperties[j] + "'");
				}

				columnName = prop.getColumnName();
				
				if (filterClauses != null)
				{
					for (IFilterClause filterClause : filterClauses)
					{
						if ((filterClause instanceof IConfiguredFilterClause))
						{
							IConfiguredFilterClause clause =
								(IConfiguredFilterClause) filterClause;
							
							if (clause.isCaseInsensitive())
							{
								// use the case insensitive column of the property filtered on
								for (String filterColumnName : clause.getColumnNames())
								{
									if (filterColumnName.equals(columnName)) 
									{
										// When several mappings name this property as their case
										// insensitive source, the last one wins.
										for (IPropertyMapping mapping : entityMapping.getPropertyMappings())
										{
											if (mapping.getCaseInsensitiveColumnForProperty() != null && 
												mapping.getCaseInsensitiveColumnForProperty().equals(mappingIdentifier)) 
											{
												columnName = mapping.getColumnName();
											}
										}
									}
								}
							}
						}
					}
				}

				if (function != null)
				{
					String aliasedColumnName = translator.getFunctionString(
						function,
						getEntityAliasedColumn(useTableAliases, entityMapping, columnName), 
						prop.getColumnType());

					if (useColumnAliases)
					{
						// If the aliased column inside the function is the same 
						// as the DB column we have to change its name 
						// otherwise we will get a duplicate column exception
						columns[i++] = aliasedColumnName + " AS " +
							getJoinedColumnAlias(null, columnName);
					}
					else
					{
						columns[i++] = aliasedColumnName;
					}
				}
				else if (DatabaseUtils.isCompressedMapping(prop))
				{
					// Only the first compressed property emits its column pair; later ones just
					// skip a slot and leave that entry null.
					if (!hasProcessedCompressedMapping)
					{
						// get the actual mappings
						IPropertyMapping compressedMapping = 
							DatabaseUtils.getCompressedMapping(entityMapping, prop);
						IPropertyMapping uncompressedMapping =
							DatabaseUtils.getUncompressedMapping(entityMapping, prop);
	
						// add the uncompressed column
						columns[i++] = getEntityAliasedColumn(useTableAliases, entityMapping,
							uncompressedMapping.getColumnName());
						
						// add the compressed column
						columns[i++] = getEntityAliasedColumn(useTableAliases, entityMapping,
							compressedMapping.getColumnName());
						
						hasProcessedCompressedMapping = true;
					}
					else
					{
						// Advancing the index keeps positions aligned with the count made above,
						// even though nothing is written.
						i++;
					}
				}
				else
				{
					columns[i++] = 
						getEntityAliasedColumn(useTableAliases, entityMapping, columnName);
				}
			}
		}
		
		return columns;
	}

	/**
	 * Creates OrderByColumn array based on order by properties of the list criteria empty
	 * array if no order by properties
	 * 
	 * @param mapping the entity mapping
	 * @param criteria the list criteria
	 * @param useTableAliases flag to indicate whether to use table aliases for columns
	 * 
	 * @return the array of order by column clauses
	 * @throws DatabaseException on failure
	 */
	protected IOrderByColumn[] getOrderByColumns(IEntityMapping mapping,
		IListCriteria criteria, boolean useTableAliases) throws DatabaseException
	{

		// Explicit order by properties take precedence; otherwise the mapping's sort properties
		// apply unless the default ordering is suppressed.
		if (criteria.getOrderByProperties().size() > 0)
		{
			// create the order by clause
			IOrderByColumn[] orderBys =
				new IOrderByColumn[criteria.getOrderByProperties().size()];
			
			for (int j = 0; j < criteria.getOrderByProperties().size(); ++j)
			{
				IOrderByProperty prop = criteria.getOrderByProperties().get(j);
				String[] function = getFunction(prop.getPropertyName());
				String joinName = getJoinId(prop.getPropertyName());
				String propertyName = getProperty(prop.getPropertyName());
				
				// find the related property
				if (joinName != null)
				{
					IEntityJoin entityJoin = getJoin(joinName);
					IPropertyMappings joinMappings = 
						DatabaseUtils.getJoinMapping(entityJoin, mapping);
					
					if (joinMappings == null)
					{
						throw new DatabaseException("ConfigurationError", 
							"Failed to get entity join for '" + joinName + "'");
					}
					
					if (prop instanceof IOrderByAlias)
					{
						// Alias order bys on a join always use the join prefix, whatever the table
						// alias flag says.
						String aliasedColumnName = getJoinAliasedColumn(true,
							joinName, propertyName);
						orderBys[j] = createOrderByColumn(prop, aliasedColumnName, function);
					}
					else
					{
						IPropertyMapping map =
							joinMappings.getPropertyMapping(propertyName);
						
						String aliasedColumnName = 
							getJoinAliasedColumn(true, joinName, map.getColumnName());
						if (function != null)
						{
							orderBys[j] = new OrderByColumn(
								translator.getFunctionString(function,
								aliasedColumnName, map.getColumnType()),
								prop.getSortDirection());
						}
						else
						{
							orderBys[j] = new OrderByColumn(aliasedColumnName,
								prop.getSortDirection());
						}
					}
				}
				else
				{
					if (prop instanceof IOrderByAlias)
					{
						String aliasedColumnName = getEntityAliasedColumn(useTableAliases, 
							mapping, propertyName);
						orderBys[j] = createOrderByColumn(prop, aliasedColumnName, function);
					}
					else 
					{
						IPropertyMapping map = mapping.getPropertyMapping(propertyName);
						if (map == null) 
						{
							throw new DatabaseException("ConfigurationError", 
								"Unknown mapping for property name '" + propertyName + "'");
						}
						
						String aliasedColumnName = getEntityAliasedColumn(
							useTableAliases, mapping, map.getColumnName());
						if (function != null)
						{
							orderBys[j] = new OrderByColumn(
								translator.getFunctionString(function,
								aliasedColumnName, map.getColumnType()),
								prop.getSortDirection());
						}
						else
						{
							orderBys[j] = new OrderByColumn(aliasedColumnName,
								prop.getSortDirection());
						}
					}
				}
			}
			
			return orderBys;
		}
		else if (!criteria.getSuppressDefaultOrderBy())
		{
			List<IOrderByColumn> orderBysList = new ArrayList<IOrderByColumn>();
			for (IPropertyMapping propertyMapping : mapping.getPropertyMappings())
			{
				if (propertyMapping.getIsSortProperty())
				{
					orderBysList.add(new OrderByColumn(
						getEntityAliasedColumn(useTableAliases, mapping, propertyMapping.getColumnName()),
						propertyMapping.getSortDirection()));
				}
			}
			
			return orderBysList.toArray(new OrderByColumn[orderBysList.size()]);
		}
		else
		{
			return new IOrderByColumn[0];
		}

	}

	/**
	 * Get the aliased column name for the given property mapping
	 * 
	 * @param translator the query translator
	 * @param useColumnAliases flag to indicate whether to use column aliases
	 * @param function the function surrounding the column, or null
	 * @param joinName the name of the join the column belongs to
	 * @param prop the property mapping 
	 */
	private String getAliasedColumnName(IQueryTranslator translator,
		boolean useColumnAliases, String[] function, String joinName,
			IPropertyMapping prop) 
	{
		// Escape reserved words from column name
		String columnName = translator.escapeReservedWords(prop.getColumnName());  
		String aliasedColumnName = 
			joinName + "." + columnName;
		String columnAlias = getJoinedColumnAlias(joinName, prop.getColumnName());
		if (function != null)
		{
			aliasedColumnName = translator.getFunctionString(
				function, aliasedColumnName, prop.getColumnType());
		}
		if (useColumnAliases)
		{
			return aliasedColumnName + " AS " + columnAlias;
		}
		else 
		{
			return aliasedColumnName;
		}
	}
	
	/**
	 * Create an OrderByColumn from an OrderBy clause with alias
	 */
	private IOrderByColumn createOrderByColumn(IOrderByProperty prop, 
		String aliasedColumnName, String[] function) throws DatabaseException
	{
		// Order by aliases refer to a column already named in the select list, so wrapping them in
		// a function is rejected.
		if (function != null)
		{
			throw new DatabaseException("ConfigurationError", "Function not supported for OrderByAlias '" 
				+ prop.getPropertyName() + "'");
		}
		
		return new OrderByColumn(aliasedColumnName, prop.getSortDirection());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean getUseTableAliases(IEntityMapping mapping) 
		throws DatabaseException
	{
		if (super.getUseTableAliases(mapping))
		{
			return true;
		}
		else 
		{
			if (entityJoins != null)
			{
				// Any "join:property" data column or order by property forces table aliases so
				// joined columns can be told apart; with no joins this check is skipped.
				for (int i = 0; i < dataColumns.length; i++)
				{
					if (dataColumns[i].indexOf(":") != -1)
					{
						return true;
					}
				}
				
				for (IOrderByProperty prop : criteria.getOrderByProperties())
				{
					if (prop.getPropertyName().indexOf(":") != -1)
					{
						return true;
					}
				}
			}
		}
			
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void appendJoinClauses(List<String> joinList, StringBuilder fromClause)
		throws DatabaseException
	{
		super.appendJoinClauses(joinList, fromClause);

		// go through all of the data columns
		for (int i = 0; i < dataColumns.length; i++)
		{
			// check whether the column has prefix
			String joinName = getJoinId(dataColumns[i]);
			if (joinName != null) 
			{
				// check if the join already added
				if (!joinList.contains(joinName))
				{
					addJoinClause(mapping, joinName, fromClause, joinList, translator);
				}
			}
		}
		
		// and for the derived columns, whose entries no longer carry their join prefix
		for (String joinName : derivedColumnJoins)
		{
			if (!joinList.contains(joinName))
			{
				addJoinClause(mapping, joinName, fromClause, joinList, translator);
			}
		}
		
		// do the same for the order by columns
		for (IOrderByProperty prop : criteria.getOrderByProperties())
		{
			// check whether the column has prefix
			String joinName = getJoinId(prop.getPropertyName());
			if (joinName != null)
			{
				// check if the join already added
				if (!joinList.contains(joinName))
				{
					addJoinClause(mapping, joinName, fromClause, joinList, translator);
				}
			}
		}
	}

	/** Get function name and surrounding brackets from property name expression */
	private String[] getFunction(String propertyExpression) 
	{
		int lastOpenBracket = propertyExpression.lastIndexOf('(');
		int firstCloseBracket = propertyExpression.indexOf(')');
		
		// A function is found only when a ")" follows the last "(": for "upper(name)" this gives
		// "upper(" and ")".
		if (lastOpenBracket == -1 || firstCloseBracket <= lastOpenBracket)
		{
			return null;
		}
		
		String[] function = new String[2];
		
		// Nested calls keep every outer opening part, so "trim(upper(name))" gives "trim(upper("
		// and "))".
		function[0] = propertyExpression.substring(0, lastOpenBracket + 1);
		function[1] = propertyExpression.substring(firstCloseBracket);
		
		return function;
	}
	
	/** Get whether data columns contains property name */
	private boolean containsDataColumn(String propertyName)
	{
		// Matching is exact and case sensitive on the raw entry, so prefixed or function-wrapped
		// entries never match a plain property name.
		for (int i = 0; i < dataColumns.length; ++i)
		{
			if (dataColumns[i].equals(propertyName))
			{
				return true;
			}
		}
		return false;
	}
}
