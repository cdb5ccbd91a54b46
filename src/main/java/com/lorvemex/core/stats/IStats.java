/*
 * Declares a keyed statistics record. It holds totals for count and time, counters per entry id,
 * start and end timing, a recent-history list and an average. Every setter and increment declares
 * PropertyValidationException, so callers must handle a rejected value on each write. Entries come
 * back through getEntry using ids from getEntryIdList. The record is keyed by IStatsKey, which
 * carries the same application id and start date shown here.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface IStats extends IKeyedEntity<IStatsKey>
{
    /**
     * Holds "startTime", whereas IStatsKey.PROPERTY_START_TIME holds "startDate", so the two
     * same-named constants cannot stand in for each other.
     */
    public static final String	PROPERTY_START_TIME						= "startTime";
    public static final String	PROPERTY_APPLICATION_ID					= "applicationId";

    public static final String	RECORD_TYPE_CONTINUOUS					= "CONTINUOUS";
    public static final String	RECORD_TYPE_RESET					= "RESET";

    public void setLastUpdated(Date inLastUpdated) throws PropertyValidationException;
    public Date getLastUpdated();
    public void setApplicationId(String inApplicationId) throws PropertyValidationException;
    public String getApplicationId();
    public void setTotalCount(int inTotalCount) throws PropertyValidationException;
    public int getTotalCount();
    public void setTotalTime(long inTotalTime) throws PropertyValidationException;
    public long getTotalTime();
    public void setTotalElapsedTime(long inTotalElapsedTime) throws PropertyValidationException;
    public long getTotalElapsedTime();
    public void setRecentHistory(List<String> inRecentHistory) throws PropertyValidationException;
    public List<String> getRecentHistory();
    public void setStartDate(Date inStartDate) throws PropertyValidationException;
    public Date getStartDate();
    public void setStartTime(long inStartTime) throws PropertyValidationException;
    public long getStartTime();
    public void setEndTime(long inEndTime) throws PropertyValidationException;
    public long getEndTime();

    /**
     * Per-entry counters are addressed by entry id, while the record totals have their own
     * increment methods further down.
     */
    public void incrementCount(String inEntryId) throws PropertyValidationException;
    public void incrementCount(String inEntryId, int inCount) throws PropertyValidationException;
    public void incrementTime(String inEntryId, long inTime) throws PropertyValidationException;
    public void incrementTotalCount() throws PropertyValidationException;
    public void incrementTotalCount(int inCount) throws PropertyValidationException;
    public void incrementTotalTime(long inTime) throws PropertyValidationException;
    
    public Collection<String> getEntryIdList();
    public IStatsEntry getEntry(String inEntryId);
    public void clear();
    public double getAverage();
}
