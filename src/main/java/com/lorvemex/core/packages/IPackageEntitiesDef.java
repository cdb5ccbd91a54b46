/*
 * Container for a package's entity definitions: a default namespace and message base name,
 * separate lists of entity, entity key and dynamic entity definitions, and a parent IPackage link.
 */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageEntitiesDef {

	public String getDefaultNamespace();

	public void setDefaultNamespace(String defaultNamespace);

	public String getDefaultMessageBaseName();

	public void setDefaultMessageBaseName(String defaultMessageBaseName);

	public List<IPackageEntityDef> getPackageEntityDef();

	/**
	 * Key definitions reuse the IPackageEntityDef type.
	 */
	public List<IPackageEntityDef> getPackageEntityKeyDef();

	public List<IPackageDynamicEntityDef> getPackageDynamicEntityDef();

	public IPackage getParentPackage();

	public void setParentPackage(IPackage parentPackage);
}
