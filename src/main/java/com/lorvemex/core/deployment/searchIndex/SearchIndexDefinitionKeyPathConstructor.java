package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;

/**
 * An {@link EntityKeyFilePathConstructor} for
 * {@link ISearchIndexDefinitionKey}s.
 */
public class SearchIndexDefinitionKeyPathConstructor
	extends
		EntityKeyFilePathConstructor
	{
	/****************
	 * INSTANCE DATA
	 ****************/
	private String processSet = null;
	
	/**
	 * Default constructor - uses only the default, built-in patterns.
	 */
	public SearchIndexDefinitionKeyPathConstructor()
		{
		}
	
	/**
	 * Constructor which takes a processSet argument specifying which
	 * built-in pattern set will be used.
	 */
	public SearchIndexDefinitionKeyPathConstructor(
		String processSet)
		{
		// Stored for the chosen pattern set; no other constructor sets it, so the default leaves
		// it null.
		this.processSet = processSet;
		}
	} // Class SearchIndexDefinitionKeyPathConstructor
