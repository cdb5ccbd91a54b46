/*
 * Definition of one JAXB class: element and type name and namespace pairs, a class name, and a
 * link to the containing classes definition.
 */
package com.lorvemex.core.packages;

public interface IPackageJAXBClassDef {

	public String getName();

	public void setName(String name);

	public String getNamespace();

	public void setNamespace(String namespace);

	public String getTypeName();

	public void setTypeName(String typeName);

	public String getTypeNamespace();

	public void setTypeNamespace(String namespace);

	public String getClassName();

	public void setClassName(String className);

	/**
	 * The class loader is passed in on each call rather than held by the definition.
	 */
	public Class<?> getJavaClass(ClassLoader classLoader);

	public IPackageJAXBClassesDef getPackageJAXBClassesDef();

	public void setPackageJAXBClassesDef(IPackageJAXBClassesDef packageJAXBClassesDef);

}
