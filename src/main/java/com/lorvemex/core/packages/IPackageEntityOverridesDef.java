/*
 * Entity definitions container that also names the package ids it overrides.
 */
package com.lorvemex.core.packages;

public interface IPackageEntityOverridesDef extends IPackageEntitiesDef {

	public String[] getOverridePackageId();

	public void setOverridePackageId(String[] overridePackageIds);

}
