package com.lorvemex.core.index.facet;

import com.lorvemex.core.entities.IXMLSerializable;

import java.util.List;

public interface ISearchFacet<T> extends IXMLSerializable
{
	/**
	 * Identifies the facet for map lookups. The adapter keys its maps on the facet name.
	 */
	ISearchFacetKey getFacetKey();
	/**
	 * @return The name of the facet
	 */
	String getName();

	/**
	 * @param name The name to assign to the facet
	 */
	void setName(String name);

	/**
	 * @return The field mapping associated with this facet
	 */
	IFacetedFilterMapping getMapping();

	/**
	 * @param facetedFilterMapping The field mapping to associate with this facet
	 */
	void setMapping(IFacetedFilterMapping facetedFilterMapping);

	String getDisplayName();

	/**
	 * @param displayName The display name to assign to the facet
	 */
	void setDisplayName(String displayName);

	/**
	 * May return null, unlike the order held by a count request.
	 */
	FacetCountOrder getFacetOrder();

	void setFacetOrder(FacetCountOrder order);

	/**
	 * The values currently selected for this facet.
	 */
	List<T> getSelections();
}
