/*
 * Orderings for facet counts. Requests fall back to DEFAULT when they are given null.
 */
package com.lorvemex.core.index.facet;

public enum FacetCountOrder {
	DEFAULT,
	COUNT,
	INDEX
}
