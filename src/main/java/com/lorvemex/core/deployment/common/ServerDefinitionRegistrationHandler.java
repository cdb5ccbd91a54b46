/*
 * Deployment step whose execute ignores both its context and its state and returns a success
 * result at once. Despite the class name, running it performs no registration or other work, and
 * it has no fields, so repeated calls behave the same.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

/**
 * Deployment instruction that does nothing and always succeeds.
 */
public class ServerDefinitionRegistrationHandler extends DeploymentInstruction
{
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException
	{
		return successResult();
	}
}
