package com.lorvemex.coreUI.web.urlMapping;

/**
 * Redirects the mapped urls to another url.
 */
public interface IUrlRedirectMapping extends IUrlMapping
{
	/**
	 * The url the mapped urls are sent to, such as "/new".
	 */
	public String getRedirectUrl();
}
