package com.lorvemex.core.deployment;

import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.executor.IInstruction;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.packages.IPackage;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface for deployment context.
 * 
 * 
 */
public interface IPackageDeploymentContext extends IRuntimeContext, IPackageDeployerResourceReader
{
	/**
	 * Deployment mode names placed in the set given to setDeploymentHandlerModes.
	 */
	public static final String			DEPLOYMENT_MODE_MANDATORY			= "MANDATORY";
	public static final String			DEPLOYMENT_MODE_UNSPECIFIED			= "UNSPECIFIED";
	public static final String			DEPLOYMENT_MODE_CLASS_LOADER		= "CLASS_LOADER";
	public static final String			DEPLOYMENT_MODE_DATA_FOLDER			= "DATA_FOLDER";

	/**
	 * Get the deployment configuration.
	 * 
	 * @return
	 */
	public IDeploymentConfig getDeploymentConfig();

	/**
	 * Set the deployment configuration.
	 * 
	 * @param deploymentConfig
	 */
	public void setDeploymentConfig(IDeploymentConfig deploymentConfig);

	/**
	 * Handlers already loaded for this context, keyed by name.
	 */
	public Map<String, IInstruction> getLoadedDeploymentHandlers();

	/**
	 * Get all the packages that are applicable to the context - this may also mean elevating the optional packages to global if required.
	 * 
	 * @param packages
	 * @return
	 */
	public List<IPackage> getPackagesApplicableToContext(List<IPackage> packages);

	/**
	 * Return true if the package should be loaded in the context.
	 * 
	 * @param pkg
	 * @return
	 */
	public boolean isPackageApplicableToContext(IPackage pkg);

	/**
	 * Set the set of deployment modes that apply to this deployment context.
	 * 
	 * @param deploymentHandlerModes
	 */
	public void setDeploymentHandlerModes(Set<String> deploymentHandlerModes);

	/**
	 * The set of deployment modes that are currently applicable to the deployment.
	 * 
	 * @return
	 */
	public Set<String> getDeploymentHandlerModes();

}
