/*
 * Describes a join from one property to another, with a comparison operator (EQUALS by default),
 * an orNull flag (true by default) and a fixed-from flag, bound to XML by JAXB through its fields.
 * The fixed flag is held as a Boolean that is either TRUE or null, so an unset flag and false both
 * read back as false. toString reports only the two property names.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.listFilters.ComparisonOperators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents a from property that should be joined
 * to a to property
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="PropertyJoinProperty")
@XmlRootElement(name="propertyJoinProperty")
public class PropertyJoinProperty implements IPropertyJoinProperty {

    public static final String ENTITY_NAME = "propertyJoinProperty";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    private String fromProperty;
    private String toProperty;
    /**
     * Starts true, so a new join has the flag set unless setOrNull(false) is called.
     */
    private boolean orNull = true;
    private ComparisonOperators comparisonOperator = ComparisonOperators.EQUALS;
    /**
     * Null stands for false; with field access, a null field is left out of the XML.
     */
    private Boolean fixedFromProperty = null;
    
    /**
     * JAXB can use a private no-argument constructor. Keeping it private means other code must
     * supply both property names.
     */
    private PropertyJoinProperty(){}

    public PropertyJoinProperty(String fromProperty, String toProperty) {
    	this.fromProperty = fromProperty;
    	this.toProperty = toProperty;
    }

    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPropertyJoinProperty#getFromProperty()
	 */
    public String getFromProperty() {
        return fromProperty;
    }
    
    public void setFromProperty(String fromProperty) {
        this.fromProperty = fromProperty;
    }
    
    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPropertyJoinProperty#getToProperty()
	 */
    public String getToProperty() {
        return toProperty;
    }
    
    public void setToProperty(String toProperty) {
        this.toProperty = toProperty;
    }
    
    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPropertyJoinProperty#getOrNull()
	 */
    public boolean getOrNull() {
        return orNull;
    }
    
    public void setOrNull(boolean orNull) {
        this.orNull = orNull;
    }
    
    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPropertyJoinProperty#getComparisonOperator()
	 */
    public ComparisonOperators getComparisonOperator() {
        return comparisonOperator;
    }
    
    public void setComparisonOperator(ComparisonOperators comparisonOperator) {
        this.comparisonOperator = comparisonOperator;
    }

    /**
     * Marks the from property as fixed. A false value is stored as null.
     * @param fixedFromProperty
     */
    public void setFixedFromProperty(boolean fixedFromProperty) {
    	// Example: setFixedFromProperty(false) stores null, and setFixedFromProperty(true) stores
    	// Boolean.TRUE through autoboxing.
    	this.fixedFromProperty = fixedFromProperty ? fixedFromProperty : null;
    }
    
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPropertyJoinProperty#getFixedFromProperty()
	 */
	public boolean getFixedFromProperty() {
		// Null, the state for both unset and false, reads as false.
		return this.fixedFromProperty == null ? false : fixedFromProperty.booleanValue();
	}
	

	/**
	 * Leaves out the operator and flags, so two joins that differ only in operator print the same.
	 */
	public String toString(){
		return "PropertyJoinProperty [fromProperty="+fromProperty+", toProperty="+toProperty+"]";
	}
}
