package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IPageInfo;

/**
 * A select query based on an explicit SQL statement instead of properties on the entity - interface.
 */
public interface ICustomSelectQuery extends IBaseSelectQuery
{
    /**
     * {@inheritDoc}.
     */
    @Override
    String getCountSQL() throws DatabaseException;

    /**
     * {@inheritDoc}.
     */
    @Override
    void setOrderByClause(final String orderByClause);

    /**
     * {@inheritDoc}.
     */
    @Override
    void setOrderByColumns(final IOrderByColumn[] orderByColumns);

    /**
     * Sets the Page Info.
     * 
     * @param pageInfo The Page Info.
     */
    void setPageInfo(final IPageInfo pageInfo);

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
}
