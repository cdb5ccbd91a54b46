/*
 * Serializable definition holding only the identifier of one site map configuration.
 */
package com.lorvemex.core.packages;

import java.io.Serializable;

public interface IPackageSiteMapConfigDef extends Serializable {
	public String getConfigId();

	public void setConfigId(String configId);
}
