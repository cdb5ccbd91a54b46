package com.lorvemex.core.entities.dynamic;

import com.lorvemex.core.entities.IBaseEntityKey;

/**
 * Key of a dynamic entity.
 */
public interface IDynamicEntityKey extends IDynamicEntity, IBaseEntityKey
{

}
