/*
 * Keeps the count and the summed time for one named entry within a Stats object. Stats creates an
 * entry the first time an id is used, setting only its id, and then adds to it through
 * incrementCount and incrementTime. getAverage divides the summed time by the count. The three
 * instance fields are bound to XML by field access in the order entryId, count, time.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "StatsEntry",
          namespace = "http://www.lorvemex.com/core",
          propOrder = { "entryId", "count", "time" })
@XmlRootElement (name = StatsEntry.ENTITY_NAME,
                 namespace = "http://www.lorvemex.com/core")
public class StatsEntry implements IStatsEntry
{
    private static final Logger                     logger                = Logger.getLogger( StatsEntry.class );
    private static final long                       serialVersionUID      = 1L;

    public static final String                      ENTITY_NAME           = "statsEntry";
    public static final QName                       ENTITY_QNAME          = new QName( "http://www.lorvemex.com/core",
                                                                                       StatsEntry.ENTITY_NAME,
                                                                                       "core" );
    public static final String                      ENTITY_DATA_TYPE_NAME = "lorvemex.core.stats.StatsEntry";
    // Pairs the data type name above with the name of the IStatsEntry interface; getEntityDataType
    // returns this shared instance.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE      = new ApplicationProcessDataType(
                                                                                                               StatsEntry.ENTITY_DATA_TYPE_NAME,
                                                                                                               IStatsEntry.class
                                                                                                                   .getName() );


    // Null until setEntryId is called; getEntryId reports a null id as an empty string.
    private String                                  entryId               = null;
    private int                                     count                 = 0;
    private long                                    time                  = 0;


    /**
     * IStatsEntry: Set the entry's Id
     * 
     * @param entryId
     */
    @Override
    public void setEntryId( final String entryId ) throws PropertyValidationException
    {
        this.entryId = entryId;
    }


    /**
     * IStatsEntry: Get the entry's Id.
     * 
     * @return entryId
     */
    @Override
    public String getEntryId()
    {
        return this.entryId == null ? "" : this.entryId;
    }


    /**
     * IStatsEntry: Set the count for this entry
     * 
     * @param count
     */
    public void setCount( final int count ) throws PropertyValidationException
    {
        // Replaces the count outright, whereas incrementCount adds to it.
        this.count = count;
    }


    /**
     * IStatsEntry: Get the count for this entry
     * 
     * @return count
     */
    @Override
    public int getCount()
    {
        return this.count;
    }


    /**
     * IStatsEntry: Set the time associated with this entry
     * 
     * @param time
     */
    public void setTime( final long time ) throws PropertyValidationException
    {
        this.time = time;
    }


    /**
     * IStatsEntry: Get the time associated with this entry
     * 
     * @return time
     */
    @Override
    public long getTime()
    {
        return this.time;
    }


    /**
     * IStatsEntry: Increment count for this entry by amount
     * 
     * @param amount
     */
    @Override
    public void incrementCount( final int amount )
    {
        // Adds the amount without checks: a negative amount lowers the count, and an int sum past
        // Integer.MAX_VALUE wraps to a negative value.
        this.count += amount;
    }


    /**
     * IStatsEntry: Increment Time for this entry by time
     * 
     * @param time
     */
    @Override
    public void incrementTime( final long time )
    {
        // Follows the same rule as incrementCount but on a long, so negative values subtract.
        this.time += time;
    }


    /**
     * IStatsEntry: Get average (returns 0 if count = 0)
     * 
     * @return average
     */
    @Override
    public double getAverage()
    {
        double result = 0;

        // A count of zero or below returns 0.0 instead of dividing, so an entry that only ever
        // received incrementTime calls averages 0 even though time was recorded.
        if ( this.count > 0 )
        {
            // Both operands are widened to double so the result keeps its fraction: a time of 1000
            // over a count of 3 gives about 333.33, not 333.
            result = (double) this.time / (double) this.count;
        }

        return result;
    }


    public IApplicationProcessDataType getEntityDataType()
    {
        return StatsEntry.ENTITY_DATA_TYPE;
    }


    // Returns the shared QName built from the core namespace, ENTITY_NAME and the prefix core.
    public QName getEntityQName()
    {
        return StatsEntry.ENTITY_QNAME;
    }

}
