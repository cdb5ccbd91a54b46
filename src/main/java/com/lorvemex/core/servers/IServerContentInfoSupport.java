package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;

/**
 * Marks a server (definition) to support 'getContentInfo' calls for querying the number of entities and
 * the last modification time. This info can be used e.g. by caching servers to check if they have an up to
 * date non-stale cache.
 */
public interface IServerContentInfoSupport
{

    /**
     * Returns the entity count and last modification time, letting a cache compare both against
     * what it last saw to detect staleness.
     */
    public ServerContentInfo getContentInfo() throws DatabaseException;

}
