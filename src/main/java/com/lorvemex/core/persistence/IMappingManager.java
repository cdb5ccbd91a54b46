package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

import javax.xml.namespace.QName;

/**
 * Operations on mappings.
 */
public interface IMappingManager {

	/**
	 * Uses naming conventions to obtain the unqualified base entity name, from
	 * which the remaining names, entity, key and mapping are derived.
	 * 
	 * @param entity the entity to get the mapping for.
	 * @return the entity mapping.
	 * @exception DatabaseException if the method fails for some reason.
	 */
	public IEntityMapping getMapping(IEntity entity) throws DatabaseException;

	/**
	 * Uses naming conventions to obtain the unqualified base entity name, from
	 * which the remaining names, entity, key and mapping are derived.
	 * 
	 * @param entityName the entity type to get the mapping for.
	 * @return the entity mapping.
	 * @exception DatabaseException if the method fails for some reason.
	 */
	public IEntityMapping getMapping(QName entityName) throws DatabaseException;

	/**
	 * Uses naming conventions to obtain the unqualified base entity name, from
	 * which the remaining names, entity, key and mapping are derived.
	 * 
	 * @param entityName the entity type to get the mapping for.
	 *            
	 * @return the entity mapping.
	 * 
	 * @exception DatabaseException if the method fails for some reason.
	 */
	public IEntityMapping getMappingSuppressErrorLog(QName entityName)
			throws DatabaseException;

	/**
	 * Uses naming conventions to obtain the mapping.
	 * 
	 * @param entityKey the key of the entity to get the mapping for.
	 * @return the entity mapping.
	 * @exception DatabaseException if the method fails for some reason.
	 */
	public IEntityMapping getMapping(IEntityKey entityKey)
			throws DatabaseException;

	/**
	 * Registers an entity mapping.
	 * 
	 * @param mapping the mapping to register.
	 * @exception DatabaseException if the method fails for some reason.
	 */
	public void registerMapping(IEntityMapping mapping) throws DatabaseException;

	/**
	 * Unregisters the mapping associated with a given entity.
	 * 
	 * @param entityName the qualified name of the entity.
	 * @exception DatabaseException if the method fails for some reason.
	 */
	public void unregisterMapping(QName entityName) throws DatabaseException;
}
