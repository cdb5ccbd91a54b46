/*
 * Declares a keyed entity that groups messages for one basename and locale, identified by an
 * IMessageResourceKey. The messages form a String-to-String map that can be replaced whole through
 * setMessages or changed one entry at a time with addMessage and removeMessage. setMessages and
 * addMessage may fail with PropertyValidationException, while removeMessage declares no exception.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Map;

public interface IMessageResource
extends IKeyedEntity<IMessageResourceKey> {

	public static final String PROPERTY_BASENAME = "basename";
	/**
	 * The locale is named here by three separate property names, while the accessors below take a
	 * single ILocaleKey.
	 */
	public static final String PROPERTY_LOCALE_LANGUAGE = "localeLanguage";
	public static final String PROPERTY_LOCALE_COUNTRY = "localeCountry";
	public static final String PROPERTY_LOCALE_VARIANT = "localeVariant";
	public static final String PROPERTY_DESCRIPTION = "description";
	public static final String PROPERTY_MESSAGE = "message";
	public static final String PROPERTY_KEY = "key";

	public void setBasename(String basename) throws PropertyValidationException;
	public String getBasename();

	public void setLocaleKey(ILocaleKey localeKey)
	throws PropertyValidationException;
	public ILocaleKey getLocaleKey();

	public void setDescription(String description)
	throws PropertyValidationException;
	public String getDescription();

	public void setMessages(Map<String, String> messages) 
	throws PropertyValidationException;

	public Map<String, String> getMessages();

	public void addMessage(String key, String message)
	throws PropertyValidationException;
	public String getMessage(String key);
	public boolean containsMessage(String key);
	public void removeMessage(String key);

}
