package com.lorvemex.core.servers;

/**
 * Values for database lock granularity.
 *
 */
public enum LockGranularity
{
	/** The default database lock granularity is in place. */
	DEFAULT,

	/** Request row and page locks rather than table locks. */
	ROW_LOCK,

	/** Use a single table lock rather than row locks or page locks. */
	TABLE_LOCK;

}
