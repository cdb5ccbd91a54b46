/*
 * Settings shared by facet count requests: the minimum hit count and the order of the counts.
 */
package com.lorvemex.core.index.facet;

public interface IFacetCountRequest {
	int getMinCount();

	void setMinCount(int minCount);

	FacetCountOrder getFacetCountOrder();

	void setFacetCountOrder(FacetCountOrder facetCountOrder);
}
