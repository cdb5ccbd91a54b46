package com.lorvemex.core.primitiveWrappers;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;

/**
 * Wraps a primitive type.
 * 
 */
public interface IPrimitiveWrapper extends Serializable
{

	/**
	 * Gets the value of the wrapped primitive.
	 */
	public Object getValue();
	
	/**
	 * Sets the value of the wrapped primitive.
	 */
	public void setValue(Object value) throws PropertyValidationException;
}
