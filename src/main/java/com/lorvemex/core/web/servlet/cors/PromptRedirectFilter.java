/*
 * Turns prompt redirect responses into a 303 See Other with no body. Without an Origin header, any
 * IWebPromptRedirectResponse entity is converted. For a cross-origin request it relies on the
 * "cors.redirect" flag from CorsRestFilter, whose response phase has the higher priority and so
 * runs first, because JAX-RS runs response filters in descending priority order.
 */
package com.lorvemex.core.web.servlet.cors;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.response.IWebPromptRedirectResponse;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

/**
 * Filter to switch the response to 303 to force browser to redirect to supplied
 * url
 */
@Provider
@Priority(2999)
public class PromptRedirectFilter implements ContainerResponseFilter
{
    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException
    {
        final String origin = requestContext.getHeaderString("Origin");
        if (StringUtils.isEmpty(origin))
        {
            // If there is no Origin header, force browser redirect
            if (responseContext.getEntity() instanceof IWebPromptRedirectResponse)
            {
                convertToRedirect(responseContext);
            }
        }
        else
        {
            // A false or absent flag leaves the response as built, so non-Firefox cross-origin
            // callers receive the prompt redirect entity itself.
            if (requestContext.getProperty("cors.redirect") == Boolean.TRUE)
            {
                convertToRedirect(responseContext);
            }
        }
    }

    private void convertToRedirect(ContainerResponseContext responseContext)
    {
        responseContext.setStatusInfo(Response.Status.SEE_OTHER);
        responseContext.setEntity(null);
    }
}
