package com.lorvemex.core.servers;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds indexName and tableName as elements under the field names. Renaming a field
 * renames its XML element. The static constants are not bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexHint", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "indexHint", namespace = "http://www.lorvemex.com/core")
public class IndexHint implements IIndexHint
{
    /** For serialization */
    private static final long serialVersionUID = 1L;
    
    /**
     *  The entity name.
     */
    public static final String ENTITY_NAME = "indexHint";

    // Properties
    
    /** 
    * Backing field for indexName property
    */
    private String indexName = null;
    
    /** 
    * Backing field for tableName property
    */
    private String tableName = null;
    
    
    
    
    // IIndexHint Implementation
    
    
    /**
     * Gets the Index Name
     * 
     * @return The Index Name of the index we want to hint to the query optimiser
     */
    @Override
    public String getIndexName()
    {
        return this.indexName;
    }    
    
    /**
     * Sets the Index Name
     * 
     * @param indexName The Index Name of the index we want to hint to the query optimiser
     */
    public void setIndexName(String indexName) throws PropertyValidationException
    {
        // The exception is declared but nothing is checked here. Any value, including null, is
        // stored, and callers still have to handle the checked exception.
        this.indexName = indexName;
    }
    
    
    /**
     * Gets the tableName of the table that (on which) we want to tell which index to use
     * 
     * @return The tableName of the table that (on which) we want to tell which index to use
     */
    @Override
    public String getTableName()
    {
        return this.tableName;
    }    
    
    /**
     * Sets the tableName of the table that (on which) we want to tell which index to use
     * 
     * @param tableName The tableName of the table that (on which) we want to tell which index to use
     */
    public void setTableName(String tableName) throws PropertyValidationException
    {
        this.tableName = tableName;
    }
}
