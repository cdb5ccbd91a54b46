/*
 * Resolves the view named by the _webVID form field. A missing view becomes a 400
 * BadRequestException, so callers such as PromptFormBeanParam always receive a view.
 */
package com.lorvemex.core.web.servlet.param;

import com.lorvemex.coreUI.web.IWebView;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.FormParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;

public class ViewFormBeanParam extends ViewBeanParam
{
    @Context
    private HttpServletRequest request;

    public ViewFormBeanParam(@FormParam("_webVID") String viewId)
            throws WebApplicationException
    {
        super(viewId);
    }

    @Override
    protected IWebView parse(String param) throws Throwable
    {
        IWebView webView = super.parse(param);

        if (webView == null)
        {
            throw new BadRequestException("View " + param + " is not available");
        }

        return webView;
    }
}
