/*
 * Definition of one entity type: name and namespace pairs for the entity, its type and its base, a
 * key namespace, an abstract flag, a class name and a message base name. It keeps server
 * definitions and server references as separate lists and links back to the parent
 * IPackageEntitiesDef.
 */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageEntityDef {

	public String getName();

	public void setName(String name);

	public String getNamespace();

	public void setNamespace(String namespace);

	public String getTypeName();

	public void setTypeName(String typeName);

	public String getTypeNamespace();

	public void setTypeNamespace(String namespace);

	public String getBaseName();

	public void setBaseName(String baseName);

	public String getBaseNamespace();

	public void setBaseNamespace(String baseNamespace);

	public String getKeyNamespace();

	public void setKeyNamespace(String keyNamespace);

	public boolean isAbstract();

	public void setAbstract(boolean isAbstract);

	public String getClassName();

	public void setClassName(String className);

	public String getMessageBaseName();

	public void setMessageBaseName(String messageBaseName);

	public List<IPackageServerDef> getPackageServerDef();

	public List<IPackageServerRef> getPackageServerRef();

	/**
	 * Only the server definitions have a setter; server references are exposed through the getter
	 * alone.
	 */
	public void setPackageServerDef(List<IPackageServerDef> packageServerDefs);

	public IPackageEntitiesDef getParentPackageEntityDef();

	public void setParentPackageEntityDef(IPackageEntitiesDef parentPackageEntityDef);
}
