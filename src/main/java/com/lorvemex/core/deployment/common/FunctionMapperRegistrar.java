/*
 * Registers the function mapper definitions of packages with ApplicationProcessFunctionMapper,
 * using the context's class loader. The deployment-step execute picks the packages applicable to
 * the context from the full configuration, while the static execute takes a list from the caller;
 * in both, a package with a null mapper list is skipped.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.el.ApplicationProcessFunctionMapper;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.packages.IFunctionMapperDef;
import com.lorvemex.core.packages.IPackage;

import java.util.List;

public class FunctionMapperRegistrar extends DeploymentInstruction implements IDeploymentInstruction {

	/**
	 * Always succeeds, since registration errors are not caught here.
	 */
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException {
		for(IPackage pack: context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages())) {
			List<IFunctionMapperDef> functionMappers= pack.getFunctionMapperDefs();
			if(functionMappers != null) {
				for(IFunctionMapperDef mapperDef: functionMappers) {
					ApplicationProcessFunctionMapper.register(mapperDef, context.getClassLoader());	
				}
			}
		}
		
		return successResult();
	}

	/**
	 * No applicability filtering and no result; every package in the caller's list is registered.
	 */
	public static void execute(IPackageDeploymentContext context, List<IPackage> packageList) {
		for(IPackage pack: packageList) {
			List<IFunctionMapperDef> functionMappers= pack.getFunctionMapperDefs();
			if(functionMappers != null) {
				for(IFunctionMapperDef mapperDef: functionMappers) {
					ApplicationProcessFunctionMapper.register(mapperDef, context.getClassLoader());	
				}
			}
		}
	}
	
}
