package com.lorvemex.coreUI.web.urlMapping;

/**
 * Serves the mapped urls with a page of the application.
 */
public interface IUrlPageMapping extends IUrlMapping
{
	/**
	 * Relative to the web application, such as "/pages/about.html".
	 */
	public String getPageUrl();
}
