package com.lorvemex.core.deployment;

import com.lorvemex.core.executor.IScheduledStatefulInstruction;

/**
 * Provides access to the available handlers and applies the handlers to the package.
 * 
 * 
 */
public interface IDeploymentInstruction extends IScheduledStatefulInstruction
{
	/** The name of the deployments directory. */
	public static final String			DEPLOYMENTS_DIRECTORY				= "deployments";
	
	/**
	 * Name under which deployment handler log output is grouped.
	 */
	public static final String			DEPLOYMENT_HANDLER_LOG				= "deploymentHandlerLog";
}
