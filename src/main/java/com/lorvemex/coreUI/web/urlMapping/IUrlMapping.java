package com.lorvemex.coreUI.web.urlMapping;

/**
 * Maps the urls starting with a prefix, such as "/shop", to what serves them.
 */
public interface IUrlMapping
{
	/**
	 * The key in SiteMap; a second mapping with the same prefix replaces the first.
	 */
	public String getUrlPrefix();
}
