package com.lorvemex.core.packages;

import java.util.List;

/**
 * Definition of package list filters.
 */
public interface IPackageListFiltersDef {

	/**
	 * Returns the list of package list filter definitions in this package.
	 * 
	 * @return the list of package list filter definitions in this package.
	 */
	public List<IPackageListFilterDef> getPackageListFilter();

	/**
	 * Sets the list of package list filter definitions in this package.
	 * 
	 * @param packageListFilters
	 *            the list of package list filter definitions in this package.
	 */
	public void setPackageListFilter(List<IPackageListFilterDef> packageListFilters);
}
