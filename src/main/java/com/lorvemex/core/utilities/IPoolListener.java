/*
 * Callbacks for pool item expiry and removal; the expiry call returns a boolean, while removal
 * passes a plain Object.
 */
package com.lorvemex.core.utilities;

public interface IPoolListener
{
	boolean notifyOnExpiry(IPoolItem<?> iPoolItem);
	void notifyOnRemoval(Object iPoolItem);
}
