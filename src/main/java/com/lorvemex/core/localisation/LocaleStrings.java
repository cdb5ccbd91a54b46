package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A utility class to handle localisation of strings.
 * 
 * Use setString and getString to set and retrieve locale strings. If a string 
 * is not found for any locale key more than one registered string will be 
 * searched for the first.
 * 
 * @lorvemex.core.entity
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleStrings", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "localeStrings", namespace = "http://www.lorvemex.com/core")
public class LocaleStrings implements ILocaleStrings 
{
    /**
     * Unique serialisation UID for the entity
     */
    private static final long serialVersionUID = 1L;

    /**
     * The XML and script name for referencing this entity
     */
    public static final String ENTITY_NAME = "localeStrings";
    /**
     * This QName is what getEntityQName returns for this object.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "localeStrings", "core");
    
    /**
     * Maximum length of the strings that this {@link LocaleStrings} object will store
     */
    public static final int MAX_STRING_LENGTH = 2000;
    
    /**
     * Maximum allowed length of a locale string within the object
     */
    @XmlTransient
    private Integer maxLength = null;
    
    /**
     * The locale country for the locale string
     */
    @XmlTransient
    private String country = "";
    
    /**
     * The locale language for the locale string
     */
    @XmlTransient
    private String language = "";
    
    /**
     * Additional detailing of the Locale
     */
    @XmlTransient
    private String variant = "";
    
    /**
     * A mapping of the locale keys and their locale strings
     * The locale key is represented as a string to its maintain XML friendliness
     */
    @XmlTransient
    private SortedMap<String, LocaleString> strings = new TreeMap<>();
    
    /**
     * Basic Constructor
     */
    public LocaleStrings()
    {
        
    }
    
    /**
     * Alternate constructor
     * 
     * @param string
     *         Initial string value to add
     *         
     * @throws PropertyValidationException 
     *             Thrown is the setString fails validation 
     */
    public LocaleStrings(final String string) 
                        throws PropertyValidationException
    {
        // With no locale set, the string is stored under the key built from empty country,
        // language and variant.
        this.setString(string);
    }

    /**
     * Basic Constructor for a locale string with only a max length defined.</br>
     * The maxlength will be used when adding the locale string.
     * 
     * @see setString(java.lang.String)
     * 
     * @param maxLength
     *          Maximum allowed length of a locale string within the object
     */
    public LocaleStrings(int maxLength) {
        // Only strings added after this call are checked, because existing entries are never
        // validated again.
        this.setMaxLength(maxLength);
    }
    
    
    /**
     * Constructor to create locale string using the {@link ILocale} and its particular string
     * 
     * @param locale The locale that the specific locale string value is to be set for
     * @param string the specific locale value.
     *    * 
     *    * @lorvemex.core.constructor
     */
    public LocaleStrings(final ILocale locale, final String string) 
    {
        // The setters only assign values, so the validation exception cannot arise here.
        try {
            // A null locale leaves the empty defaults in place, so the string is stored under the
            // empty key.
            if (locale != null) {
                this.setCountry(locale.getCountry());
                this.setLanguage(locale.getLanguage());
                this.setVariant(locale.getVariant());
            }
            this.setString(string);
        }
        catch (PropertyValidationException e) {
            // Impossible
        }
    }

    /**
     * Constructor to create locale string using the java.util.Locale and its particular string
     * 
     * @param locale The locale that the specific locale string value is to be set for
     * @param string the specific locale value.
     *    * 
     *    * @lorvemex.core.constructor
     */
    public LocaleStrings(
        final java.util.Locale locale, 
        final String string) 
    {
        // This behaves the same as the ILocale constructor, taking values from java.util.Locale as
        // they are.
        try {
            if (locale != null) {
                this.setCountry(locale.getCountry());
                this.setLanguage(locale.getLanguage());
                this.setVariant(locale.getVariant());
            }
            this.setString(string);
        }
        catch (PropertyValidationException e) {
            // Impossible
        }
    }
    
    /**
     * Sets the maximum length of the strings that this {@link LocaleStrings} object will store
     * This must be used prior to adding any strings
     * 
     * @param maxLength
     *          Maximum allowed length of a locale string within the object
     *          
     * @lorvemex.core.method
     */
    public void setMaxLength(int maxLength)
    {
        // Once set, the limit replaces the MAX_STRING_LENGTH default of 2000 for all later
        // setString calls.
        this.maxLength = new Integer(maxLength);
    }

    /**
     * Retrieves the maximum length of the strings that this {@link LocaleStrings} object will store.
     * 
     * @return string The maximum length allowed for any of the locale strings setup in this object
     * 
     * @lorvemex.core.method
     */
    public int getMaxLength()
    {
        // Returns 2000 when no limit is set, but setString only enforces a limit that has been set
        // explicitly.
        return this.maxLength == null ? 
                MAX_STRING_LENGTH :
                this.maxLength.intValue();
    }
    
    /**
     * Sets upper case country that that is setting.
     * 
     * @param country
     *    The country or region to use
     *     
     * @throws PropertyValidationException
     *    Thrown if the setter fails data validation
     * 
     * @lorvemex.core.method
     *          
     * @lorvemex.core.keyproperty
     */
    @Required
    @Key
    @ValidateString(minLength=Locale.VALID_COUNTRY_LENGTH,
                     maxLength=Locale.VALID_COUNTRY_LENGTH)
    public void setCountry(final String country)
                                throws PropertyValidationException
    {
        // The country is stored without case changes; a value shorter than 2 characters is caught
        // by createLocaleKey, which resets the whole locale.
        this.country = country;
    }
    
    /** 
     * Retrieves the country for the locale object to access
     * 
     * @return the country for the locale object to access
     * 
     * @lorvemex.core.method
     */
    public String getCountry()
    {
        return this.country;
    }
    
    /**
     * Sets the lower case language of the locale to be represented
     * 
     * @param language
     *             The language of the locale
     * 
     * @throws PropertyValidationException
     *       Thrown if the setter fails data validation
     * 
     * @lorvemex.core.method
     *          
     * @lorvemex.core.keyproperty
     */
    @Required
    @Key
    @ValidateString(maxLength=Locale.VALID_LANGUAGE_LENGTH,
                    minLength=Locale.VALID_LANGUAGE_LENGTH)
    public void setLanguage(final String language)
                                throws PropertyValidationException
    {
        this.language = language;
    }
    
    /**
     * Retrieves the lower case language for this object
     * 
     * @return the lower case language for this object
     * 
     * @lorvemex.core.method
     */
    public String getLanguage()
    {
        return this.language;
    }

    /**
     * Sets the upper variant case component of the locale object. 
     * </p>
     *  It may represent different scripts or vocubulary at the given locale centre
     * 
     * @param variant
     *            The upper case of the appropriate variant
     *             
     * @throws PropertyValidationException
     *             Thrown if the setter fails data validation
     *             
     * @lorvemex.core.method
     *          
     * @lorvemex.core.keyproperty
     */
    @Required
    @Key
    @ValidateString(maxLength=Locale.MAX_VARIANT_LENGTH, minLength=0)
    public void setVariant(final String variant)
                                throws PropertyValidationException
    {
        this.variant = variant;
    }
    
    /** 
     * Retrieves the uppercase variant for this object
     * 
     * @return the uppercase variant for this object
     * 
     * @lorvemex.core.method
     */
    public String getVariant()
    {
        return this.variant;
    }
    
    /**
     * Adds a localised string onto the object.
     * 
     * @param string The locale string
     *  
     * @throws PropertyValidationException
     *           Thrown is the string value exceeds the maximum allowed length
     *           
     * @lorvemex.core.method
     */
    public void setString(final String string) throws PropertyValidationException
    {
        // Check to see that the basic wrapped string value will fit within our parameters
        if (maxLength != null &&
            string != null)
        {
            // A string longer than the limit is rejected before any map change, so the stored
            // state stays as it was.
            if (string.length() > maxLength.intValue())
                throw new PropertyValidationException(
                    "string",
                    string,
                    "TooLong",
                    "TOO_LONG",
                    new String[] {String.valueOf(this.maxLength)});
        }
        
        // If the string is empty simple remove
        if (string == null ||
            string.length() == 0)
        {
            // An empty or null string removes the entry for the current locale instead of storing
            // an empty value.
            this.removeString();
        }
        else
        {
            // Otherwise store the the string value
            String localeKey = createLocaleKey().toString();
            LocaleString singleString = new LocaleString(country, language, variant);
            singleString.setString(string);
            // The map key is the string form of the locale key, so each locale holds one string
            // and a later call replaces the earlier one.
            strings.put(localeKey, singleString);
        }
    }
    
    /**
     * Adds a localised string onto the object.
     * 
     * @param string The locale string
     * @param locale The locale for the string
     *  
     * @throws PropertyValidationException    
     *           
     * @lorvemex.core.method
     */
    public void setString(final String string,
                           final ILocale locale) 
            throws PropertyValidationException
    {
        // These setters change this object's current locale, so later calls without a locale use
        // this one.
        this.setCountry(locale.getCountry());
        this.setLanguage(locale.getLanguage());
        this.setVariant(locale.getVariant());
        
        this.setString(string);
    }
    
    /**
     * Adds a localised string onto the object.
     * 
     * @param string The locale string
     * @param locale The locale for the string
     *  
     * @throws PropertyValidationException    
     *           
     * @lorvemex.core.method
     */
    public void setString(final String string, 
                           final java.util.Locale locale)
                throws PropertyValidationException
    {
        this.setCountry(locale.getCountry());
        this.setLanguage(locale.getLanguage());
        this.setVariant(locale.getVariant());
        
        this.setString(string);
    }
    
    /**
     * Removes the current string from the object for the current locale
     * 
     * @return the string removed or null if no string set for the object
     * 
     * @lorvemex.core.method
     */
    public String removeString()
    {
        // The key comes from the current locale, which createLocaleKey may reset to empty as a
        // side effect.
        LocaleString localeString = strings.remove(this.createLocaleKey().toString());
        return localeString == null ? null : localeString.getString();
    }
    
    /**
     * Checks for the existence of a string at that particular object locale 
     * 
     * @return string true if the string exists otherwise false
     * 
     * @lorvemex.core.method
     */    
    public boolean testString()
    {
        // This checks only the exact current locale and does not use the default or first-string
        // fallback.
        return strings.get(this.createLocaleKey().toString()) == null ? false : true;
    }
    
    /**
     * Retrieve a String matching this Locale Strings object Locale. If none is
     * found, the current default locale is checked. If that is not found the a
     * string is returned for any available locale. Otherwise an empty string is
     * returned.
     * 
     * @return String Locale String
     *   
     * @lorvemex.core.method
     */    
    public String getString()
    {
        // Get the locale string matching the current object's locale
        LocaleString localeString = strings.get(createLocaleKey().toString());
        
        // If the locale string doesn't exists, or there are not strings 
        // stored then resort to any available locale
        if (localeString == null)
        {
            // 3. As the object locale is not already defined 
            //    then try to get the string with in the default locale
            localeString = getDefaultLocaleString();
        }
        
        // If a locale string has been set then return the string it contains
        // Otherwise simple return the empty string
        return (localeString == null ? "" : localeString.getString());
    }
    
    
    /**
     * Retrieves the string which best matches given locale. If none is
     * found, the current default locale is checked. If that is not found the a
     * string is returned for any available locale. Otherwise an empty string is
     * returned.
     * 
     * @param locale The locale that the string value is to be returned 
     *               for that locale
     * 
     * @return The string value or an empty string
     *   
     * @lorvemex.core.method
     */   
    @Override
    public String getString(ILocale locale)
    {
        // Get the locale string matching the current object's locale
        LocaleString localeString = null;
        
        // If locale has been defined then use to get 
        // locale specific string from mapped strings
        if (locale != null)
            localeString = strings.get((new LocaleKey(locale.getCountry(), 
                                                      locale.getLanguage(), 
                                                      locale.getVariant())).toString());
        
        // If the locale string doesn't exists, or there are not strings 
        // stored then resort to any available locale
        if (localeString == null)
        {
            // 2. If not a defined locale then try and get the 
            // string within the default locale
            localeString = this.getDefaultLocaleString();
        }

        // If a locale string has been set at all for the object 
        // then return the string it contains
        // Otherwise simple return the empty string (if no string found)
        return (localeString == null ? "" : localeString.getString());
    }
    
    /**
     * Retrieves the string which best matches given locale. If none is
     * found, the current default locale is checked. If that is not found the a
     * string is returned for any available locale. Otherwise an empty string is
     * returned.
     * 
     * @param locale The locale that the string value is to be returned 
     *               for that locale
     * 
     * @return The string value or an empty string
     *   
     * @lorvemex.core.method
     */   
    @Override
    public String getString(java.util.Locale locale)
    {
        // Get the locale string matching the current object's locale
        LocaleString localeString = null;
        
        // If locale has been defined then use to get 
        // locale specific string from mapped strings
        if (locale != null)
            localeString = strings.get((new LocaleKey(locale.getCountry(), 
                                                      locale.getLanguage(), 
                                                      locale.getVariant())).toString());
        
        // If the locale string doesn't exists, or there are not strings 
        // stored then resort to any available locale
        if (localeString == null)
        {
            // 2. If not a defined locale then try and get the 
            // string within the default locale
            localeString = this.getDefaultLocaleString();
        }

        // If a locale string has been set at all for the object 
        // then return the string it contains
        // Otherwise simple return the empty string (if no string found)
        return (localeString == null ? "" : localeString.getString());
    }
    
    /**
     * Utility method to determine if the {@link LocaleStrings} object
     * has any locale strings. If it does then it assumed that it 
     * defaults to the locale strings.
     * 
     * @return true if there are no locale strings set for object 
     *          otherwise false
     */
    public boolean isDefault()
    {
        // True means no string has been stored at all, not that the current locale is missing.
        return strings.isEmpty();
    }
    
    /**
     * Utility method for creating a LocaleKey within representation doe the object
     * 
     * @return The created LocaleKey reference
     */
    private ILocaleKey createLocaleKey()
    {
        // If requested country and language 
        // are not defined then used an empty set
        if (StringUtils.isEmpty(country) ||
            StringUtils.isEmpty(language))
        {
            country = "";
            language = "";
            variant = "";
        }
        
        return new LocaleKey(this.country, this.language, this.variant); 
    }

    /**
     * Retrieves the locale string index within this object
     * which is associated with the {@link java.util.Locale}
     * return from {@link LocaleUtils#getDefaultLocale()}
     * 
     * @return the locale string index within this object
     *          which is associated with the {@link java.util.Locale}
     *          return from {@link LocaleUtils#getDefaultLocale()}
     */
    private LocaleString getDefaultLocaleString()
    {
        // The empty check must come first, because firstKey throws NoSuchElementException on an
        // empty map.
        if (strings.isEmpty()) return null;

        // Attempt to obtain a locale string image the 'default' locale 
        // associated with the system
        LocaleString localeString = strings.get(new LocaleKey(LocaleUtils.getDefaultLocale()).toString());
        
        // If no string can be found which matches the default locale
        // then simply resort back to the first available locale string within the object
        // This is just so the client does not get an empty content back
        if (localeString == null)
        {
            // TreeMap ordering makes this the lexically smallest key, so the fallback result does
            // not change between calls.
            localeString = strings.get(strings.firstKey());
        }
        
        return localeString;
    }
    
    /**
     * Retrieves the map containing the locale and the localised strings
     * 
     * @return map containing the locale and their localised strings
     */
    @Override
    public Map<String, LocaleString> getMap()
    {
        // The internal map is returned directly, so changes made by callers affect this object.
        return this.strings;
    }
    
    /**
     * Retrieves the array of locale strings
     * 
     * @return array of locale strings
     */
    @XmlElement(name="string", type=LocaleString.class)
    private LocaleString[] getLocaleStringsArray()
    {
        // Values come out in sorted key order, which keeps the XML output stable.
        return this.strings.values().toArray(new LocaleString[0]);
    }
    
    /**
     * Sets array of locale strings
     * 
     * @param array of locale strings
     */
    private void setLocaleStringsArray(LocaleString[] array)
    {
        // Existing entries are discarded, and each entry is stored again under a key built from
        // its own locale fields.
        this.strings.clear();
        for(LocaleString ss: array)
        {
            ILocaleKey localeKey = new LocaleKey(ss.getCountry(), 
                                                 ss.getLanguage(), 
                                                 ss.getVariant());
            
            this.strings.put(localeKey.toString(), ss);
        }
    }
    
    /**
     * Retrieves the QName for this object
     * 
     * @return the QName for this object
     * 
     * @lorvemex.core.method
     */
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) 
    {
        if(this == obj)
            return true;
        if(!(obj instanceof ILocaleStrings))
            return false;
        
        ILocaleStrings other = (ILocaleStrings)obj;
        // Equality compares only the string maps; max length and the current locale are ignored,
        // which keeps it consistent with hashCode.
        return Objects.equals(this.getMap(), other.getMap());
    }


    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(getMap());
    }


    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // An empty map prints as "{}"; the "" fallback applies only when the map is null.
        return Objects.toString(this.getMap(), ""); 
    }
}
