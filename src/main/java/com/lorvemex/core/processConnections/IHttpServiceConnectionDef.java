/*
 * Marks the HTTP service connection provider type; adds no members.
 */
package com.lorvemex.core.processConnections;

public interface IHttpServiceConnectionDef extends IServiceConnectionProviderDef
{
}
