/*
 * Declares the key that identifies an IMessageResource by two parts, a basename and an ILocaleKey.
 * Each part is named by a property constant and set through a setter that may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IMessageResourceKey extends
IEntityKey {

	public static final String PROPERTY_BASENAME = "basename";
	public static final String PROPERTY_LOCALE_KEY = "localeKey";

	public void setBasename(String basename) throws PropertyValidationException;
	public String getBasename();

	public void setLocaleKey(ILocaleKey localeKey)
	throws PropertyValidationException;
	public ILocaleKey getLocaleKey();

}
