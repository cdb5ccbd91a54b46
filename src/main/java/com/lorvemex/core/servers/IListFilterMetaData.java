package com.lorvemex.core.servers;

import com.lorvemex.core.entities.ICloneable;

import java.io.Serializable;

/**
 * An base interface for defining the meta-data of a List Filter.
 */
public interface IListFilterMetaData extends Serializable, ICloneable {

    /**
     * @return the id name of this filter
     */
    String getId();
    /**
     * Set the id of this filter
     * @param name the filter id
     */
    void setId(String name);

	/**
	 * The property names on which the list filter needs to apply
     * @return the property name to filter on
	 */
	String[] getPropertyNames();
	
	/**
	 * Sets the property names on which the list filter needs to apply
	 * @param propertyNames the property names
	 */
	void setPropertyNames(String[] propertyNames);
    
	/**
	 * @return true if multiple values shall be supported for this list filter, or false for a single value
	 */
	boolean isMultipleValuesSupported();
	
	/**
	 * @param multipleValuesSupported true if multiple values shall be supported for this list filter, or false for a single value
	 */
	void setMultipleValuesSupported( boolean multipleValuesSupported );
    
}
