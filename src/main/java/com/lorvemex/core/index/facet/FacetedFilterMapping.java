/*
 * Pairs a list of main-index field names with a list of facet-index field names and binds both to
 * XML through JAXB field access. Each list is written inside its own wrapper element, with one
 * child element per name. Both lists start empty and are filled through the getters, which return
 * the live lists. Nothing ties the two lists' lengths or positions together.
 */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.utilities.ListUtils;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps a collection of fields in the main index to a collection of fields in the facet index
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType( name = "FacetedFilterMapping")
@XmlRootElement(name = "facetedFilterMapping")
public class FacetedFilterMapping implements IFacetedFilterMapping 
{
	/**
	 * The wrapper element takes the field's name by default, and each entry inside it is written
	 * as fieldName.
	 */
	@XmlElementWrapper
	@XmlElements({@XmlElement(name = "fieldName")})
	private List<String> fieldNames = ListUtils.newArrayList();

	@XmlElementWrapper
	@XmlElements({@XmlElement(name = "facetFieldName")})
	private List<String> facetFieldNames = ListUtils.newArrayList();

	public FacetedFilterMapping()
	{
	}

	@Override
	public List<String> getFieldNames()
	{
		return fieldNames;
	}

	@Override
	public List<String> getFacetFieldNames()
	{
		return facetFieldNames;
	}
}
