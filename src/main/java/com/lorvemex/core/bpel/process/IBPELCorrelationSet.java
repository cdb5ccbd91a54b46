package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Named correlation set whose properties are qualified names.
 */
public interface IBPELCorrelationSet extends IBPELExtensibleElements
{
    /**
     * Property key used for the list of correlation properties.
     */
    public static final String PROPERTIES_PROPERTY = "properties";
    /**
     * Attribute name used for the set's name, which identifies the set.
     */
    public static final String NAME = "name";

    /**
     * Returns the name of this correlation set.
     * 
     * @return
     */
    public String getName();

    /**
     * Sets the name of the correlation set.
     * 
     * @param setName
     */
    public void setName(String setName);
    
	/**
	 * Returns the list of property names of this correlation set.
	 * 
	 * @return
	 */
	public List<QName> getProperties();
}
