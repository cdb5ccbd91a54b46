package com.lorvemex.core.entities.dynamic;

import com.lorvemex.core.entities.IKeyedEntity;

/**
 * A keyed dynamic entity.
 */
public interface IKeyedDynamicEntity extends IDynamicEntity, IKeyedEntity<IDynamicEntityKey>
{

}
