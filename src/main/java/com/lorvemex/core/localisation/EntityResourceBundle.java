package com.lorvemex.core.localisation;

import com.lorvemex.core.utilities.EnumerationIterator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of the internal IResourceBundle interface that 
 * uses entity-based classes to handle the localisation of resource strings
 * 
 * @lorvemex.core.class
 */
public class EntityResourceBundle implements IResourceBundle, Serializable
{
    /**
     * Unique serialisation UID for this class
     */
    private static final long serialVersionUID = 1L;
    
    private IMessageResource resource = null;
    /**
     * Constructs an entity based resource bundle container
     * 
     * @param resource the underlying internal resource for accessing the message resource entities.
     * 
     * @lorvemex.core.constructor
     */
    public EntityResourceBundle(IMessageResource resource) {
        this.resource = resource;
    }
    
    /** 
     * Retrieves a string from the resource bundle using the given key search identifier.
     * 
     * @param key The key identifer of the string being search for
     * 
     * @throws MissingResourceException
     *     Thrown if no string resource could be found for the given key
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getStringResource(String key) throws MissingResourceException
    {
        // A null from getStringValue is the only signal of a missing key, so a message resource
        // that maps a key to null is reported as missing too.
        String str = getStringValue(key);
        if (str == null)
            throw new MissingResourceException("Missing string resource: " + this.resource.getBasename() + " - " + key,
                                                this.resource.getBasename(),
                                                key);
        return str;
    }

    /** 
     * Retrieves a string from the resource bundle using the given key search identifier.
     * 
     * @param key The key identifer of the string being search for
     *
     * @return The value of the string or null if no string could be found
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getStringValue(String key)
    {
        // Every successful lookup is recorded in the translation registry as a side effect, so
        // repeated calls register the same key again each time.
        String stringValue = resource.getMessage(key);

        // Perform Translation registry for simple messages
        if (stringValue != null)
        {
            // The registry receives this package's Locale entity built from the locale key's
            // java.util.Locale, not the java.util.Locale itself; when the resource has no locale
            // key, null is registered instead.
            TranslationRegistry.getInstance().registerTranslation(this.resource.getBasename(),
                                        key,
                                        stringValue, 
                                        null,
                                        this.resource.getLocaleKey() != null ? 
                                           new Locale(this.resource.getLocaleKey().getLocale()) : 
                                           null,
                                        "GLOBAL",
                                        null);
        }
        
        return stringValue;
    }
    
    /**
     * Checks to see if the string bundle contains the given key for a string value.
     * 
     * @return true if the string bundle knows the given key. Otherwise false, for an unknown key.
     * 
     * @lorvemex.core.method
     */
    public boolean contains(String key)
    {
        // This asks the resource directly and does not register a translation, unlike
        // getStringValue.
        return this.resource.containsMessage(key);
    }

    /**
     * Retrieves an iterator for all the keys enabled within this resource bundle.
     * 
     * This iterator is not associated with the base resource bundle.
     * 
     * @see EntityResourceBundle#getBaseKeysIterator()
     * 
     * @return iterator for all the keys enabled within this resource bundle.
     */
    @Override
    public Iterator<String> getKeysIterator()
    {
        // The iterator comes straight from the resource's message map key set, so removing through
        // it may alter that map.
        return this.resource.getMessages().keySet().iterator();
    }
    
    /**
     * Retrieves an iterator for all the base keys associated with this resource bundle.
     * The base keys are those found within the underlying ResourceBundle for the resource.
     * If no underlying ResourceBundle can be found then this method defaults to using 
     * the keys associated with this resource bundle.
     * 
     * Note: It is possible for this iterator to contain more keys then 
     * EntityResourceBundle.getKeysIterator().
     * 
     * @see EntityResourceBundle#getKeysIterator()
     * 
     * @return iterator for all the base keys associated with this resource bundle.
     *         This set should contain the same keys found in the underlying 
     *         ResourceBundle, if the resource was not created from it. Otherwise
     *         the iterator should only contain the keys associated with this 
     *         resource bundle.
     */
    public Iterator<String> getBaseKeysIterator()
    {
        try {
            // ResourceBundle.getBundle uses the JVM default locale and class loader here, not the
            // locale of this resource.
            ResourceBundle nativeBundle = ResourceBundle.getBundle(this.resource.getBasename());
            // getBundle throws rather than returning null when nothing is found, so this check
            // does not cover the fallback case; the catch below does.
            if (nativeBundle != null)
                return new EnumerationIterator<String>(nativeBundle.getKeys());
        }
        catch (MissingResourceException e){ /* Consume Intentionality */ }
        
        // Reached only when no native bundle exists, so callers receive the entity keys instead of
        // the base keys.
        return getKeysIterator();
    }
}
