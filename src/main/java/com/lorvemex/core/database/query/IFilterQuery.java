package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IFilterClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A query with filters - interface.
 * <p>
 * The parameters are set using JDBC Prepared Statements. The SQL string generated uses a '?' for each parameter.
 * Parameters are bound in the order that they are added.
 */
public interface IFilterQuery extends IQuery
{
    /**
     * Adds a column to the list of columns used in filter statements.
     * 
     * @param columnName The column name.
     */
    void addFilterColumn(String columnName);

    /**
     * Adds a filter statement.
     * 
     * @param filterClause The filter clause.
     */
    void addFilter(IFilterClause filterClause);

    /**
     * Add a set of filters.
     *
     * @param filterClauses The filter clauses to add.
     */
    void addFilters(IFilterClause[] filterClauses);

    /**
     * Binds a filter clause to the given SQL indicated by the index
     * 
     * @param pstmt - the prepared statement.
     * @param col - the index to which the filter is to be bound.
     * @param filter - the filter clause to be set.
     * @return The next (incremented) index.
     * @throws DatabaseException Thrown if there is a problem setting the
     *             filter value.
     * @throws SQLException Thrown if there is a problem binding the statement
     *             parameter.
     */
    int bindFilter(PreparedStatement pstmt, int col, IFilterClause filter) throws DatabaseException, SQLException;

    /**
     * Get the alias of the table that contains the search results.
     * 
     * @return The alias.
     */
    String getAlias();

    /**
     * Sets the alias for the table.
     * 
     * @param alias The alias.
     */
    void setAlias(String alias);

    /**
     * Gets the filters.
     * 
     * @return The filters.
     */
    IFilterClause[] getFilters();

    /**
     * Sets whether null values are included in supported filters, e.g. like, equal, not equal.
     * 
     * @param supportNullMatch Whether null values are included in filters.
     */
    void setSupportNullMatch(boolean supportNullMatch);

    /**
     * Sets an 'Order by' clause where the exact SQL is defined.
     * 
     * @param orderBy The 'Order by' clause.
     */
    void setOrderByClause(final String orderBy);

    /**
     * Sets an 'Order by' clause based upon the given columns.
     * 
     * @param orderBy The 'Order by' clause.
     */
    void setOrderByColumns(final IOrderByColumn[] orderBy);

}
