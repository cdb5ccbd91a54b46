/*
 * Holds one facet value and the number of hits counted for it. JAXB reads and writes the two
 * fields directly rather than through the accessors, so the class can be marshalled as its own
 * root element.
 */
package com.lorvemex.core.index.facet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class FacetCount implements IFacetCount {
	private String facetValue;
	private long hitCount;

	@Override
	public String getFacetValue() {
		return facetValue;
	}

	@Override
	public void setFacetValue(String facetValue) {
		this.facetValue = facetValue;
	}

	@Override
	public long getHitCount() {
		return hitCount;
	}

	@Override
	public void setHitCount(long hitCount) {
		this.hitCount = hitCount;
	}
}
