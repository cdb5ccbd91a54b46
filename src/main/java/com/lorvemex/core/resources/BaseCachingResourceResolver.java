package com.lorvemex.core.resources;

import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.IObjectCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves resources by walking search roots and, under each, theme, parent theme, process set,
 * parent process set and then the bare name, caching both hits and misses per root and context.
 */
public abstract class BaseCachingResourceResolver implements IResourceResolver
{
    /**
     * The logger is registered under CachingFileResourceResolver, so log output from every
     * subclass appears under that name.
     */
    private static final Logger logger = Logger.getLogger(CachingFileResourceResolver.class);

    // Resource Resolver implementation
    // ********************************
    @Override
    public final String resolveResouceURL(IResourceContext context, String resourceName, String resourceType)
    {
        // Returns the URL relative to the matching search root; the absolute variant prefixes the
        // root.
        ResolveResult result = resolveResourceURL(context, resourceName, resourceType, false);
        if (result != null)
        {
            return result.lookupURL;
        }
        return null;
    }

    @Override
    public final String resolveAbsoluteResouceURL(IResourceContext context, String resourceName, String resourceType)
    {
        ResolveResult result = resolveResourceURL(context, resourceName, resourceType, true);
        if (result != null)
        {
            return result.lookupURL;
        }
        return null;
    }

    @Override
    public final InputStream resolveResource(IResourceContext context, String resourceName, String resourceType) throws IOException
    {
        // Requests the root-prefixed lookup URL, but only the file resource is used, so the flag
        // does not change the stream returned.
        ResolveResult result = resolveResourceURL(context, resourceName, resourceType, true);
        if (result != null)
        {
            return result.fileResource.getInputStream();
        }
        return null;
    }

    @Override
    public final IFileResource resolveFileResource(IResourceContext context, String resourceName, String resourceType) throws IOException
    {
        ResolveResult result = resolveResourceURL(context, resourceName, resourceType, false);
        if (result != null)
        {
            return result.fileResource;
        }
        return null;
    }

    // Main Implementation
    // *******************
    private ResolveResult resolveResourceURL(IResourceContext context, String resourceName, String resourceType, boolean includeRoot)
    {
        // An empty name is rejected before any cache access, so no empty-name key is ever cached.
        if (StringUtils.isEmpty(resourceName) == true)
        {
            logger.log(Logger.LOG_WARNING, "The provided resourceName is empty.");
            return null;
        }

        String[] searchRoots = context.getSearchRoots();
        if (searchRoots == null || searchRoots.length == 0)
        {
            logger.log(Logger.LOG_DEBUG, "The provided search roots are empty.");
            // Default roots are only used when the context supplies none; a resolver may return
            // null here, which ends the lookup.
            searchRoots = getDefaultSearchRoots(context.getResourceSuffix());
        }

        if (searchRoots == null)
        {
            logger.log(Logger.LOG_ERROR, "The search roots are empty.");
            return null;
        }

        // Roots are tried in order and the first hit wins, so earlier roots shadow later ones.
        for (String searchRoot : searchRoots)
        {
            ResolveResult result = resolveResourceURLUsingRoot(searchRoot, context, resourceName, resourceType);
            if (result != null)
            {
                if (includeRoot == true)
                {
                    // Joined with a literal "/" rather than the path separator, e.g. root
                    // "META-INF/deployments" and "blue/a.css" give
                    // "META-INF/deployments/blue/a.css".
                    return new ResolveResult(searchRoot+"/"+result.lookupURL, result.fileResource);
                }
                return result;
            }
        }

        return null;
    }

    private ResolveResult resolveResourceURLUsingRoot(String searchRoot, IResourceContext context, String resourceName, String resourceType)
    {
        ResolveResult result = null;

        // Null context values become "" so the key stays stable and no "null" text enters it.
        String theme = (StringUtils.notEmpty(context.getTheme())) ? context.getTheme() : "";
        String parentTheme = (StringUtils.notEmpty(context.getParentTheme())) ? context.getParentTheme() : "";
        String processSet = (StringUtils.notEmpty(context.getProcessSet())) ? context.getProcessSet() : "";
        String parentProcessSet = (StringUtils.notEmpty(context.getParentProcessSet())) ? context.getParentProcessSet() : "";
        String type = (StringUtils.notEmpty(resourceType)) ? resourceType : "";
        // Every input that changes the outcome is in the key, e.g. "root|blue|||pos|a.css|css";
        // adding a new lookup input without adding it here would serve stale results.
        String cacheKey = searchRoot+"|"+theme+"|"+parentTheme+"|"+processSet+"|"+parentProcessSet+"|"+resourceName+"|"+type;

        // Check the cache to see if we have a URL already.
        IObjectCache<ResolveResult> urlCache = CacheManager.getCache(getURLCacheID());
        result = checkCache(urlCache, cacheKey);
        if (result != null)
        {
            return result;
        }

        // Check the cache to see if we know this is missing.
        IObjectCache<Object> cacheMissing = CacheManager.getCache(getMissingCacheID());
        Object missing = checkCache(cacheMissing, cacheKey);
        if (missing != null)
        {
            return null;
        }

        // Lookup precedence is theme, parent theme, process set, parent process set, then the bare
        // name; the first existing resource is cached and returned.
        String[] themedUrls = null;
        themedUrls = getThemedUrls(theme, resourceName);
        if (themedUrls != null)
        {
            for (String lookupUrl : themedUrls)
            {
                IFileResource resource = resolveURL(searchRoot, lookupUrl);
                if (resource != null)
                {
                    result = new ResolveResult(lookupUrl, resource);
                    addToCache(urlCache, cacheKey, result);
                    return result;
                }
            }
        }

        String[] parentThemedUrls = null;
        parentThemedUrls = getThemedUrls(parentTheme, resourceName);
        if (parentThemedUrls != null)
        {
            for (String lookupUrl : parentThemedUrls)
            {
                IFileResource resource = resolveURL(searchRoot, lookupUrl);
                if (resource != null)
                {
                    result = new ResolveResult(lookupUrl, resource);
                    addToCache(urlCache, cacheKey, result);
                    return result;
                }
            }
        }

        // The lookup URL is relative to the search root; resolveURL adds the root itself.
        if (StringUtils.notEmpty(processSet))
        {
            String lookupUrl = getPrefixedUrl(processSet, resourceName);
            IFileResource resource = resolveURL(searchRoot, lookupUrl);
            if (resource != null)
            {
                result = new ResolveResult(lookupUrl, resource);
                addToCache(urlCache, cacheKey, result);
                return result;
            }
        }

        if (StringUtils.notEmpty(parentProcessSet))
        {
            String lookupUrl = getPrefixedUrl(parentProcessSet, resourceName);
            IFileResource resource = resolveURL(searchRoot, lookupUrl);
            if (resource != null)
            {
                result = new ResolveResult(lookupUrl, resource);
                addToCache(urlCache, cacheKey, result);
                return result;
            }
        }

        IFileResource resource = resolveURL(searchRoot, resourceName);
        if (resource != null)
        {
            result = new ResolveResult(resourceName, resource);
            addToCache(urlCache, cacheKey, result);
            return result;
        }

        // Damn, we could not find anything! - Store this so, we can keep an optimal result for next time
        addToCache(cacheMissing, cacheKey, new Object());
        return null;
    }

    // Search Root resolution
    // **********************
    /**
     * Given a searchRoot and a lookup URL attempt to find the specified resource.
     * @param searchRoot is the current search root under which we are going to look.
     * @param lookupUrl is the child of the search root.
     * @return the file if we can find it or null if it does not exist.
     */
    protected abstract IFileResource resolveURL(String searchRoot, String lookupUrl);

    /**
     * @return The URL Cache ID.
     */
    protected abstract String getURLCacheID();

    /**
     * @return The Missing Cache ID.
     */
    protected abstract String getMissingCacheID();

    // Themed URL resolution
    // *********************
    /**
     * Returns an ordered list of URLs that could be used to contain a themed version of the URL.
     * @param theme is a overall theme that could be a multi-part theme following a tree like structure:
     *        ex: statement/layout/tabbed etc
     * @param url is the URL to find the themed equivalent for.
     * @return the themed URLs, most specific first; empty if there is no theme.
     */
    protected String[] getThemedUrls(String theme, String url)
    {
        if (theme == null || theme.length() == 0)
        {
            return new String[0];
        }

        // A theme without "/" is taken as a single part.
        String[] parts = (theme.indexOf('/') == -1) ? new String[]{theme} : theme.split("/");
        Set<String> themedUrls = new LinkedHashSet<String>();
        for (int start = 0; start < parts.length; start++)
        {
            StringBuilder currentPrefix = new StringBuilder();
            List<String> currentThemedUrls = new ArrayList<String>();
            for (int i = start; i < parts.length; i++)
            {
                if (currentPrefix.length() != 0)
                {
                    currentPrefix.append("/");
                }
                currentPrefix.append(parts[i]);
                currentThemedUrls.add(getPrefixedUrl(currentPrefix.toString(), url));
            }
            Collections.reverse(currentThemedUrls);
            themedUrls.addAll(currentThemedUrls);
        }
        return themedUrls.toArray(new String[themedUrls.size()]);
    }

    // URL Prefix resolution
    // *********************
    /**
     * @return the path separator, {@link File#separator} by default can be overwritten.
     */
    protected String getPathSeparator()
    {
        return File.separator;
    }

    /**
     * Prefixes a URL while ensuring there is a path separator between the prefix and the url.
     * @param prefix the prefix for the url.
     * @param url the url.
     * @return the prefixed url.
     */
    protected String getPrefixedUrl(String prefix, String url)
    {
        if (url == null)
        {
            return prefix;
        }

        String separator = getPathSeparator();
        if (prefix.endsWith(separator) == true && url.startsWith(separator) == true)
        {
            return prefix + url.substring(separator.length());
        }

        if (prefix.endsWith(separator) == false && url.startsWith(separator) == false)
        {
            return prefix + separator + url;
        }

        return prefix + url;
    }

    // Cache support.
    // **************
    private <T> T checkCache(IObjectCache<T> cache, String cacheKey)
    {
        T cacheObject = null;

        if (cache != null)
        {
            try
            {
                cacheObject = cache.getCacheObject(cacheKey);
            }
            catch (CacheException e)
            {
                if (logger.isDebugEnabled() == true)
                {
                    logger.log(Logger.LOG_ERROR, "Error with " + cache.getCacheName() + ". Cache key: " + cacheKey, e);
                }
                else
                {
                    logger.log(Logger.LOG_ERROR, "Error with " + cache.getCacheName() + ". Cache key: " + cacheKey);
                }
            }
        }
        else
        {
            // Logs the URL cache ID even when the missing cache is the one absent.
            logger.log(Logger.LOG_ERROR, getURLCacheID() + " is not initialised");
        }

        return cacheObject;
    }

    /**
     * Cache failures are logged and ignored; the result is still returned to the caller.
     */
    private <T> void addToCache(IObjectCache<T> cache, String cacheKey, T object)
    {
        if (cache != null)
        {
            try
            {
                cache.putCacheObject(cacheKey, object);
            }
            catch (CacheException e)
            {
                if (logger.isDebugEnabled() == true)
                {
                    logger.log(Logger.LOG_ERROR, "Error with " + cache.getCacheName() + ". Cache key: " + cacheKey, e);
                }
                else
                {
                    logger.log(Logger.LOG_ERROR, "Error with " + cache.getCacheName() + ". Cache key: " + cacheKey);
                }
            }
        }
        else
        {
            logger.log(Logger.LOG_ERROR, getURLCacheID() + " is not initialised");
        }
    }

    /**
     * Pairs the lookup URL, relative to its search root, with the resource found there.
     */
    private class ResolveResult
    {
        private String lookupURL;
        private IFileResource fileResource;

        public ResolveResult(String lookupURL, IFileResource fileResource)
        {
            this.lookupURL = lookupURL;
            this.fileResource = fileResource;
        }
    }
}
