package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.IQueryHint;

import java.util.List;
import java.util.Map;

/**
 * A select query - interface.
 */
public interface ISelectQuery extends IBaseSelectQuery
{
    /**
     * {@inheritDoc}.
     */
    @Override
    String getCountSQL() throws DatabaseException;

    /**
     * Add column and aliases to retrieve.
     * 
     * @param columns The columns.
     */
    void addColumns(String[] columns);

    /**
     * Add a column and alias to retrieve.
     * 
     * @param column The column.
     */
    void addColumn(String column);

    /**
     * Adds the column verbatim to the generated query.
     * 
     * @param column The column, e.g. COUNT(*). The SQL is translated, but there is no checking in the query builder,
     *            e.g. checking for aliasing with AS.
     */
    void addColumnVerbatim(String column);

    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);

    /**
     * Sets the group by clause.
     * 
     * @param groupByClause The group by clause.
     */
    void setGroupByClause(String groupByClause);

    /**
     * Sets the group by columns.
     * 
     * @param groupByColumns The group by columns.
     */
    void setGroupByColumns(String[] groupByColumns);

    /**
     * Sets the Page Info.
     * 
     * @param pageInfo The Page Info.
     */
    void setPageInfo(IPageInfo pageInfo);

    /**
     * Gets the Page Info.
     * 
     * @return pageInfo The Page Info.
     */
    IPageInfo getPageInfo();

    /**
     * Adds a join to the query. A join is a join between two tables.
     * 
     * @param join The Join.
     */
    void addJoin(IJoinQuery join);

    /**
     * Gets all the aliases assigned to tables in this query (including those in sub-queries).
     * 
     * @return All the aliases assigned to tables in this query (including those in sub-queries).
     */
    Map<String, String> getAllocatedAliases();

    /**
     * Adds a filter after group by has aggregated the data.
     * 
     * @param filter The filter.
     */
    void addHavingFilter(IFilterClause filter);

    /**
     * Sets whether the select query should be distinct.
     * 
     * @param distinct Whether the query is distinct.
     */
    void setDistinct(boolean distinct);

    /**
     * Sets the query hints to be set before the FROM clause in the Select query.
     * 
     * @param queryHints Query hints which needs to be set before the FROM clause in the Select query.
     */
    void setQueryHints(List<IQueryHint> queryHints);
}
