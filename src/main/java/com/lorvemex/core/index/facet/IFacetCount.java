/*
 * Contract for a single facet value and its hit count.
 */
package com.lorvemex.core.index.facet;

public interface IFacetCount {
	String getFacetValue();

	void setFacetValue(String facetValue);

	long getHitCount();

	void setHitCount(long hitCount);
}
