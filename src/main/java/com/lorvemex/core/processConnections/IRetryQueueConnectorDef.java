package com.lorvemex.core.processConnections;

/**
 * IRetryQueueConnectorDef
 */
public interface IRetryQueueConnectorDef extends IQueueConnectorDef
{
}
