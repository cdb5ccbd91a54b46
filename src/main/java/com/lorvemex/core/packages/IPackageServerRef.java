package com.lorvemex.core.packages;

import com.lorvemex.core.servers.IServer;

/**
 * Interface for an reference to a package server, used by custom component and
 * dynamic entity definitions which rely on server implementations.
 */
public interface IPackageServerRef {

	/**
	 * Returns the type of server.
	 * 
	 * @return the type of server.
	 */
	public IServer.ServerType getServerType();

	/**
	 * Set the type of server.
	 * 
	 * @param serverType
	 *            the type of server.
	 */
	public void setServerType(IServer.ServerType serverType);

	/**
	 * Returns the name of server.
	 * 
	 * @return the name of server.
	 */
	public String getServerName();

	/**
	 * Set the name of server.
	 * 
	 * @param serverName
	 *            the name of server.
	 */
	public void setServerName(String serverName);

	/**
	 * Returns the namespace of the server to be used.
	 * 
	 * @return the namespace of the server to be used.
	 */
	public String getServerNamespace();

	/**
	 * Sets the namespace of the server to be used.
	 * 
	 * @param serverNamespace
	 *            the namespace of the server to be used.
	 */
	public void setServerNamespace(String serverNamespace);
}
