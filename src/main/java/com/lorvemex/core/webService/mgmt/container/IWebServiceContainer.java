package com.lorvemex.core.webService.mgmt.container;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Entity interface to represent an access aggregation of web services.
 * 
 * 
 */

public interface IWebServiceContainer extends IKeyedEntity<IWebServiceContainerKey>
{
    /**
     * Property names match the field names bound by the key components.
     */
    public static final String PROPERTY_CONTAINER_NAME = "containerName";
    public static final String PROPERTY_CONTAINER_TYPE = "containerType";

    /**
     * Set the name property for this entity.
     * 
     * @param containerName The container name to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the customer validation process.
     */
    public void setContainerName(String containerName) throws PropertyValidationException;

    /**
     * Retrieve the container name of this container.
     * 
     * @return - returns the container name of the container.
     */
    public String getContainerName();

    /**
     * Set the container type for this container.
     * 
     * @param containerType - The container type to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the customer validation process.
     */
    public void setContainerType(String containerType) throws PropertyValidationException;

    /**
     * Retrieve the container type of this container.
     * 
     * @return - returns the container type of the web service container.
     */
    public String getContainerType();

    /**
     * Set the username of this container.
     * 
     * @param containerUserName - The container username to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the customer validation process.
     */
    public void setUserName(String containerUserName) throws PropertyValidationException;

    /**
     * Retrieve the username of this container.
     * 
     * @return - returns the username of the container.
     */
    public String getUserName();

    /**
     * Set the password of this container.
     * 
     * @param password - The container password to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    public void setPassword(String password) throws PropertyValidationException;

    /**
     * Retrieve the password of this container.
     * 
     * @return - returns the password of the container.
     */
    public String getPassword();

    /**
     * Set the login URL of this container.
     * 
     * @param containerURL - The container URL to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the customer validation process.
     */
    public void setContainerLoginURL(String containerURL) throws PropertyValidationException;

    /**
     * Retrieve the container login URL of this container.
     * 
     * @return - returns the container login URL of the container.
     */
    public String getContainerLoginURL();

    /**
     * Set the upload URL for this container.
     * 
     * @param containerUploadURL - The container URL to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the customer validation process.
     */
    public void setContainerUploadURL(String containerUploadURL) throws PropertyValidationException;

    /**
     * Retrieve the upload URL of this container.
     * 
     * @return - returns the container URL of the web service container.
     */
    public String getContainerUploadURL();
 
    /**
     * Retrieve the container host for this container.
     *
     * @return the container host
     */
    public String getContainerHost();


    /**
     * Set the container host for this container.
     * @param containerHost the container host
     */
    public void setContainerHost(String containerHost);
    
    /**
     * Retrieve container port for this container.
     * @return the container port
     */
    public int getContainerPort();


    /**
     * This method sets container port for this container.
     * 
     * @param containerPort the container port
     */
    public void setContainerPort(int containerPort);

    /**
     * Retrieve container context base for this container.
     * @return the container context base
     */
    public String getContainerContextBase();


    /**
     * This method sets container context base for this container.
     * 
     * @param containerContextBase the container context base
     */
    public void setContainerContextBase(String containerContextBase);



}
