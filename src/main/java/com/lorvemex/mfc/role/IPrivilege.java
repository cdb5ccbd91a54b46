/*
 * Privilege entity that serves as both a privilege identifier and a privilege value, keyed by
 * IPrivilegeKey, with a plain description and a set of locale-specific descriptions.
 */
package com.lorvemex.mfc.role;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.signOn.IPrivilegeIdentifier;
import com.lorvemex.core.signOn.IPrivilegeValue;

/**
 * Comparable is used raw, so compareTo takes an Object rather than an IPrivilege.
 */
public interface IPrivilege extends IPrivilegeIdentifier, IPrivilegeValue, IKeyedEntity<IPrivilegeKey>, Comparable {
	public static final String PROPERTY_PRIVILEGE_ID = "privilegeId";


	public void setDescription(String description) throws PropertyValidationException;

	public String getDescription();

	public void setLocaleDescription(ILocaleStrings localeDescription);

	public ILocaleStrings getLocaleDescription();
}
