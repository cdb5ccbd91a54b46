package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * For filters used to build lookups for other lists: when a value is required, the filter applies
 * nothing until a value is set.
 */
public interface ISupportsRequiredFilter
{
    /**
     * When this filter it used to construct a lookup for some other list.
     * @param requiredFilter true indicates that a value must be set in order for the filter to apply values.
     */
    public void setValueRequired(boolean requiredFilter) throws PropertyValidationException;
    
    /**
     * Is a value of this filter required to be set in order to build the list.
     * @return true indicates that a value must be set in order for the filter to apply values.
     */
    public boolean getValueRequired();
}
