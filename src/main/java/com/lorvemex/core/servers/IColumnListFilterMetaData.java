package com.lorvemex.core.servers;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * Extra additional meta-data for filters that involve a database
 * <p/>
 * Normally a string compare is required, dates can require
 * code to support different date formats.
 * This interface contains the necessary type information.
 * 
 */
public interface IColumnListFilterMetaData extends IListFilterMetaData {

    /**
     * Gets the database column type.
     *
     * @return the databse column type.
     */
    DataType[] getColumnTypes();
}
