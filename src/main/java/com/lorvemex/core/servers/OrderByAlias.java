package com.lorvemex.core.servers;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An order-by entry for an alias. It adds no state to OrderByProperty, and in ListCriteria only
 * its class and the "orderByAlias" element set it apart. Its root element name is the same as an
 * ordinary order-by property's.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "OrderByAlias")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = "orderByProperty")
public class OrderByAlias extends OrderByProperty implements IOrderByAlias, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "orderByAlias";

    /** Default constructor. */
    public OrderByAlias() {
        // Nothing to do
    }

    /**
     * Constructor.
     *
     * @param propertyName The name of the property to order by.
     * @param order The sort order to apply.
     */
    public OrderByAlias(String propertyName, SortDirection order) {
        super(propertyName, order);
    }
}
