/*
 * Declares one named entry in a statistics record, holding a count, an accumulated time and an
 * average. Unlike the setters, the increment methods declare no PropertyValidationException.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IStatsEntry extends IEntity
{
    public void setEntryId(String inEntryId) throws PropertyValidationException;
    public String getEntryId();
    public void setCount(int inCount) throws PropertyValidationException;
    public int getCount();
    public void setTime(long inTime) throws PropertyValidationException;
    public long getTime();
    public double getAverage();
    public void incrementCount(int inCount);
    public void incrementTime(long inTime);
}
