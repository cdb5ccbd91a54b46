package com.lorvemex.core.processConnections;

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
 * Generic key to uniquely identify processConnections definition.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessConnectionDefKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ProcessConnectionDefKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ProcessConnectionDefKey extends BaseEntityKey
    implements IProcessConnectionDefKey
{
    /**
     * Serialization version. Changing it makes previously serialized keys unreadable.
     */
    private static final long serialVersionUID = 1L; // SERIALIZATION

    /**
     * Root element name of the key, which is different from the name of the entity it identifies.
     */
    public static final String ENTITY_NAME = "processConnectionKey"; // NON-NLS
    /**
     * Qualified name of the key itself. getKeyedEntityQName returns the entity's name instead.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ProcessConnectionDefKey.ENTITY_NAME, "core"); // NON-NLS
    
    // STATE
    @XmlTransient
    private String connectionId = "";
    
    /**
     * Create a new connection process key. 
     */
    public ProcessConnectionDefKey()
    {
    }

    /**
     * Convenient constructor to create with specified details.
     * @param connectionId Sets the unique identifier for the connection.
     */
    public ProcessConnectionDefKey( String connectionId )
    {
        // Stores the id without validation and without marking the key dirty, and null is
        // accepted.
        this.connectionId = connectionId;
    }

    /*
     * @see com.lorvemex.core.entities.IEntityKey#getKeyedEntityQName()
     */
    @Override
    public QName getKeyedEntityQName()
    {
        // Names the entity this key identifies, not the key type itself.
        return ProcessConnectionDef.ENTITY_QNAME;
    }
    
    /**
     * Sets the unique identifier for this connection. This is used to identify this connection within 
     * the list of connections within the Process.
     * 
     * @param connectionId The connectionId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    @Key
    @Required
    @ValidateString( maxLength = ProcessConnectionDef.MAX_CONNECTION_ID_LENGTH, minLength = 1 )
    @Override
    public void setConnectionId( String connectionId ) throws PropertyValidationException
    {
        // Annotation validation limits this value to 1 to 20 characters, the same limit as
        // ProcessConnectionDef.
        this.connectionId = connectionId;
        // Marks the key as changed after the new id is stored. The constructor does not mark the
        // key dirty.
        markDirty();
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
        // Returns null if the key was built with a null id. Only the no-argument constructor
        // guarantees an empty string.
        return connectionId;
    }

    /*
     * @see com.lorvemex.core.entities.BaseEntityKey#getComponents()
     */
    @Override
    public String[][] getComponents()
    {
        // The single key component, as a name and value pair. For example, an id of "C1" gives
        // {{"connectionId","C1"}}.
        final String components[][] = new String[][] {{"connectionId", this.connectionId}};
        return components;
    }

    /**
     * The connection id serves as the primary id of this key.
     */
    protected String getPrimaryId()
    {
        return this.getConnectionId();
    }

    /**
     * Goes through setConnectionId, so the key is marked dirty.
     */
    protected void setPrimaryId(String primaryId) throws PropertyValidationException
    {
        this.setConnectionId(primaryId);
    }

    /*
     * @see com.lorvemex.core.entities.IEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName()
    {
        // Qualified name of the key type.
        return ProcessConnectionDefKey.ENTITY_QNAME;
    }
}
