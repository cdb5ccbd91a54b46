/*
 * Base class for search facets. It holds the name, display name, order and field mapping, and JAXB
 * writes them in exactly that sequence. Subclasses supply getSelections and any other members the
 * interfaces require.
 */
package com.lorvemex.core.index.facet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchFacet", namespace = "http://www.lorvemex.com/core", propOrder = {"name", "displayName", "mapping", "facetOrder"})
public abstract class SearchFacet<T> implements ISearchFacet<T>
{
	private String name;
	private String displayName;
	private FacetCountOrder facetOrder;
	// JAXB cannot instantiate an interface, so the concrete FacetedFilterMapping class is named
	// for it to create when reading XML.
	@XmlElement(type = FacetedFilterMapping.class)
	private IFacetedFilterMapping mapping;

	public SearchFacet() {}

	@Override
	public ISearchFacetKey getFacetKey() {
		// Builds a new key on every call from the current name. A later rename changes the keys
		// handed out afterwards but not those already taken.
		return new SearchFacetKey(name);
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public void setDisplayName(String name)
	{
		this.displayName = name;
	}

	@Override
	public IFacetedFilterMapping getMapping()
	{
		return mapping;
	}

	@Override
	public void setMapping(IFacetedFilterMapping filterMapping)
	{
		mapping = filterMapping;
	}

	@Override
	public FacetCountOrder getFacetOrder()
	{
		return facetOrder;
	}

	@Override
	public void setFacetOrder(FacetCountOrder order)
	{
		facetOrder = order;
	}
}
