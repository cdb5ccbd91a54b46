package com.lorvemex.core.entities.dynamic;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;

/**
 * Name-based property access backed by an entity definition; the definition decides which names
 * are valid.
 */
public interface IDynamicProperties
{

	/**
	 * Returns the dynamic definition that describes this dynamic entity.
	 * 
	 * @return instance of the entity definition which specifies this entity
	 */
	IEntityDefinition getDefinition();

	/**
	 * Sets the value of a property.
	 * 
	 * @param name Name of the property to set
	 * @param value Value to set
	 * @throws IllegalArgumentException if the property name is invalid
	 * @throws PropertyValidationException if the value is rejected
	 */
	void set( String name, Object value ) throws IllegalArgumentException, PropertyValidationException;

	/**
	 * Returns the value of a property.
	 * 
	 * @param name property name
	 * @return property value
	 * @throws IllegalArgumentException if the property is not defined
	 */
	Object get( String name ) throws IllegalArgumentException;

}
