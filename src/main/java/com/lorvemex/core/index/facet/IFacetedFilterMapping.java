package com.lorvemex.core.index.facet;

import java.util.List;

/**
 * Maps a collection of fields in the main index to a collection of fields in the facet index
 */
public interface IFacetedFilterMapping {
	/**
	 * The two lists are read side by side, one for the main index and one for the facet index.
	 */
	List<String> getFieldNames();

	List<String> getFacetFieldNames();
}
