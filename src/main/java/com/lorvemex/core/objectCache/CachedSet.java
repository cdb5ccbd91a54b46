/*
 * Adapts a SingleVMMemoryCache to the Set interface by storing each element as both key and value,
 * so membership, size and iteration all come from the cache's keys. Every CacheException thrown by
 * the cache is swallowed and turned into a neutral result such as false, zero or an empty
 * iterator, so callers never see cache failures. The bulk methods are built on the single-element
 * ones, and retainAll and both toArray methods walk the iterator returned by the cache's getKeys.
 */
package com.lorvemex.core.objectCache;

import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.SingleVMMemoryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class CachedSet<T> implements Set<T>
{
  private SingleVMMemoryCache<Object, T> cache;
  /**
   * When true, add re-puts an element that is already present and reports true, instead of
   * returning false without touching the cache.
   */
  private boolean resetTimeoutOnAdd = false;
  
  public CachedSet(long cacheTimeout, CacheMode mode)
  {
    this.cache = new SingleVMMemoryCache<>(cacheTimeout, mode);
  }

  public CachedSet(long cacheTimeout, CacheMode mode, boolean resetTimeoutOnAdd, boolean clearOnLowMemory)
  {
    this.cache = new SingleVMMemoryCache<>(cacheTimeout, 0, mode, clearOnLowMemory);
    this.resetTimeoutOnAdd = resetTimeoutOnAdd;
  }

  public CachedSet(String cacheName, long cacheTimeout, int maxSize, CacheMode mode, boolean clearOnLowMemory)
  {
    this.cache = new SingleVMMemoryCache<>(cacheName, cacheTimeout, maxSize, mode, clearOnLowMemory);
  }
  
  @Override
  public boolean add(T o)
  {
    try
    {
      if (this.cache.contains(o) && !this.resetTimeoutOnAdd) return false;
      // Storing the element under itself makes the element the cache key that contains, remove and
      // the iterator work with.
      this.cache.putCacheObject(o, o);
      return true;
    }
    catch (CacheException e)
    {
      return false;
    }
  }

  @Override
  public boolean addAll(Collection<? extends T> c)
  {
    boolean changed = false;
    for(T o : c)
    {
      // Becomes true if any single add succeeds; a later failed or duplicate add does not reset
      // it.
      if (add(o)) changed = true;
    }
    return changed;
  }
  
  @Override
  public void clear()
  {
    try
    {
      this.cache.clearCache();
    }
    catch (CacheException e)
    {
      // do nothing
    }
  }

  @Override
  public boolean contains(Object o)
  {
    try
    {
      return this.cache.contains(o);
    }
    catch(CacheException e)
    {
      return false;
    }
  }

  @Override
  public boolean containsAll(Collection<?> c)
  {
    for(Object o : c)
    {
      if (!contains(o)) return false;
    }
    return true;
  }

  @Override
  public boolean isEmpty()
  {
    try
    {
      return this.cache.getSize() == 0;
    }
    catch (CacheException e)
    {
      return false;
    }
  }

  @Override
  public Iterator<T> iterator()
  {
    try
    {
      return this.cache.getKeys();
    }
    catch (CacheException e)
    {
      // A failed key lookup yields an empty iterator, so toArray and retainAll see an empty set
      // rather than an exception.
      return new ArrayList().iterator();
    }
  }

  @Override
  public boolean remove(Object o)
  {
    try
    {
      // Checked first so the return value tells whether an element was actually present before
      // removal.
      if (!this.cache.contains(o)) return false;
      this.cache.removeCacheObject(o); 
      return true;
    }
    catch (CacheException e)
    {
      return false;
    }
  }

  @Override
  public boolean removeAll(Collection<?> c)
  {
    boolean changed = false;
    for(Object o : c)
    {
      if (remove(o)) changed = true;
    }
    return changed;
  }

  @Override
  public boolean retainAll(Collection<?> c)
  {
    boolean changed = false;
    Iterator<T> iterator = iterator();
    while(iterator.hasNext())
    {
      T o = iterator.next();
      if (!c.contains(o)) 
      {
        // Removal goes through the key iterator from getKeys, so that iterator's remove must act
        // on the cache for retainAll to take effect.
        iterator.remove();
        changed = true;
      }
    }
    return changed;
  }

  @Override
  public int size()
  {
    try
    {
      return this.cache.getSize();
    }
    catch (CacheException e)
    {
      return 0;
    }
  }

  @Override
  public Object[] toArray()
  {
    // The array length comes from size() before iterating, so this relies on size() and the
    // iteration yielding the same count.
    Object[] a = new Object[size()];
    Iterator<T> iterator = iterator();
    int i=0;
    while(iterator.hasNext())
    {
      a[i] = iterator.next();
      i = i+1;
    }
    return a;
  }

  @Override
  public <I> I[] toArray(I[] a)
  {
    // The given array is filled from index 0 if it is large enough; otherwise a new array of the
    // same runtime type is allocated and grown as needed.
    Iterator<T> iterator = iterator();
    int i=0;
    // Example: with a.length 2 and size 5, r becomes a new length-5 array of a's runtime type; if
    // only 3 keys are then iterated, the final copy trims it to length 3, while an array passed in
    // is returned at its own length.
    I[] r = a.length >= size() ? a : Arrays.copyOf(a, size());
    while(iterator.hasNext())
    {
      // Grows one slot at a time if more keys arrive than size() reported.
      if (i >= r.length) r = Arrays.copyOf(r, i + 1);
      r[i] = (I) iterator.next();
      i = i+1;
    }
    if (r != a && i < r.length) return Arrays.copyOf(r, i);
    return r;
  }
  
}
