package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
  * <p>
  * Title: GenericListElement
  * </p>
  */
public class GenericListElement implements IGenericListElement,IXMLSerializable,Serializable
{
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 1L;	
	
	/**
	 * the entity name
	 */
	public static final String ENTITY_NAME = "genericListElement";		
    
    private String key = null;
    private String description = null;
    private Map<Object, Object> data = null;
    
    /**
     * Constructor of GenericListElement. 
     */
    protected GenericListElement() {
        super();
    }
    
    /**
     * Constructor of GenericListElement. 
     * 
     * @param key
     */
    public GenericListElement(String key) {
    	super();
    	this.key = key;
    }
    
    /**
     * Constructor of GenericListElement. 
     * 
     * @param key
     * @param description
     */
    public GenericListElement(String key, String description) {
    	super();
    	this.key = key;
        this.description = description;
    }

    /**
     * Get the key
     * 
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Get the description
     * 
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description
     * 
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the data
     * 
     * @return the data
     */
    public Map<Object, Object> getData() {
        // The map is created lazily on first access, so callers always get a non-null map that
        // they can modify.
        if (data == null) {data = new HashMap();}
        return data;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        
        // Returns 1 when this description is null or obj is not an IGenericListElement. A null
        // description on the other element throws from String.compareTo.
        int result = 1;
        
        if (obj instanceof IGenericListElement && this.description != null) {result = this.description.compareTo(((IGenericListElement) obj).getDescription());}
        return result;    
    }
}
