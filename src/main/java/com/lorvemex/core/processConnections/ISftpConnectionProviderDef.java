package com.lorvemex.core.processConnections;

/**
 * ISftpConnectionProviderDef
 */
public interface ISftpConnectionProviderDef extends IServiceConnectionProviderDef
{
}
