/*
 * Describes a facet count request for a single field. It holds the field name, an optional mapping
 * from index fields to facet fields, a contains filter and a list of tags to exclude, on top of
 * the shared order and minimum count settings.
 */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.utilities.ListUtils;

import java.util.List;

public class FacetFieldCountRequest extends FacetCountRequest implements IFacetFieldCountRequest {
	private String name;
	private IFacetedFilterMapping mapping;
	private String contains;
	private List<String> excludedTags = ListUtils.newArrayList();

	public FacetFieldCountRequest() {}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getContains() {
		return contains;
	}

	@Override
	public void setContains(String contains) {
		this.contains = contains;
	}

	@Override
	public List<String> getExcludedTags() {
		// Returns the live list, so callers add excluded tags directly to it.
		return excludedTags;
	}

	@Override
	public IFacetedFilterMapping getMapping() {
		return mapping;
	}

	@Override
	public void setMapping(IFacetedFilterMapping mapping) {
		this.mapping = mapping;
	}
}
