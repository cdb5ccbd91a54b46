/*
 * Declares an entity holding one piece of text in several locales. The text can be read or written
 * through the no-argument getString and setString, or for a given ILocale or java.util.Locale, and
 * the stored values are exposed as a map of LocaleString. It also carries its own country,
 * language and variant, a maximum length setting, and methods to remove or test the string and to
 * report whether it is the default.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Locale;
import java.util.Map;

public interface ILocaleStrings extends
IEntity {

	// Methods.
	public abstract String getCountry();

	public abstract String getLanguage();

	public abstract String getVariant();

	public abstract String getString();

	public abstract String getString(ILocale locale);

	public abstract String getString(Locale locale);

	public abstract Map<String, LocaleString> getMap();

	public abstract void setCountry(String country) throws PropertyValidationException;

	public abstract void setLanguage(String language) throws PropertyValidationException;

	public abstract void setVariant(String variant) throws PropertyValidationException;

	public abstract void setString(String string) throws PropertyValidationException;

	public abstract void setString(String string,
	ILocale locale) throws PropertyValidationException;

	public abstract void setString(String string,
	Locale locale) throws PropertyValidationException;

	public abstract void setMaxLength(int length);
	
	public abstract int getMaxLength();
	
	public abstract String removeString();

	public abstract boolean testString();
	
	public abstract boolean isDefault();
	
}
