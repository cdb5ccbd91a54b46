/*
 * Finds resources as files on the local file system for the lookup chain in
 * BaseCachingResourceResolver, which calls resolveURL for each candidate path under each search
 * root. Hits and misses are cached under this class's two cache IDs. Paths are joined with the
 * platform File.separator, because getPathSeparator is not overridden.
 */
package com.lorvemex.core.resources;

import com.lorvemex.core.file.FileResource;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;

public class CachingFileResourceResolver extends BaseCachingResourceResolver
{
    private static final Logger logger = Logger.getLogger(CachingFileResourceResolver.class);
    private static final String URL_CACHE_ID = CachingFileResourceResolver.class.getName()+":URLCache";
    private static final String MISSINGS_CACHE_ID = CachingFileResourceResolver.class.getName()+":Missing";

    static
    {
        try
        {
            CacheManager.createCacheBuilder(URL_CACHE_ID).setCacheTimeoutMillis(CacheManager.CacheTimeout.LONG).setMaxSize(1000).prepareCache();
            // These are the same cache settings as the other resolvers, but under this class's own
            // IDs, so their entries never mix.
            CacheManager.createCacheBuilder(MISSINGS_CACHE_ID).setCacheTimeoutMillis(1 * 60 * 1000).setMaxSize(1000).prepareCache();
        }
        catch(Throwable t)
        {
            logger.log(Logger.LOG_ERROR, "Failed to prepare cache", t);
        }
    }

    // Search Roots Implementation
    @Override
    public String[] getDefaultSearchRoots(String suffix)
    {
        if (suffix == null)
        {
            // The application data home is searched before the common data home.
            return new String[]{PropertyRegistry.getApplicationDataHome(),
                                PropertyRegistry.getApplicationCommonDataHome()};
        }

        // On a platform whose separator is '/', a home "/data/app" with suffix "web" gives
        // "/data/app/web".
        return new String[]{getPrefixedUrl(PropertyRegistry.getApplicationDataHome(), suffix),
                            getPrefixedUrl(PropertyRegistry.getApplicationCommonDataHome(), suffix)};
    }

    // Actual resource resolution.
    @Override
    protected IFileResource resolveURL(String searchRoot, String lookupUrl)
    {
        File file = new File(getPrefixedUrl(searchRoot, lookupUrl));
        // exists() is also true for a directory, so a directory path resolves too.
        if (file.exists() == true)
        {
            return new FileResource(file);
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
