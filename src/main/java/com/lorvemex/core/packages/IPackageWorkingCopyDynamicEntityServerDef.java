package com.lorvemex.core.packages;

/**
 * Interface for package working copy dynamic entity server definitions.
 */
public interface IPackageWorkingCopyDynamicEntityServerDef extends
		IPackageServerDef {

	/**
	 * Returns the name of a server which the server definition is derived from.
	 * 
	 * @return the name of a server which the server definition is derived from.
	 */
	public String getSourceServerName();

	/**
	 * Sets the name of a server which the server definition is derived from.
	 * 
	 * @param sourceServerName
	 *            the name of a server which the server definition is derived
	 *            from.
	 */
	public void setSourceServerName(String sourceServerName);

	/**
	 * Returns the namespace of a server which the server definition is derived
	 * from.
	 * 
	 * @return the namespace of a server which the server definition is derived
	 *         from.
	 */
	public String getSourceServerNamespace();

	/**
	 * Sets the namespace of a server which the server definition is derived
	 * from.
	 * 
	 * @param sourceServerNamespace
	 *            the namespace of a server which the server definition is
	 *            derived from.
	 */
	public void setSourceServerNamespace(String sourceServerNamespace);

	/**
	 * Returns the name of the base entity working copy server to be used.
	 * 
	 * @return the name of the base entity working copy server to be used.
	 */
	public String getBaseEntityWorkingCopyServerName();

	/**
	 * Sets the name of the base entity working copy server to be used.
	 * 
	 * @param baseEntityWorkingCopyServerName
	 *            the name of the base entity working copy server to be used.
	 */
	public void setBaseEntityWorkingCopyServerName(
			String baseEntityWorkingCopyServerName);

	/**
	 * Returns the namespace of the base entity working copy server to be used.
	 * 
	 * @return the namespace of the base entity working copy server to be used.
	 */
	public String getBaseEntityWorkingCopyServerNamespace();

	/**
	 * Sets the namespace of the base entity working copy server to be used.
	 * 
	 * @param baseEntityWorkingCopyServerNamespace
	 *            the namespace of the base entity working copy server to be
	 *            used.
	 */
	public void setBaseEntityWorkingCopyServerNamespace(
			String baseEntityWorkingCopyServerNamespace);
}
