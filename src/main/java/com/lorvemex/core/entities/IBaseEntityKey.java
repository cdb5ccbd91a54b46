package com.lorvemex.core.entities;

/**
 * Defines a marker interface for all base entity keys<br/><br/>
 */
public interface IBaseEntityKey
    extends IEntityKey 
{     
}
