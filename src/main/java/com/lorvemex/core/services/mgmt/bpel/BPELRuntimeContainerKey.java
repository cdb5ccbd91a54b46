/*
 * Key for a BPEL runtime container whose single component, the device id, is kept in the inherited
 * property1 slot of the generic application container key. The keyed entity QName points at
 * BPELRuntimeContainer. getComponents and the primary-id hooks both go through property1, so the
 * device id is the only part of the key that is reported.
 */
package com.lorvemex.core.services.mgmt.bpel;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.services.mgmt.container.ApplicationContainerKey;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPELRuntimeContainerKey", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = "bpelRuntimeContainerKey", namespace="http://www.lorvemex.com/core")
public class BPELRuntimeContainerKey extends ApplicationContainerKey implements IBPELRuntimeContainerKey {
	/**
	 * serialisation
	 */
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * The static name of the entity
	 */
	public static final String ENTITY_NAME = "bpelRuntimeContainerKey";
	
	/**
	 * The static QName of the entity
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * Default Constructor
	 */
	public BPELRuntimeContainerKey() {}
	
	/**
	 * Constructor with the device id set
	 * @param deviceId
	 */
	public BPELRuntimeContainerKey(String deviceId) {
		// Any PropertyValidationException is swallowed, so this constructor never throws.
		try {
			setProperty1(deviceId);
		} catch (PropertyValidationException e) {
		}
	}

	@Override
	public QName getKeyedEntityQName() {
		return BPELRuntimeContainer.ENTITY_QNAME;
	}

	@Override
	@Required
	@Key
	@ValidateString(maxLength=BPELRuntimeContainer.MAX_DEVICE_ID_LENGTH, minLength=1)
	public void setDeviceId(String deviceId) throws PropertyValidationException {
		// The device id has no field of its own; it lives in property1 of the base key.
		setProperty1(deviceId);
		markDirty();
	}

	@Override
	public String getDeviceId() {
		return getProperty1();
	}

	/**
	 * Reports only the device id, named deviceId, so property2 and property3 of the base key are
	 * left out of the components.
	 */
	@Override
	public String[][] getComponents() {
		String[][] components = {
				{IBPELRuntimeContainer.PROPERTY_DEVICE_ID, getProperty1()}
		};
		return components;
	}

	@Override
	protected String getPrimaryId() {
		return getDeviceId();
	}

	/**
	 * Setting the primary id goes through setDeviceId, so it marks the key dirty just as a device
	 * id change does.
	 */
	@Override
	protected void setPrimaryId(String primaryId)
			throws PropertyValidationException {
		setDeviceId(primaryId);
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
