/*
 * One pooled object together with its status and the time it was last retrieved, held as a long.
 */
package com.lorvemex.core.utilities;

public interface IPoolItem<U>
{
	long getLastRetrieved();

	U getObject();

	PooledItemStatus getStatus();

	void setStatus(PooledItemStatus newStatus);

	void setlastRetrieved(long CurrentTimeMillis);
	
}
