/*
 * Mutable definition of one package list filter: a name and a class name.
 */
package com.lorvemex.core.packages;

public interface IPackageListFilterDef {
	public String getName();

	public void setName(String name);

	public String getClassName();

	public void setClassName(String className);
}
