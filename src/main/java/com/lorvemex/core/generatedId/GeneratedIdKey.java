/*
 * Identifies a GeneratedId record by its name alone. The components, the primary id and the name
 * all resolve to the same name field. getKeyedEntityQName ties the key to the GeneratedId entity's
 * qualified name rather than to the key's own name.
 */
package com.lorvemex.core.generatedId;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "GeneratedIdKey")
@XmlRootElement(name = GeneratedIdKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class GeneratedIdKey extends BaseEntityKey implements IGeneratedIdKey
{
    
    private static final long   serialVersionUID = 1L;
    
    public static final String  ENTITY_NAME      = "generatedIdKey";
    
    public static final QName   ENTITY_QNAME     = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
	
	@XmlTransient
    private String              name             = "";
    
    public GeneratedIdKey()
    {
    }

    public GeneratedIdKey( String aName )
    {
        name = aName;
    }

    @Override
    public QName getKeyedEntityQName()
    {
        return GeneratedId.ENTITY_QNAME;
    }
    
    /**
     * Unlike GeneratedId.setName, the validator here allows a zero-length name, while sharing the
     * same 60-character maximum.
     */
    @Required
    @Key
    @ValidateString(maxLength = GeneratedId.MAX_NAME_LENGTH, minLength = 0)
    public void setName( String aName ) throws PropertyValidationException
    {
        name = aName;
        // Marks the key as changed; the constructors assign the field directly and do not.
        markDirty();
    }
    
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String[][] getComponents()
    {
        // Returns a single pair, so the name is the whole identity of the key.
        String[][] components =
            { { "name", name } };
        return components;
    }
    
    @Override
    protected String getPrimaryId()
    {
        return getName();
    }
    
    @Override
    protected void setPrimaryId( String aPrimaryId ) throws PropertyValidationException
    {
        // Routing through setName means that setting the primary id also marks the key dirty.
        setName( aPrimaryId );
    }

    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
