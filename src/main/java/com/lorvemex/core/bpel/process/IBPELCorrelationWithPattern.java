package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELCorrelation;

/**
 * Represents the correlation element that drives the addition of patterns to 
 * correerlations.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELCorrelationWithPattern extends IBPELCorrelation
{
    /**
     * This property controlls the application of patterns to the correlation
     * variables.
     */
    public static final String NAME_PATTERN = "pattern";
    
    /**
     * Returns the pattern value to be applied to this association.
     * 
     * @return
     */
    public String getPattern();
    
    /**
     * Sets the pattern value to ne applied to the correlation variables.
     * 
     * @param value the new pattern value.
     */
    public void setPattern(String value);
    
    /**
     * Returns the name to be used when storing this as a property on an
     * activity.
     * 
     * @return
     */
    public String getEntityName();
}
