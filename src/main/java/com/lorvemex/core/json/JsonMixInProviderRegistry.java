/*
 * A process-wide singleton holds an ordered list of mix-in providers, seeded with a default
 * lazy-loading provider, and also a map of named providers that are kept outside that list.
 * Registrations without a provider name go to the default provider, and a named registration
 * creates its provider on first use. Each lazy provider stores mappings either as class-name
 * strings, which are loaded on first lookup and then cached as Class objects, or directly as Class
 * pairs. A lookup tries the exact class and then walks its superclasses and interfaces. Named
 * providers are reached only through getProvider, never through the iterator.
 */
package com.lorvemex.core.json;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsonMixInProviderRegistry {

    private static final JsonMixInProviderRegistry INSTANCE = new JsonMixInProviderRegistry();

    private static final Logger logger = Logger.getLogger(JsonMixInProviderRegistry.class.getName());

    /**
     * Lazy load Class class objects
     */
    protected static class LazyLoadMixInProvider implements IJsonMixInProvider {
        private static final Logger logger = Logger.getLogger(LazyLoadMixInProvider.class);

        /**
         * String mappings keyed by the binary name from Class.getName, so a nested class must be
         * registered as Outer$Inner.
         */
        private Map<String, String> mixIns = new LinkedHashMap<>();
        /**
         * Resolved mappings are checked before the string map, so a Class registration or an
         * earlier successful load wins over a name registered later for the same class.
         */
        private Map<Class<?>, Class<?>> cachedMixIns = Collections.synchronizedMap(new LinkedHashMap<>());

        /**
         * Nothing is loaded here; a mistyped name only shows up at lookup time as a logged error
         * and a null result.
         */
        public void registerMixIn(String clazz, String mixInClazz) {
            mixIns.put(clazz, mixInClazz);
        }

        public void registerMixIn(Class<?> clazz, Class<?> mixInClazz) {
            cachedMixIns.put(clazz, mixInClazz);
        }

        /**
         * An exact match always takes precedence over any match found on a supertype.
         */
        @Override
        public Class<?> findMixInClassFor(Class<?> cls) {
            Class<?> mixin = findExactMixInClass(cls);

            if (mixin == null) {
                mixin = findParentMixInClass(cls);
            }

            return mixin;
        }

        private Class<?> findExactMixInClass(Class<?> cls) {
            Class<?> mixInClass = cachedMixIns.get(cls);
            if (mixInClass != null) {
                return mixInClass;
            } else {
                String mixInClassName = mixIns.get(cls.getName());
                // A missing or empty name falls through to null, which lets the caller go on to
                // search supertypes.
                if (StringUtils.notEmpty(mixInClassName)) {
                    try {
                        // Loads through the target class's own loader so the mix-in resolves
                        // alongside it; a class loaded by the bootstrap loader falls back to
                        // this provider's own loader.
                        ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : LazyLoadMixInProvider.class.getClassLoader();
                        mixInClass = loader.loadClass(mixInClassName);
                        // Only successful loads are cached; after a ClassNotFoundException every
                        // later lookup for the class retries the load and logs the error again.
                        cachedMixIns.put(cls, mixInClass);
                        return mixInClass;
                    } catch (ClassNotFoundException e) {
                        logger.log(Logger.LOG_ERROR, "Failed to load mix in " + mixInClassName + " for class " + cls, e);
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }

        private Class<?> findParentMixInClass(Class<?> cls) {
            Class<?> mixin = null;

            Class<?> superClass = cls.getSuperclass();
            // Interfaces, Object and primitives have no superclass, so only their interfaces are
            // searched.
            if (superClass != null) {
                logger.log(Logger.LOG_DEBUG, "Finding parent mixin for " + superClass.getName());
                mixin = findExactMixInClass(superClass);
                if (mixin != null) {
                    logger.log(Logger.LOG_DEBUG, "FOUND parent mixin for " + superClass.getName());
                    return mixin;
                }
            }

            Class<?>[] interfaces = cls.getInterfaces();

            for (Class<?> inter : interfaces) {
                logger.log(Logger.LOG_DEBUG, "Finding interface mixin for " + inter.getName());
                mixin = findExactMixInClass(inter);
                if (mixin != null) {
                    logger.log(Logger.LOG_DEBUG, "FOUND interface mixin for " + inter.getName());
                    return mixin;
                }
            }

            for (Class<?> inter : interfaces) {
                mixin = findParentMixInClass(inter);
                if (mixin != null) {
                    return mixin;
                }
            }

            if (superClass != null) {
                return findParentMixInClass(superClass);
            }

            return null;
        }
    }

    public static JsonMixInProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The default provider is always first; iterators over this list are snapshots that do not see
     * later register or remove calls.
     */
    private List<IJsonMixInProvider> mixInProviders = new CopyOnWriteArrayList<>();
    private LazyLoadMixInProvider defaultProvider = new LazyLoadMixInProvider();
    /**
     * A plain HashMap, keyed by provider name.
     */
    private Map<String, LazyLoadMixInProvider> targettedProviders = new HashMap<>();

    /**
     * Protected so that the singleton can be subclassed, while getInstance still returns only the
     * base instance.
     */
    protected JsonMixInProviderRegistry() {
        this.mixInProviders.add(defaultProvider);
    }

    public void registerMixIn(String clazz, String mixInClazz) {
        defaultProvider.registerMixIn(clazz, mixInClazz);
    }

    /**
     * A null or empty provider name sends the mapping to the default provider instead.
     */
    public void registerMixInForProvider(String clazz, String mixInClazz, String provider) {
        if (StringUtils.isEmpty(provider)) {
            logger.log(Logger.LOG_DEBUG, "Provider is misssing. Adding class" + clazz + " with mixin " + mixInClazz + " to the default provider.");
            registerMixIn(clazz, mixInClazz);
            return;
        }
        LazyLoadMixInProvider mixInProvider = targettedProviders.get(provider);
        if (mixInProvider == null) {
            mixInProvider = new LazyLoadMixInProvider();
            targettedProviders.put(provider, mixInProvider);
        }
        mixInProvider.registerMixIn(clazz, mixInClazz);
    }

    public void registerMixIn(Class<?> clazz, Class<?> mixInClazz) {
        defaultProvider.registerMixIn(clazz, mixInClazz);
    }

    public void registerMixInForProvider(Class<?> clazz, Class<?> mixInClazz, String provider) {
        if (StringUtils.isEmpty(provider)) {
            logger.log(Logger.LOG_DEBUG, "Provider is misssing. Adding class" + clazz + " with mixin " + mixInClazz + " to the default provider.");
            registerMixIn(clazz, mixInClazz);
            return;
        }
        LazyLoadMixInProvider mixInProvider = targettedProviders.get(provider);
        if (mixInProvider == null) {
            mixInProvider = new LazyLoadMixInProvider();
            targettedProviders.put(provider, mixInProvider);
        }
        mixInProvider.registerMixIn(clazz, mixInClazz);
    }

    /**
     * Appends after the default provider; the same provider can be added more than once.
     */
    public void register(IJsonMixInProvider... provider) {
        this.mixInProviders.addAll(Arrays.asList(provider));
    }

    /**
     * Removes every occurrence of each given provider from the list.
     */
    public void remove(IJsonMixInProvider... provider) {
        this.mixInProviders.removeAll(Arrays.asList(provider));
    }

    public Iterator<IJsonMixInProvider> iterator() {
        return mixInProviders.iterator();
    }

    protected LazyLoadMixInProvider getDefaultProvider() {
        return defaultProvider;
    }

    /**
     * Returns null for an unknown name.
     */
    public IJsonMixInProvider getProvider(String provider) {
        return targettedProviders.get(provider);
    }
}
