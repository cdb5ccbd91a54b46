package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.ApplicationProcessDataMappings;
import com.lorvemex.core.application.process.IApplicationProcessDataMappings;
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
 * A process connection links two connection points, both of which can reference another process, core
 * resource or a resource group.
 * 
 * <p>There are three ways to identify a core or resource that a connection can be connected to.
 * <ol>
 *   <li>By its unique identifier (resourceId for a resource id) will link the connection to that core or resource wherever it is in the process.
 *   <li>By its name (resourceName for a resource) will link the connection to any instance of core or resource wherever it is in the process.
 *   <li>By a combination of the core/resource name and parent (process) name will link to that specific core/resource linked to that parent process
 * <ol>
 * <p>To refer to a group (a resource condition/queue group) should not have any parentIdentifier and only have a groupNo supplied.
 * 
 * <p>So a connection can either link to a specific process (either by id or name) or a specific core or resource contained within that process.
 * The top level process is identified by::
 *  <ol>
 *  <li>its unique identifier (applicationProcessId)
 *  <li>its name (applicationProcessName)
 *  <li>its name and applicationId field (applicationProcessName, applicationId)
 *  </ol>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessConnectionDef", 
          namespace = "http://www.lorvemex.com/core", 
          propOrder = { 
              "connectionId",
              "fromId",
              "fromHostId",
              "fromOutputId",
              "fromType",
              "toId", 
              "toHostId",
              "toInputId", 
              "toType",
              "providerId", 
              "variableMappings",
              "lastUpdated",
              "inactive" })
@XmlRootElement(name = ProcessConnectionDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ProcessConnectionDef implements IProcessConnectionDef, ITimestampedEntity
{
    // Serialization version. Changing it makes previously serialized instances unreadable.
    private static final long serialVersionUID = 1L; // SERIALIZATION
    // Root element name, which must match the name given in the XmlRootElement annotation.
    public static final String ENTITY_NAME = "processConnection";  // NON-NLS
    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ProcessConnectionDef.ENTITY_NAME, "core" ); // NON-NLS
    
    // Length limits used by the ValidateString annotations on the setters. The key class reuses
    // MAX_CONNECTION_ID_LENGTH, so both sides keep the same limit.
    public static final int MAX_CONNECTION_ID_LENGTH = 20;
    public static final int MAX_HOST_ID_LENGTH = 50;
    public static final int MAX_FROM_ID_LENGTH = 50;
    public static final int MAX_CONNECTION_POINT_ID_LENGTH = 20;
    public static final int MAX_TO_ID_LENGTH = 50;
    public static final int MAX_PROVIDER_ID_LENGTH = 30;

    // All string fields start as null. Most getters turn null into an empty string, but the host
    // id getters return null as is.
    private String connectionId = null;
    
    // this can be a resource/core instance id, a resource/core name or a connected process host name
    private String fromId = null;
    
    // if this is a connection to a host we can hold the host id here if needed
    private String fromHostId = null; 
    
    // holds the id of the stage to process instance variables from
    private String fromOutputId = null; 
    
    // the kind of thing the from id identifies
    private IProcessConnectionDef.IdType fromType = null; 
    
    // this can be a resource/core instance id, a resource/core name or a connected process host name
    private String toId = null;
    
    // if this is a connection to a host we can hold the host id here if needed
    private String toHostId = null;

    // holds the id of the stage to process instance variables to
    private String toInputId = null; 

    // the kind of thing the to id identifies
    private IProcessConnectionDef.IdType toType = null; 
    
    // optional provider id - the connection provider to use for the connection
    private String providerId = null;

    // The variable type mappings for this connection
    @XmlElement(type = ApplicationProcessDataMappings.class)
    private IApplicationProcessDataMappings variableMappings = null;

    // from time stamped
    @XmlTransient
    private String id = null;

    // Timestamp that stays null when it is not loaded onto the transfer object.
    private Date lastUpdated = null;

    // the connection is inactive
    private Boolean inactive = null;

    /**
     * Sets the unique identifier for this connection. This is used to identify this connection within 
     * the list of connections within the Process.
     * 
     * @param connectionId The connectionId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @Key
    @Required
    @ValidateString( maxLength = MAX_CONNECTION_ID_LENGTH, minLength = 1 )
    @Override
    public void setConnectionId( String connectionId )
        throws PropertyValidationException
    {
        // Validation comes from the annotations above, which require a value of 1 to 20
        // characters. The assignment itself does no checking.
        this.connectionId = connectionId;
    }

    /**
     * Gets the unique identifier for this connection. Identifies the
     * connection in the Process Connection list and when executing and in the audit.
     * 
     * @return Returns the connectionId.
     */
    @Override
    public String getConnectionId()
    {
        // Returns an empty string rather than null, so callers can compare the result without a
        // null check.
        return (null == connectionId) ? "" : connectionId; // NON-NLS
    }

    /**
     * Sets the fromId. 
     * 
     * @param fromId The fromId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_FROM_ID_LENGTH, minLength = 1 )
    @Override
    public void setFromId( String fromId )
        throws PropertyValidationException
    {
        // Annotation validation limits this value to 1 to 50 characters.
        this.fromId = fromId;
    }

    /**
     * Gets the fromId. This can be an id, a name.
     * 
     * @return Returns the fromId.
     */
    @Override
    public String getFromId()
    {
        // Returns an empty string when unset.
        return (null == fromId) ? "" : fromId; // NON-NLS
    }

    /**
     * Sets the fromHostId. 
     * 
     * @param fromHostId The fromHostId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_HOST_ID_LENGTH )
    @Override
    public void setFromHostId( String fromHostId )
        throws PropertyValidationException
    {
        // Optional value with no minimum length, so an empty string passes validation.
        this.fromHostId = fromHostId;
    }

    /**
     * Gets the fromHostId. This is the id of the host process to connect to.
     * 
     * @return Returns the fromHostId.
     */
    @Override
    public String getFromHostId()
    {
        // Returns null when unset, unlike fromId, so callers must check for null.
        return fromHostId;
    }

    /**
     * Sets the fromOutputId. This is the linked process/core instance id (non-equipment). 
     * For a process/core this identifies the core instance id/variables on that source node to connect from.
     * 
     * @param fromOutputId The fromOutputId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_CONNECTION_POINT_ID_LENGTH, minLength = 1 )
    @Override
    public void setFromOutputId( String fromOutputId ) throws PropertyValidationException
    {
        // Annotation validation limits this value to 1 to 20 characters.
        this.fromOutputId = fromOutputId;
    }

    /**
     * Gets the fromOutputId.
     * 
     * @return Returns the fromOutputId.
     */
    @Override
    public String getFromOutputId()
    {
        // Returns an empty string when unset.
        return (null == fromOutputId) ? "" : fromOutputId; // NON-NLS
    }

    /**
     * Sets the fromType. 
     * 
     * @param fromType The fromType to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @Override
    public void setFromType( IdType fromType ) throws PropertyValidationException
    {
        // No validation is done, so null is allowed.
        this.fromType = fromType;
    }

    /**
     * Gets the fromType.
     * 
     * @return Returns the fromType.
     */
    @Override
    public IdType getFromType()
    {
        // May be null if no type has been set.
        return fromType;
    }

    /**
     * Sets the toId. This can be an id, a name or a core.
     * 
     * @param toId The toId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_TO_ID_LENGTH, minLength = 1 )
    @Override
    public void setToId( String toId ) throws PropertyValidationException
    {
        // Annotation validation limits this value to 1 to 50 characters.
        this.toId = toId;
    }

    /**
     * Gets the toId.
     * 
     * @return Returns the toId.
     */
    @Override
    public String getToId()
    {   
        // Returns an empty string when unset.
        return (null == toId) ? "" : toId;
    }
    
    /**
     * Sets the toHostId. 
     * 
     * @param toHostId The toHostId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_HOST_ID_LENGTH )
    @Override
    public void setToHostId(String toHostId)
        throws PropertyValidationException
    {
        // Optional value with no minimum length.
        this.toHostId = toHostId;
    }

    /**
     * Gets the toHostId. This is the id of the host process to connect to.
     * 
     * @return Returns the toHostId.
     */
    @Override
    public String getToHostId()
    {
        // Returns null when unset, unlike toId.
        return toHostId;
    }

    /**
     * Sets the toInputId, linked process instance variable to.
     * For a process/core that is the core instance id/variable on that source node to connect to.
     * 
     * @param toInputId The toInputId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_CONNECTION_POINT_ID_LENGTH, minLength = 1 )
    @Override
    public void setToInputId( String toInputId ) throws PropertyValidationException
    {
        // Annotation validation limits this value to 1 to 20 characters.
        this.toInputId = toInputId;
    }

    /**
     * Gets the toInputId, linked process instance variable to.
     * For a process/core that is the core instance id/variable on that source node to connect to.
     * 
     * @return Returns the toInputId.
     */
    @Override
    public String getToInputId()
    {
        // Returns an empty string when unset.
        return (null == toInputId) ? "" : toInputId; // NON-NLS
    }

    /**
     * Sets the toType. 
     * 
     * @param toType The toType to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @Override
    public void setToType( IdType toType ) throws PropertyValidationException
    {
        // No validation is done, so null is allowed.
        this.toType = toType;
    }

    /**
     * Gets the toType.
     * 
     * @return Returns the toType.
     */
    @Override
    public IdType getToType()
    {
        // May be null if no type has been set.
        return toType;
    }

    /**
     * Sets the provider id for the connection. This will be the id of a connection provider def. 
     * This is optional and if not set the connection will be made using the connection polices and
     * configuration on the queue and processes.
     * 
     * @param providerId The connectionProviderId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @ValidateString( maxLength = MAX_PROVIDER_ID_LENGTH, minLength = 1 )
    @Override
    public void setProviderId( String providerId )
        throws PropertyValidationException
    {
        // Annotation validation limits this value to 1 to 30 characters. The value is optional,
        // and leaving it unset means no specific provider is chosen.
        this.providerId = providerId;        
    }

    /**
     * Gets the connectionProviderId of the connection provider to use to make this connection.
     * 
     * @return Returns the connectionProviderId.
     */
    @Override
    public String getProviderId()
    {
        // Returns an empty string when unset, so "no provider" shows as an empty string and never
        // as null.
        return (null == providerId) ? "" : providerId; // NON-NLS
    }
    
    /**
     * The mappings for the process variables in the 
     * from process to process variables in the to process.
     * 
     * @return the variableMappings
     */
    @Override
    public IApplicationProcessDataMappings getVariableMappings()
    {
        // May be null when no mappings have been set.
        return this.variableMappings;
    }

    /**
     * The mappings for the process variables in the
     * from process to process variables in the to process
     * 
     * @param variableMappings the variableMappings to set
     */
    @Override
    public void setVariableMappings(IApplicationProcessDataMappings variableMappings)
    {
        // Stores the given object as is.
        this.variableMappings = variableMappings;
    }
    
    /**
     * Sets the time stamp to a specific value.
     * 
     * @param lastUpdated The value to set the timestamp to
     */
    @Override
    public void setLastUpdated( Date lastUpdated )
    {
        // Stores the given Date object as is.
        this.lastUpdated = lastUpdated;
    }

    /**
     * Gets the time stamp field. 
     * @return 
     *  the time stamp or null If the timestamp field is not loaded onto the transfer object.
     */
    @Override
    public Date getLastUpdated()
    {
        // Returns null when the timestamp has not been loaded.
        return lastUpdated;
    }
    
    /**
     * @see com.lorvemex.core.entities.IEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName()
    {
        // Qualified name shared with ProcessConnectionDefKey.getKeyedEntityQName.
        return ProcessConnectionDef.ENTITY_QNAME;
    }
    
    /**
     * @see com.lorvemex.core.entities.IKeyedEntity#getKey()
     */
    @Override
    public IProcessConnectionDefKey getKey()
    {
        // Builds a new key on every call from the raw field, so the key's id may be null even
        // though getConnectionId returns an empty string in that case.
        return new ProcessConnectionDefKey( this.connectionId );
    }
    
    /**
     * @see com.lorvemex.core.entities.IKeyedEntity#setKeyProperties(IEntityKey)
     */
    @Override
    public void setKeyProperties(IProcessConnectionDefKey key)
    {
        // Copies the id directly into the field, without going through the validated setter.
        this.connectionId = key.getConnectionId();
    }

    
    /**
     * @return the id
     */
    @Override
    public String getId()
    {
        // This id is XmlTransient, so it is never written to or read from XML.
        return this.id;
    }
    
    /**
     * @param id the id to set
     */
    @Override
    public void setId(String id)
    {
        // Stores the id without validation.
        this.id = id;
    }


    /**
     * Set true if the connection is inactive. 
     * @param inactive the inactive to set
     */
    @Override
    public void setInactive(boolean inactive)
    {
        // Autoboxes the value, so once this is set the field is never null again.
        this.inactive = inactive;
    }

    /**
     * Is true if the process connection is inactive. 
     * @return the inactive true = inactive.
     */
    @Override
    public boolean getInactive()
    {
        // A null value, meaning the flag was never set or was absent from the XML, counts as
        // active.
        return this.inactive != null ? this.inactive.booleanValue() : false;
    }
}
