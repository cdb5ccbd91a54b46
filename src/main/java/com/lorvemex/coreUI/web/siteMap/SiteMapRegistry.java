package com.lorvemex.coreUI.web.siteMap;

import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the site map of the web application: its url mappings by prefix.
 */
public class SiteMapRegistry
{
	/**
	 * The url mappings of a site.
	 */
	public static class SiteMap
	{
		private final Map<String, IUrlMapping> mappings = new ConcurrentHashMap<String, IUrlMapping>();

		/**
		 * Adds the mapping, replacing any with the same prefix.
		 */
		public void addMapping(IUrlMapping mapping)
		{
			mappings.put(mapping.getUrlPrefix(), mapping);
		}

		/**
		 * Finds the mapping with the longest prefix that the url equals or continues with a
		 * "/", so "/shop/basket" finds "/shop" but "/shopping" does not.
		 *
		 * @return the mapping, or null when none matches
		 */
		public IUrlMapping findMappingForUrl(String url)
		{
			if (url == null)
			{
				return null;
			}
			IUrlMapping found = null;
			for (IUrlMapping mapping : mappings.values())
			{
				String prefix = mapping.getUrlPrefix();
				// A prefix ending in "/" is used as it is, so "/shop/" serves "/shop/x" but not
				// "/shop".
				boolean matches = url.equals(prefix)
						|| url.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
				// The longest match wins, so a "/shop/basket" mapping takes "/shop/basket/1" over
				// "/shop".
				if (matches && (found == null || prefix.length() > found.getUrlPrefix().length()))
				{
					found = mapping;
				}
			}
			return found;
		}
	}

	/**
	 * One site map for the whole application, filled through getSiteMap().addMapping.
	 */
	private static final SiteMapRegistry instance = new SiteMapRegistry();

	private final SiteMap siteMap = new SiteMap();

	public static SiteMapRegistry getInstance()
	{
		return instance;
	}

	public SiteMap getSiteMap()
	{
		return siteMap;
	}
}
