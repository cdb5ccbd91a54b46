package com.lorvemex.core.utilities;

/**
 * Status of an item within a pool
 */

public enum PooledItemStatus
{
    /**
     * Resting, available for loan from pool
     */

    POOLED,

    /**
     * On loan from pool
     */

    ACTIVE;
}
