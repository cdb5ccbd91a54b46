/*
 * Holds the facet fields a search produced. The list starts empty, and the setter stores whatever
 * list it is given, including null.
 */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

public class FacetResult implements IFacetResult {
	private List<IFacetField> facetFields;

	public FacetResult() {
		facetFields = new ArrayList<IFacetField>();
	}

	@Override
	public List<IFacetField> getFacetFields() {
		return facetFields;
	}

	@Override
	public void setFacetFields(List<IFacetField> facetFields) {
		this.facetFields = facetFields;
	}
}
