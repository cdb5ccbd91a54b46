/*
 * Contract for a named facet field and its list of value counts.
 */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetField {
	String getName();

	void setName(String name);

	List<IFacetCount> getFacetCounts();

	void setFacetCounts(List<IFacetCount> facets);
}
