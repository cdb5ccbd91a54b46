package com.lorvemex.core.database.query;

import com.lorvemex.core.servers.SortDirection;

/**
 * The interface for order by columns.
 * 
 */
public interface IOrderByColumn
{
    /**
     * Sets the column name the order by is going to be on.
     * 
     * @param columnName The column name.
     */
    void setColumnName(String columnName);

    /**
     * Gets the column name.
     * 
     * @return The column name.
     */
    String getColumnName();

    /**
     * Sets the sort direction of the order by.
     * 
     * @param sortDirection The sort direction.
     */
    void setSortDirection(final SortDirection sortDirection);

    /**
     * Gets the sort direction of this order by column.
     * 
     * @return The sort direction.
     */
    SortDirection getSortDirection();
}
