/*
 * Converts between a map of facet fields keyed by facet key and a flat list wrapper that JAXB can
 * write. Writing drops the keys and emits only the values, in the map's iteration order. Reading
 * rebuilds each key from its field's name and puts the field into a new hash map. A null wrapper
 * reads back as an empty map, so an empty map survives a round trip.
 */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.utilities.ListUtils;
import com.lorvemex.core.utilities.MapUtils;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SearchFacetFieldMapAdapter extends XmlAdapter<SearchFacetFieldMapAdapter.FacetFields, Map<ISearchFacetKey, IFacetField>> {
	@Override
	public Map<ISearchFacetKey, IFacetField> unmarshal(FacetFields v) throws Exception {
		Map<ISearchFacetKey, IFacetField> map = MapUtils.newHashMap();
		if (v != null) {
			for (IFacetField facetField : v.getFacetFields()) {
				map.put(new SearchFacetKey(facetField.getName()), facetField);
			}
		}
		return map;
	}

	@Override
	public FacetFields marshal(Map<ISearchFacetKey, IFacetField> v) throws Exception {
		// An empty map marshals to null, so JAXB writes no element for it at all.
		if (v.isEmpty()) {
			return null;
		}

		FacetFields facetFields = new FacetFields();
		for (Map.Entry<ISearchFacetKey, IFacetField> entry : v.entrySet()) {
			facetFields.getFacetFields().add(entry.getValue());
		}

		return facetFields;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "FacetFields", namespace = "http://www.lorvemex.com/core", propOrder = {"facetFields"})
	@XmlRootElement(namespace = "http://www.lorvemex.com/core")
	public static class FacetFields
	{
		// Each list entry is written and read through the FacetField class's own element
		// declaration.
		@XmlElementRef(type = FacetField.class)
		private List<IFacetField> facetFields = ListUtils.newArrayList();

		public List<IFacetField> getFacetFields()
		{
			return facetFields;
		}
	}
}
