package com.lorvemex.core.processConnections;

/**
 * IServiceConnectionProviderDef tag interface 
 */
public interface IServiceConnectionProviderDef extends IConnectionProviderDef
{
}
