package com.lorvemex.core.servers;

/**
 * A server for server definition entities.
 *
 */
public interface IServerDefinitionServer extends IServer<IServerDefinitionKey, IServerDefinition>
{

}
