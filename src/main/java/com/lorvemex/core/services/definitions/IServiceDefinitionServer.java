package com.lorvemex.core.services.definitions;

import com.lorvemex.core.servers.IServer;

/**
 * An interface representing a server capable of creating, storing, manipulating and deleting
 * service definitions.
 *
 */
public interface IServiceDefinitionServer 
		extends IServer<IServiceDefinitionKey, IServiceDefinition> {

}
