/*
 * Contract for a search's facet result, held as a replaceable list of facet fields.
 */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetResult {
	List<IFacetField> getFacetFields();

	void setFacetFields(List<IFacetField> facetFields);
}
