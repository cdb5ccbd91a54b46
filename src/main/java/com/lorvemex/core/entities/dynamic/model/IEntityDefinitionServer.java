package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.servers.IServer;

/**
 * Server type for entity definitions, keyed by IEntityDefinitionKey.
 */
public interface IEntityDefinitionServer extends IServer<IEntityDefinitionKey, IEntityDefinition> {
}
