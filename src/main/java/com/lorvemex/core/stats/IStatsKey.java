/*
 * Declares the key of a statistics record, made of an application id and a start date, and each
 * setter may reject a value.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IStatsKey extends IEntityKey
{
    /**
     * Holds "startDate", which matches this key's Date property rather than
     * IStats.PROPERTY_START_TIME.
     */
    public static final String	PROPERTY_START_TIME						= "startDate";
    public static final String	PROPERTY_APPLICATION_ID					= "applicationId";

    public void setApplicationId(String inApplicationId) throws PropertyValidationException;
    public String getApplicationId();
    public void setStartDate(Date inStartDate) throws PropertyValidationException;
    public Date getStartDate();
}
