/*
 * Declares the key type that identifies an ILocale. It has the same country, language and variant
 * properties, setters that may throw PropertyValidationException and a getLocale accessor, but not
 * the description that ILocale adds.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Locale;

public interface ILocaleKey extends
IEntityKey {

	public static final String PROPERTY_COUNTRY = "country";
	public static final String PROPERTY_LANGUAGE = "language";
	public static final String PROPERTY_VARIANT = "variant";
	
	public void setCountry(String country) throws PropertyValidationException;
	public String getCountry();
	
	public void setLanguage(String language) throws PropertyValidationException;
	public String getLanguage();
	
	public void setVariant(String varient) throws PropertyValidationException;
	public String getVariant();
	
	public Locale getLocale();
}
