package com.lorvemex.objectCache;

import java.lang.ref.SoftReference;

/**
 * A reference that keeps its referent strongly reachable until it is cleared, for use where
 * a {@link java.lang.ref.Reference} is expected but the object must not be reclaimed.
 */
public class HardReference<T> extends SoftReference<T>
{
	private T referent;

	public HardReference(T referent)
	{
		super(referent);
		// The strong field keeps the referent reachable. The soft reference alone could be cleared
		// by the collector.
		this.referent = referent;
	}

	@Override
	public T get()
	{
		return referent;
	}

	@Override
	public void clear()
	{
		// Dropping the strong field as well makes the referent collectable.
		referent = null;
		super.clear();
	}
}
