package com.lorvemex.core.stats;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.StringKeyEntityConcurrentMapTypeAdapter;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * propOrder must list exactly the marshalled fields; adding or renaming a non-transient field
 * without updating it makes JAXB reject the class.
 */
@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "Stats",
          namespace = "http://www.lorvemex.com/core",
          propOrder = { "applicationId",
              "endTime",
              "startTime",
              "startDate",
              "lastUpdated",
              "recentHistory",
              "entries",
              "totalCount",
              "totalElapsedTime",
              "totalTime" })
@XmlRootElement (name = Stats.ENTITY_NAME,
                 namespace = "http://www.lorvemex.com/core")
public class Stats implements IStats, ITimestampedEntity
{
    private static final Logger                                               logger                   = Logger.getLogger( Stats.class );

    private static final long                                                 serialVersionUID         = 1L;

    public static final String                                                ENTITY_NAME              = "stats";
    public static final QName                                                 ENTITY_QNAME             = new QName( "http://www.lorvemex.com/core",
                                                                                                                    Stats.ENTITY_NAME,
                                                                                                                    "core" );
    public static final String                                                ENTITY_DATA_TYPE_NAME    = "lorvemex.core.Stats";
    public static final IApplicationProcessDataType                           ENTITY_DATA_TYPE         = new ApplicationProcessDataType(
                                                                                                                                         Stats.ENTITY_DATA_TYPE_NAME,
                                                                                                                                         IStats.class
                                                                                                                                             .getName() );

    // Upper bound for the application id, also used by StatsKey's validation.
    public static final int                                                   MAX_APPLICATION_ID_LENGTH = 30;


    private Date                                                              lastUpdated              = null;
    private String                                                            applicationId            = null;

    private int                                                               totalCount               = 0;
    private long                                                              totalTime                = 0;
    private long                                                              totalElapsedTime         = 0;
    private List<String>                                                      recentHistory            = new ArrayList<String>();
    // The adapter is needed because JAXB cannot bind an interface-valued map directly; a
    // ConcurrentMap lets getSafeEntry add entries from several threads.
    @XmlElement (name = "entries")
    @XmlJavaTypeAdapter (StringKeyEntityConcurrentMapTypeAdapter.class)
    private ConcurrentMap<String, IStatsEntry> entries                  = new ConcurrentHashMap<String, IStatsEntry>();

    private Date                                                              startDate                = null;
    private long                                                              startTime                = 0;
    private long                                                              endTime                  = 0;

    // Kept out of the XML, so the id is not persisted with the stats.
    @XmlTransient
    private String                                                            id                       = null;


    /**
     * ITimestampedEntity: Set the last updated timestamp for this entity.
     * 
     * @param lastUpdated
     * @throws PropertyValidationException
     */
    public void setLastUpdated( final Date lastUpdated ) throws PropertyValidationException
    {
        this.lastUpdated = lastUpdated;
    }


    /**
     * ITimestampedEntity: Get the last updated timestamp for this entity.
     */
    @Override
    public Date getLastUpdated()
    {
        return this.lastUpdated;
    }


    /**
     * IStats: Set the unique name for the application
     * 
     * @param applicationId
     */
    @Override
    @Key
    @ValidateString (minLength = 1,
                     maxLength = Stats.MAX_APPLICATION_ID_LENGTH)
    public void setApplicationId( final String applicationId ) throws PropertyValidationException
    {
        this.applicationId = applicationId;
    }


    /**
     * IStats: Get the unique name for the application
     */
    @Override
    public String getApplicationId()
    {
        // Never returns null; an unset id reads as an empty string, while getKey still passes the
        // raw null.
        return this.applicationId == null ? "" : this.applicationId;
    }


    /**
     * IStats: Set the total number of entries in this object
     * 
     * @param totalCount
     */
    public void setTotalCount( final int totalCount ) throws PropertyValidationException
    {
        this.totalCount = totalCount;
    }


    /**
     * IStats: Get the total number of entries in this object
     * 
     * @return totalCount
     */
    @Override
    public int getTotalCount()
    {
        return this.totalCount;
    }


    /**
     * IStats: Set the total time elapsed during up-time
     * 
     * @param totalTime
     */
    public void setTotalTime( final long totalTime ) throws PropertyValidationException
    {
        this.totalTime = totalTime;
    }


    /**
     * IStats: Get the total time elapsed during up-time
     * 
     * @return totalTime
     */
    @Override
    public long getTotalTime()
    {
        return this.totalTime;
    }


    /**
     * IStats: Set the total time elapsed since application start-up
     * 
     * @param totalElapsedTime
     */
    @Override
    public void setTotalElapsedTime( final long totalElapsedTime ) throws PropertyValidationException
    {
        this.totalElapsedTime = totalElapsedTime;
    }


    /**
     * IStats: Get the total time elapsed since application start-up
     * 
     * @return totalElapsedTime
     */
    @Override
    public long getTotalElapsedTime()
    {
        return this.totalElapsedTime;
    }


    /**
     * IStats: Set the recent history
     * 
     * @param recentHistory
     */
    public void setRecentHistory( final List<String> recentHistory ) throws PropertyValidationException
    {
        this.recentHistory = recentHistory;
    }


    /**
     * IStats: Get all the recent history
     * 
     * @return recentHistory
     */
    @Override
    public List<String> getRecentHistory()
    {
        return this.recentHistory;
    }


    /**
     * IStats: Set the startTime (in millis)
     * 
     * @param startTime
     */
    @Override
    @Key
    public void setStartTime( final long startTime ) throws PropertyValidationException
    {
        this.startTime = startTime;
    }


    /**
     * IStats: Get the startTime (in millis)
     * 
     * @return startTime
     */
    @Override
    public long getStartTime()
    {
        return this.startTime;
    }


    /**
     * IStats: Set the endTime (in millis)
     * 
     * @param endTime
     */
    public void setEndTime( final long endTime ) throws PropertyValidationException
    {
        this.endTime = endTime;
    }


    /**
     * IStats: Get the endTime (in millis)
     * 
     * @return endTime
     */
    @Override
    public long getEndTime()
    {
        return this.endTime;
    }


    /**
     * TimeStamp used as part of unique key
     * 
     * @return startDate
     */
    @Override
    public Date getStartDate()
    {
        return this.startDate;
    }


    /**
     * TimeStamp used as part of unique key
     * 
     * @param startDate
     */
    @Override
    public void setStartDate( final Date startDate ) throws PropertyValidationException
    {
        this.startDate = startDate;
    }


    /**
     * IStats: Increment the count for a particular entry
     * 
     * @param entryId
     */
    @Override
    public void incrementCount( final String entryId ) throws PropertyValidationException
    {
        // Same as adding 1; the total count is not changed by this.
        this.incrementCount( entryId, 1 );
    }


    /**
     * IStats: Increment the count for a particular entry by a particular amount.
     * 
     * @param entryId
     * @param amount
     */
    public void incrementCount( final String entryId, final int amount ) throws PropertyValidationException
    {
        // Creates the entry on first use, so any id can be counted without being registered first.
        IStatsEntry entry = getSafeEntry( entryId );
        // The entry's own counter is a plain int update and is not atomic, so concurrent
        // increments on one entry can be lost.
        entry.incrementCount( amount );
    }


    /**
     * IStats: Increment the elapsed time for a particular entry
     * 
     * @param entryId
     * @param timeElapsed
     */
    @Override
    public void incrementTime( final String entryId, final long timeElapsed ) throws PropertyValidationException
    {
        IStatsEntry entry = this.getSafeEntry( entryId );
        entry.incrementTime( timeElapsed );
    }


    /**
     * IStats: Increment the total count
     */
    @Override
    public void incrementTotalCount() throws PropertyValidationException
    {
        // Not atomic; the totals are plain fields, unlike the concurrent entry map.
        this.totalCount++;
    }


    /**
     * IStats: Increment the total count by a particular amount.
     * 
     * @param amount
     */
    public void incrementTotalCount( final int amount ) throws PropertyValidationException
    {
        this.totalCount += amount;
    }


    /**
     * IStats: Increment the total elapsed time
     * 
     * @param timeElapsed
     */
    @Override
    public void incrementTotalTime( final long timeElapsed ) throws PropertyValidationException
    {
        // Adds to totalTime only; totalElapsedTime is changed only by its setter and clear.
        this.totalTime += timeElapsed;
    }


    /**
     * IStats: Get an entry by Id
     * 
     * @param entryId
     * @return IStatsEntry
     */
    @Override
    public IStatsEntry getEntry( final String entryId )
    {
        // Returns null for an unknown id, unlike the increment methods which create it.
        return this.entries.get( entryId );
    }


    /**
     * IStats: Get all the entry Ids in this object
     * 
     * @return entryIdList
     */
    @Override
    public Collection<String> getEntryIdList()
    {
        // A live view of the map keys; it reflects later additions and removals.
        return this.entries.keySet();
    }


    /**
     * IStats: Calculate Average (returns 0 if totalCount = 0)
     * 
     * @return average
     */
    @Override
    public double getAverage()
    {
        // Average time per counted item, e.g. totalTime 500 over totalCount 4 gives 125.0; zero
        // count gives 0 rather than dividing by zero.
        double result = 0;

        if ( this.totalCount > 0 )
        {
            result = (double) this.totalTime / (double) this.totalCount;
        }

        return result;
    }


    /**
     * IStats: Clears all the entries associated with this object.
     */
    @Override
    public void clear()
    {
        this.totalCount = 0;
        this.totalTime = 0;
        this.totalElapsedTime = 0;
        this.entries.clear();
        this.recentHistory.clear();
        // Resetting the start date changes the key returned by getKey, so cleared stats persist
        // under a new key.
        this.startDate = DateUtils.getNow();
        this.startTime = System.currentTimeMillis();
        this.endTime = 0;
    }


    /**
     * IKeyedEntity: getKey()
     */
    @Override
    public IStatsKey getKey()
    {
        // A new key object each call, built from the current fields, so it follows later changes
        // to them.
        return new StatsKey( this.applicationId, this.startDate );
    }


    /**
     * IKeyedEntity: setKeyProperties()
     */
    @Override
    public void setKeyProperties( final IStatsKey key )
    {
        // Copies both parts of the key; a null start date from the key is kept as null.
        this.applicationId = key.getApplicationId();
        this.startDate = key.getStartDate();
    }


    //
    // IDataEntity
    //

    /**
     * @return The string id of this entity
     */
    @Override
    public String getId()
    {
        return id;
    }


    /**
     * Set the entity's string id
     */
    @Override
    public void setId( final String id )
    {
        this.id = id;
    }


    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }


    @Override
    public QName getEntityQName()
    {
        return Stats.ENTITY_QNAME;
    }


    /**
     * Get a StatsEntry, creating it if it does not exist yet
     * 
     * @param entryId
     * @return IStatsEntry
     * @throws PropertyValidationException
     */
    private IStatsEntry getSafeEntry( final String entryId ) throws PropertyValidationException
    {
        IStatsEntry entry = this.entries.get( entryId );
        if ( entry == null )
        {
            // Put-if-absent keeps creation race-free: if another thread inserts first, its entry
            // is used and the new one is discarded, so all counts land on one object.
            entry = new StatsEntry();
            entry.setEntryId( entryId );

            IStatsEntry oldEntry = this.entries.putIfAbsent( entryId, entry );
            if ( oldEntry != null )
            {
                entry = oldEntry;
            }
        }
        return entry;
    }
}
