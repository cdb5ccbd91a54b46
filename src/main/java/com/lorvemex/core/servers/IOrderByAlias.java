package com.lorvemex.core.servers;

/**
 * IOrderByAlias represents an ordering that is done
 * on an alias rather than a property
 *
 */
public interface IOrderByAlias extends IOrderByProperty 
{
}
