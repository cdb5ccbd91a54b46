package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines the interface for {@link SearchIndexDefinition}s.
 */
public interface ISearchIndexDefinition
	extends
		IKeyedEntity<ISearchIndexDefinitionKey>,
		ITimestampedEntity
	{
	/****************************
	 * PROPERTY NAME DEFINITIONS
	 ****************************/

	String PROPERTY_TYPE = "type";

	/**
	 * Property names used to refer to this entity's fields; they match the field names in the
	 * implementation.
	 */
	String PROPERTY_VERSION = "version";


	/******************************
	 * PROPERTY MANIPULATION METHODS
	 ******************************/

	/**
	 * Set the type property for this entity instance.
	 * @param type	The type property for this entity instance.
	 */
	void setType(String type) throws PropertyValidationException;

	/**
	 * Returns the type property for this entity instance.
	 * @return	The type property for this entity instance.
	 */
	String getType();

	/**
	 * Set the version property for this entity instance.
	 * @param version	The version property for this entity instance.
	 */
	void setVersion(IVersion version) throws PropertyValidationException;

	/**
	 * Returns the version property for this entity instance.
	 * @return	The version property for this entity instance.
	 */
	IVersion getVersion();
	
	/**
	 * Set the search index definition id property for this entity instance.
	 * @param searchIndexDefinitionId	The search index definition id property
	 * 		for this entity instance.
	 */
	void setSearchIndexDefinitionId(String searchIndexDefinitionId)
		throws PropertyValidationException;

	/**
	 * Returns the search index definition id property for this entity instance.
	 * @return	The search index definition id property for this entity instance.
	 */
	String getSearchIndexDefinitionId() throws PropertyValidationException;
	}
