package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IConfiguredFilterClause;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;

/**
 * A filter query builder for the construction of custom select statements.
 * All columns are specified in the base SQL SELECT statement, so no columns
 * are added by the builder.
 *
 */
public class CustomSelectQueryBuilder extends SelectQueryBuilder {

	/**
	 * The base SQL SELECT statement.
	 */
	private String customSql;
	
	/** The sql used to specify the outputted columns */
	private String selectOutputColumnSql;
	
	/**
	 * Constructor.
	 * 
	 * @param classMapping The mapping class used by this query.
	 * @param translator The query translator used for the formatting of SQL queries.
	 * @param customSql The base SQL SELECT statement.
	 */
	public CustomSelectQueryBuilder(IEntityMapping classMapping, IListMetaData listMetaData, IQueryTranslator translator, String customSql) {
		this(classMapping, listMetaData, translator, customSql, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param classMapping The mapping class used by this query.
	 * @param translator The query translator used for the formatting of SQL queries.
	 * @param customSql The base SQL SELECT statement.
	 * @param selectOutputColumnSql Specifies the column to output
	 * 
	 */
	public CustomSelectQueryBuilder(IEntityMapping classMapping, IListMetaData listMetaData, IQueryTranslator translator, String customSql, String selectOutputColumnSql) {
		super(classMapping, listMetaData, translator);
		
		this.customSql = customSql;
		this.selectOutputColumnSql = selectOutputColumnSql;
	}
	
	/**
	 * @see com.lorvemex.core.database.query.SelectQueryBuilder#getColumnNames(com.lorvemex.core.database.queryTranslators.IQueryTranslator, String[], IEntityMapping, boolean, boolean, com.lorvemex.core.database.list.IFilterClause[])
	 */
	protected String[] getColumnNames(IQueryTranslator translator, String[] columnProperties, IEntityMapping entityMapping, boolean useTableAliases, boolean useColumnAliases, IFilterClause[] filterClauses) throws DatabaseException {
		// Returns null because the custom SQL already names every column.
		return null;
	}
	
	/**
	 * @see com.lorvemex.core.database.query.SelectQueryBuilder#constructQuery(com.lorvemex.core.database.queryTranslators.IQueryTranslator, IEntityMapping, String[], com.lorvemex.core.database.list.IFilterClause[], String[], boolean)
	 */
	protected IBaseSelectQuery constructQuery(IQueryTranslator translator, IEntityMapping mapping, String[] columnProperties, IFilterClause[] filterClauses, String[] groupByColumns, boolean useTableAliases) throws DatabaseException {
		// Ordering comes from the criteria and uses the table-alias flag passed in.
		IOrderByColumn[] orderBys = this.getOrderByColumns(mapping, this.criteria, useTableAliases);
		ICustomSelectQuery query = new CustomSelectQuery(translator, this.customSql, this.criteria.getPageInfo(), this.selectOutputColumnSql);
		query.setOrderByColumns(orderBys);
		for (IFilterClause clause : filterClauses) {
			IConfiguredFilterClause configuredClause;
			if (clause instanceof IConfiguredFilterClause) {
				configuredClause = (IConfiguredFilterClause)clause;
				// Custom-query filters are excluded here; only the rest become the outer WHERE
				// clause.
				if (configuredClause.isCustomQueryFilter()) {
					// This filter should go into the WHERE clause of the subquery.
					continue;
				}
			}

			query.addFilter(clause);
		}
		// Add any constraints that will be applicable.
		query.setPageInfo(this.criteria.getPageInfo());
		// Group columns override any raw group clause in CustomSelectQuery.
		query.setGroupByColumns(groupByColumns);
		return query;
	}
	
	/**
	 * Custom queries can never use table aliases.
	 * 
	 * @see com.lorvemex.core.database.query.SelectQueryBuilder#getUseTableAliases()
	 */
	public boolean getUseTableAliases() {
		// Always false, so column names are never prefixed with table aliases.
		return false;
	}

	/**
	 * If the query uses table aliases when generating column names.
	 * 
	 * @param mapping
	 *            The entity mapping to check.
	 * @return True if table aliases should be used, otherwise false.
	 * @throws DatabaseException
	 *             If there is a problem using the query and the entity mapping.
	 */
	protected boolean getUseTableAliases(IEntityMapping mapping) throws DatabaseException {
		// Never use table aliases with a custom SQL query.
		return false;
	}
}
