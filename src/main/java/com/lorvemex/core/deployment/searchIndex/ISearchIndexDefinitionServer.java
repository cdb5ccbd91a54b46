package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.servers.IServer;

/**
 * Defines the interface for search index definition servers.
 */
public interface ISearchIndexDefinitionServer
	extends
		IServer<ISearchIndexDefinitionKey, ISearchIndexDefinition>
	{
	
	}
