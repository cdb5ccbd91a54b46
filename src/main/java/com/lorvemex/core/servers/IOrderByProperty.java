package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IXMLSerializable;

/**
 * An interface defining order criteria.
 *
 */
public interface IOrderByProperty extends IXMLSerializable {

    /**
     * @param propertyName
     */
    void setPropertyName(String propertyName);

    /**
     * @return the property name
     */
    String getPropertyName();

    /**
     * @param sortDirection
     */
    void setSortDirection(SortDirection sortDirection);
    
    /**
     * @return the sort direction
     */
    SortDirection getSortDirection();
}
