package com.lorvemex.core.entities;

import java.util.List;

/**
 * Describes behaviour exhibited by data structures of Entities.
 * @param <T> Specific class type contained in this IEntityList
 */
public interface IEntityList<T extends IEntity> extends List<T>
{
    /**
     * Adds the Entities contained in the array to this IEntityList
     * @param array Array of entities to be added to this IEntityList
     */
    public void populateFromArray( final T [] array );
    
    /**
     * Adds the contents of this IEntityList to the supplied array.
     * Populates the array of method arguments with the contents of the List.
     * @param    array - array to populate. This will be modified.
     */
    public void getAsArray( final T [] array );

    /**
     * Returns a list of Entities
     * @return List of Entities
     */
    public List<T> getAsList();

    /**
     * Returns true if this list instance is dirty<br/><br/>
     * 
     * @return true if this list instance is dirty
     */
    public boolean isDirty();
    
    /**
     * Sets this instance's dirty state<br/><br/>
     * 
     * @param dirty
     *            the new dirty state
     */
    public void setDirty( final boolean dirty );
}
