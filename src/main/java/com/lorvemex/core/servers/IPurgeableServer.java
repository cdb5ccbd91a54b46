package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;

import java.util.Date;

/**
 * Deletes entities by age; the return value counts only successful purges.
 */
public interface IPurgeableServer {
    
    /**
     * Purges entities before a given updatetime.
     *
     * @param updateTime a Date specifying the last point in time that should be
     *
     * @return the number of successfully purged entities
     */
    int purge(Date updateTime) throws DatabaseException;

}
