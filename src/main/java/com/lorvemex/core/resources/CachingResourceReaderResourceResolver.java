/*
 * Resolves resources by asking an IResourceReader for the joined path and taking the first
 * resource it yields, plugged into the lookup chain and caches of BaseCachingResourceResolver.
 * Paths are joined with the platform File.separator; ClasspathResourceReader turns any backslashes
 * back into '/'.
 */
package com.lorvemex.core.resources;

import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;

import java.util.Iterator;

public class CachingResourceReaderResourceResolver extends BaseCachingResourceResolver implements IResourceResolver
{
    private static final Logger logger = Logger.getLogger(CachingResourceReaderResourceResolver.class);
    private static final String URL_CACHE_ID = CachingResourceReaderResourceResolver.class.getName()+":URLCache";
    private static final String MISSINGS_CACHE_ID = CachingResourceReaderResourceResolver.class.getName()+":Missing";

    static
    {
        try
        {
            CacheManager.createCacheBuilder(URL_CACHE_ID).setCacheTimeoutMillis(CacheManager.CacheTimeout.LONG).setMaxSize(1000).prepareCache();
            CacheManager.createCacheBuilder(MISSINGS_CACHE_ID).setCacheTimeoutMillis(1 * 60 * 1000).setMaxSize(1000).prepareCache();
        }
        catch(Throwable t)
        {
            logger.log(Logger.LOG_ERROR, "Failed to prepare cache", t);
        }
    }

    /**
     * A null reader is accepted; every lookup then misses, and each miss is cached.
     */
    private IResourceReader reader;

    public CachingResourceReaderResourceResolver(IResourceReader reader)
    {
        this.reader = reader;
    }

    // The suffix itself is the only default search root.
    @Override
    public String[] getDefaultSearchRoots(String suffix)
    {
        // With a null suffix this returns null, so a context without search roots resolves nothing
        // and the base class logs an error.
        return (suffix != null) ? new String[]{suffix} : null;
    }

    // Actual resource resolution.
    @Override
    protected IFileResource resolveURL(String searchRoot, String lookupUrl)
    {
        if (reader == null)
        {
            return null;
        }

        String fullURL = getPrefixedUrl(searchRoot, lookupUrl);

        Iterator<IFileResource> resourceIter = reader.getFileResourceIterator(fullURL);
        if (resourceIter != null && resourceIter.hasNext())
        {
            // When the reader returns several matches, only the first is used, in whatever order
            // the reader's iterator gives.
            return resourceIter.next();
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
