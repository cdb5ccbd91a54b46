package com.lorvemex.core.data.importer.listeners;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Interface for entity key
 * 
 *
 */
public interface IImportLockKey extends IEntityKey
{
	/**
	 * Property name of the single key component; must match the name used when the key is built
	 * from its components.
	 */
	public static final String PROPERTY_ENTITY_NAME = "entityName";
	
	/**
	 * @param entityName the entityName to set
	 * @throws PropertyValidationException 
	 */
	public abstract void setEntityName(String entityName) throws PropertyValidationException;

	/**
	 * @return the entityName
	 */
	public abstract String getEntityName();



}
