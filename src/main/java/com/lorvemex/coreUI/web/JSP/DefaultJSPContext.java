/*
 * Wraps the servlet request, response and servlet context of one request, so code that draws JSP
 * pages can reach them through the untyped getters of IJSPContext. isPortlet always answers false.
 */
package com.lorvemex.coreUI.web.JSP;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The JSP context of a servlet request.
 */
public class DefaultJSPContext implements IJSPContext
{
	private final HttpServletRequest request;

	private final HttpServletResponse response;

	private final ServletContext context;

	public DefaultJSPContext(HttpServletRequest request, HttpServletResponse response, ServletContext context)
	{
		this.request = request;
		this.response = response;
		this.context = context;
	}

	@Override
	public Object getRequest()
	{
		// Returned as Object, so a caller must cast it back to HttpServletRequest to use the
		// servlet API.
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
