package com.lorvemex.core.licence;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key used to identify licence entities.
 * 
 */
public interface ILicenceKey extends IEntityKey
{
    /**
     * The licence id property identifier
     */
    public static final String PROPERTY_LICENCE_ID = "licenceId";

    /**
     * Sets the unique identifier for the requested activation.
     * @param licenceId the unique identifier for the requested activation.
     * @throws PropertyValidationException
     */
    public void setLicenceId(String licenceId) throws PropertyValidationException;
    
    /**
     * Gets the unique identifier for the activation.
     * @return the unique identifier for the activation.
     */
    public String getLicenceId();
}
