package com.lorvemex.core.packages;

/**
 * Interface for entity name definitions, handles name and namespace fields.
 * Used by the packages XML and utility classes, where more than one type of
 * entity needs to be handled
 *
 */
public interface IEntityNameDef {

	/**
	 * Gets the entity name
	 * 
	 * @return String containing the name.
	 */
	public String getName();

	/**
	 * Sets the entity name
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * Gets the entity namespace
	 * 
	 * @return String containing the namespace.
	 */
	public String getNamespace();

	/**
	 * Sets the entity namespace
	 * 
	 * @param namespace
	 */
	public void setNamespace(String namespace);

}
