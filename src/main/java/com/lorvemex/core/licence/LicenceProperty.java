package com.lorvemex.core.licence;

import java.util.Collection;

/**
 * Represents a property of the parsed licence
 * 
 * 
 */
public class LicenceProperty {
	private final String name;
	private final Object value;
	private final LicenceStatus status;

	/**
	 * @param licenceProperties
	 * @return The 'minimum' (most serious) status of the input.
	 */
	public static LicenceStatus statusOf(
			Collection<? extends LicenceProperty> licenceProperties) {
		// Starts from VALID, so an empty collection gives VALID. A null element throws
		// NullPointerException.
		LicenceStatus status = LicenceStatus.VALID;
		for (LicenceProperty licenceProperty : licenceProperties) {
			status = status.min(licenceProperty.getStatus());
		}
		return status;
	}

	/**
	 * A property with no explicit status counts as VALID.
	 */
	public LicenceProperty(String name, Object value) {
		this(name, value, LicenceStatus.VALID);
	}

	public LicenceProperty(String name, Object value, LicenceStatus status) {
		this.name = name;
		this.value = value;
		this.status = status;
	}

	/**
	 * @return The property name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The parsed value of the property. May be null.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return The status of the property. It may be
	 *         {@link LicenceStatus#WARNING} if the licence has expired or is
	 *         about to expire
	 */
	public LicenceStatus getStatus() {
		return status;
	}
}
