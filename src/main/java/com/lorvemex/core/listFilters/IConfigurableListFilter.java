package com.lorvemex.core.listFilters;

import java.util.Map;

/**
 * Extra configuration for filters. Unknown keys are meant to be ignored, so callers may pass a
 * shared map; a null map is rejected.
 */
public interface IConfigurableListFilter
{
    /**
     * Configures the filter with a set of additional properties that may be used by the 
     * implementation to refine its behaviour.
     * <p>
     * Implementations are encouraged to support every required property, and to ignore 
     * additional, unknown, or unneeded propeties. 
     * @param properties the additional properties to use.
     * @throws NullPointerException  if the parameter value is <code>null</code>.
     */
    public void configure(
        Map<String,Object> properties); 
}
