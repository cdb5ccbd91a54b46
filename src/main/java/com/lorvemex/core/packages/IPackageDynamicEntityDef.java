/*
 * Entity definition pairing a name and namespace with an overriding entity name and namespace,
 * plus a back-reference to its parent IPackageEntitiesDef.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntity;

public interface IPackageDynamicEntityDef extends IEntity {

	public String getName();

	public void setName(String name);

	public String getNamespace();

	public void setNamespace(String namespace);

	public String getOverridingEntityName();

	public void setOverridingEntityName(String overridingEntityName);

	public String getOverridingEntityNamespace();

	public void setOverridingEntityNamespace(String overridingEntityNamespace);

	/**
	 * Through the parent, a definition can reach the default namespace and the owning IPackage.
	 */
	public IPackageEntitiesDef getParentPackageEntityDef();

	public void setParentPackageEntityDef(IPackageEntitiesDef parentPackageEntityDef);
}
