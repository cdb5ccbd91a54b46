package com.lorvemex.core.index.facet;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.group.IGroupKey;

import java.util.List;

public interface ISearchGroupHierarchyFacet extends ISearchFacet<IGroupKey>, IEntity
{
	/**
	 * @return the root of the facet hierarchy
	 */
	IGroupKey getRootGroupKey();

	/**
	 * @param rootGroupKey The root of the facet hierarchy
	 */
	void setRootGroupKey(IGroupKey rootGroupKey);

	/**
	 * How many levels below the root the hierarchy facet covers.
	 */
	int getMaxDepth();

	void setMaxDepth(int maxDepth);

	@Override
	List<IGroupKey> getSelections();
}
