/*
 * Finds the web view for a request. It first takes a view stored as a request attribute, otherwise
 * the view with the given id from the JSP view manager kept in the session's data map. Returns
 * null when neither yields one, and subclasses decide whether that is an error.
 */
package com.lorvemex.core.web.servlet.param;

import com.lorvemex.core.data.ManagedDataMap;
import com.lorvemex.coreUI.views.IViewManager;
import com.lorvemex.coreUI.web.IWebView;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

abstract class ViewBeanParam extends BaseRestParam<IWebView>
{
    @Context
    private HttpServletRequest request;

    public ViewBeanParam(String viewId)
    {
        super(viewId);
    }

    @Override
    protected IWebView parse(String param) throws Throwable
    {
        IWebView webView = (IWebView) request.getAttribute("lorvemex.coreUI.web.WebView");

        // Fall back to looking the view up in the session's view manager
        if (webView == null)
        {
            // getSession() creates a session when the request has none.
            ManagedDataMap dataMap = (ManagedDataMap) request.getSession().getAttribute("lorvemex.core.SessionDataMap");

            if (dataMap != null)
            {
                IViewManager viewManager = (IViewManager) dataMap.getData("com.lorvemex.coreUI.web.JSPViewManager");

                if (viewManager != null)
                {
                    webView = (IWebView) viewManager.getView(param);
                }
            }
        }

        return webView;
    }
}
