/*
 * Describes a named deployment that is both a property map and a chain of IDeploymentHandlerConfig
 * entries, with a description, a load-thread flag and GLOBAL or LOCAL scope. setPackages takes the
 * defining package together with the full package list, and getDefiningPackage and getAllPackages
 * read them back.
 */
package com.lorvemex.core.config;

import com.lorvemex.core.packages.IPackage;

import java.util.List;

public interface IDeploymentConfig extends IPropertyMap, IHandlerChain<IDeploymentHandlerConfig> 
{
	public static final String PROPERTY_NO_DATABASE = "noDatabase";
	
	public enum DeploymentScope 
	{
		GLOBAL, LOCAL
	}	
	
	public String getName();
	
	public void setName(String name);
	
	public String getDescription();
	
	public void setDescription(String description);
	
	public boolean isUseLoadThread();
	
	public void setUseLoadThread(boolean useLoadThread);
	
	public DeploymentScope getScope();
	
	public void setScope(DeploymentScope scope);	
	
	public List<String> getDeploymentOverrides();	
	
	public void setPackages(IPackage definingPackage, List<IPackage> allPackages);
	
	public IPackage getDefiningPackage();
	
	public List<IPackage> getAllPackages();
}
