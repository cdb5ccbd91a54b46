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
 * This is the key for an instance of the property mapping entity.
 *   
 * This is serializable to make passing the keys around in an AppContext easier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PropertyMappingKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name="propertyKey")
public class PropertyMappingKey extends BaseEntityKey implements IPropertyMappingKey {

    /**
     * Serialization version
     */
    private static final long serialVersionUID = 1L;

    /**
     * The element name used in the XML root annotation must stay equal to this constant, since the
     * QName below is built from it.
     */
    public static final String ENTITY_NAME = "propertyKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", PropertyMappingKey.ENTITY_NAME, "core");

    
	/**
	 * Makes up the primary key
	 */
	@XmlTransient
	private String propertyName = "";

	/**
	 * Default constructor
	 */
	public PropertyMappingKey() {
		super();
	}
	
	/**
	 * Creates a fully populated key
	 *  
	 * @param propertyName The property name
	 */
	public PropertyMappingKey(String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	/**
	 * @param propertyName Sets the propertyName
	 */
	@Required
	@Key
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
		// Marks the key changed after the new value is stored, so any dirty check sees the updated
		// name.
		markDirty();
	}
	/**
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public QName getKeyedEntityQName() {
		// Returns the QName of the mapping entity this key identifies, not of the key itself,
		// which getEntityQName gives.
		return PropertyMapping.ENTITY_QNAME;
	}

    @Override
    public String[][] getComponents() {
        // A single component, so this key is identified only by its property name.
        return new String[][] { { "propertyName", this.propertyName }
                };
    }

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getPrimaryId()
	 */
	protected String getPrimaryId() {
		// The primary id is the property name itself, so getPrimaryId and setPrimaryId round-trip
		// the same value.
		return this.getPropertyName();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#setPrimaryId(java.lang.String)
	 */
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		// Goes through the setter so the key is marked dirty as with any other change.
		this.setPropertyName(primaryId);
		
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntity#getEntityQName()
	 */
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
