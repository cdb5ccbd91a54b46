package com.lorvemex.core.entities;

/**
 * Defines behaviour for all entities<br/><br/>
 */
public interface IKeyedEntity< T extends IEntityKey > 
    extends IEntity 
{
    /**
     * Gets the key that uniquely identifies this entity<br/><br/>
     * 
     * @return the key to this entity
     */
    public T getKey();
    
    /**
     * Sets this entities key properties based on the supplied key<br/><br/>
     * 
     * @param key
     *      the key to supply the properties
     */
    public void setKeyProperties(
        final T key );
    
    /**
     * Sets the unique ID of this entity<br/><br/>
     * 
     * @param id the unique ID of this entity
     */
    public void setId( final String id );
    
    /**
     * Gets the Id of this entity<br/><br/>
     * 
     * @return the unique ID of this entity
     */
    public String getId();
}
