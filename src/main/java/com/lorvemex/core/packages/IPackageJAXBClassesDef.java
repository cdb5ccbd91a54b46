/*
 * Group of JAXB class definitions that share one default namespace.
 */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageJAXBClassesDef {

	public String getDefaultNamespace();

	public void setDefaultNamespace(String namespace);

	public List<IPackageJAXBClassDef> getPackageJAXBClassDef();

}
