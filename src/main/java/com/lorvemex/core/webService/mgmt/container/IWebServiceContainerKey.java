package com.lorvemex.core.webService.mgmt.container;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Entity key interface that represents the natural components of the type.
 * 
 * 
 */

public interface IWebServiceContainerKey extends IEntityKey
{
    /**
     * Must match the names used in IWebServiceContainer so key components map onto entity
     * properties.
     */
    public static final String PROPERTY_CONTAINER_NAME = "containerName";
    public static final String PROPERTY_CONTAINER_TYPE = "containerType";

    /**
     * Set the container name for the key.
     * 
     * @param containerName The container name to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    public void setContainerName(String containerName) throws PropertyValidationException;

    /**
     * Retrieve the name of the web service container.
     * 
     * @return - returns the unique container name of the web service container.
     */
    public String getContainerName();

    /**
     * Set the container type for the key.
     * 
     * @param containerType - The container type to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    public void setContainerType(String containerType) throws PropertyValidationException;

    /**
     * Retrieve the container type of the web service container.
     * 
     * @return - returns the container type of the web service container.
     */
    public String getContainerType();
}
