package com.lorvemex.core.packages;

import com.lorvemex.core.servers.IServer;

/**
 * Deployed packages server interface.
 */
public interface IDeployedPackageServer extends IServer<IDeployedPackageKey, IDeployedPackage>
{
	// ----------------------------------------------------------------
	public static final String FILTER_DEPLOYER = "Deployer";
	
}
