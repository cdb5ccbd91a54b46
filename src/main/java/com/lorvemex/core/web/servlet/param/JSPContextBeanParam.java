/*
 * Exposes the servlet request, response and context that JAX-RS injects, each typed as Object,
 * through IJSPContext, and always reports a non-portlet context. The fields are set only once the
 * container has injected them.
 */
package com.lorvemex.core.web.servlet.param;

import com.lorvemex.coreUI.web.JSP.IJSPContext;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;

public class JSPContextBeanParam implements IJSPContext
{
    @Context
    private HttpServletRequest request;
    @Context
    private HttpServletResponse response;
    @Context
    private ServletContext context;

    @Override
    public Object getRequest()
    {
        return request;
    }

    @Override
    public Object getResponse()
    {
        return response;
    }

    @Override
    public Object getContext()
    {
        return context;
    }

    @Override
    public boolean isPortlet()
    {
        return false;
    }
}
