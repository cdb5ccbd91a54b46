package com.lorvemex.core.index.facet;

public abstract class FacetCountRequest implements IFacetCountRequest {
	/**
	 * Starts as DEFAULT, and the setter keeps it non-null.
	 */
	private FacetCountOrder facetCountOrder = FacetCountOrder.DEFAULT;
	/**
	 * Offset, limit and includeMissing have no accessors here, so they stay at zero or false
	 * unless a subclass sets them.
	 */
	private int offset;
	private int limit;
	private int minCount;
	private boolean includeMissing;

	public FacetCountRequest() {}

	/**
	 *
	 * @return The minimum number of documents required in the result set for any facet count
	 */
	@Override
	public int getMinCount() {
		return minCount;
	}

	/**
	 *
	 * @param minCount The minimum number of documents required in the result set for any facet count
	 */
	@Override
	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	@Override
	public FacetCountOrder getFacetCountOrder() {
		return facetCountOrder;
	}

	@Override
	public void setFacetCountOrder(FacetCountOrder facetCountOrder) {
		// A null order is stored as DEFAULT, so getFacetCountOrder never returns null.
		if (facetCountOrder == null)
			this.facetCountOrder = FacetCountOrder.DEFAULT;
		else
			this.facetCountOrder = facetCountOrder;
	}
}
