package com.lorvemex.core.data.importer.listeners;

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
 * A lock key for a whole entity type rather than one record; only entityName identifies it, and it
 * is held only as a persistent lock, never saved as an entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportLockKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ImportLockKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ImportLockKey
    extends BaseEntityKey
    implements IImportLockKey {

	/**
	 * Property name used both by getComponents and as the key's single component.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The lock is filed under this pseudo entity name, so import locks share one namespace in the
	 * persistent lock server.
	 */
	public static final String PSUEDO_ENTITY_NAME = "importLock";
    public static final String ENTITY_NAME = "importLockKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final QName PSUEDO_ENTITY_QNAME = new QName("http://www.lorvemex.com/core", PSUEDO_ENTITY_NAME, "core");

    /**
     * Not bound to XML, so a marshalled key carries no entity name.
     */
    @XmlTransient
    private String entityName = "";

    /**
     * Construct an empty import lock key
     */
    public ImportLockKey()
    {
        super();
    }

    /**
     * Construct with the entity name
     */
    public ImportLockKey(String entityName)
    {
        super();
        this.entityName = entityName;
    }
    
	/**
	 * @param entityName the entityName to set
	 */
	@Key
	@Required
	public void setEntityName(String entityName) throws PropertyValidationException
	{
		this.entityName = entityName;
		markDirty();
	}

	/**
	 * @return the entityName
	 */
	public String getEntityName()
	{
		return entityName;
	}


	/**
	 * Retrieve the components that make up the key
	 * 
	 * @return the components that make up the key
	 */
	public String[][] getComponents()
	{
	    // One component only; two keys with the same entity name are the same lock.
	    String[][] components = {{ PROPERTY_ENTITY_NAME, this.entityName}};

	    return components;
	}

	/**
	 * Get the name of the entity to which this key applies
	 * 
	 * @return the name of the entity to which this key applies
	 */
	public QName getKeyedEntityQName()
	{
	    // Returns the pseudo entity, not ENTITY_QNAME, so locks are grouped under "importLock"
	    // while the key itself is typed "importLockKey".
	    return PSUEDO_ENTITY_QNAME;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getPrimaryId()
	 */
	protected String getPrimaryId()
	{
		// The entity name is the primary id, so the lock record is named by it.
		return getEntityName();
	}

	/**
	 * (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#setPrimaryId(java.lang.String)
	 */
	protected void setPrimaryId(String id) throws PropertyValidationException
	{
		setEntityName(id);
	}

	/**
	 * @see com.lorvemex.core.entities.IKeyedEntity#getEntityQName()
	 */
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
