/*
 * Looks up the view named by the _webVID query parameter without rejecting a missing one, so its
 * value may be null.
 */
package com.lorvemex.core.web.servlet.param;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

public class OptionalViewQueryBeanParam extends ViewBeanParam
{
    @Context
    private HttpServletRequest request;

    public OptionalViewQueryBeanParam(@QueryParam("_webVID") String viewId)
    {
        super(viewId);
    }
}
