package com.lorvemex.core.entities;

import com.lorvemex.core.dates.LocalTime;

/**
 * Generic day of week time period
 */
public interface ITimePeriod extends IEntity 
{
    /**
     * Get the value of the dayOfWeek property<br/><br/>
     *
     * @return The day of week for the time period
     */
    public int getDayOfWeek();

    /**
     * Set the value of the dayOfWeek property<br/><br/>
     *
     * @param dayOfWeek
     *            The day of week for the time period
     */
    public void setDayOfWeek(
        int dayOfWeek )
        throws PropertyValidationException;

    /**
     * Get the value of the startTime property<br/><br/>
     *
     * @return The start time for the period
     */
    public LocalTime getStartTime();

    /**
     * Set the value of the startTime property<br/><br/>
     *
     * @param startTime
     *            The start time for the period
     */
    public void setStartTime(
        LocalTime startTime )
        throws PropertyValidationException;

    /**
     * Get the value of the endTime property<br/><br/>
     *
     * @return The end time for the period
     */
    public LocalTime getEndTime();


    /**
     * Set the value of the endTime property<br/><br/>
     *
     * @param endTime
     *            The end time for the period
     */
    public void setEndTime(
        LocalTime endTime )
        throws PropertyValidationException;
}
