/*
 * A Map whose entries are removed by a background sweep once hasExpired reports that their timeout
 * has passed, counted from when they were put. A daemon thread wakes every 30 seconds and sweeps
 * the backing LinkedHashMap. Most operations, and the sweep itself, lock on that backing map. Each
 * value is wrapped with its creation time, and reads unwrap it without checking expiry, so an
 * expired entry stays visible until the next sweep removes it and notifies the optional listener.
 * The sweeper holds the map only weakly and stops once the map is collected or finalized.
 */
package com.lorvemex.core.utilities;

import java.lang.ref.WeakReference;
import java.rmi.dgc.VMID;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TimedMap<K, T> implements Map<K, T>
{

    /**
     * Sweep interval in milliseconds; entries are removed only during a sweep, so one can stay up
     * to this long after hasExpired would first report it.
     */
    private static final long                       DEFAULT_CLEAR_CACHE_DELAY = 30000;  // 30sec
    private Map<K, WrappedObject<T>>                cache                     = new LinkedHashMap<K, WrappedObject<T>>();
    private String                                  cacheName;
    private long                                    cacheTimeout;
    private ITimedMapListener<K, T>                      listener;
    private ExpiryThread                            expiryThread;

    /**
     * TimedMap constructor.
     *
     * @param cacheTimeout
     */
    public TimedMap(long cacheTimeout)
    {
        // With no name given, a VMID string is used, and it also names the sweeper thread; no
        // listener is attached.
        this(new VMID().toString(), cacheTimeout, null);
    }

    /**
     * TimedMap constructor
     *
     * @param cacheName
     * @param cacheTimeout
     * @param listener
     */
    public TimedMap(String cacheName, long cacheTimeout, ITimedMapListener<K, T> listener)
    {
        this.cacheName = cacheName;
        this.cacheTimeout = cacheTimeout;
        this.listener = listener;
        this.expiryThread = new ExpiryThread<K, T>("ExpiryThread-" + cacheName, DEFAULT_CLEAR_CACHE_DELAY);
        // The thread gets only a weak reference, so it does not keep this map reachable. setDaemon
        // must come before start, or Thread throws IllegalThreadStateException.
        this.expiryThread.owner = new WeakReference<TimedMap<K, T>>(this);
        this.expiryThread.setDaemon(true);
        this.expiryThread.start();
    }

    public void clear()
    {
        synchronized (cache)
        {
            cache.clear();
        }
    }

    public boolean isEmpty()
    {
        synchronized (cache)
        {
            return cache.size() == 0;
        }
    }

    public T remove(Object o)
    {
        synchronized (cache)
        {
            WrappedObject<T> w = cache.remove(o);
            if (w != null)
                return w.getObject();
            return null;
        }
    }

    public int size()
    {
        synchronized (cache)
        {
            return cache.size();
        }
    }

    public boolean containsKey(Object key)
    {
        synchronized (cache)
        {
            return cache.containsKey(key);
        }
    }

    /**
     * A null value never matches, so containsValue(null) is false even if null was stored.
     */
    public boolean containsValue(Object value)
    {
        if (value != null)
        {
            synchronized (cache)
            {
                for (Map.Entry<K, WrappedObject<T>> m : cache.entrySet())
                {
                    if (value.equals(m.getValue().getObject()))
                        return true;
                }
            }
        }
        return false;
    }

    public Set<java.util.Map.Entry<K, T>> entrySet()
    {
        // Requires creating a wrapped object, leave until really needed
        throw new UnsupportedOperationException();
    }

    public T get(Object key)
    {
        synchronized (cache)
        {
            WrappedObject<T> w = cache.get(key);
            if (w != null)
                return w.getObject();

            return null;
        }
    }

    public Set<K> keySet()
    {
        synchronized (cache)
        {
            return cache.keySet();
        }
    }

    public T put(K key, T value)
    {
        synchronized (cache)
        {
            // Reading the old value first provides the Map.put return value, and the lock is
            // reentrant, so calling get inside it does not block. Replacing the wrapper also
            // restarts the entry's timeout.
            T original = get(key);
            WrappedObject<T> w = new WrappedObject<T>(value);
            cache.put(key, w);
            return original;
        }
    }

    public void putAll(Map<? extends K, ? extends T> t)
    {
        synchronized (cache)
        {
            for (Map.Entry<? extends K, ? extends T> m : t.entrySet())
                put(m.getKey(), m.getValue());
        }

    }

    public Collection<T> values()
    {
        // Requires creating a wrapped object, leave until really needed
        throw new UnsupportedOperationException();
    }

    private class WrappedObject<V>
    {
        private V object;
        private long timeCreated;

        /**
         * The creation time is taken here, so the timeout counts from the put, not from the last
         * read.
         */
        WrappedObject(V object)
        {
            this.object = object;
            this.timeCreated = System.currentTimeMillis();
        }

        V getObject()
        {
            return this.object;
        }

        boolean hasExpired(long now)
        {
            // Reads the enclosing map's cacheTimeout, which is why this is an inner, non-static
            // class.
            return DateUtils.testTimeout(timeCreated, now, cacheTimeout);
        }
    }

    /**
     * Since we don't want threads sitting around after the system no longer
     * requires this cache provide a finalizer to ensure we clean things up.
     *
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {
        if (expiryThread != null)
        {
            // run goes false before the interrupt, so the woken thread skips its sweep and leaves
            // the loop.
            expiryThread.shutdown();

            // Stop it sleeping
            expiryThread.interrupt();
            expiryThread = null;
        }

        super.finalize();
    }

    private static class ExpiryThread<K, T> extends Thread
    {
        private long    delay;
        private boolean run = true;
        private WeakReference<TimedMap<K, T>> owner;

        public ExpiryThread(String name, long delay)
        {
            super(name);
            this.delay = delay;
        }

        public void shutdown()
        {
            this.run = false;
        }

        public void run()
        {
            while (run)
            {
                try
                {
                    // An interrupt only cuts the sleep short; the loop then rechecks run and the
                    // owner.
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                    // Don't worry - someone is waking us to prevent delays
                }

                // Null means the map has been garbage collected, so the thread ends.
                TimedMap<K, T> map = owner.get();
                if (map == null)
                    break;

                if (run)
                {
                    // Locks the same object the map methods use, so no put or get runs mid-sweep;
                    // the listener is therefore called while this lock is held.
                    synchronized (map.cache)
                    {
                        long now = System.currentTimeMillis();
                        Iterator<Map.Entry<K, TimedMap<K, T>.WrappedObject<T>>> iter = map.cache.entrySet().iterator();
                        while (iter.hasNext())
                        {
                            Map.Entry<K, TimedMap<K, T>.WrappedObject<T>> m = iter.next();
                            if (m.getValue().hasExpired(now))
                            {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException from the LinkedHashMap.
                                iter.remove();
                                // If a listener is attached we call it
                                if (map.listener != null)
                                {
                                    try
                                    {
                                        map.listener.notifyOnRemoval(m.getKey(), m.getValue().getObject());
                                    }
                                    catch (Throwable e)
                                    {
                                        // Don't care if the users listener has an error
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
