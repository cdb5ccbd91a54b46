/*
 * Declares a keyed locale entity identified by an ILocaleKey. It holds country, language and
 * variant parts plus a free-text description, and its setters may reject values with
 * PropertyValidationException. A getLocale accessor returns a java.util.Locale.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Locale;

public interface ILocale extends
IKeyedEntity<ILocaleKey> {

	/**
	 * String names of the country, language and variant properties; ILocaleKey declares the same
	 * three names.
	 */
	public static final String PROPERTY_COUNTRY = "country";
	public static final String PROPERTY_LANGUAGE = "language";
	public static final String PROPERTY_VARIANT = "variant";
	
	public void setCountry(String country) throws PropertyValidationException;
	public String getCountry();
	
	public void setDescription(String description) throws PropertyValidationException;
	public String getDescription();
	
	public void setLanguage(String language) throws PropertyValidationException;
	public String getLanguage();
	
	public void setVariant(String varient) throws PropertyValidationException;
	public String getVariant();
	
	public Locale getLocale();
}
