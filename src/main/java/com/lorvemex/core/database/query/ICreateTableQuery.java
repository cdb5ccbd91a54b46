package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.persistence.mapping.IIndex;

import java.util.List;

/**
 * A query to create a table - interface.
 */
public interface ICreateTableQuery extends IMultipleQuery
{
    /**
     * Adds a key column.
     * 
     * @param columnName The name of the key column.
     * @param dataType The data type of the key column.
     * @param maxLength The max length of the key column.
     * @param nullAllowed Whether to allow null columns.
     */
    void addKeyColumn(String columnName, DataType dataType, int maxLength, boolean nullAllowed);

    /**
     * Adds a column.
     * 
     * @param columnName The name of the column.
     * @param dataType The data type of the column.
     * @param maxLength The max length of the column.
     * @param nullAllowed Whether to allow null columns.
     */
    void addColumn(String columnName, DataType dataType, int maxLength, boolean nullAllowed);

    /**
     * Adds an index to the table.
     * 
     * @param index The index.
     */
    void addIndex(IIndex index);

    /**
     * Gets the table name.
     * 
     * @return The table.
     */
    String getTableName();

    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);

    /**
     * Get all SQLs to add indexes to the table after table creation.
     */
    List<String> getAddIndexSQLs() throws DatabaseException;
}
