package com.lorvemex.core.packages;

/**
 * Definition of package server entities.
 */
public interface IPackageServerEntitiesDef {

	/**
	 * Returns the entities namespace.
	 * 
	 * @return the entities namespace.
	 */
	public String getNamespace();

	/**
	 * Sets the entities namespace.
	 * 
	 * @param namespace
	 *            the entities namespace.
	 */
	public void setNamespace(String namespace);

	/**
	 * Returns the base entity name.
	 * 
	 * @return the base entity name.
	 */
	public String getBaseEntity();

	/**
	 * Sets the base entity name.
	 * 
	 * @param baseEntity
	 *            the base entity name.
	 */
	public void setBaseEntity(String baseEntity);

	/**
	 * Returns the entities.
	 * 
	 * @return the entities.
	 */
	public String getEntities();

	/**
	 * Sets the entities.
	 * 
	 * @param entities
	 *            the entities.
	 */
	public void setEntities(String entities);
}
