/*
 * Read-only access to a list of site map configuration definitions.
 */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageSiteMapConfigsDef {
	public List<IPackageSiteMapConfigDef> getPackageSiteMapConfigDefs();
}
