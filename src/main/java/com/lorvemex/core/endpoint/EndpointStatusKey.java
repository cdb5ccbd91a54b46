package com.lorvemex.core.endpoint;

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
 * The key is serialized by field access, but its one field is marked XmlTransient.
 */
@XmlAccessorType(XmlAccessType.FIELD) 
@XmlType(name = "EndpointStatusKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = EndpointStatusKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class EndpointStatusKey extends BaseEntityKey implements IEndpointStatusKey {
	private static final long serialVersionUID = 1L;
	
	public final static String ENTITY_NAME = "endpointStatusKey";
	
	/** This holds the QName for the type. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.EndpointStatusKey";
 	
	@XmlTransient
	private String endpointStatusId = "";
	
	public EndpointStatusKey() {
		// Nothing to do.
	}
	
	/**
	 * Unlike the setter, this constructor neither validates the value nor marks the key dirty.
	 */
	public EndpointStatusKey(String endpointStatusId) {
		this.endpointStatusId = endpointStatusId;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This method returns a QName object containing the qualified name of the
	 * type of the IKeyedEntity represented by this key.
	 */
	@Override
	public QName getKeyedEntityQName() {
		// Returns the QName of the status entity this key identifies, not the key's own QName (see
		// getEntityQName).
		return EndpointStatus.ENTITY_QNAME;
	}
	
	@Override
	@Key
	@ValidateString(minLength=0, maxLength=EndpointStatus.MAX_ENDPOINT_STATUS_ID_LENGTH)
	public void setEndpointStatusId(String endpointStatusId) throws PropertyValidationException {
		this.endpointStatusId = endpointStatusId;
		markDirty();
	}
	
	@Override
	public String getEndpointStatusId() {
		return endpointStatusId;
	}
	
	public String[][] getComponents() {
	    // Single component, so the id alone identifies the entity.
	    return new String[][] { { "endpointStatusId", endpointStatusId } };
	}
	
	protected String getPrimaryId(){
		return getEndpointStatusId();
	}
	
	protected void setPrimaryId(String primaryId) throws PropertyValidationException{
		this.setEndpointStatusId(primaryId);
	}
	
	/**
	 * Returns the qualified name of the structure type associated with
	 * this structure
	 * 
	 * @return the qualified name of this key type
	 */
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
