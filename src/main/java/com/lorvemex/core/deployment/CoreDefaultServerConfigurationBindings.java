/*
 * Deployment instruction that registers TransformServer's class name as the local Java binding for
 * the Transform entity's qualified name in DefaultServerConfigurationBindings. It then reports
 * success without reading the context or the execution state.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.data.transform.Transform;
import com.lorvemex.core.data.transform.TransformServer;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.utilities.DefaultServerConfigurationBindings;

public class CoreDefaultServerConfigurationBindings extends DeploymentInstruction implements IDeploymentInstruction {

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.deployment.DeploymentInstruction#execute(com.lorvemex.core.deployment.IPackageDeploymentContext,com.lorvemex.core.deployment.IDeploymentExecutionState)
     */
    @Override
    protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState executionState) throws ExecutorRuntimeException {
        DefaultServerConfigurationBindings.setLocalJavaBinding(Transform.ENTITY_QNAME, TransformServer.class.getName());
        // Success is returned once the binding call returns; neither argument affects the result.
        return successResult();
    }

}
