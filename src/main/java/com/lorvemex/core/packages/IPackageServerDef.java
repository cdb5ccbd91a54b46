package com.lorvemex.core.packages;

import com.lorvemex.core.servers.IServer;

import java.io.Serializable;

/**
 * Definition of a package server.
 */
public interface IPackageServerDef extends Serializable {

	/**
	 * Returns the server type.
	 * 
	 * @return the server type.
	 */
	public IServer.ServerType getType();

	/**
	 * Sets the server type.
	 * 
	 * @param type
	 *            the server type.
	 */
	public void setType(IServer.ServerType type);

	/**
	 * Returns the name of the server class.
	 * 
	 * @return the name of the server class.
	 */
	public String getClassName();

	/**
	 * Sets the name of the server class.
	 * 
	 * @param className
	 *            the name of the server class.
	 */
	public void setClassName(String className);

	/**
	 * Returns whether this server is purgable.
	 * 
	 * @return whether this server is purgable.
	 */
	public boolean getPurgeable();

	/**
	 * Sets whether this server is purgable.
	 * 
	 * @param isPurgable
	 *            whether this server is purgable.
	 */
	public void setPurgeable(boolean isPurgable);

	/**
	 * Returns whether this server only supports listing of the items.
	 * 
	 * @return whether this server only supports listing of the items.
	 */
	public boolean getIsListOnlyServer();

	/**
	 * Sets whether this server only supports listing of the items.
	 * 
	 * @param isListOnlyServer
	 *            whether this server only supports listing of the items.
	 */
	public void setIsListOnlyServer(boolean isListOnlyServer);

	/**
	 * Returns whether this server only supports exporting of the items.
	 * 
	 * @return whether this server only supports exporting of the items.
	 */
	public boolean getExportable();

	/**
	 * Sets whether this server only supports exporting of the items.
	 * 
	 * @param isExportable
	 *            whether this server only supports exporting of the items.
	 */
	public void setExportable(boolean isExportable);

	/**
	 * Returns whether this server only supports importing of the items.
	 * 
	 * @return whether this server only supports importing of the items.
	 */
	public boolean getImportable();

	/**
	 * Sets whether this server only supports importing of the items.
	 * 
	 * @param isImportable
	 *            whether this server only supports importing of the items.
	 */
	public void setImportable(boolean isImportable);

	/**
	 * Returns the string identifying the format supported for export or import
	 * of items.
	 * 
	 * @return the string identifying the format supported for export or import
	 *         of items.
	 */
	public String getExportType();

	/**
	 * Sets the string identifying the format supported for export or import of
	 * items.
	 * 
	 * @param exportType
	 *            the string identifying the format supported for export or
	 *            import of items.
	 */
	public void setExportType(String exportType);

	/**
	 * Returns the entities supported by the server.
	 * 
	 * @return the entities supported by the server.
	 */
	public IPackageServerEntitiesDef getPackageServerEntitiesDef();

	/**
	 * Sets the entities supported by the server.
	 * 
	 * @param packageServerEntitiesDef
	 *            the entities supported by the server.
	 */
	public void setPackageServerEntitiesDef(
			IPackageServerEntitiesDef packageServerEntitiesDef);
}
