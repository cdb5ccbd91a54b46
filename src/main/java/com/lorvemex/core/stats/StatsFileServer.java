/*
 * Loads, saves and deletes stats records, and checks whether they exist, by creating a new
 * FileEntityPersister for every call and handing it the key or the stats object. No state is kept
 * between calls. Listing is the one operation that is not passed on to the persister.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;

import java.util.List;

public class StatsFileServer extends BaseFileServer<IStatsKey, IStats> implements IStatsServer
{
    public static final String LIST_ALL_METHOD = "listAll";

    /**
     * Loads the stats for the given key from file.
     */
    public IStats loadIStats( final IStatsKey key, final LockType lockType )
        throws DatabaseException, NoSuchRecordException
    {
        IEntityPersister fileReader = new FileEntityPersister();
        // The persister's result is cast to IStats, so a record of any other type ends in a
        // ClassCastException.
        return (IStats) fileReader.load( key, lockType );
    }


    /**
     * @see com.lorvemex.core.stats.IStatsServer#save(com.lorvemex.core.stats.IStats)
     */
    @Override
    public void save( final IStats stats ) throws DatabaseException
    {
        IEntityPersister fileWriter = new FileEntityPersister();
        fileWriter.save( stats );
    }


    /**
     * @see com.lorvemex.core.stats.IStatsServer#delete(com.lorvemex.core.stats.IStatsKey)
     */
    @Override
    public void delete( final IStatsKey key ) throws DatabaseException
    {
        IEntityPersister fileWriter = new FileEntityPersister();
        fileWriter.delete( key );
    }


    /**
     * @see com.lorvemex.core.stats.IStatsServer#checkExists(com.lorvemex.core.stats.IStatsKey)
     */
    @Override
    public boolean checkExists( final IStatsKey key ) throws DatabaseException
    {
        IEntityPersister fileWriter = new FileEntityPersister();
        // FileStatsManager.continueSession calls this first and loads the record only when it
        // returns true.
        return fileWriter.checkExists( key );
    }


    /**
     * Listing is not supported; always returns null.
     */
    @Override
    public List<IKeyedListElement> listAll( final IListCriteria listCriteria ) throws DatabaseException
    {
        // Callers must be ready to receive a null list.
        return null;
    }
}
