package com.lorvemex.core.packages;

/**
 *
 * Interface describing extension overrides that override an extension for a different packageId
 *
 */
public interface IExtensionOverride {

	/**
	 * Set the packageId to override
	 */
	public void setPackageId(String packageId);

	/**
	 * Get the packageId to override
	 */
	public String getPackageId();

	/**
	 * Set the extension point id to override
	 */
	public void setExtensionPoint(String extensionPoint);

	/**
	 * Get the extension point id to override
	 */
	public String getExtensionPoint();

}
