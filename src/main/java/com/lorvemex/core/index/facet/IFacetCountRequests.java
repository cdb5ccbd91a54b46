/*
 * A request carrying shared settings plus a list of per-field requests.
 */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetCountRequests extends IFacetCountRequest {
	List<IFacetFieldCountRequest> getFacetFieldRequests();
}
