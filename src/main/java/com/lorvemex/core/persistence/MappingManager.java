package com.lorvemex.core.persistence;

/**
 * Encapsulates implementation of IMappingManager - default impl. is : "DefaultMappingManager".
 * @see IMappingManager
 */
public abstract class MappingManager implements IMappingManager{

    /** Returns a new instance of the default implementation. */
	public static MappingManager getInstance(){ return new DefaultMappingManager(); }
}
