/*
 * Key for transform entities, identified by a settable name whose setter can fail validation.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ITransformKey extends IEntityKey
{
	public void setName(String key) throws PropertyValidationException;

	public String getName();
}
