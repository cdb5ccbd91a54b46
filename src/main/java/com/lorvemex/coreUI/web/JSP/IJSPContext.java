package com.lorvemex.coreUI.web.JSP;

/**
 * The request, response and servlet (or portlet) context a JSP page is drawn in.
 */
public interface IJSPContext
{
	public Object getRequest();

	public Object getResponse();

	public Object getContext();

	/**
	 * Tells callers which request and response types the Object getters return.
	 */
	public boolean isPortlet();
}
