package com.lorvemex.core.webService.mgmt.container;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Lorvemex implementation of web service container key class.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceContainerKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "webServiceContainerKey", namespace = "http://www.lorvemex.com/core")

public class WebServiceContainerKey extends BaseEntityKey implements IWebServiceContainerKey
{
    // Serialization support, for remote web service operation
    private static final long serialVersionUID = 1L;

    // entity qname
    public static final String ENTITY_NAME = "webServiceContainerKey";
    /**
     * Key QName, distinct from the entity QName it refers to.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    // /////////////////////////
    // Composite primary key properties
    // /////////////////////////

    /**
     * Name of the container.
     * 
     * Composite primary key property
     */
    @XmlTransient
    private String containerName = "";

    /**
     * Type of the container
     */
    @XmlTransient
    private String containerType = "";

    /**
     * Default constructor.
     */
    public WebServiceContainerKey()
    {
        // EMPTY
    }

    /**
     * Convenience constructor.
     * 
     * @param containerName - The containerName value to be set.
     * @param containerType - The containerType value to be set.
     */
    public WebServiceContainerKey(String containerName, String containerType)
    {
        // Skips validation and markDirty, and accepts null.
        this.containerName = containerName;
        this.containerType = containerType;

    }

    /**
     * Retrieve the qualified name for the parent entity. This is a convenience method for code needing to dynamically
     * identify the entity (checking Message types etc).
     * 
     * @return QName for the keyed entity
     */
    @Override
    public QName getKeyedEntityQName()
    {
        // Points at the entity, not at this key's own QName.
        return WebServiceContainer.ENTITY_QNAME;
    }

    /**
     * Sets the containerName property value for this entity instance
     * 
     * @param containerName - The containerName value to be set.
     * @throws PropertyValidationException upon a invalid field entry
     */
    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = WebServiceContainer.MAX_CONTAINER_NAME_LENGTH)
    public void setContainerName(String containerName) throws PropertyValidationException
    {
        this.containerName = containerName;
        // Records the change so the base key can detect modification.
        markDirty();
    }

    /**
     * Retrieve the containerName property value for this entity instance
     * 
     * @return This object's containerName
     */
    @Override
    public String getContainerName()
    {
        // Starts as "" with the default constructor, but may be null when built with the
        // two-argument constructor.
        return containerName;
    }

    /**
     * Sets the containerType property value for this entity instance
     * 
     * @param containerType - The containerType value to be set.
     * @throws PropertyValidationException upon a invalid field entry
     */
    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = WebServiceContainer.MAX_CONTAINER_TYPE_LENGTH)
    public void setContainerType(String containerType) throws PropertyValidationException
    {
        this.containerType = containerType;
        markDirty();
    }

    /**
     * Retrieve the containerType property value for this entity instance
     * 
     * @return This object's containerType
     */
    @Override
    public String getContainerType()
    {
        return containerType;
    }

    /**
     * Utility method to assist with some generic string-based CRUD operations for this property. The keys defined here
     * will not be used to create an alternate or primary key for the entity, however the values will be used for any
     * operation requiring childKey=parentKey mapping. For composite key, each pair is [propertyName(alias), value].
     * 
     * @return String[][]
     */
    @Override
    public String[][] getComponents()
    {
        // Pair order is name then type; each value is the raw field and may be null.
        String[][] result =
        {
                { PROPERTY_CONTAINER_NAME, this.containerName },
                { PROPERTY_CONTAINER_TYPE, this.containerType } };
        return result;
    }

    /**
     * Returns the value of the primary id property from the implementing entity. Entities with multiple id properties
     * should return the most representatively useful for visual admin UI tables, reports, GUI selection lists etc.
     * 
     * @return String specifying the primary id
     */
    protected String getPrimaryId()
    {
        // Only the name is used, so two keys differing only by type share a primary id.
        return this.getContainerName();
    }

    /**
     * Set the value of primary ID property from the implementing entity. Entities with multiple id properties should set
     * the most representatively useful for visual admin UI tables, reports, GUI selection lists etc.
     */
    protected void setPrimaryId(String primaryId) throws PropertyValidationException
    {
        // the primary ID is taken as the container name
        this.setContainerName(primaryId);
    }

    /**
     * Return the entity name (entity type)
     */
    @Override
    public QName getEntityQName()
    {
        // The key's own QName, not the keyed entity's.
        return ENTITY_QNAME;
    }

}
