/*
 * Entity type that combines name-based dynamic property access with the base entity contract.
 */
package com.lorvemex.core.entities.dynamic;

import com.lorvemex.core.entities.IEntity;

public interface IDynamicEntity extends IDynamicProperties, IEntity
{

}
