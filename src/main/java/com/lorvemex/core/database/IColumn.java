package com.lorvemex.core.database;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * This is the definition for a table column.
 * 
 * 
 */
public interface IColumn {

    /**
     * Returns the name of the column.
     * 
     * @return a string containing the column name
     */
    public String getName();

    /**
     * Returns the data type for the column.
     * 
     * @return the data type
     */
    public DataType getDataType();

    /**
     * Returns the length of the data. For BlobType and ClobType the length returned will be the maximum for the database vendor.
     * 
     * @return the data length
     */
    public int getDataLength();

    /**
     * Returns true if the column can contain null values.
     * 
     * @return a boolean
     */
    public boolean isNullable();

    /**
     * Returns a string representation of the default value of the column.
     * 
     * @return A string containing the default value
     */
    public String getDefaultColumnValue();
}
