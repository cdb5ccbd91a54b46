/*
 * Holds one named counter record: a name that acts as its key, the last number handed out, and the
 * time of the last reset, mapped to XML by field access. GeneratedIdDBServer loads this record,
 * advances it, saves it and returns it. getKey and setKeyProperties convert between the record and
 * a GeneratedIdKey through the name.
 */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With field access and this propOrder, lastGeneratedId, name and lastResetDate are written as
 * elements; id is marked transient and is left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "GeneratedId", propOrder = { "lastGeneratedId", "name",  "lastResetDate"})
@XmlRootElement(name = GeneratedId.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class GeneratedId implements IGeneratedId
{
    
    private static final long   serialVersionUID = 1L;
    
    public static final String  ENTITY_NAME      = "generatedId";
    
    public static final QName   ENTITY_QNAME     = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
    
    public static final int     MAX_NAME_LENGTH  = 60;

    private String              name             = null;
    
    // Starts at 1, so a record newly created for an unstored key hands out 1 as its first value.
    private Long                lastGeneratedId  = 1l;
    
    @XmlTransient
    private String              id               = null;
    
    private Date              lastResetDate      = null;
	

    public GeneratedId()
    {
    }
    
    // The validator annotations declare name as a required key part of at most MAX_NAME_LENGTH
    // (60) characters; the setter body itself assigns without checking.
    @Required
    @Key
    @ValidateString(maxLength = MAX_NAME_LENGTH)
    public void setName(String aName) throws PropertyValidationException
    {
        name = aName;
    }
    
    public String getName()
    {
        // Null is reported as an empty string, whereas getKey passes the raw field on.
        return name == null ? "" : name;
    }
    
    @Override
    @Required
    public void setLastGeneratedId(long aLastGeneratedId) throws PropertyValidationException
    {
        lastGeneratedId = aLastGeneratedId;
    }
    
    @Override
    public long getLastGeneratedId()
    {
        // The field is boxed; a null value reads as 0.
        return lastGeneratedId == null ? 0l : lastGeneratedId;
    }
    
    @Override
    public IGeneratedIdKey getKey()
    {
        // A fresh key is built on every call from the current name, which may be null.
        return new GeneratedIdKey( name );
    }
    
    @Override
    public void setKeyProperties(IGeneratedIdKey aKey)
    {
        name = aKey.getName();
    }
    
    @Override
    public String getId()
    {
        return id;
    }
    
    @Override
    public void setId(String aId)
    {
        id = aId;
    }
	
	@Override
    public void setLastResetDate(Date aLastResetDate)
    {
		lastResetDate = aLastResetDate;
    }
	
	@Override
	public Date getLastResetDate()
    {
        return lastResetDate;
    }

    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
