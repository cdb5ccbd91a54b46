/*
 * Declares a String-keyed map of keyed entities, with single-argument put and remove plus array
 * fill and export.
 */
package com.lorvemex.core.entities;

import java.util.Map;

public interface IStringEntityMap<T extends IKeyedEntity> extends Map<String,T> 
{
    public void put( final T entity );
    
    public void populateFromArray( final T [] array );
    
    public void getAsArray( final T [] array );
 
    public void remove(
        final T attributeOverride);
}
