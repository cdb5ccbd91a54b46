/*
 * Holds a pooled connection only weakly, under a string key, so the connection can still be
 * garbage collected.
 */
package com.lorvemex.core.database;

import java.lang.ref.WeakReference;

public class OpenConnectionReference extends WeakReference<PooledConnection>
{
	protected String key = "";

	public OpenConnectionReference(String key, PooledConnection connMan)
	{
		super(connMan);
		this.key = key;
	}
}
