/*
 * Declares named data-type descriptors, each pairing a string key with the Java type stored under
 * it, so that facet search settings and requests can be passed as process data and looked up by
 * name. Each descriptor is built once, when the interface is initialised, from the name constant
 * declared just above it. Renaming a constant's string changes the key that producers and
 * consumers must agree on.
 */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public interface FacetCountDataTypes
{
	public final static String SEARCH_FACET_NAME = "lorvemex.search.SearchFacet";
	/**
	 * ISearchFacet is generic, so this descriptor records only the raw interface type.
	 */
	public final static IApplicationProcessDataType SEARCH_FACET_DATA = new ApplicationProcessDataType(SEARCH_FACET_NAME, ISearchFacet.class);

	public final static String FACET_FIELD_COUNT_REQUEST_NAME = "lorvemex.facet.FieldCountRequest";
	public final static IApplicationProcessDataType FACET_FIELD_COUNT_REQUEST_DATA = new ApplicationProcessDataType(FACET_FIELD_COUNT_REQUEST_NAME, IFacetFieldCountRequest.class);

	public final static String FACET_COUNT_REQUESTS_NAME = "lorvemex.facet.FacetCountRequests";
	public final static IApplicationProcessDataType FACET_COUNT_REQUESTS_DATA = new ApplicationProcessDataType(FACET_COUNT_REQUESTS_NAME, IFacetCountRequests.class);

	public final static String FACET_LIMIT_NAME = "lorvemex.facet.Limit";
	/**
	 * Limit, minimum count and maximum group depth are all stored as boxed Integer values.
	 */
	public final static IApplicationProcessDataType FACET_LIMIT_DATA = new ApplicationProcessDataType(FACET_LIMIT_NAME, Integer.class);

	public final static String FACET_MIN_COUNT_NAME = "lorvemex.facet.MinCount";
	public final static IApplicationProcessDataType FACET_MIN_COUNT_DATA = new ApplicationProcessDataType(FACET_MIN_COUNT_NAME, Integer.class);

	public final static String MAX_GROUP_DEPTH_NAME = "lorvemex.facet.MaxGroupDepth";
	public final static IApplicationProcessDataType MAX_GROUP_DEPTH_DATA = new ApplicationProcessDataType(MAX_GROUP_DEPTH_NAME, Integer.class);

	public final static String FACET_COUNT_ORDER_NAME = "lorvemex.facet.FacetCountOrder";
	public final static IApplicationProcessDataType FACET_COUNT_ORDER_DATA = new ApplicationProcessDataType(FACET_COUNT_ORDER_NAME, FacetCountOrder.class);

	public final static String FACET_ORDER_NAME = "lorvemex.facet.FacetOrder";
	/**
	 * Unlike the facet count order entry above, this entry holds a String, so its value is not
	 * limited to FacetCountOrder constants.
	 */
	public final static IApplicationProcessDataType FACET_ORDER_DATA = new ApplicationProcessDataType(FACET_ORDER_NAME, String.class);
}
