package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Metadata for a web service group. It extends the connected process metadata with the list of
 * connection provider ids that may be associated with the group.
 */
public interface IWebServiceGroupMetaData extends IConnectedProcessMetaData
{
    /**
     * Get the list of connection providers that can be associated to this web service
     * group.
     */
    public abstract String[] getApplicableConnectionProviders();

    /**
     * Set the list of connection providers that can be associated to this web service
     * group.
     */
    public abstract void setApplicableConnectionProviders(String[] applicableConnectionProviders)
                    throws PropertyValidationException;

}
