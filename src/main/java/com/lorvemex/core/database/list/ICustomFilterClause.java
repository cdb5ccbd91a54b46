package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * A custom query filter acts on the result sets returned using a proprietary
 * filter syntax which is defined a priori to the filtered results being
 * requested.
 * 
 */
public interface ICustomFilterClause extends IFilterClause {

    /**
     * Returns the SQL from the configured filter
     */
    String getFilterSQL();

    /**
     * Sets the SQL values contained within the SQL
     */
    void setValues(Object[] values);

    /**
     * Returns the SQL values contained within the SQL
     */
    Object[] getValues();

    /**
     * Sets the types for the output columns
     */
    void setColumnTypes(DataType[] columnTypes);

    /**
     * Returns the types for the output columns
     */
    DataType[] getColumnTypes();
}
