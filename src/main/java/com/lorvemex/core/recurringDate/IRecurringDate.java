package com.lorvemex.core.recurringDate;

import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

/**
 * Contract for a repeating date window. Dates and times of day are kept as separate properties for
 * both the start and the end.
 */
public interface IRecurringDate extends IEntity
{
    public void setStartDate(Date startDate) throws PropertyValidationException;

    public Date getStartDate();

    /**
     * Set the start time
     * 
     * @param startTime
     * @throws PropertyValidationException
     */
    public void setStartTime(LocalTime startTime) throws PropertyValidationException;

    /**
     * Get the start time
     * 
     * @return
     */
    public LocalTime getStartTime();

    public void setEndDate(Date endDate) throws PropertyValidationException;

    public Date getEndDate();

    /**
     * Set the end time
     * 
     * @param endTime
     * @throws PropertyValidationException
     */
    public void setEndTime(LocalTime endTime) throws PropertyValidationException;

    /**
     * Get the end time
     * 
     * @return
     */
    public LocalTime getEndTime();

    public void setRecurrenceType(RecurrenceType recurrenceType) throws PropertyValidationException;

    public RecurrenceType getRecurrenceType();

    /**
     * This method has been deprecated. When not set, the recurrence interval is calculated from
     * the recurrence type and the start date and time properties.
     * 
     * @param recurrenceInterval
     * @throws PropertyValidationException
     */
    @Deprecated
    public void setRecurrenceInterval(int recurrenceInterval) throws PropertyValidationException;

    /**
     * Returns the interval if one was set explicitly. Otherwise it derives one from the recurrence
     * type and the start date or time.
     */
    public int getRecurrenceInterval();
}
