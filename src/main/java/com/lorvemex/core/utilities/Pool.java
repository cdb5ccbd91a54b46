package com.lorvemex.core.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Simple pool implementation.
 * 
 * A timeout value can be provided, which causes the pool to remove 'idle' items.
 * An idle value of zero (or leaving the value unset) disables the removal of 
 * idle items (i.e. the allocated objects remain until they are returned/released).
 * 
 * Pools can have zero size.
 */
public class Pool<T>
{
	/**
	 * Each key maps to its own set of items; every read or write of this map is done while holding
	 * the map's lock, except getPoolSetCount.
	 */
	private Map<String, PoolSet> poolSets = new HashMap<String, PoolSet>();
	
	private int maxAge;
	private int maxIdle;	
	private long lastPurge = System.currentTimeMillis();
	private AtomicBoolean purging = new AtomicBoolean(false);
	private IPoolListener listener = null;
	
	/**
	 * Static, so it is shared by every pool instance and only used for the debug log; updates
	 * happen under each pool's own lock, not under a common one.
	 */
	private static int totalPooledItems = 0;
	private static Logger logger = Logger.getLogger(Pool.class.getName());
	private static boolean debug = logger.isDebugEnabled();
	
	/**
	 * Instantiate a pool with no maximum age or idle settings.
	 */
	public Pool()
	{
		this.maxAge = Integer.MAX_VALUE;
		this.maxIdle = Integer.MAX_VALUE;
	}
	
	/**
	 * Instantiate a pool
	 * 
	 * @param maxIdle The number of milliseconds after it was last retrieved an
	 * 			item is removed from the pool.  Set to 0 if idle times are not
	 * 			relevant.
	 * 
	 * @param maxAge The number of milliseconds after which an item is removed
	 * 			from the pool. Set to 0 if this is not relevant.
	 */
	public Pool(int maxIdle, int maxAge)
	{
		this.maxAge = maxAge;
		this.maxIdle = maxIdle;
		// Zero means "no limit" and is replaced by Integer.MAX_VALUE, so a timeout test against it
		// never fires in practice.
		if (maxAge == 0) this.maxAge = Integer.MAX_VALUE;
		if (maxIdle == 0) this.maxIdle = Integer.MAX_VALUE;
	}

	/**
	 * Supply a listener into the pool. This will perform callback methods during
	 * specific pool actions.
	 *
	 * @param listener IPoolListener
	 */
	public void setPoolListener(IPoolListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Returns a iterator of the keys in the pool.
	 *
	 * @return Iterator of String keys.
	 */
	public Iterator<String> getKeyIterator()
	{
		// The keys are copied under the lock so that callers can iterate after the lock is
		// released without a concurrent modification failure.
		List<String> pooledKeys = new ArrayList<String>();
		synchronized(poolSets)
		{
			Iterator<String> iter = poolSets.keySet().iterator();
			while (iter.hasNext())
				pooledKeys.add(iter.next());	
		}

		return pooledKeys.iterator();
	}

	/**
	 * Returns the object iterator from the requested object pool.
	 * 
	 * @param key instance of the pool.
	 * @return Iterator of the objects in the pool.
	 */
	public Iterator<T> getPooledObjectIterator(String key)
	{
		// Only the wrapped objects are copied out, so callers never see or change item status
		// through this iterator.
		List<T> pooledItems = new ArrayList<T>();
		synchronized(poolSets)
		{
			PoolSet set = poolSets.get(key); 
			if (set != null)
			{
				Iterator<IPoolItem<T>> iter = set.getPoolItemIterator();
				while (iter.hasNext())
					pooledItems.add((iter.next()).getObject());
			}
		}
		
		return pooledItems.iterator();
	}	
	
	/**
	 * Get the number of pool sets (keys) in the pool.
	 * 
	 * @return Integer number of pool sets currently held.
	 */
	public int getPoolSetCount()
	{
		// Read without the lock, so the count may be stale while another thread is adding or
		// clearing keys.
		return poolSets.size();
	}

	/**
	 * Get the count of the total number of items in the requested object pool.
	 *
	 * @param key instance of the pool.
	 * @returns count of the total number of items in the requested object pool.
	 */
	public int getPooledItemCount(String key)
	{
		synchronized(poolSets)
		{
			PoolSet element = poolSets.get(key);
			if (element != null) return element.size();
		}
		return 0;
	}

	/**
	 * Get the count of the specific items in the requested object pool.
	 *
	 * @param key    The pool to query.
	 * @param status The status of the objects to count.
	 * 
	 * @returns count of the total number of items in the requested object pool.
	 */
	public int getPooledItemCount(String key, PooledItemStatus status)
	{
		synchronized(poolSets)
		{
			PoolSet set = poolSets.get(key);
			if (set != null)
				return set.getStatusCount(status);
			
		}
		return 0;
	}

	
	/**
	 * Return an object from the pool with the specified 'key'.
	 * 
	 * @param key Key identifying the type of object required. May not be null.
	 * 
	 * @return Object or null if none are available.
	 */
	public T get(String key)
	{	
		// A purge runs on every get, put, putNewActive and remove; it is throttled by the shorter of
		// maxIdle and maxAge, so with the default settings it effectively never runs.
		purge();		
		T returnValue = null;
		
		synchronized(poolSets)
		{
			PoolSet poolSet = poolSets.get(key);
			if (poolSet != null)
			{
				// Returns null when the set has no item in POOLED status; this method never
				// creates objects.
				returnValue = poolSet.get();
			}			
		}
				
		return returnValue;
	}
	
	/**
	 * Put a returned object in the pool.
	 * 
	 * @param key Key identifying the type of object. May not be null.
	 * 
	 */
	public void put(String key, T object)
	{
		purge();
		
		synchronized(poolSets)
		{
			PoolSet poolSet = poolSets.get(key);
			if (poolSet == null)
			{
				poolSet = new PoolSet();
				poolSets.put(key,poolSet);
			}			
			// Putting an object that is already tracked (same reference) marks it POOLED again
			// instead of adding a duplicate entry.
			poolSet.put(object);
		}
	}
	
	/**
	 * Put an object straight into 'new active' in the pool.
	 * 
	 * @param key Key identifying the type of object. May not be null.
	 * @param object The new object to put in the pool as a new, active object.
	 * 
	 */
	public T putNewActive(String key, T object)
	{
		purge();
		
		synchronized(poolSets)
		{
			PoolSet poolSet = poolSets.get(key);
			if (poolSet == null)
			{
				poolSet = new PoolSet();
				poolSets.put(key,poolSet);
			}			
			poolSet.putNewActive(object);
		}
		// The same reference is handed back so that callers can create, register and use an object
		// in one expression.
		return object;
	}	

	/**
	 * Remove an object from the pool.
	 * 
	 * @param key Key identifying the type of object. May not be null.
	 * @param object Object to remove
	 * 
	 */
	public void remove(String key, T object)
	{
		purge();
		
		synchronized(poolSets)
		{
			PoolSet poolSet = poolSets.get(key);
			if (poolSet != null)
			{
				poolSet.remove(object);
			}			
		}
	}	
	
	/**
	 * Remove all of the objects from the pool with the specified key.
	 * 
	 * @param key Key identifying the type of object. May not be null.
	 */
	public void clear(String key)
	{
		PoolSet elem = null;
		synchronized (poolSets) {
			// The set is detached under the lock, and listeners are notified outside it, so a slow
			// listener does not block other pool users.
			elem = poolSets.remove(key);
		}
		
		if (elem != null && listener != null) {
			Iterator<IPoolItem<T>> iter = elem.getPoolItemIterator();
			
			while (iter.hasNext()) {
				IPoolItem<T> item = iter.next();
				listener.notifyOnRemoval(item.getObject());
			}
		}
	}
	
	/**
	 * Purge each pool of the objects that have been there for too long or have not been used for too long.
	 */
	private void purge()
	{
		long purgeTime = System.currentTimeMillis();
		
		// Purges are spaced at least the shorter of maxIdle and maxAge milliseconds apart, so
		// items can stay up to about twice that limit before removal.
		if(DateUtils.testTimeout(lastPurge, purgeTime, Math.min(maxIdle, maxAge)))
		{
			//Avoid if already purging
			if (purging.compareAndSet(false,true))
			{
				if (debug)
					logger.log(Logger.LOG_DEBUG, "Total items pooled = "+totalPooledItems);
				
				synchronized(poolSets)
				{
					Iterator<PoolSet> i = poolSets.values().iterator();
					while(i.hasNext())
					{
						PoolSet element = i.next();
						element.purge(purgeTime);
					}
				}
				// lastPurge is written before the flag is cleared, so the next thread to win the
				// flag sees the new time.
				lastPurge = purgeTime;
				purging.set(false);
			}
		}
	}
	
	/**
	 * Returns and recycles object in a specific pool.
	 */
	private class PoolSet {		
		private Vector<IPoolItem<T>> pooledObjects = new Vector<IPoolItem<T>>();
		
		protected int size()
		{
			return pooledObjects.size();
		}
		
		protected int getStatusCount(PooledItemStatus status)
		{
			int count = 0;
			
			for (IPoolItem<T> item : pooledObjects)
				if (item.getStatus() == status)
					count++;
			
			return count;
		}
		
		protected void purge(long purgeTime)
		{
			Iterator<IPoolItem<T>> i = pooledObjects.iterator();
			while(i.hasNext())
			{
				PooledItem item = (PooledItem)i.next();
				
				boolean remove = false;
				
				// Disregard timed out, allocated objects
				if (DateUtils.testTimeout(item.lastRetrieved, purgeTime, maxIdle)
						&& item.getStatus() != PooledItemStatus.ACTIVE) {
					remove = true;
				}
				
				if (DateUtils.testTimeout(item.getCreated(), purgeTime, maxAge)) {
					remove = true;
				}
				
				// Timeout event triggered
				if (remove && listener != null)
					remove = listener.notifyOnExpiry(item);

				if (remove)
				{
					i.remove();
					// This is decremented even when the removed item was ACTIVE and had already
					// been subtracted by get.
					--totalPooledItems;
				}
			}
		}
		
		protected T get()
		{
			T returnValue = null;
			
			Iterator<IPoolItem<T>> i = pooledObjects.iterator();
			while (i.hasNext())
			{
				IPoolItem<T> item = i.next();
				// The first POOLED item in list order wins; put inserts at the head, so the most
				// recently returned new object is reused first.
				if (item.getStatus() == PooledItemStatus.POOLED)
				{
					returnValue = item.getObject();
					item.setStatus(PooledItemStatus.ACTIVE);
					--totalPooledItems;
					break;
				}
			}

			return returnValue;
		}
		
		protected void put(T object)
		{
			if(object != null)
			{
				boolean isNew = true;
				Iterator<IPoolItem<T>> i = pooledObjects.iterator();
				while (i.hasNext())
				{
					IPoolItem<T> item = i.next();
					if(object == item.getObject())
					{
						// Returning an object resets its idle clock but not its created time, so
						// maxAge still counts from the first insertion.
						item.setlastRetrieved(System.currentTimeMillis());
						item.setStatus(PooledItemStatus.POOLED);
						++totalPooledItems;
						isNew = false;
						break;
					}
				}
				if(isNew)
				{
					PooledItem item = new PooledItem();
					item.object = object;
					// New objects enter at POOLED status and at the head of the list.
					pooledObjects.add(0,item);	//Most recent gets reused first
					++totalPooledItems;
				}
			}
		}
		
		protected void putNewActive(T object)
		{
			if(object != null)
			{	
				PooledItem item = new PooledItem();
				item.object = object;
				item.setStatus(PooledItemStatus.ACTIVE);
				// Active items are appended at the tail, so they sit behind returned items when
				// get scans for POOLED entries.
				pooledObjects.add(item);
				++totalPooledItems;
			}
		}		
		
		protected void remove(T object)
		{
			Iterator<IPoolItem<T>> i = pooledObjects.iterator();
			while (i.hasNext())
			{
				IPoolItem<T> item = i.next();
				// Matching is by reference, not equals, so an equal but different instance is not
				// found.
				if (object == item.getObject())
				{
					i.remove();
					--totalPooledItems;
					break;
				}
			}
		}
		
		protected Iterator<IPoolItem<T>> getPoolItemIterator()
		{
			// This is the live Vector iterator; clear uses it after the set has been detached, so
			// nothing else modifies the set during that iteration.
			return pooledObjects.iterator();
		}
		
		private class PooledItem implements IPoolItem<T>
		{
			private long created				= System.currentTimeMillis();
			/**
			 * A new item counts as just retrieved, so its idle timeout starts at creation.
			 */
			private long lastRetrieved			= created;
			private T object					= null;
			private PooledItemStatus status		= PooledItemStatus.POOLED;
			
			public PooledItemStatus getStatus() {
				return status;
			}			
			
			public long getCreated() {
				return created;
			}
			
			public long getLastRetrieved() {
				return lastRetrieved;
			}
			
			public T getObject()
			{
				return object;
			}
			
			public void setlastRetrieved(long lastRetrieved) {
				this.lastRetrieved = lastRetrieved;
			}
			
			public void setStatus(PooledItemStatus status)
			{
				this.status = status;
			}
		}		
	}
}
