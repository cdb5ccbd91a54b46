package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;
import com.lorvemex.core.webService.epr.EndpointReference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Abstract base implementation of IConnectionProviderDef providing the connection provider definition entity properties.
 * <p>
 * Connection provider properties:
 * <dl>
 * <dt>id</dt><dd>The entity persistence identifier; not serialised to XML.</dd>
 * <dt>connectionProviderId</dt><dd>The connection provider identifier.</dd>
 * <dt>name</dt><dd>The name of the connection provider.</dd>
 * <dt>endpointReference</dt><dd>The endpoint reference of the connection provider.</dd>
 * </dl>
 * 
 * @see IConnectionProviderDef
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionProviderDef", namespace = "http://www.lorvemex.com/core", propOrder = {"endpointReference", "connectionProviderId", "name"})
@XmlRootElement(name = ConnectionProviderDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public abstract class ConnectionProviderDef implements IConnectionProviderDef {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectionProvider";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// Shared with ConnectionProviderDefKey, so the definition and its key accept the same
	// identifier length.
	static final public int MAX_CONNECTION_PROVIDER_ID_LENGTH = 40;
	// Upper bound applied to the name by its setter validation.
	static final public int MAX_NAME_LENGTH = 50;

	/**
	 * The optional endpoint reference of the connection provider. See {@link IEndpointReference}.
	 */
	@XmlElement(type = EndpointReference.class, name = "endpointReference")
	private IEndpointReference endpointReference = null;
	/**
	 * The unique identifier of this connection provider.
	 */
	private String connectionProviderId = null;
	/**
	 * Name of the connection provider.
	 */
	private String name = null;
	/**
	 * Entity persistence identifier.
	 */
	@XmlTransient
	private String id = null;

	/**
	 * Gets the optional endpoint reference instance.
	 */
	@Override
	public IEndpointReference getEndpointReference() {
		// Returns null when no endpoint is set.
		return this.endpointReference;
	}

	/**
	 * Sets the optional endpoint reference instance.
	 */
	public void setEndpointReference(IEndpointReference endpointReference) {
		// Must be an EndpointReference instance to marshal under the declared XML type.
		this.endpointReference = endpointReference;
	}

	/**
	 * Sets the unique identifier of this connection provider.
	 */
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = MAX_CONNECTION_PROVIDER_ID_LENGTH)
	public void setConnectionProviderId(String connectionProviderId) throws PropertyValidationException {
		// Stored as given; the 1 to 40 character rule comes from the annotation.
		this.connectionProviderId = connectionProviderId;
	}

	/**
	 * Gets the unique identifier of this connection provider. Returned as non-null value.
	 */
	public String getConnectionProviderId() {
		// Never returns null: an unset identifier reads as an empty string.
		return this.connectionProviderId == null ? "" : this.connectionProviderId;
	}

	/**
	 * Sets name of the connection provider.
	 */
	@ValidateString(minLength = 1, maxLength = MAX_NAME_LENGTH)
	public void setName(String name) throws PropertyValidationException {
		// Stored as given; the 1 to 50 character rule comes from the annotation.
		this.name = name;
	}

	/**
	 * Gets name of the connection provider. Returned as non-null value.
	 */
	public String getName() {
		// Never returns null: an unset name reads as an empty string.
		return this.name == null ? "" : this.name;
	}

	/**
	 * Gets the connection provider key for matching this object.
	 * 
	 * @return a new ConnectionProviderDefKey holding this provider's key components.
	 */
	@Override
	public IConnectionProviderDefKey getKey() {
		// Uses the raw field, so an unset identifier gives a key holding null. A new key is made
		// on each call.
		return new ConnectionProviderDefKey(this.connectionProviderId);
	}

	/**
	 * Sets key properties.
	 */
	@Override
	public void setKeyProperties(IConnectionProviderDefKey key) {
		// Assigns directly, bypassing validation; a null key throws NullPointerException.
		this.connectionProviderId = key.getConnectionProviderId();
	}
	
	/**
	 * Gets the entity persistence identifier.
	 */
	public String getId() {
		// Not serialised to XML.
		return this.id;
	}

	/**
	 * Sets the entity persistence identifier.
	 */
	public void setId(String id) {
		// Stored as given; kept apart from the connectionProviderId key.
		this.id = id;
	}

	/**
	 * Gets the entity qualified name.
	 */
	public QName getEntityQName() {
		// Identifies this entity as connectionProvider.
		return ENTITY_QNAME;
	}

}
