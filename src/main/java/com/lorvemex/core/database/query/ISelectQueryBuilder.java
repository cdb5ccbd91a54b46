package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

/**
 * Builds a single select query that can be used multiple times.
 */
public interface ISelectQueryBuilder extends IFilterQueryBuilder
{
    /**
     * Builds the select query.
     * 
     * @return The select query.
     * @throws DatabaseException Thrown if there is a problem building the select query.
     */
    IBaseSelectQuery getSelectQuery() throws DatabaseException;

    /**
     * Sets the data columns.
     * 
     * @param dataColumns The data columns.
     */
    void setDataColumns(String[] dataColumns);

    /**
     * Gets the data columns.
     * 
     * @return The data columns.
     */
    String[] getDataColumns();

    /**
     * Gets whether only to use specified data columns and not to add any more.
     * <p>
     * If this is set to true, then there is no automatic handling of nested properties, e.g. property_foreigntable_foreigncolumn.
     * 
     * @return Whether only to use specified data columns and not to add any more.
     */
    boolean getUseSpecifiedDataColumnsOnly();

    /**
     * Sets whether only to use specified data columns and not to add any more.
     * <p>
     * If this is set to true, then there is no automatic handling of nested properties, e.g. property_foreigntable_foreigncolumn.
     * 
     * @param useSpecifiedDataColumnsOnly Whether only to use specified data columns and not to add any more.
     */
    void setUseSpecifiedDataColumnsOnly(boolean useSpecifiedDataColumnsOnly);

    /**
     * Sets the group by properties. If set, these are used to provide the group by columns, otherwise the non-aggregated selected columns are used.
     * 
     * @param groupByProperties The group by properties.
     */
    void setGroupByProperties(String[] groupByProperties);

    /**
     * Gets whether to use table aliases in queries, e.g. users AS U.
     * 
     * @return Whether to use table aliases in queries, e.g. users AS U.
     */
    boolean getUseTableAliases();
}
