package com.lorvemex.core.packages;

/**
 * Definition of package dependencies with servers that can be overriden.
 */
public interface IPackageServerOverridesDef extends IPackageServersDef {

	/**
	 * Returns the list of packages that can override the packages depended upon
	 * by this package.
	 * 
	 * @return the list of packages that can override the packages depended upon
	 *         by this package.
	 */
	public String[] getOverridePackageId();

	/**
	 * Sets the list of packages that can override the packages depended upon by
	 * this package.
	 * 
	 * @param overridePackageIds
	 *            the list of packages that can override the packages depended
	 *            upon by this package.
	 */
	public void setOverridePackageId(String[] overridePackageIds);
}
