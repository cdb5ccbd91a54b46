/*
 * Per-field facet count request that adds a field name, a field mapping, a contains filter and
 * excluded tags to the shared count settings.
 */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetFieldCountRequest extends IFacetCountRequest {
	String getName();

	void setName(String name);
	IFacetedFilterMapping getMapping();
	void setMapping(IFacetedFilterMapping mapping);

	String getContains();
	void setContains(String contains);

	List<String> getExcludedTags();
}
