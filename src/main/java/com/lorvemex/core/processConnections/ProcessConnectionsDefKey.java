/*
 * Key that identifies a process connection definition by a single string id. It reports that id as
 * its one component and as its primary id. It names both its own XML element and, through
 * getKeyedEntityQName, the definition entity it points to.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Identifies Process Connection Definition records.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ProcessConnectionsDefKey",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement(
    name = ProcessConnectionsDefKey.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class ProcessConnectionsDefKey
        extends BaseEntityKey
        implements IProcessConnectionsDefKey
{
    private static final long serialVersionUID = 1L;
    
    public static final String ENTITY_NAME = "processConnectionsKey";
    public static final QName ENTITY_QNAME = 
        new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    @XmlTransient
    private String processConnectionsId = "";

    public ProcessConnectionsDefKey()
    {
    }

    public ProcessConnectionsDefKey(final String processConnectionsId)
    {
        this.processConnectionsId = processConnectionsId;
    }
 
    public QName getKeyedEntityQName()
    {
        // Returns the definition's qualified name, not the key's own, which getEntityQName gives.
        return ProcessConnectionsDef.ENTITY_QNAME;
    }

    @Key
    @ValidateString(maxLength = ProcessConnectionsDef.MAX_PROCESS_CONNECTIONS_ID_LENGTH,
                    minLength = 1)
    public void setProcessConnectionsId(final String processConnectionsId)
        throws PropertyValidationException
    {
        this.processConnectionsId = processConnectionsId;
        // Setting the id through this method marks the key dirty; the constructors do not.
        markDirty();
    }

    public String getProcessConnectionsId()
    {
        return processConnectionsId;
    }

    @Override
    public String[][] getComponents()
    {
        // A single name/value pair: the property name and the current id.
        String[][] components = new String[][] {
                { "processConnectionsId", processConnectionsId }
        };
        
        return components;
    }

    protected String getPrimaryId()
    {
        return getProcessConnectionsId();
    }

    /**
     * Goes through setProcessConnectionsId, so it also marks the key dirty.
     */
    protected void setPrimaryId(String primaryId)
        throws PropertyValidationException
    {
        setProcessConnectionsId(primaryId);
    }

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
