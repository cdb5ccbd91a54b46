package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.servers.IServer;

/**
 * Defines the interface for search index deployment servers.
 */
public interface ISearchIndexDeploymentServer
	extends
		IServer<ISearchIndexDeploymentKey, ISearchIndexDeployment>
	{
	
	}
