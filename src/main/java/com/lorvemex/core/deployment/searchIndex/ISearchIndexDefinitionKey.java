package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines the interface for {@link SearchIndexDefinitionKey}s.
 */
public interface ISearchIndexDefinitionKey
	extends
		IEntityKey
	{
	/****************************
	 * PROPERTY NAME DEFINITIONS
	 ****************************/

	String PROPERTY_SEARCH_INDEX_DEFINITION_ID = "searchIndexDefinitionId";

	/******************************
	 * PROPERTY MANIPULATION METHODS
	 ******************************/

	/**
	 * Returns the search index definition id property for this entity instance.
	 * @return	The search index definition id property for this entity instance.
	 */
	String getSearchIndexDefinitionId();

	/**
	 * Set the search index definition id property for this entity instance.
	 * @param searchIndexDefinitionId	The search index definition id property
	 * 		for this entity instance.
	 */
	void setSearchIndexDefinitionId(String searchIndexDefinitionId)
		throws PropertyValidationException;
	}
