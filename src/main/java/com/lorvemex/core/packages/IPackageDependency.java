package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Interface defining a dependent package for a deployment package
 *
 */
public interface IPackageDependency {

	/**
	 * Set the packageId of the dependent package
	 */
	public void setPackageId(String packageId) throws PropertyValidationException;

	/**
	 * Returns the packageId of the dependent package
	 */
	public String getPackageId();

}
