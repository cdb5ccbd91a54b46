/*
 * Key for a generated-id counter, which is identified only by its name.
 */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IGeneratedIdKey extends IEntityKey
{
	public static final String PROPERTY_NAME = "name";

	public void setName(String name) throws PropertyValidationException;

	public String getName();

}
