package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IXMLSerializable;

/**
 * A single column taking part in grouping; it is serialised with the criteria.
 */
public interface IGroupByColumn extends IXMLSerializable {

    /**
     * @param columnName the column name
     */
    void setColumnName(String columnName);
    
    /**
     * @return the column name
     */
    String getColumnName();
}
