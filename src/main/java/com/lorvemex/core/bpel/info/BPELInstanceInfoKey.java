package com.lorvemex.core.bpel.info;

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
 * Key entity for a BPEL instance record, identified by a single context ID. Field access means
 * JAXB binds fields directly, so the transient contextID is not written as XML by this class.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BPELInstanceInfoKey", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "bpelInstanceInfoKey", namespace = "http://www.lorvemex.com/core" )
public class BPELInstanceInfoKey extends BaseEntityKey implements
        IBPELInstanceInfoKey
{
    /**
     * Constant for unique identification.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name of the entity this entity represents
     */
    public static final String ENTITY_NAME = "bpelInstanceInfoKey";

    /**
     * The qualified name of the entity this entity represents
     */
    public static final QName ENTITY_QNAME = new QName(
            IBPELInfoServer.SERVER_QNAME.getNamespaceURI(), ENTITY_NAME,
            "core" );

    /**
     * The public, user-known identification of the key.
     */
    @XmlTransient
    private String contextID = "";

    /**
     * Constructor
     */
    public BPELInstanceInfoKey()
    {
    }

    /**
     * Constructor
     * 
     * @param contextID
     *            The bpel instance context ID
     */
    public BPELInstanceInfoKey( String contextID )
    {
        // This constructor assigns the field directly, so it skips the length validation and the
        // dirty marking that setContextID applies.
        this.contextID = contextID;
    }

    /**
     * Get type that this represents the instance info key for
     */
    public QName getKeyedEntityQName()
    {
        // Returns the entity this key identifies, BPELInstanceInfo, not the key's own
        // ENTITY_QNAME.
        return BPELInstanceInfo.ENTITY_QNAME;
    }

    /**
     * Method to set the contextID.
     * 
     * @param contextID
     *            the context ID, which represents the primary key
     * 
     * @throws PropertyValidationException
     */
    @Required
    @Key
    @ValidateString( maxLength = 128, minLength = 32 )
    public void setContextID( String contextID )
            throws PropertyValidationException
    {
        // The value is stored before markDirty so that the change is recorded against the new
        // contextID. The declared length rule is 32 to 128 characters.
        this.contextID = contextID;
        markDirty();
    }

    /**
     * Method to get the contextID.
     * 
     * @return contextID the context ID, which represents the primary key
     */
    public String getContextID()
    {
        return this.contextID;
    }

    /**
     * Get the standard key components array
     */
    public String[][] getComponents()
    {
        // The single component is named "contextID" to match PROPERTY_CONTEXT_ID. Renaming either
        // one breaks lookups by component name.
        String[][] components = { { "contextID", contextID } };
        return components;
    }

    /**
     * Get the primary identifier of the instance info entity
     */
    protected String getPrimaryId()
    {
        return getContextID();
    }

    /**
     * Method to set the primary identifier of the instance info entity
     */
    protected void setPrimaryId( String contextID )
            throws PropertyValidationException
    {
        // Goes through setContextID so the validation annotations and markDirty still apply.
        this.setContextID( contextID );
    }

    /**
     * Get the qualified name of the entity this entity represents.
     * 
     * @return Qualified name of the entity
     */
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

}
