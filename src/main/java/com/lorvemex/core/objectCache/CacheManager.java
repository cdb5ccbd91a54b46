package com.lorvemex.core.objectCache;

import com.lorvemex.core.config.ICorePropertyConfigs;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.executor.ILifecycleSupport;
import com.lorvemex.core.executor.LifecycleException;
import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.HardReference;
import com.lorvemex.objectCache.IObjectCache;
import com.lorvemex.objectCache.ObjectCache;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;
import javax.xml.namespace.QName;

/**
 * The cache manager is in charge of a set of shared caches. The
 * class supports by default global caches with timeout and max entries
 * settings. The heart of the manager is the shared map of global caches.
 * <br/>
 * Prior to getting or putting objects in a cache, prepare() must be
 * called at least once to ensure the cache has been initialised with
 * the appropriate settings. For the global cache this must be called
 * to ensure that the important setting (the mode) is setup correctly.
 *
 * @see ICacheManager
 */
public class CacheManager implements ICacheManager, ILifecycleSupport, Serializable {
// Statics /////////////////////////////////////////////////////////////////////////////////////////


    private static final String CACHE_TIMEOUT_PREFIX_PROPERTY_NAME = "Cache.Timeout.Milliseconds.";
    private static final String CACHE_TIMEOUT_DEFAULT_PROPERTY_NAME = CACHE_TIMEOUT_PREFIX_PROPERTY_NAME + "Default";
    public static final int TIMEOUT_10_HOURS = 10 * 60 * 60 * 1000; //10 hours.
    public static final int TIMEOUT_1_HOUR = 1 * 60 * 60 * 1000; //1 hour.
    public static final int TIMEOUT_1_MINUTE = 60 * 1000; //1 minute.
    public static final int TIMEOUT_10_SECONDS = 10 * 1000; //10 seconds.
    public static final int TIMEOUT_1_SECOND = 1000; //1 second.

    public static enum CacheTimeout {
        SHORT(TIMEOUT_1_MINUTE, TIMEOUT_1_SECOND),
        MEDIUM(TIMEOUT_1_HOUR, TIMEOUT_1_SECOND),
        LONG(TIMEOUT_10_HOURS, TIMEOUT_1_SECOND);

        private int runtimeTimeoutMillis;
        private int developmentTimeoutMillis;

        private CacheTimeout(int runtimeTimeoutMillis, int developmentTimeoutMillis) {
            this.runtimeTimeoutMillis = runtimeTimeoutMillis;
            this.developmentTimeoutMillis = developmentTimeoutMillis;
        }

        /**
         * Development mode is read on every call, not fixed when the enum is created. With the
         * constants above, SHORT gives 60,000 ms at runtime and 1,000 ms in development.
         */
        public int getTimeoutMillis() {
            return PropertyRegistry.getDevelopmentMode() ? developmentTimeoutMillis : runtimeTimeoutMillis;
        }
    };

    private Map<String, Reference<CacheEntry>> cacheReferences =
            new HashMap<String, Reference<CacheEntry>>();
    private String id = null;
    protected boolean temporary = true;
    /**
     * Set to true after the first UnsupportedOperationException from JMX. After that, all later
     * caches in this JVM skip mbean registration.
     */
    public static boolean mBeanServerNotSupported = false;
    /**
     * The global manager uses hard references, so its caches are never dropped by the garbage
     * collector. Managers built with an id default to temporary (soft) references.
     */
    protected static CacheManager globalManager = new CacheManager(false);
    /**
     * Captured once, when the class loads. The warning in initialise uses this value, not the
     * current registry setting.
     */
    private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(CacheManager.class.getName());

//Helper methods

    /**
     * Return the global cache manager instance.
     *
     * @return the global cache manager instance.
     */
    public static CacheManager getGlobalInstance() {
        return globalManager;
    }

    public static <O> O getCacheEntity(String cacheId, Object key) {
        return globalManager.getEntity(cacheId, key);
    }

    public static <O> O getCacheEntity(String cacheId, QName cacheEntityQName, String id) {
        return globalManager.getEntityFromCache(cacheId, cacheEntityQName, id);
    }

    public static <O> void putCacheEntity(String cacheId, Object key, O value) {
        // Uses a null QName, so the entity id is just key.toString(), unless the key is an
        // IEntityKey.
        globalManager.doPutEntityToCache(cacheId, null, key, value);
    }

    public static <O> void putCacheEntity(String cacheId, QName cacheEntityQName, String id, O value) {
        globalManager.putEntity(cacheId, cacheEntityQName, id, value);
    }

    public static <O> void putCacheEntity(String cacheId, QName cacheEntityQName, Object key, O value) {
        globalManager.putEntity(cacheId, cacheEntityQName, key, value);
    }

    public static <O> void putGroupCacheEntity(String cacheId, Object key, O value, String groupId) {
        globalManager.putGroupEntity(cacheId, null, key, value, groupId);
    }

    /**
     * Remove a cache entity.
     * @param <O>
     * @param cacheId
     * @param key
     * @return A reference to the removed entity.
     */
    public static <O> O removeCacheEntity(String cacheId, Object key) {
        return globalManager.removeEntityFromCache(cacheId, null, key);
    }

    /**
     * Remove a cache entity.
     * @param <O>
     * @param cacheId
     * @param cacheEntityQName
     * @param id
     * @return A reference to the removed entity.
     */
    public static <O> O removeCacheEntity(String cacheId, QName cacheEntityQName, String id) {
        return globalManager.removeEntity(cacheId, cacheEntityQName, id);
    }

    public static <O> void clearCacheForGroup(String cacheId, String groupId) {
        globalManager.clearForGroup(cacheId, groupId);
    }

    /**
     * Clear the cache.
     *
     * @param cacheId String
     */
    public static void clearCache(String cacheId) {
        globalManager.clear(cacheId);
    }

    /**
     * Clear all caches.
     */
    public static void clearAll() {
        globalManager.clear();
    }

    /**
     * Return the object cache for the specified cache id.
     * @param <T>
     * @param cacheId String
     * @return IObjectCache
     */
    public static <T> IObjectCache<T> getCache(String cacheId) {
        return globalManager.getCacheInstance(cacheId);
    }

    public static void prepareCache(String cacheId, int cacheTimeout, int maxSize, CacheMode mode) {
        globalManager.prepare(cacheId, cacheTimeout, maxSize, mode);
    }

    public static Builder createCacheBuilder(String cacheId) {
        return new Builder().setCacheId(cacheId);
    }

    public static class Builder {

        private String cacheId;
        private Integer cacheTimeoutMillis = null;
        private CacheTimeout cacheTimeout = null;
        private int maxSize = 0;
        private CacheMode mode = CacheMode.UNSAFE;
        private String propertyName;

        public Builder setCacheId(String cacheId) {
            this.cacheId = cacheId;
            return this;
        }

        /**
         * The two timeout setters exclude each other: setting one clears the other, so the most
         * recent call decides the source.
         */
        public Builder setCacheTimeoutMillis(int cacheTimeoutMillis) {
            this.cacheTimeoutMillis = cacheTimeoutMillis;
            this.cacheTimeout = null;
            return this;
        }

        public Builder setCacheTimeoutMillis(CacheTimeout cacheTimeout) {
            this.cacheTimeoutMillis = null;
            this.cacheTimeout = cacheTimeout;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMode(CacheMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPropertyName(String propertyName) {
            this.propertyName = propertyName;
            return this;
        }

        public void prepareCache() {
            // Validation happens here rather than in setCacheId, so a builder can be filled in any
            // order.
            if (StringUtils.isEmpty(cacheId)) {
                throw new IllegalArgumentException("a non empty cacheId must be supplied");
            }

            CacheManager.prepareCache(cacheId, getCacheTimeoutMillis(), maxSize, mode);
        }

        public int getCacheTimeoutMillis() {
            ICorePropertyConfigs configs = PropertyRegistry.getCoreConfigs();
            int timeoutMillis = 0;

            if (StringUtils.notEmpty(propertyName)) {
                timeoutMillis = configs.getIntProperty(propertyName, 0);
            }
            // A non-positive value from any source counts as unset, so each later step runs only
            // while the timeout is still 0 or negative. The order is: the explicit property name,
            // then "Cache.Timeout.Milliseconds." plus the cache id, then that prefix plus the enum
            // name, then the literal millis, then the Default property.
            if (timeoutMillis <= 0) {
                timeoutMillis = configs.getIntProperty(CACHE_TIMEOUT_PREFIX_PROPERTY_NAME + cacheId, 0);
            }

            // Looking up the enum's property before the literal millis lets configuration override
            // a CacheTimeout chosen in code. For example, with LONG set,
            // "Cache.Timeout.Milliseconds.LONG" is read first.
            if (timeoutMillis <= 0 && cacheTimeout != null) {
                timeoutMillis = configs.getIntProperty(CACHE_TIMEOUT_PREFIX_PROPERTY_NAME + cacheTimeout.name(), 0);
            }
            // The literal value is reached only when no property above gave a positive timeout, so
            // configuration always takes precedence over code.
            if (timeoutMillis <= 0 && cacheTimeoutMillis != null) {
                timeoutMillis = cacheTimeoutMillis;
            }
            if (timeoutMillis <= 0) {
                timeoutMillis = configs.getIntProperty(CACHE_TIMEOUT_DEFAULT_PROPERTY_NAME, 0);
            }
            // Last resort: with no CacheTimeout chosen, MEDIUM is used. Its property override
            // still wins, and only then does the enum's built-in value apply, e.g. 3,600,000 ms at
            // runtime or 1,000 ms in development mode.
            if (timeoutMillis <= 0) {
                // This assignment stays in the builder, so a later call sees MEDIUM as if it had
                // been set explicitly.
                if (cacheTimeout == null) {
                    cacheTimeout = CacheTimeout.MEDIUM;
                }
                timeoutMillis = configs.getIntProperty(CACHE_TIMEOUT_PREFIX_PROPERTY_NAME + cacheTimeout.name(), cacheTimeout.getTimeoutMillis());
            }
            // This is reached only if the MEDIUM property or the enum default is itself
            // non-positive.
            if (timeoutMillis <= 0) {
                throw new IllegalArgumentException("cacheTimeoutMillis must be greater than 0");
            }

            return timeoutMillis;
        }
    }

    /**
     * Add listener.
     *
     * @param cacheId String
     * @param listener ICacheListener
     */
    public static void addListener(String cacheId, ICacheListener listener) {
        globalManager.addCacheListener(cacheId, listener);
    }

    /**
     * Remove listener.
     *
     * @param cacheId String
     * @param listener ICacheListener
     */
    public static void removeListener(String cacheId, ICacheListener listener) {
        globalManager.removeCacheListener(cacheId, listener);
    }

// Construction ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Construct the global cache manager.
     *
     * @param temporary whether caches are held by soft references
     */
    private CacheManager(boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * Construct a cache manager whose caches are temporary and
     * whose object cache ids are prefixed with the given id.
     *
     * @param id String
     */
    public CacheManager(String id) {
        this.id = id;
    }

    //Cache methods

    public <O> O getEntity(String cacheId, Object key) {
        return getEntityFromCache(cacheId, null, key);
    }

    public <O> O getEntity(String cacheId, QName cacheEntityQName, String id) {
        return getEntityFromCache(cacheId, cacheEntityQName, id);
    }

    public <O> void putEntity(String cacheId, Object key, O value) {
        doPutEntityToCache(cacheId, null, key, value);
    }

    /**
     * Store an entity to this cache.
     * @param <O>
     * @param cacheId
     * @param cacheEntityQName
     * @param key
     * @param value
     */
    public <O> void putEntity(String cacheId, QName cacheEntityQName, String key, O value) {
        doPutEntityToCache(cacheId, cacheEntityQName, key, value);
    }

    public <O> void putEntity(String cacheId, QName cacheEntityQName, Object key, O value) {
        doPutEntityToCache(cacheId, cacheEntityQName, key, value);
    }

    public <O> O removeEntity(String cacheId, Object key) {
        return removeEntityFromCache(cacheId, null, key);
    }

    /**
     * Remove an entity from this cache.
     * @param <O>
     * @param cacheId
     * @param cacheEntityQName
     * @param id
     * @return the removed entity.
     */
    public <O> O removeEntity(String cacheId, QName cacheEntityQName, String id) {
        return removeEntityFromCache(cacheId, cacheEntityQName, id);
    }

    /**
     * @param cacheId ID of the cache to be cleared.
     */
    public void clear(String cacheId) {
        logger.log(Logger.LOG_DEBUG, String.format("processing request to clear cache %s", cacheId));

        CacheEntry entry = getCacheEntry(cacheId);
        if (entry == null) {
            return;
        }

        IObjectCache<?> cache = entry.cache;
        try {
            cache.clearCache();
            // Listeners are notified only after a successful clear. If clearCache throws, the
            // exception is logged and no event is raised.
            entry.raiseClearCache(cacheId);
        } catch (CacheException ex) {
            logger.log(Logger.LOG_ERROR, "Failed to clear cache: " + cacheId, ex);
        }
    }

    public void clear() {
        logger.log(Logger.LOG_DEBUG, "processing request to clear all currently available caches.");
        // The map lock is held for the whole loop, including the listener callbacks. A listener
        // that calls back into this manager from another thread would block until the loop ends.
        synchronized (cacheReferences) {
            for (Map.Entry<String, Reference<CacheEntry>> entry : cacheReferences.entrySet()) {
                try {
                    CacheEntry cacheEntry = entry.getValue().get();
                    if (cacheEntry != null) {
                        // Caches whose soft reference is already cleared are skipped without
                        // removing their map entries.
                        cacheEntry.cache.clearCache();
                        cacheEntry.raiseClearCache(entry.getKey());
                    }
                } catch (CacheException ex) {
                    logger.log(Logger.LOG_ERROR, "Failed to clear cache: " + entry.getKey(), ex);
                }
            }
        }
    }

    public void prepare(String cacheId, int cacheTimeout, int maxSize, CacheMode mode) {
        initialise(cacheId, cacheTimeout, maxSize, mode);
    }

    /**
     * Add listener.
     *
     * @param cacheId String
     * @param listener ICacheListener
     */

    public void addCacheListener(String cacheId, ICacheListener listener) {
        logger.log(Logger.LOG_DEBUG, String.format("Adding Cache Listener for Cache Id %s", cacheId));
        CacheEntry entry = getCacheEntry(cacheId);
        // Listeners can only be added to a cache that already exists. Prepare must be called
        // first, or the listener is dropped with a log message.
        if (entry == null) {
            logger.log(Logger.LOG_ERROR, "Attenpting to add a listener before the cache has been initialised:" + cacheId);
            return;
        }

        entry.addListener(listener);
    }

    /**
     * Remove cache listener.
     *
     * @param cacheId String
     * @param listener ICacheListener
     */

    public void removeCacheListener(String cacheId, ICacheListener listener) {
        logger.log(Logger.LOG_DEBUG, String.format("Removing Cache Listener for Cache Id %s", cacheId));
        CacheEntry entry = getCacheEntry(cacheId);
        if (entry == null) {
            return;
        }

        entry.removeListener(listener);
    }

    public <O> void putGroupEntity(String cacheId, QName cacheEntityQName, Object key, O value, String groupId) {
        CacheEntry entry = getCacheEntry(cacheId);
        // As with a plain put, a missing cache means the value is silently not stored.
        if (entry == null) {
            logger.log(Logger.LOG_ERROR, "Attempting to cache Entity before the cache has been initialised:" + cacheId + " " + key);
            System.out.println("************** CacheManager:Attempting to cache Entity and Group before the cache has been initialised:" + cacheId + " " + key + " " + groupId + " *****************");
            return;
        }

        IObjectCache<O> cache = (IObjectCache<O>) entry.cache;

        String entityCacheId = makeEntityCacheId(cacheEntityQName, key);

        try {
            cache.putGroupCacheObject(entityCacheId, value, groupId);
        } catch (CacheException ex) {
            logger.log(Logger.LOG_ERROR, "Failed to put object into cache: " + cacheId + " with key: " + key + " (simplified as: " + entityCacheId + ")", ex);
        }
    }

    public <O> void clearForGroup(String cacheId, String groupId) {
        CacheEntry entry = getCacheEntry(cacheId);
        if (entry == null) {
            return;
        }

        IObjectCache<O> cache = (IObjectCache<O>) entry.cache;
        try {
            cache.clearCacheForGroup(groupId);
            entry.raiseClearCacheForGroup(cacheId, groupId);
        } catch (CacheException ex) {
            logger.log(Logger.LOG_ERROR, "Failed to remove objects from cache: " + cacheId + " with group id: " + groupId, ex);
        }
    }

    /**
     * Return the object cache for the specified cache id.
     * @param <T>
     * @param cacheId String
     * @return IObjectCache
     */

    public <T> IObjectCache<T> getCacheInstance(String cacheId) {
        CacheEntry entry = getCacheEntry(cacheId);
        if (entry == null) {
            // Callers get null rather than a new cache when the id was never prepared or has been
            // collected.
            logger.log(Logger.LOG_DEBUG, String.format("Cache %s request, but not found. Returning null.", cacheId));
            return null;
        }
        return (IObjectCache<T>) entry.cache;
    }

// ILifecycleSupport overrides /////////////////////////////////////////////////////////////////////

    public void destroy() throws LifecycleException {
        // Every live cache is disposed and all references are dropped. Afterwards each cache must
        // be prepared again before use.
        synchronized (cacheReferences) {
            for (Reference<CacheEntry> reference : cacheReferences.values()) {
                if (reference.get() != null) {
                    reference.get().cache.dispose();
                }
            }
            cacheReferences.clear();
        }
    }

    public void init() throws LifecycleException {
    }

    public void start() throws LifecycleException {
    }

    public void stop() throws LifecycleException {
    }

// Private methods ////////////////////////////////////////////////////////////////////////////////

    private CacheEntry initialise(String cacheId, int cacheTimeout, int maxSize, CacheMode mode) {
        logger.log(Logger.LOG_DEBUG, String.format("initialising a cache with id %s. [Timeout=%s, MaxSize=%s, CacheMode=%s]", cacheId, cacheTimeout, maxSize, mode.name()));
        // prepare is idempotent. If a cache with this id already exists, it is returned unchanged
        // and the new timeout, size and mode are ignored.
        CacheEntry cacheEntry = getCacheEntry(cacheId);
        if (cacheEntry != null) {
            return cacheEntry;
        }

        // Development mode check.
        if (CacheManager.developmentMode && cacheTimeout > 1000 * 60) {
            System.out.println("!!!!! Warning making cache in development mode with timeout greater than 60 secs. Cache Id:" + cacheId + " Timeout:" + cacheTimeout + " !!!!!!!!");
            logger.log(Logger.LOG_ERROR, "!!!!! Warning making cache in development mode with timeout greater than 60 secs. Cache Id:" + cacheId + " Timeout:" + cacheTimeout + " !!!!!!!!");
        }
        // Ok, build the cache.
        String objectCacheId = makeUniqueId(cacheId);

        IObjectCache<?> cache = ObjectCache.getInstance(Object.class, objectCacheId, cacheTimeout, maxSize, mode, true, temporary);

        // Now, register a bean for this cache. If already registered remove it first.
        if (!mBeanServerNotSupported) {
            // ':' and '=' are special in JMX object names, so both are replaced with '-'. For
            // example, "a:b=c" becomes "a-b-c". Different ids can therefore map to the same mbean
            // name.
            String jmxCacheId = cacheId.replace(':', '-');
            jmxCacheId = jmxCacheId.replace('=', '-');
            String mbeanName = CacheMBeanMBean.CACHE_MBEAN_PREFIX + jmxCacheId;
            try {
                CacheMBeanMBean mbean = new CacheMBean(cache);
                IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName());

                // Any existing bean with this name is unregistered first, so a cache recreated
                // after its soft reference was collected replaces the stale registration instead
                // of failing.
                if (mBeanServer.isRegistered(mbeanName)) {
                    mBeanServer.unregisterMBean(mbeanName);
                }

                mBeanServer.registerMBean(mbean, mbeanName);
            } catch (UnsupportedOperationException uoe) {
                mBeanServerNotSupported = true;
                logger.log(Logger.LOG_VITAL_INFORMATION, "Failed to register mbean for Cache. MBeans not supported");
            } catch (JMXException jmxe) {
                // A registration race ending in "already exists" is logged at a lower level. Every
                // JMX failure is logged and ignored, so the cache is still created and stored.
                if (jmxe.getCause() instanceof InstanceAlreadyExistsException) {
                    logger.log(Logger.LOG_VITAL_INFORMATION, "Failed to register mbean for Cache. Instance: " + mbeanName + " already exisits");

                } else {
                    logger.log(Logger.LOG_ERROR, "Failed to register mbean for Cache.", jmxe);
                }
            } catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Failed to register mbean for Cache.", e);
            }
        }

        // Store the cache.
        cacheEntry = new CacheEntry(cache);
        // Two threads preparing the same id at once can both reach this point, and the second put
        // replaces the first entry.
        synchronized (cacheReferences) {
            // A soft reference lets the whole cache, with its listeners, be reclaimed under memory
            // pressure. Callers must be ready to find the cache missing later and prepare it
            // again.
            if (temporary) {
                cacheReferences.put(cacheId, new SoftReference<CacheEntry>(cacheEntry));
            } else {
                cacheReferences.put(cacheId, new HardReference<CacheEntry>(cacheEntry));
            }
        }
        return cacheEntry;
    }

    /**
     * Returns null both for an id that was never prepared and for one whose soft reference has
     * been cleared. In the second case the dead map entry is also removed here.
     */
    private CacheEntry getCacheEntry(String cacheId) {
        synchronized (cacheReferences) {
            Reference<CacheEntry> reference = cacheReferences.get(cacheId);
            if (reference != null) {
                CacheEntry cache = reference.get();
                if (cache != null) {
                    return cache;
                }
                // this object has been garbage collected!
                cacheReferences.remove(cacheId);
            }
        }
        return null;
    }

    private <O> O getEntityFromCache(String cacheId, QName cacheEntityQName, Object key) {
        CacheEntry entry = getCacheEntry(cacheId);
        if (entry == null) {
            return null;
        }

        IObjectCache<?> cache = entry.cache;

        String entityCacheId = makeEntityCacheId(cacheEntityQName, key);

        try {
            return (O) (cache.getCacheObject(entityCacheId));
        } catch (CacheException ex) {
            logger.log(Logger.LOG_ERROR, "Failed to retrieve cache object from cache: " + cacheId + " with key: " + key + " (simplified as: " + entityCacheId + ")", ex);
        }

        return null;
    }

    /**
     * Store an object to this cache.
     * @param <O>
     * @param cacheId
     * @param cacheEntityQName
     * @param key
     * @param value
     */
    private <O> void doPutEntityToCache(String cacheId, QName cacheEntityQName, Object key, O value) {
        CacheEntry entry = getCacheEntry(cacheId);
        // Putting into a cache that was never prepared, or whose cache has been collected, is
        // dropped after a log message. No exception reaches the caller.
        if (entry == null) {
            logger.log(Logger.LOG_ERROR, "Attempting to cache Entity before the cache has been initialised:" + cacheId + " " + key);
            System.out.println("************** CacheManager:Attempting to cache Entity before the cache has been initialised:" + cacheId + " " + key + " *****************");
            return;
        }

        IObjectCache<O> cache = (IObjectCache<O>) entry.cache;

        String entityCacheId = makeEntityCacheId(cacheEntityQName, key);

        // The secondary id comes from the value, not the key. Only IEntityKey or IKeyedEntity
        // values with a non-empty id get one, which lets them be removed later by that id.
        String secondaryId = getSecondaryId(value);
        try {
            if (!StringUtils.isEmpty(secondaryId)) {
                cache.putCacheObject(entityCacheId, value, secondaryId);
            } else {
                cache.putCacheObject(entityCacheId, value);
            }
        } catch (CacheException ex) {
            logger.log(Logger.LOG_ERROR, "Failed to put object into cache: " + cacheId + " with key: " + key + " (simplified as: " + entityCacheId + ")", ex);
        }
    }

    private <O> O removeEntityFromCache(String cacheId, QName cacheEntityQName, Object key) {
        CacheEntry entry = getCacheEntry(cacheId);
        if (entry == null) {
            return null;
        }

        IObjectCache<O> cache = (IObjectCache<O>) entry.cache;

        String entityCacheId = makeEntityCacheId(cacheEntityQName, key);
        try {
            // On removal, the secondary id is taken from the key. When the key is an IEntityKey,
            // the object stored under its id is also removed before the main entry.
            String secondaryId = getSecondaryId(key);
            if (StringUtils.notEmpty(secondaryId)) {
                cache.removeCacheObject(secondaryId);
            }
            O result = cache.removeCacheObject(entityCacheId);
            // Listeners are told only when something was actually removed. A removal that misses
            // the cache raises no event.
            if (result != null) {
                entry.raiseRemoveEntity(cacheId, key, result);
            }
            return result;
        } catch (CacheException ex) {
            logger.log(Logger.LOG_ERROR, "Failed to remove object from cache: " + cacheId + " with key: " + key + " (simplified as: " + entityCacheId + ")", ex);
        }

        return null;
    }

    /**
     * Construct a cache entry name from a key. For an entity key this is the
     * qualified name of the keyed entity followed by ":" and the key. Otherwise,
     * if a qualified name is given, it is that name followed by "|" and the key,
     * or else just the key.
     *
     * @param cacheEntityQName QName
     * @param key Object
     * @return String
     */
    private String makeEntityCacheId(QName cacheEntityQName, Object key) {
        // An IEntityKey supplies its own QName, so any QName passed in is ignored. The separator
        // is ":" rather than "|", for example "{ns}Item:key" compared with "{ns}Item|key". A null
        // key that is not an IEntityKey throws a NullPointerException here.
        if (key instanceof IEntityKey) {
            IEntityKey eKey = (IEntityKey) key;
            return eKey.getKeyedEntityQName().toString() + ":" + key.toString();
        } else if (cacheEntityQName != null) {
            return cacheEntityQName.toString() + "|" + key.toString();
        }
        return key.toString();
    }

    /**
     * Gets an id from an object which is used to allow individual objects to be removed
     * from a cache using an id (secondary key), as opposed to, using it's cache key.
     * @param obj Object
     * @return String
     */
    private String getSecondaryId(Object obj) {
        if (obj instanceof IEntityKey) {
            IEntityKey key = (IEntityKey) obj;
            String id = key.getId();

            // An empty id is returned as null so that callers only need to test one case.
            return !StringUtils.isEmpty(id) ? id : null;
        } else if (obj instanceof IKeyedEntity) {
            IKeyedEntity entity = (IKeyedEntity) obj;
            String id = entity.getId();

            return !StringUtils.isEmpty(id) ? id : null;
        }

        return null;
    }

    /**
     * Without a manager id, the ObjectCache id is the cacheId unchanged. This is true of the
     * global manager.
     */
    private String makeUniqueId(String cacheId) {
        if (id != null) {
            return id + "|" + cacheId;
        }
        return cacheId;
    }

// Inner classes  //////////////////////////////////////////////////////////////////////////////////

    /**
     * Management interface of a cache mbean.
     */

    public static interface CacheMBeanMBean extends DynamicMBean {

        /**
         * Prefix for mbean object names.
         */
        public static final String CACHE_MBEAN_PREFIX = "ObjectCache->";

        /**
         * Get the number of hits.
         * @return long
         */

        long getHits();

        /**
         * Get the size of the cache.
         * @return int
         */

        int getSize();

        /**
         * Get the number of misses.
         * @return long
         */

        long getMisses();

        /**
         * Get cache statistics - returns a tabular data structure with class name,
         * key and hits for each item.
         * @return TabularData
         */

        TabularData getStats();
    }

    /**
     * MBean
     */

    public static class CacheMBean extends StandardMBean implements CacheMBeanMBean {
        private static CompositeType ENTRY_COMPOSITE_TYPE = null;
        private static TabularType ENTRY_TABULAR_TYPE = null;

        private IObjectCache<?> cache = null;

// - Construction //////////////////////////////////////////////////////////////////////////////////

        /**
         * Construct an mbean for the given cache.
         * @param cache
         * @throws NotCompliantMBeanException
         */

        public CacheMBean(IObjectCache<?> cache) throws NotCompliantMBeanException {
            // The static open types are rebuilt by every constructor call. getStats uses whichever
            // were built most recently.
            super(CacheMBeanMBean.class);

            try {
                ENTRY_COMPOSITE_TYPE = new CompositeType("Entry", "Entry",
                        new String[]{"ClassName", "Key", "Hits"},
                        new String[]{"ClassName", "Key", "Hits"},
                        new OpenType[]{SimpleType.STRING, SimpleType.STRING, SimpleType.LONG});

                // Rows are indexed by ClassName plus Key. Two stats entries with the same pair
                // would make TabularDataSupport.put throw.
                ENTRY_TABULAR_TYPE = new TabularType("Entries", "Entries", ENTRY_COMPOSITE_TYPE, new String[]{"ClassName", "Key"});
            } catch (OpenDataException e) {
                throw new NotCompliantMBeanException("Failed to initialise mbean.");
            }

            setImplementation(this);
            this.cache = cache;
        }

        /**
         * Get the size of the cache.
         * @return int
         */

        public int getSize() {
            try {
                return cache.getSize();
            } catch (CacheException e) {
                // A failed size lookup is reported as -1 rather than thrown to the JMX client.
                return -1;
            }
        }

        /**
         * Get the number of hits.
         * @return long
         */
        public long getHits() {
            return cache.getCacheHits();
        }

        /**
         * Get the number of misses.
         * @return long
         */

        public long getMisses() {
            return cache.getCacheMisses();
        }

        /**
         * Get cache statistics - returns a tabular data structure with class name,
         * key and hits for each item.
         * @return TabularData
         */

        public TabularData getStats() {
            TabularData data = null;
            try {
                data = new TabularDataSupport(ENTRY_TABULAR_TYPE);
                for (Object entry[] : cache.getStats()) {
                    CompositeData entryData = new CompositeDataSupport(
                            ENTRY_COMPOSITE_TYPE,
                            new String[]{"ClassName", "Key", "Hits"},
                            new Object[]{entry[0], entry[1], entry[2]});
                    data.put(entryData);
                }
            } catch (OpenDataException e) {
                CacheManager.logger.log(Logger.LOG_ERROR, "Failed to construct tabular mbean data for statistics mbean.", e);
            }
            // If building the table fails, the partly filled table is returned, or null if it
            // could not even be created.
            return data;
        }
    }

    /**
     * Cache Entry.
     */

    private static class CacheEntry {
        private IObjectCache<?> cache;

        private List<ICacheListener> listenerList;

        public CacheEntry(IObjectCache<?> cache) {
            this.cache = cache;
        }

        /**
         * Add listener.
         *
         * @param listener ICacheListener
         */

        public void addListener(ICacheListener listener) {
            // The list is created only when the first listener is added, and set back to null when
            // the last one is removed, so the raise methods check for null first.
            if (listenerList == null) {
                listenerList = new ArrayList<ICacheListener>();
            }
            this.listenerList.add(listener);
        }

        /**
         * Remove cache listener.
         *
         * @param listener ICacheListener
         */

        public void removeListener(ICacheListener listener) {
            if (listenerList == null) {
                return;
            }
            // Removing a listener that was never added leaves the list unchanged.
            this.listenerList.remove(listener);
            if (listenerList.isEmpty()) {
                listenerList = null;
            }
        }

        /**
         * Raise a remove entity event.
         *
         * @param cacheId String
         * @param key Object
         * @param value Object
         */
        public void raiseRemoveEntity(String cacheId, Object key, Object value) {
            if (listenerList == null) {
                return;
            }
            for (ICacheListener listener : listenerList) {
                listener.entityRemoved(cacheId, key, value);
            }
        }

        /**
         * Raise a clear cache event.
         *
         * @param cacheId String
         */
        public void raiseClearCache(String cacheId) {
            if (listenerList == null) {
                return;
            }
            for (ICacheListener listener : listenerList) {
                listener.cacheCleared(cacheId);
            }
        }

        /**
         * Raise a clear cache for group event.
         *
         * @param cacheId String
         * @param groupId String
         */
        public void raiseClearCacheForGroup(String cacheId, String groupId) {
            if (listenerList == null) {
                return;
            }
            for (ICacheListener listener : listenerList) {
                listener.cacheClearedForGroup(cacheId, groupId);
            }
        }
    }
}
