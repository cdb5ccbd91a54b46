package com.lorvemex.core.schema.gen.entities;

import com.lorvemex.core.entities.IEntity;

/**
 * Represents an entity inside a namespace. As a schema is generated throughout
 * the application, this class holds the information about an entity.
 */
public interface IEntityInfo extends IEntity {
    
    /**
     * Get class Name
     * 
     * @return The name of the class that the entityInfo is describing
     */
    public String getClassName();
    
    /**
     * Set the class name
     * 
     * @param className
     *            name of class of entity info
     */
    public void setClassName(String className);
    
}
