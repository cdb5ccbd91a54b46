/*
 * Describes one filter a list accepts: its id, the property names it applies to, and whether it
 * takes several values, bound to XML by field access. The multiple-values flag is a nullable
 * Boolean that reads as false until set.
 */
package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListFilterMetaData")
@XmlRootElement(name = "listFilterMetaData")
public class ListFilterMetaData implements IListFilterMetaData {

    private static final long serialVersionUID = 1L;

    private String id;
    private String[] propertyNames;
    private Boolean supportsMultiples = null;

    /**
     * Default constructor.
     */
    public ListFilterMetaData() {
        // Nothing to do
    }

    /**
     * Constructor.
     *
     * @param id the filter ID.
     * @param propertyNames the property names that this filter accepts.
     * @param supportsMultiples true if multiple values are supported.
     */
    public ListFilterMetaData(String id, String[] propertyNames, boolean supportsMultiples) {
        this.id = id;
        this.propertyNames = propertyNames;
        // The primitive is autoboxed, so objects built with this constructor never have a null
        // flag.
        this.supportsMultiples = supportsMultiples;
    }

    @Override
    public ListFilterMetaData clone() {
        try {
            ListFilterMetaData clone = (ListFilterMetaData) super.clone();

            if (this.propertyNames != null) {
                // Gives the clone its own copy of the array, so writing into one object's array
                // does not change the other's. The String elements themselves are immutable.
                clone.propertyNames = this.propertyNames.clone();
            }

            return clone;
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String[] getPropertyNames() {
        // Returns the stored array, not a copy, so changes the caller makes show up in this
        // object. Only clone copies it.
        return this.propertyNames;
    }

    @Override
    public void setPropertyNames(String[] propertyNames) {
        this.propertyNames = propertyNames;
    }

    public boolean isMultipleValuesSupported() {
        return (this.supportsMultiples != null) ? this.supportsMultiples.booleanValue() : false;
    }

    @Override
    public void setMultipleValuesSupported(boolean multipleValuesSupported) {
        this.supportsMultiples = Boolean.valueOf(multipleValuesSupported);
    }
}
