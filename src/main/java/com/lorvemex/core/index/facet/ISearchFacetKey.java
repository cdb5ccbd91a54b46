package com.lorvemex.core.index.facet;

/**
 * A key for use in indexing facet data
 */
public interface ISearchFacetKey {
	/**
	 * @return The name of the facet on which the object is indexed
	 */
	String getName();
}
