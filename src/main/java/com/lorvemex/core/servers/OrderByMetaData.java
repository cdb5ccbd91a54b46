package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes one column a list can be ordered by.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderByMetaData")
@XmlRootElement(name = "orderByMetaData")
public class OrderByMetaData implements IOrderByMetaData {

    private static final long serialVersionUID = 1L;

    /**
     * With field access, JAXB binds this field directly, so renaming it changes the XML element
     * name.
     */
    private String columnName;

    /**
     * Default constructor.
     */
    public OrderByMetaData() {
        // Nothing to do
    }

    /**
     * @param columnName the column name the list can be ordered by.
     */
    public OrderByMetaData(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }
}
