package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key to represent a package
 */
public interface IPackageKey extends IEntityKey {

	/**
	 * The name of the package ID property.
	 */
	String PACKAGE_ID_PROPERTY = "packageId";

	/**
	 * Sets the PACKAGE_ID_PROPERTY.
	 */
	public void setPackageId(String packageId) throws PropertyValidationException;

	/**
	 * Gets the PACKAGE_ID_PROPERTY.
	 */
	public String getPackageId();
}
