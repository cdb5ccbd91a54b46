/*
 * Serializable schema deployment override rules: the overriding package id, an exclude-all flag,
 * and explicit include and exclude lists of entity names.
 */
package com.lorvemex.core.packages;

import java.io.Serializable;
import java.util.List;

public interface ISchemaDeploymentOverridesDef extends Serializable {

	public void setOverridePackageId(String overridePackageId);

	public String getOverridePackageId();

	public boolean getExcludeAll();

	public void setExcludeAll(boolean excludeAll);

	public List<IEntityNameDef> getIncludeList();

	public List<IEntityNameDef> getExcludeList();
}
