package com.lorvemex.coreProcessing.broadcast;

import com.lorvemex.core.entities.IEntityKey;

/**
 * Broadcasts are keyed by their broadcast id.
 */
public interface IBroadcastKey extends IEntityKey
{
	/**
	 * The only key component, and also the key's primary id.
	 */
	public String getBroadcastId();
}
