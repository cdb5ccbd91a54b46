/*
 * Finds resources through a ClassLoader for the lookup chain in BaseCachingResourceResolver: the
 * base class builds the candidate lookup URLs and calls resolveURL for each one under every search
 * root. This class supplies the class-loader lookup, '/' joins and its own pair of cache IDs. The
 * static block prepares both caches once, when the class loads; a failure there is logged and the
 * class still loads.
 */
package com.lorvemex.core.resources;

import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.file.URLFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;

import java.net.URL;

public class CachingClasspathResourceResolver extends BaseCachingResourceResolver implements IResourceResolver
{
    private static final Logger logger = Logger.getLogger(CachingClasspathResourceResolver.class);
    /**
     * Used in this order when the context gives no search roots.
     */
    private static final String[] DEFAULT_ROOTS = new String[]{"META-INF/deployments",
                                                               "WEB-INF/deployments",
                                                               "META-INF/resources"};
    private static final String URL_CACHE_ID = CachingClasspathResourceResolver.class.getName()+":URLCache";
    private static final String MISSINGS_CACHE_ID = CachingClasspathResourceResolver.class.getName()+":Missing";

    static
    {
        try
        {
            CacheManager.createCacheBuilder(URL_CACHE_ID).setCacheTimeoutMillis(CacheManager.CacheTimeout.LONG).setMaxSize(1000).prepareCache();
            // Found URLs use the LONG timeout, while remembered misses use 1 * 60 * 1000 = 60000
            // ms.
            CacheManager.createCacheBuilder(MISSINGS_CACHE_ID).setCacheTimeoutMillis(1 * 60 * 1000).setMaxSize(1000).prepareCache();
        }
        catch(Throwable t)
        {
            logger.log(Logger.LOG_ERROR, "Failed to prepare cache", t);
        }
    }

    private ClassLoader loader;

    public CachingClasspathResourceResolver()
    {
        // Captures the calling thread's context class loader once, at construction; later changes
        // to that thread's loader are not seen.
        loader = Thread.currentThread().getContextClassLoader();
    }

    public CachingClasspathResourceResolver(ClassLoader loader)
    {
        this.loader = loader;
    }

    // Search Roots Implementation
    @Override
    public String[] getDefaultSearchRoots(String suffix)
    {
        if (suffix == null)
        {
            // Returns the static array itself, not a copy.
            return DEFAULT_ROOTS;
        }

        String[] roots = new String[DEFAULT_ROOTS.length];
        for (int i = 0; i < roots.length; i++)
        {
            // With suffix "web", "META-INF/resources" becomes "META-INF/resources/web"; a suffix
            // "/web" gives the same result, since getPrefixedUrl drops the doubled '/'.
            roots[i] = getPrefixedUrl(DEFAULT_ROOTS[i], suffix);
        }
        return roots;
    }

    @Override
    protected String getPathSeparator()
    {
        // Class loader resource names always use '/', whatever the platform's File.separator is.
        return "/";
    }

    // Actual resource resolution.
    @Override
    protected IFileResource resolveURL(String searchRoot, String lookupUrl)
    {
        String fullURL = getPrefixedUrl(searchRoot, lookupUrl);
        // A null from getResource means the resource is not under this root; returning null lets
        // the base class try its next candidate.
        URL url = loader.getResource(fullURL);
        if (url != null)
        {
            return new URLFileResource(url);
        }

        return null;
    }

    @Override
    protected String getURLCacheID()
    {
        return URL_CACHE_ID;
    }

    @Override
    protected String getMissingCacheID()
    {
        return MISSINGS_CACHE_ID;
    }
}
