package com.lorvemex.core.bpel.info;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * The key holds only the context ID. There are no other key components.
 */
public interface IBPELInstanceInfoKey extends IEntityKey
{
    /**
     * Property name for <code>contextID</code> attribute.
     */
    String PROPERTY_CONTEXT_ID = "contextID";

    /**
     * Method to set the contextID.
     * 
     * @param contextID
     *            the context ID, which represents the primary key
     * 
     * @throws PropertyValidationException
     */
    void setContextID( String contextID ) throws PropertyValidationException;

    /**
     * Method to get the contextID.
     * 
     * @return contextID the context ID, which represents the primary key
     */
    String getContextID();

}
