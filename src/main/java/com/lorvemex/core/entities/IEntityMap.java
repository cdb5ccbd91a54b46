package com.lorvemex.core.entities;

import java.util.Map;

/**
 * A Map interface typically used to hold attribute level overrides
 * <br/><br/>
 * 
 */
public interface IEntityMap<S extends IEntityKey, T extends IKeyedEntity> extends Map<S, T>
{
    /**
     * Adds every keyed entity in the array, keyed by its own key.
     */
    public void populateFromArray( final T [] array );
    
    /**
     * Copies the map's values into the supplied array, which is modified in place.
     */
    public void getAsArray( final T [] array );
    
    /**
     * Adds the entity under its own key, so callers do not pass the key separately.
     */
    public T put(final T attributeOverride);
}
