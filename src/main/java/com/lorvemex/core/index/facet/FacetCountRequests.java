/*
 * Groups several per-field facet count requests under the shared order and minimum count settings
 * it inherits. The list starts empty and is filled through its getter.
 */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.utilities.ListUtils;

import java.util.List;

public class FacetCountRequests extends FacetCountRequest implements IFacetCountRequests {
	private List<IFacetFieldCountRequest> facetFieldRequests = ListUtils.newArrayList();

	public FacetCountRequests() {}

	@Override
	public List<IFacetFieldCountRequest> getFacetFieldRequests() {
		// Returns the live list, so any addition changes this request.
		return facetFieldRequests;
	}
}
