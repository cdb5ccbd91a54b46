package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * EntityMappingKey used to locate a EntityMapping
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "EntityMappingKey", namespace="http://www.lorvemex.com/core" )
@XmlRootElement(name = EntityMappingKey.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class EntityMappingKey extends BaseEntityKey implements IEntityMappingKey
{
	private static final long serialVersionUID = 1L;
    
    /**
     * Local name for the EntityMappingKey
     */
    public static final String ENTITY_NAME = "entityMappingKey";
    
    /**
     * Fully qualified name for the EntityMappingKey
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
        
    /**
     * Properties
     */
    @XmlTransient
    private QName mappedEntityName = null;
    
    /**
     * Constructors
     */    
    public EntityMappingKey()
    {
        super();
    }
    
    /**
     * Unlike setMappedEntityName, this does not call markDirty.
     */
    public EntityMappingKey( QName mappedEntityName )
    {
    	this.mappedEntityName = mappedEntityName;
    }

    /**
     * @return the mappedEntityName
     */
    @Override
    public QName getMappedEntityName()
    {
        return this.mappedEntityName;
    }

    /**
     * @param mappedEntityName the mappedEntityName to set
     */
    @Required
    @Key
    public void setMappedEntityName(QName mappedEntityName)
    {
        this.mappedEntityName = mappedEntityName;
        // Records that the key has changed.
        this.markDirty();
    }
    
    /**
     * @return the mappedEntityName
     */
    public QName getMappedEntityQName()
    {
        return this.getMappedEntityName();
    }
    
    /**
     * @param mappedEntityName the mappedEntityName to set 
     */
    public void setMappedEntityQName(QName mappedEntityName )
    {
        setMappedEntityName(mappedEntityName);
    }
    
    /**
     * @return returns the QName of the keyed entity
     */
    @Override
    public QName getKeyedEntityQName()
    {
        return EntityMapping.ENTITY_QNAME;
    }
    
    /**
     * Gets the components of the Key as an array of Property name, Property value pairs.
     */
    @Override
    public String[][] getComponents()
    {
        // Throws NullPointerException when no mapped entity name is set.
        return new String[][] {{"mappedEntityName", this.mappedEntityName.toString() }};
    }
        
    @Override
    protected String getPrimaryId()
    {
        // Uses the QName string form, {namespace}local, which setPrimaryId parses back with
        // QName.valueOf.
        return this.getMappedEntityName().toString();
    }

    @Override
    protected void setPrimaryId(String primaryId) throws PropertyValidationException
    {
        // QName.valueOf reads the {namespace}local form, so this round-trips getPrimaryId.
        this.setMappedEntityName(QName.valueOf(primaryId));
    }
        
	/**
	 * Identifies the <code>EntityMappingKey</code> schema object.
	 * 
	 * @return QName of the <code>EntityMappingKey</code> object.
	 */
	@Override
	public QName getEntityQName()
	{
		return EntityMappingKey.ENTITY_QNAME;
	}

}
