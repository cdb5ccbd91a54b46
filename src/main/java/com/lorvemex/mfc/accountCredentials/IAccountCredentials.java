package com.lorvemex.mfc.accountCredentials;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.utilities.IPropertyValue;

/**
 * Credentials of an account on another system, held as named property values (user name,
 * password, the class of the helper that uses them, ...).
 */
public interface IAccountCredentials extends IKeyedEntity<AccountCredentialsKey>
{
	/**
	 * @return the value, or null when the credentials hold no such property
	 */
	public IPropertyValue getPropertyValue(String propertyName);
}
