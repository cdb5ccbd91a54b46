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
 * Connection provider key implementation
 * <p>
 * Connection provider primary keys consist of:
 * <dl>
 * <dt>connectionProviderId</dt><dd>The connection provider identifier.</dd>
 * </dl>
 * 
 * @see IConnectionProviderDefKey
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionProviderDefKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ConnectionProviderDefKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ConnectionProviderDefKey extends BaseEntityKey implements IConnectionProviderDefKey {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectionProviderKey";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The unique identifier of the connection provider.
	 */
	@XmlTransient
	private String connectionProviderId = "";

	/**
	 * Constructor of new empty instance.
	 */
	public ConnectionProviderDefKey() {
	}

	/**
	 * Constructor of new populated instance from values.
	 * 
	 * @param connectionProviderId the unique identifier of the connection provider.
	 */
	public ConnectionProviderDefKey(String connectionProviderId) {
		// Assigns directly without validation or markDirty; a null identifier is stored as given.
		this.connectionProviderId = connectionProviderId;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getKeyedEntityQName()
	 */
	@Override
	public QName getKeyedEntityQName() {
		// Links this key to the connectionProvider entity it identifies.
		return ConnectionProviderDef.ENTITY_QNAME;
	}

	/**
	 * Sets the unique identifier of the connection provider.
	 */
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = ConnectionProviderDef.MAX_CONNECTION_PROVIDER_ID_LENGTH)
	public void setConnectionProviderId(String connectionProviderId) throws PropertyValidationException {
        // Store the value first so the dirty mark below reflects the new value.
        this.connectionProviderId = connectionProviderId;
        // Every change is recorded through the base class, even when the value is unchanged.
        this.markDirty();
	}

	/**
	 * Gets the unique identifier of the connection provider.
	 */
	@Override
	public String getConnectionProviderId() {
		// Starts as an empty string, but can be null if the constructor was given null.
		return this.connectionProviderId;
	}

	/**
	 * Gets the key's components as a string array of name value pairs.
	 *  
	 * @return The array of key components.
	 */
	@Override
	public String[][] getComponents() {
		// The identifier is the only key component.
		String[][] components = { { "connectionProviderId", this.connectionProviderId } };
		return components;
	}

	/**
	 * Gets the primary identifier of the entity.
	 * 
	 * @return the key's primary identifier.
	 */
	protected String getPrimaryId() {
		// The provider identifier is the primary identifier.
		return this.getConnectionProviderId();
	}

	/**
	 * Sets primary key field primaryId from passed value.
	 * 
	 * @param primaryId new primary identifier value.
	 */
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		// Goes through the setter so the value is validated and the key is marked dirty.
		this.setConnectionProviderId(primaryId);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getEntityQName()
	 */
	@Override
	public QName getEntityQName() {
		// Gives the key's own name, which differs from the keyed entity name.
		return ENTITY_QNAME;
	}
	
}
