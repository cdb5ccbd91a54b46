package com.lorvemex.core.licence;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenceKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "licenceKey", namespace = "http://www.lorvemex.com/core")
public class LicenceKey extends BaseEntityKey implements ILicenceKey {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "licenceKey";

	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.LicenceKey";

	@XmlTransient
	private String licenceId = null;

	public LicenceKey() {
		// boilerplate no argument constructor
	}

	/**
	 * Public constructor for all components.
	 * 
	 * @param primaryKey
	 *            This is the primary indexed key
	 */
	public LicenceKey(String primaryKey) {
		// Assigns the field directly, skipping validation and markDirty, unlike setLicenceId.
		licenceId = primaryKey;
	}

	/**
	 * @return The QName of the entity this object is associated with
	 * 
	 */
	@Override
	public QName getKeyedEntityQName() {
		return Licence.ENTITY_QNAME;
	}

	// -------------------------------------------------------------------------------------------
	// Begin Primary Index Key Block
	// -------------------------------------------------------------------------------------------

	/**
	 * @param licenceId
	 *            The licence id
	 * @throws PropertyValidationException
	 *             if the input value is invalid
	 */

	@Key
	@ValidateString(maxLength = 44, minLength = 0)
	public void setLicenceId(String licenceId)
			throws PropertyValidationException {
		this.licenceId = licenceId;
		// Flags the key as changed so the base entity key can track the modification.
		markDirty();
	}

	@Override
	public String getLicenceId() {
		return licenceId;
	}

	// -------------------------------------------------------------------------------------------
	// End Primary Index Key Block
	// -------------------------------------------------------------------------------------------

	/**
	 * Returns the key wrapped in a multidimensional array
	 */
	@Override
	public String[][] getComponents() {
		// A single component pair. The value may be null when the key was built with no arguments.
		String components[][] = { { "licenceId", licenceId } };
		return components;
	}

	@Override
	protected String getPrimaryId() {
		// getPrimaryId and setPrimaryId map the base-class primary id onto licenceId.
		return getLicenceId();
	}

	/**
	 * @throws PropertyValidationException
	 *             if the input value is invalid
	 */
	@Override
	protected void setPrimaryId(String value)
			throws PropertyValidationException {
		setLicenceId(value);
	}

	/**
	 * @return The QName of the entity this key refers to
	 */
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
