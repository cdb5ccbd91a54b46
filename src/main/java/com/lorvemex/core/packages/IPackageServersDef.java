package com.lorvemex.core.packages;

import java.io.Serializable;
import java.util.List;

/**
 * Definition of package servers.
 */
public interface IPackageServersDef extends Serializable {

	/**
	 * Returns the list of package server definitions in this package.
	 * 
	 * @return the list of package server definitions in this package.
	 */
	public List<IPackageServerDef> getPackageServer();

	/**
	 * Sets the list of package server definitions in this package.
	 * 
	 * @param packageServers
	 *            the list of package server definitions in this package.
	 */
	public void setPackageServer(List<IPackageServerDef> packageServers);

	/**
	 * Returns the list of package working copy dynamic entity server
	 * definitions in this package.
	 * 
	 * @return the list of package working copy dynamic entity server
	 *         definitions in this package.
	 */
	public List<IPackageWorkingCopyDynamicEntityServerDef> getPackageWorkingCopyDynamicEntityServer();

	/**
	 * Sets the list of package working copy dynamic entity server definitions
	 * in this package.
	 * 
	 * @param packageWorkingCopyDynamicEntityServers
	 *            the list of package working copy dynamic entity server
	 *            definitions in this package.
	 */
	public void setPackageWorkingCopyDynamicEntityServer(
			List<IPackageWorkingCopyDynamicEntityServerDef> packageWorkingCopyDynamicEntityServers);
}
