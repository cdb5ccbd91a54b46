/*
 * Creates, resumes and saves application statistics through a file-backed stats server, making a
 * fresh StatsFileServer for each call. startSession builds a new Stats from the entity factory,
 * keyed by the application id and the current date. continueSession first tries to load an
 * existing record keyed by the application id and a null start date, and builds a new one only
 * when none is found or loading fails. Both session methods register the result through the
 * inherited registerMBean before returning it.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

public class FileStatsManager extends StatsManager implements IStatsManager
{
    private static Logger logger = Logger.getLogger( FileStatsManager.class );

    //
    // IStatsManager Methods
    //

    /**
     * @see com.lorvemex.core.stats.IStatsManager#saveStats(com.lorvemex.core.stats.IStats)
     */
    public void saveStats( final IStats stats ) throws DatabaseException
    {
        IStatsServer server = new StatsFileServer();
        server.save( stats );
    }


    /**
     * @see com.lorvemex.core.stats.IStatsManager#startSession(java.lang.String)
     */
    public IStats startSession( final String applicationId ) throws DatabaseException
    {
        try
        {
            IStatsKey statsKey = new StatsKey( applicationId, DateUtils.getNow() );

            IStats stats = (IStats) EntityFactory.getInstance().getEntityByName( Stats.ENTITY_QNAME );
            stats.setKeyProperties( statsKey );
            stats.setStartTime( System.currentTimeMillis() );
            registerMBean( stats );

            return stats;
        }
        catch ( Exception e )
        {
            // Any failure in building or registering the stats, including one from the entity
            // factory, surfaces only as this DatabaseException; the original exception is not
            // passed on.
            throw new DatabaseException( "ConfigurationError" );
        }
    }


    /**
     * @see com.lorvemex.core.stats.IStatsManager#continueSession(java.lang.String)
     */
    public IStats continueSession( final String applicationId ) throws DatabaseException
    {
        IStats stats = null;
        IStatsKey statsKey = new StatsKey( applicationId, null );

        // Try to load the stats if it already exists
        try
        {
            IStatsServer server = new StatsFileServer();
            if ( server.checkExists( statsKey ) )
            {
                stats = server.load( statsKey, LockType.READ_LOCK );
            }
        }
        catch ( Exception e )
        {
            // A failed check or load is logged and then ignored, leaving stats null so that the
            // next block creates a new object.
            logger.log( Logger.LOG_ERROR, "Failed to load stats file.", e );
        }

        // Create the stats if it doesn't already exist
        try
        {
            if ( stats == null )
            {
                statsKey = new StatsKey( applicationId, null );

                stats = (IStats) EntityFactory.getInstance().getEntityByName( Stats.ENTITY_QNAME );
                stats.setKeyProperties( statsKey );
                // Unlike in startSession, the new object's start date stays null, because the key
                // it was given carries none.
                stats.setStartTime( System.currentTimeMillis() );
            }
            registerMBean( stats );

            return stats;
        }
        catch ( Exception e )
        {
            throw new DatabaseException( "ConfigurationError" );
        }
    }
}
