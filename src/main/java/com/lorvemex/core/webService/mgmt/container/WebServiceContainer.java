package com.lorvemex.core.webService.mgmt.container;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Lorvemex Web Service Container
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceContainer", namespace = "http://www.lorvemex.com/core",

propOrder =
{ "containerLoginURL", "containerName", "containerType", "containerUploadURL", "containerHost","containerPort","containerContextBase", "password"
 , "userName" })
@XmlRootElement(name = "webServiceContainer", namespace = "http://www.lorvemex.com/core")

public class WebServiceContainer implements IWebServiceContainer, ITimestampedEntity
{

    // Serialization support, for remote web service operation
    private static final long serialVersionUID = 1L;

    // entity qname
    public static final String ENTITY_NAME = "webServiceContainer";
    // Shared with WebServiceContainerKey.getKeyedEntityQName to tie the key back to this entity.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    // constants
    public static final int MAX_CONTAINER_NAME_LENGTH = 128;
    // Also used to bound the key setters in WebServiceContainerKey, so changing a limit changes
    // both.
    public static final int MAX_CONTAINER_TYPE_LENGTH = 64;

    /**
     * Name of the container.
     */
    @XmlElement(required = true)
    private String containerName = null;

    /**
     * Type of the container.
     */
    @XmlElement(required = true)
    private String containerType = null;

    /**
     * Username for logging into the container.
     */
    private String userName = null;

    /**
     * Password for logging into the container.
     */
    private String password = null;

    /**
     * URL to be used for logging into the service.
     */
    private String containerLoginURL = null;

    /**
     * URL to be used for uploading files to the container.
     */
    private String containerUploadURL = null;
    
    /**
     * Host of the container.
     */
    @XmlElement
    private String containerHost = null;  
    
    /**
     * Port of the container.
     */
    @XmlElement
    private int containerPort = 80; 
    
    /**
     * Context base of the container.
     */
    @XmlElement
    private String containerContextBase = null;     

    /**
     * Generic id value used to assign some transaction identity to this object.
     */
    @XmlTransient
    private String id = null;

    /**
     * Timestamp of the entity
     */
    @XmlTransient
    private Date timestamp = null;

    /**
     * Default constructor
     */
    public WebServiceContainer()
    {
        // do nothing
    }

    /**
     * Return the entity name (entity type)
     */
    @Override
    public QName getEntityQName()
    {
        // Always the shared constant.
        return ENTITY_QNAME;
    }

    /**
     * Set the name property for this entity.
     * 
     * @param containerName The container name to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = MAX_CONTAINER_NAME_LENGTH)
    public void setContainerName(String containerName) throws PropertyValidationException
    {
        // The validators are annotations; this assignment itself performs no checks.
        this.containerName = containerName;
    }

    /**
     * Retrieve the name property for this entity.
     * 
     * @return the container name for this container.
     */
    @Override
    public String getContainerName()
    {
        // Null is returned as "", so callers cannot tell an unset name from an empty one.
        String result = (this.containerName == null) ? "" : this.containerName;
        return result;
    }

    /**
     * Set the key container type property for this entity.
     * 
     * @param containerType - The key container type to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = MAX_CONTAINER_TYPE_LENGTH)
    public void setContainerType(String containerType) throws PropertyValidationException
    {
        this.containerType = containerType;
    }

    /**
     * Retrieve the container type for the container.
     * 
     * @return the container type for this container.
     */
    @Override
    public String getContainerType()
    {
        String result = (this.containerType == null) ? "" : this.containerType;
        return result;
    }

    /**
     * Set the username for logging into this container.
     * 
     * @param containerUserName - The username to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    @Override
    public void setUserName(String containerUserName) throws PropertyValidationException
    {
        this.userName = containerUserName;
    }

    /**
     * Retrieve container username for this container.
     * 
     * @return the container username for this container.
     */
    @Override
    public String getUserName()
    {
        String result = (this.userName == null) ? "" : this.userName;
        return result;
    }

    /**
     * Set the password for logging into this container.
     * 
     * @param password - The password to be set.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    @Override
    public void setPassword(String password) throws PropertyValidationException
    {
        this.password = password;
    }

    /**
     * Retrieve container password for this container.
     * 
     * @return the container password for this container.
     */
    @Override
    public String getPassword()
    {
        // Unset password comes back as "", like the other string getters that fall back to "".
        String result = (this.password == null) ? "" : this.password;
        return result;
    }

    /**
     * Set the container URL for logging into this container.
     * 
     * @param containerLoginURL - The login URL for this container.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    @Override
    public void setContainerLoginURL(String containerLoginURL) throws PropertyValidationException
    {
        this.containerLoginURL = containerLoginURL;
    }

    /**
     * Retrieve the login URL for this container.
     * 
     * @return the login URL for this container.
     */
    @Override
    public String getContainerLoginURL()
    {
        String result = (this.containerLoginURL == null) ? "" : this.containerLoginURL;
        return result;
    }

    /**
     * Set the URL to be used for uploading to the container.
     * 
     * @param containerUploadURL - The URL to be used for uploading to the container.
     * 
     * @throws PropertyValidationException thrown if setting the value fails the validation process.
     */
    @Override
    public void setContainerUploadURL(String containerUploadURL) throws PropertyValidationException
    {
        this.containerUploadURL = containerUploadURL;
    }

    /**
     * Retrieve the URL to be used for uploading to the container.
     * 
     * @return the URL to be used for uploading to the container
     */
    @Override
    public String getContainerUploadURL()
    {
        String result = (this.containerUploadURL == null) ? "" : this.containerUploadURL;
        return result;
    }

 

    @Override
    public String getContainerHost()
    {
        // Unlike the URL and name getters, this may return null.
        return containerHost;

    }

    @Override
    public void setContainerHost(String containerHost)
    {
        this.containerHost=containerHost;
    }
    
    @Override
    public int getContainerPort()
    {
        // Defaults to 80 when never set.
        return containerPort;

    }

    @Override
    public void setContainerPort(int containerPort)
    {
        this.containerPort=containerPort;
    } 
    
    @Override
    public String getContainerContextBase()
    {
        return containerContextBase;

    }

    @Override
    public void setContainerContextBase(String containerContextBase)
    {
        this.containerContextBase = containerContextBase;
    }     


    /**
     * Retrieve the composite key object for this entity
     * 
     * @return the composite key object for this entity
     */
    @Override
    public IWebServiceContainerKey getKey()
    {
        // Built from the raw fields, so an unset name or type yields null components here even
        // though the getters return "".
        WebServiceContainerKey result = new WebServiceContainerKey(containerName,containerType);
        return result;
    }

    /**
     * Sets the values for the natural keys from the data set included in the passed in key object.
     */
    @Override
    public void setKeyProperties(IWebServiceContainerKey key)
    {
        // Copies without running the validating setters.
        this.containerName = key.getContainerName();
        this.containerType = key.getContainerType();
 
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Not tracked on this entity; always returns null.
     */
    @Override
    public Date getLastUpdated()
    {
        // Callers must cope with null; setTimestamp holds the only time value.
        return null;
    }

    /**
     * Not tracked on this entity; the value is ignored.
     */
    @Override
    public void setLastUpdated(Date set) throws PropertyValidationException
    {
     // NOP
    }

    /**
     * Set the timestamp of this entity.
     */
    public void setTimestamp(Date set)
    {
        // Not marshalled, because the field is XmlTransient.
        this.timestamp = set;
    }

    /**
     * Retrieve the timestamp of this entity.
     */
    public Date getTimestamp()
    {
        return this.timestamp;
    }

}
