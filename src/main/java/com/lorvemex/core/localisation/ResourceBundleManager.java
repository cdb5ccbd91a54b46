package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheMode;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Manages the loading and caching of resource bundles
 * 
 */

public class ResourceBundleManager {
    /**
     * Cache name used to lookup entries in the cahce.
     */
    public static final String CACHE_NAME = "ResourceBundles";

    /**
     * Debug-gated messages in loadFromFile use this logger; the numeric levels passed to log are
     * used as they stand.
     */
    private static Logger logger = Logger.getLogger(ResourceBundleManager.class.getName());

    /**
     * Cache time out in runtime mode, so time outs can be a lot longer in live mode
     */
    public static final int RUNTIME_MODE_RESOURCE_BUNDLES_CACHE_TIMEOUT = 28800000; // 8 h * 60 m * 60 s * 1000 ms
    /** A one minute time out in development mode */
    public static final int DEVELOPMENT_MODE_RESOURCE_BUNDLES_CACHE_TIMEOUT = 60000;
    
    /** Legacy mode message resolver may be enabled via a core configuration setting */
    private static boolean legacyMessageResolver = false;

    /**
     * Initializes the resource bundle caches
     */
    static {
        // The cache is prepared once, when the class loads, so a change to development mode has no
        // effect until restart.
        if (PropertyRegistry.getDevelopmentMode()) {
            CacheManager.prepareCache(CACHE_NAME, DEVELOPMENT_MODE_RESOURCE_BUNDLES_CACHE_TIMEOUT, 100, CacheMode.UNSAFE);
        } else {
            CacheManager.prepareCache(CACHE_NAME, RUNTIME_MODE_RESOURCE_BUNDLES_CACHE_TIMEOUT, 100, CacheMode.UNSAFE);
        }
        
        // Any value other than "true" (ignoring case) leaves the merging resolver in use, because
        // parseBoolean returns false for it.
        String legacyMessageResolverStr = PropertyRegistry.getCoreConfigs().getProperty("ResourceBundleManager.LegacyMessageResolver", "false");
        try
        {
            legacyMessageResolver = Boolean.parseBoolean(legacyMessageResolverStr);
        }
        catch (Exception e)
        {
            //Eat, no problem
        }
    }

    
    /**
     * The order matters in mergeBundleByLocale. Messages from a later server overwrite the same
     * keys from an earlier one, so the file server wins over the resource reader, which wins over
     * the class path.
     */
    private static final IMessageResourceServer[] messageResourceServers = {new MessageResourceClasspathServer(),
                                                                            new MessageResourceResourceReaderServer(DefaultResourceReader.getInstance()),
                                                                            new MessageResourceFileServer()};

    /**
     * Private default constructor to prevent instantiation
     */
    private ResourceBundleManager() {
    }

    /**
     * Clears cache entries for the parts of the incoming message resource's key
     * 
     * @param messageResource to use for cache lookup
     */
    public static void removeCacheEntry(IMessageResource messageResource) {
        // Both lookupDefault variants are removed, because getResolvedBundle caches the same
        // resource under a separate key for each flag value.
        CacheManager.removeCacheEntity(CACHE_NAME, getKey(messageResource.getKey(), true));
        CacheManager.removeCacheEntity(CACHE_NAME, getKey(messageResource.getKey(), false));
    }

    /**
     * Builds the cache key from the message resource key and the lookupDefault parameter.
     * 
     * @param messageResourceKey to use for key construction
     * @return a string that represents the parts of the incoming key and the lookup default parameter
     */
    private static String getKey(IMessageResourceKey messageResourceKey, boolean lookupDefault) {
        // This must build exactly the same string as the cache key in getResolvedBundle. Otherwise
        // removeCacheEntry would miss entries. Example: key "K" and true give
        // "K|defaultLookup=true".
        return messageResourceKey.toString() + "|defaultLookup=" + lookupDefault;
    }
    
    
    /**
     * Returns a resolved bundle. See <code>getResolvedBundle</code> for a description of what a resolved bundle is..
     * This version is not locale specific.
     * 
     * This version will always resolve all base names.
     * 
     * @param baseNames Array of base names
     * @return Merged resource bundle.
     * @throws MissingResourceException If no resource bundle could be found.
     */
    public static IResourceBundle getBundle(String... baseNames) throws MissingResourceException {
        // The cast picks the varargs overload. A bare null would be ambiguous with the String
        // overloads.
        return getBundle((java.util.Locale)null, true, true, baseNames);
    }

    /**
     * Returns a resolved bundle. See <code>getResolvedBundle</code> for a description of what a resolved bundle is..
     * This version is not locale specific.
     * 
     * This version will always resolve all base names.
     * 
     * @param baseName name of the resource.
     * @return a resource bundle.
     * @throws MissingResourceException If no resource bundle could be found.
     */
    public static IResourceBundle getBundle(String baseName) throws MissingResourceException {
        return getBundle(baseName, null, true, true);
    }
    
    
    /**
     * Returns a resolved bundle. See <code>getResolvedBundle</code> for a description of what a resolved bundle is..
     * 
     * This version will always resolve all base names.
     * 
     * @param locale Locale to load the resource.
     * @param baseNames Array of base names
     * @return Merged resource bundle.
     * @throws MissingResourceException If no resource bundle could be found.
     */
    public static IResourceBundle getBundle(java.util.Locale locale, String... baseNames) throws MissingResourceException {
        return getBundle(locale, true, true, baseNames);
    }

    /**
     * Returns a resolved bundle. See <code>getResolvedBundle</code> for a description of what a resolved bundle is..
     * 
     * This version will always resolve all base names.
     * 
     * @param baseName name of the resource.
     * @param locale Locale to load the resource.
     * @return a resolved resource bundle.
     * @throws MissingResourceException If no resource bundle could be found.
     */
    public static IResourceBundle getBundle(String baseName, java.util.Locale locale) throws MissingResourceException {
        return getBundle(baseName, locale, true, true);
    }

    /**
     * Returns a resolved bundle. See <code>getResolvedBundle</code> for a description of what a resolved bundle is.
     * 
     * @param baseName name of the resource.
     * @param locale Locale to load the resource.
     * @param lookupDefault true to include the non-locale specific resource bundles
     * @return a resolved resource bundle.
     * @throws MissingResourceException If no resource bundle could be found.
     */
    public static IResourceBundle getBundle(String baseName, java.util.Locale locale, boolean lookupDefault) throws MissingResourceException {
        return getBundle(baseName, locale, lookupDefault, true);
    }

    /**
     * Find the first resource bundle in the list that can be resolved
     * @param locale The locale to search for
     * @param lookupDefault true to set lookup default, false otherwise to set as non default
     * @param baseNames varargs array of base names, use the first resource bundle in the list that can be resolved
     * @return a resource bundle, resolved
     * @throws MissingResourceException if a resource bundle can't be resolved
     */
    public static IResourceBundle getBundle(
        java.util.Locale locale, boolean lookupDefault, boolean forceIncludeDefault, String... baseNames) throws MissingResourceException {

        // Base names are tried in the order given, and the first one that resolves is returned.
        // Later names are not merged in.
        for (String baseName : baseNames) {
            // Null entries are skipped, so an array made only of nulls goes straight to the
            // exception below.
            if (baseName == null) {
                continue;
            }

            try {
                return getBundle(baseName, locale, lookupDefault, forceIncludeDefault);
            }
            catch (MissingResourceException e) {
                ; // Do nothing, try again
            }

        }

        // If we got here, no resource bundle could be found or resolved.
        String baseNamesString = StringUtils.stringArrayToDelimitedString(baseNames);
        // This is reached only when every non-null base name failed, or when the array was empty.
        throw new MissingResourceException(
            "Could not find resource (getResolvedBundle).  Basenames:" + baseNamesString + " Locale:" + (locale == null ? "null" : locale), baseNamesString, "");

    }


    /**
     * Retrieves a resource bundle for the given base name and locale.
     * 
     * Unless the legacy message resolver is enabled, the bundles found for no locale (if lookupDefault is set), the
     * locale's language, the language and country, and the full locale are merged together into one resolved bundle,
     * which is cached.
     * 
     * With the legacy message resolver, the locale specific bundle is used, falling back to the non-locale specific
     * bundle if lookupDefault is set.
     * 
     * @param baseName name of the resource.
     * @param locale Locale to load the resource.
     * @param lookupDefault true to include the non-locale specific resource bundles
     * @param forceIncludeDefault true to include bundles loaded from the class path when the base name looks like a class name
     * @return a resolved resource bundle.
     * @throws MissingResourceException if the resource could not be found.
     */
    public static IResourceBundle getBundle(String baseName, java.util.Locale locale, boolean lookupDefault, boolean forceIncludeDefault) throws MissingResourceException {
        
        // Avoid duplicate cache entries because of different leading slashes
        baseName = stripLeadingSlash(baseName);

        // By default every request takes the merging path. Only the legacy setting reaches the
        // code below.
        if (!legacyMessageResolver)
        {
            return getResolvedBundle(baseName, locale, lookupDefault, forceIncludeDefault);
        }

        IResourceBundle bundle = null;

        // With no locale, the locale-specific attempt is skipped and only the default bundle is
        // tried, provided lookupDefault is set.
        if (locale != null) {
            try {
                // Try to get a most exact locale match
                bundle = getResourceBundle(baseName, locale);
            } catch (MissingResourceException e) {
                // Often no locale-specific bundle exists; fall back to the default below
            }
        }
        // If lookupDefault is false and no locale bundle was found, null is returned instead of an
        // exception being thrown.
        if (bundle == null && lookupDefault) {
            bundle = getResourceBundle(baseName, null);
        }

        return bundle;
    }

    /**
     * Writes the resource bundle in the message resource to cache
     * 
     * @param messageResource the resource to be used to populate the cache
     */
    public static void writeResourceToBundleCache(IMessageResource messageResource) {
        // This uses the plain key string with no "|defaultLookup=" suffix. That matches the key
        // form that getResourceBundle reads in legacy mode, not the keys the merging resolver
        // uses.
        CacheManager.putCacheEntity(CACHE_NAME, messageResource.getKey().toString(), new ResourceBundleCacheEntry(new EntityResourceBundle(messageResource)));
    }

    /**
     * Loads a resource bundle from file server
     * 
     * @param key search key for the resource
     * @return either a populated resource or null
     */
    public static IMessageResource loadFromFile(IMessageResourceKey key) {

        // A missing record and a database error both end in null, so callers cannot tell them
        // apart.
        IMessageResourceServer server = MessageResourceServer.getServer();
        
        try {
            return server.load(key, LockType.READ_LOCK);
        }
        catch ( NoSuchRecordException e ) {
            // Suppress warning, as this just indicates that no backing xml file exists in assets, it's valid to provide
            // a class path resource with no database or file resource
        }
        catch ( DatabaseException e ) {
            // Only reported when debugging is enabled
            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_ERROR, "Failed to load message resource for " + key.toString() + ", " + e);
            }
            return null;
        }

        return null;
    }

    /**
     * Loads a resource bundle from the database
     * 
     * @param key to be used to populate the resource
     * @return a populated resource
     */
    public static IMessageResource loadFromDB(IMessageResourceKey key)
    {
        IDataAccessSession dbSession = null;
        IDataAccessTransaction dbTransaction = null;
        boolean newSession = false;
        try {
            // An open session is borrowed, and only a session opened here is closed in the finally
            // block. This keeps a caller's session usable.
            if ( DataAccessContext.isSessionOpen() ) {
                dbSession = DataAccessContext.getCurrentSession();
            }
            else {
                dbSession = DataAccessContext.openSession();
                newSession = true;
            }

            dbSession.getInTransaction();

            dbTransaction = dbSession.beginTransaction();
            
            IMessageResourceServer server = (IMessageResourceServer)EntityServerProxy.getServer(MessageResource.ENTITY_QNAME);
            return server.load(key, LockType.READ_LOCK);

        }
        catch ( UnknownServerException e ) {
            logger.log(Logger.LOG_ERROR, "Failed to create message resource server.", e);
            return null;
        }
        catch ( NoSuchRecordException e ) {
            // Suppress warning, as this may happen for basenames that are java class names, or for
            // basenames which have no java class and which are not in the database.
        }
        catch ( DatabaseException e ) {
            logger.log(Logger.LOG_DEBUG,"Failed to load message resource for " + key.toString(), e);
            return null;
        }
        finally {
            // The commit runs on every path, including a successful return and a missing record,
            // so the read transaction is always ended.
            DatabaseUtils.safeCommit(dbTransaction);

            if ( dbSession != null && newSession ) {
                DatabaseUtils.safeClose(dbSession);
            }
        }
        // This is reached only after NoSuchRecordException, which is treated as a normal "no
        // database entry".
        return null;
    }
    
    
    /**
     * Load from the LorvemexHome directory
     * @param baseName The base name
     * @param locale the Locale
     * @return the IResourceBundle loaded from LorvemexHome
     * @throws MissingResourceException if it is not found
     */
    public static IResourceBundle loadFromLorvemexHome(String baseName, java.util.Locale locale) throws MissingResourceException
    {
        // Here, we want to avoid wrangling cache entries because of a different leading slash
        baseName = stripLeadingSlash(baseName);
        
        return internalLoadFromLorvemexHome(baseName, locale);
    }
    
    
    /**
     * Load from the java resource path
     * @param baseName The base name
     * @param locale The Locale
     * @return the IResourceBundle loaded from the java resource path
     * @throws MissingResourceException if it is not found
     */
    public static IResourceBundle loadFromCode(String baseName, java.util.Locale locale) throws MissingResourceException
    {
        // Here, we want to avoid wrangling cache entries because of a different leading slash
        baseName = stripLeadingSlash(baseName);

        return internalLoadFromCode(baseName, locale);
        
    }
    

    /**
     * Resolution merges in the order default, language, language+country, then full locale. Later
     * merges overwrite keys, so the most specific locale wins.
     */
    private static IResourceBundle getResolvedBundle(String baseName, java.util.Locale locale, boolean lookupDefault, boolean forceIncludeDefault) throws MissingResourceException {
        IResourceBundle bundle = null;
        IResourceBundleCacheEntry cacheEntry = null;
        ILocaleKey localeKey = null;
        IMessageResourceKey messageResourceKey = null;
        
        baseName = stripLeadingSlash(baseName);

        if ( locale != null ) {
            localeKey = new LocaleKey(locale);
            messageResourceKey = new MessageResourceKey(baseName, localeKey);
        } else {
            messageResourceKey = new MessageResourceKey(baseName);
        }

        // The cache key includes the lookupDefault flag
        String cacheKey = messageResourceKey.toString() + "|defaultLookup=" + lookupDefault;
        
        // First check to see a bundle exists in cache
        try {
            cacheEntry = (IResourceBundleCacheEntry) CacheManager.getCacheEntity(CACHE_NAME, cacheKey);
        } catch (ClassCastException e) {
            logger.log(
                Logger.LOG_WARNING,
                "Class Cast Exception retreiving resource bundle from cache (getResolvedBundle).  Removing original. Basename:" + baseName + " Locale:" + (locale == null ? "null" : locale), 
                e);
            // A wrongly typed entry is dropped and the bundle is rebuilt below, so a bad entry
            // costs one reload instead of a failure.
            CacheManager.removeCacheEntity(CACHE_NAME, cacheKey);
        }
        if (cacheEntry != null) {
            bundle = cacheEntry.getResourceBundle();
        } else {

            // Lookup all match all the message resources, then merge them together
            IMessageResource newMsg = null;
            boolean resourceFound = false;

            try {
                // A fresh entity is built on every cache miss. Nothing is merged into a shared
                // instance.
                newMsg = (IMessageResource)EntityFactory.getInstance().getEntityByName(MessageResource.ENTITY_QNAME);
            } catch (UnknownEntityException e) {
                // Eat the exception since we will throw a MissingResourceException
                throw new MissingResourceException("Failed to create MessageResource entity " + MessageResource.ENTITY_QNAME.toString() + " while creating resource buddle for baseName "
                    + baseName + " Locale:" + (locale == null ? "null" : locale), baseName, "");
            }

            try {
                // When no locale is given, localeKey is still null at this point.
                newMsg.setLocaleKey(localeKey);
            } catch (PropertyValidationException e4) {
                logger.log(Logger.LOG_ERROR, "Invalid locale (getResolvedBundle). locale:" + (localeKey == null ? "null" : localeKey), e4);
            }
            try {
                newMsg.setBasename(baseName);
            } catch (PropertyValidationException e3) {
                logger.log(Logger.LOG_ERROR, "Invalid basename (getResolvedBundle). basename:" + (baseName == null ? "null" : baseName), e3);
            }

            // Bundles with no locale
            if (lookupDefault && mergeBundleByLocale(newMsg, baseName, null, true, forceIncludeDefault)) {
                resourceFound = true;
                }

            // Get language-specific bundles if a locale was supplied
            if (locale != null) {
                // For example, a locale of en_GB_X first merges "en" here.
                if (mergeBundleByLocale(newMsg, baseName, new java.util.Locale(locale.getLanguage()), false, forceIncludeDefault)) {
                    resourceFound = true;
            }

                // The language+country pass runs only when a country exists; otherwise it would
                // repeat the language pass. For en_GB_X it merges "en_GB".
                if (StringUtils.notEmpty(locale.getCountry()))
                    if (mergeBundleByLocale(newMsg, baseName, new java.util.Locale(locale.getLanguage(), locale.getCountry()), false, forceIncludeDefault)) {
                        resourceFound = true;
            }

                // The full locale is merged only when it has a variant, since without one it
                // equals the previous pass.
                if (StringUtils.notEmpty(locale.getVariant())) {
                    if (mergeBundleByLocale(newMsg, baseName, locale, false, forceIncludeDefault)) {
                        resourceFound = true;
                }
            }
            }

            // Set the bundle to the new message if something was found
            if (resourceFound) {
                bundle = new EntityResourceBundle(newMsg);
            }

            // A null bundle is cached as well. A missing resource is then remembered until the
            // timeout, and each repeat throws without searching the sources again.
            CacheManager.putCacheEntity(CACHE_NAME, cacheKey, new ResourceBundleCacheEntry(bundle));
        }
        

        // If neither strategy was able to get a fully- or partially-matching bundle, thrown.
        if (bundle == null) {
            throw new MissingResourceException("Could not find resource (getResolvedBundle).  Basename:" + baseName + " Locale:" + (locale == null ? "null" : locale), baseName, "");
        }

        return bundle;
    }

    // The baseName required here must have the leading slash stripped
    private static boolean mergeBundleByLocale(IMessageResource newMsg, String baseName, java.util.Locale locale, boolean defaultToLorvemexHome, boolean forceIncludeDefault) {
        boolean resourceFound = false;
        IMessageResourceKey key;
        
        // Search for and retrieve this new locale-specific bundle
        if (locale != null) {
            key = new MessageResourceKey(baseName, new LocaleKey(locale));
        } else {
            key = new MessageResourceKey(baseName);
        }

        // If the base name looks like a class name, load it from the class path
        if (baseName != null && baseName.indexOf('.') >= 0 && forceIncludeDefault) {
            try {
                IResourceBundle resourceBundle = internalLoadFromCode(baseName, locale);

                if (resourceBundle != null) {
                    resourceFound = true;
                    mergeMessagesFromResource(newMsg, resourceBundle);
                }
            } catch (MissingResourceException e) {
                // It is OK if it is not found. Process as normally for properties files and xml files
            }

        }

        // Merge messages from each message resource server
        for (IMessageResourceServer messageResourceServer : messageResourceServers) 
        {
            try {
                // A server that throws DatabaseException counts as not found. Any server that
                // returns a resource marks the lookup as found.
                IMessageResource messages = messageResourceServer.load(key, LockType.READ_LOCK);
                resourceFound = true;
                mergeMessagesFromResource(newMsg, messages);
            } catch (DatabaseException e) {
                continue;
            }
        }

        // Add all entity messages (if any)
        if (DataAccessContext.getDatabaseAvailable()) {
            IMessageResource messages = loadFromDB(key);
            if (messages != null) {
                resourceFound = true;
                mergeMessagesFromResource(newMsg, messages);
            }
        }

        // If nothing was found, fall back to the Lorvemex home directory
        if (!resourceFound && defaultToLorvemexHome) {
            try {
                IResourceBundle resourceBundle = internalLoadFromLorvemexHome(baseName, locale);

                if (resourceBundle != null) {
                    resourceFound = true;
                    mergeMessagesFromResource(newMsg, resourceBundle);
                }
            } catch (MissingResourceException e) {
                // It is OK if it is not found. Process as normally for properties files and xml files
            }

        }
        if (resourceFound) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Add or overwrite entries from <code>bundle</code> to <code>newMsg</code>
     * @param newMsg the target resource
     * @param bundle the resource to migrate messages to the target
     */
    private static void mergeMessagesFromResource(IMessageResource newMsg, IResourceBundle bundle) {
        // Keys already present in newMsg are overwritten, so the order of merge calls decides
        // precedence.
        Iterator<String> iter = bundle.getKeysIterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String message = bundle.getStringResource(key);
            try {
                newMsg.addMessage(key, message);
            } catch (PropertyValidationException e) {
                // Eat it.  
            }
        }
    }

    /**
     * Add or overwrite entries from <code>messages</code> to <code>newMsg</code>
     * @param newMsg the target resource
     * @param messages the resource to migrate messages to the target
     */
    private static void mergeMessagesFromResource(IMessageResource newMsg, IMessageResource messages) {
        // This has the same overwrite rule as the bundle overload. Entries that fail validation
        // are skipped individually and the rest still merge.
        Iterator<Map.Entry<String, String>> iter = messages.getMessages().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            try {
                newMsg.addMessage(entry.getKey(), entry.getValue());
            } catch (PropertyValidationException e) {
                // Eat it.  
            }
        }
    }

    /**
     * @param baseName Name of the properties file base to load
     * @param locale Locale to load from
     * @return the resource bundle for the base name and locale
     */
    private static IResourceBundle getResourceBundle(String baseName, java.util.Locale locale) throws MissingResourceException 
    {

        IMessageResource resource = null;
        IResourceBundle bundle = null;
        IResourceBundleCacheEntry cacheEntry = null;
        IMessageResourceKey key = null;
        // This is the package's own Locale type; the java.util one is always written out in full.
        Locale mjLocale = null;
        
        // A null name is logged with a stack trace and returns null, not a
        // MissingResourceException.
        if (baseName == null)
        {
            logger.log(Logger.LOG_DEBUG, "Tried to resolve a bundle with a null name!",new Exception());
            return null;
        }

        if ( locale != null ) {
            mjLocale = new Locale(locale);
            key = new MessageResourceKey(baseName, mjLocale.getKey());
        } else {
            key = new MessageResourceKey(baseName);
        }
        
        // First check to see a bundle exists in cache
        try {
            cacheEntry = (IResourceBundleCacheEntry) CacheManager.getCacheEntity(CACHE_NAME, key.toString());
        } catch (ClassCastException e) {
            logger.log(
                Logger.LOG_WARNING,
                "Class Cast Exception retreiving resource bundle from cache.  Removing original. Basename:'"	+ baseName	+ "' Locale:" + locale, 
                e);
            CacheManager.removeCacheEntity(CACHE_NAME, key.toString());
        }
        if (cacheEntry != null) {
            bundle = cacheEntry.getResourceBundle();
        } else {


            // In this path the database comes first. If the database supplies a resource, no other
            // source is consulted.
            if(DataAccessContext.getDatabaseAvailable())
            {
                resource = loadFromDB(key);
            }
            if (resource != null) 
            {
                bundle = new EntityResourceBundle(resource);
            }
            else    // If no bundle found in DB, check by file
            {
                // Before checking the file server, check whether the base name
                // looks like a class name, in which case the properties files
                // are loaded from the class path or the Lorvemex home directory.


                if(baseName.indexOf('.') >= 0)
                {
                    // First try the class path, but fail silently since
                    // the resource won't be found in most cases
                    try
                    {
                        bundle = internalLoadFromCode(baseName, locale);
                    }
                    catch(MissingResourceException e)
                    {

                    }
                    // Now do Lorvemex home directory, again, failing silently 
                    // since the resource won't be found in most cases anyway
                    if(bundle == null)
                    {
                        try
                        {
                            bundle = internalLoadFromLorvemexHome(baseName, locale);
                        }
                        catch(MissingResourceException e)
                        {

                        }
                    }

                }
                // The file server is tried only when the class path and Lorvemex home produced
                // nothing.
                if(bundle == null)
                {
                    // check by file server
                    resource = loadFromFile(key);

                    if (resource != null) {
                        bundle = new EntityResourceBundle(resource);
                    }
                }
                
                // last resort, fall back to internal resource strategy again.
                if(bundle == null && baseName.indexOf('.') < 0)
                {
                    // Now do Lorvemex home directory, again, failing silently 
                    // since the resource won't be found in most cases anyway
                    if(bundle == null)
                    {
                        try
                        {
                            bundle = internalLoadFromLorvemexHome(baseName, locale);
                        }
                        catch(MissingResourceException e)
                        {

                        }
                    }

                }
                
            }

            // Misses are cached as null entries here too, and the exception below is thrown on
            // every hit until the entry expires.
            CacheManager.putCacheEntity(CACHE_NAME, key.toString(), new ResourceBundleCacheEntry(bundle));
        }
        if (bundle == null) {
            throw new MissingResourceException("Could not find resource.  Basename:'" + baseName + "' Locale:" + locale, baseName, "");
        }

        return bundle;
    }
    
    

    /**
     * @param baseName Name of the properties file base to load
     * @param locale Locale to load from
     * @return the resource bundle loaded from the Lorvemex home directory
     */
    private static IResourceBundle internalLoadFromLorvemexHome(String baseName, java.util.Locale locale) throws MissingResourceException 
    {

        IResourceBundle retVal = null;
        ResourceBundle nativeBundle = null;

        if (locale != null) {
            // Each call builds a new class loader over the file store root. Bundles found in the
            // parent class path are returned as well.
            nativeBundle = ResourceBundle.getBundle(baseName, locale, createClassLoader());
        } else {
            // With no locale, the JVM default locale is used, so results may differ between
            // machines.
            nativeBundle = ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), createClassLoader());
        }

        if ( nativeBundle != null ) {
            retVal = new ResourceBundleAdaptor(nativeBundle);
        }

        return retVal;
    }

    /**
     * @param baseName Name of the properties file base to load
     * @param locale Locale to load from
     * @return the resource bundle loaded from the class path
     */
    private static IResourceBundle internalLoadFromCode(String baseName, java.util.Locale locale) throws MissingResourceException
    {
        IResourceBundle retVal = null;
        ResourceBundle nativeBundle = null;

        // Avoid picking up the same properties file as two different cache entries
        baseName = stripLeadingSlash(baseName);
        
        // A null locale calls the one-argument getBundle, which also uses the JVM default locale.
        if (locale != null) {
            nativeBundle = ResourceBundle.getBundle(baseName, locale);
        } else {
            nativeBundle = ResourceBundle.getBundle(baseName);
        }

        if ( nativeBundle != null ) {
            retVal = new ResourceBundleAdaptor(nativeBundle);
        }

        return retVal;
    }

    /**
     * Create a class loader for the Lorvemex Home directory.  Note: There is no reasonable
     * way to separate the Lorvemex Home directory from ancestor classpath members, so if
     * there is no match on what's in the Lorvemex home directory, then resource loading will
     * return what is in the ancestor classpath.
     * 
     * @return ClassLoader for the Lorvemex home directory
     */
    private static ClassLoader createClassLoader() {
        List<URL> urlList = new ArrayList<URL>();
        File classesDir = new File(FileEntityPersister.getDefaultFileStoreRoot());
        // If the directory is missing, the loader has no URLs and only the parent class path is
        // searched.
        if (classesDir.exists()) {
            try {
                urlList.add(classesDir.toURI().toURL());
            } catch (MalformedURLException e) {
                // Not expected for an existing directory; it is simply left out
            }
        }

        URL[] classLoaderURLs = new URL[urlList.size()];
        for (int i = 0; i < urlList.size(); i++) {
            URL url = urlList.get(i);
            classLoaderURLs[i] = url;
        }

        // The parent is the system class loader, which is why home-directory misses fall through
        // to the ancestor class path.
        return new URLClassLoader(classLoaderURLs);
    }

    /**
     * Private class to define a cacheable entity
     */
    private static class ResourceBundleCacheEntry implements IResourceBundleCacheEntry, Serializable {

        /**
         * The cached bundle is stored as the IResourceBundle interface. The entry is serializable,
         * but the bundle type it holds is not checked here.
         */
        private static final long serialVersionUID = 1L;

        /** IResourceBundle to be cached */
        private IResourceBundle bundle;

        public ResourceBundleCacheEntry(IResourceBundle bundle) {
            this.bundle = bundle;
        }

        /** {@inheritDoc} */
        @Override
        public IResourceBundle getResourceBundle() {
            return bundle;
        }

    }

    /**
     * Private interface to get a IResourceBundle out of a cached entity
     */
    private interface IResourceBundleCacheEntry {

        /**
         * Get the cached resource
         * 
         * @return cached resource
         */
        IResourceBundle getResourceBundle();
    }

    // A String slash at the beginning is not significant to resource bundles.
    // Therefore a method exists to ensure consistency and avoid problems where cache entries can be
    // duplicated.
    private static String stripLeadingSlash(String basename) {
        
        // For example, "/com/x/Msgs" becomes "com/x/Msgs". Null, empty and unslashed names are
        // returned unchanged, and only one slash is removed.
        if (basename != null && basename.length() > 0 && basename.charAt(0) == '/') {
            return basename.substring(1);
        }
        else {
        
        return basename;
    }
    }
}
