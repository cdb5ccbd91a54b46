package com.lorvemex.core.packages;

import com.lorvemex.core.process.IProcessExtension;

import java.util.List;

/**
 * Provides a registry of extension point AND extension package configurations
 * Note that this may be called directly from IPackageExtensionRegistrar instances and allows
 * them to construct their registry contract using this interface.
 * 
 *
 */
public interface IExtensionRegistry {
	/**
	 * Get a list of extension points for the named extension
	 * @param extensionPointName
	 * @return
	 */
	public List<IProcessExtension> getExtensionPoints(String extensionPointName);
	/**
	 * Get a list extension point configurations of registered packages
	 * use this when a service is attemping to get it's extension point definitions from it's registered packages
	 * @param preferredPackageId A preference to place an extension point registered under a given package 
	 * ahead of any other defitions of the same name (this allows a registered package to override
	 * and extension point even when this is being executed by a system level service) may be null.
	 * @param extensionPointName
	 * @return
	 */
	public List<IProcessExtension> getExtensionPoints(String preferredPackageId, String extensionPointName);
	/**
	 * Register a set of extension point definitions
	 * these are used for people wanting to set a given extension point globally.
	 * global extension point definitions will be over ridden by any definitions made at the service level by packages   
	 * @param extensionPointName
	 * @param extensionPoints
	 */
	public void registerExtensionPoints(String extensionPointName, List<IProcessExtension> extensionPoints);
	/**
	 * Unregister a set of extension points from the system.  
	 * WARNING: this could have ramifications in that global extension point definitions will be over ridden by any definitions 
	 * made at the service level by packages.  So this may result in an immediately different behaviour from those services 
	 * deriving their extension point configuration by using other than the first package formula in {@link #getExtensionPoints(String, String)}
	 * @param extensionPointName
	 */
	public void unregisterExtensionPoints(String extensionPointName);

	/**
	 * Register a set of Extension Point definitions from a package
	 * Extension Points extend the functionality of the package
	 * @param packageId
	 * @param extensionPoints
	 */
	public void registerPackageExtensionPackages(String packageId, List<IProcessExtension> extensionPoints);
	/**
	 * @return a dummy package list containing the keys of all registered packages with extension point definitions
	 * and no other data.  This is only for use as a means of viewing the extension points registry. 
	 */
	public List<IPackage> getExtensionPackages();

	/**
	 * clear the registry
	 */
	public void clearRegistry();
}
