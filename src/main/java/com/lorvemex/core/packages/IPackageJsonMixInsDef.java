/*
 * Holds the list of JSON mix-in definitions for a package.
 */
package com.lorvemex.core.packages;

import java.util.List;

public interface IPackageJsonMixInsDef {

	List<IPackageJsonMixInDef> getPackageJsonMixInDefs();


}
