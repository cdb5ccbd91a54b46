/*
 * Holds the name of one field and its list of facet counts as a JAXB bean whose fields are bound
 * directly, so the getters and setters play no part in reading or writing XML.
 */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The facet counts of one field. Serialised by JAXB through its fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class FacetField implements IFacetField {
	private String name;
	/**
	 * IFacetCount is an interface that JAXB cannot create, so each element is written and read as
	 * a FacetCount.
	 */
	@XmlElement(type = FacetCount.class)
	private List<IFacetCount> facetCounts = new ArrayList<IFacetCount>();

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<IFacetCount> getFacetCounts() {
		// Returns the field's own list, so changes made through it change this object.
		return facetCounts;
	}

	@Override
	public void setFacetCounts(List<IFacetCount> facets) {
		this.facetCounts = facets;
	}
}
