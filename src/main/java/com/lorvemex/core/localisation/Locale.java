package com.lorvemex.core.localisation;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An Implementation of the {@link ILocale} interface to represent
 * the country,language and variant attributes that make up a 'locale'-like object
 * within the application system.
 * <p>
 * &nbsp;It 'wraps' many of the components that make up the Java locale class setup.
 * <p>
 * &nbsp;The 'locale' attributes are represented as separate database columns
 * to allow its usage with the lists and dialog manners.
 * <p>
 * &nbsp;The entity is tied in with the translation registry as part of the caching 
 * and setup for application translations.
 * 
 *  @see Locale java.util.Locale
 *  @see ILocale
 *  @see ISupportedLocale SupportedLocale
 *
 * @lorvemex.core.entity 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="Locale", 
         namespace="http://www.lorvemex.com/core",
         propOrder={"language", "country", "variant", "description", "lastUpdated"}
)
@XmlRootElement(name="locale", namespace="http://www.lorvemex.com/core")
public class Locale implements ILocale, ITimestampedEntity
{
    /**
     * Unique serialisation UID for the entity
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The XML and script name for referencing this entity
     */
    public static final String ENTITY_NAME                   = "locale";
    // This QName is also what the DB server and list filter use to name the entity in list
    // queries, so changing it affects those lookups.
    public static final QName ENTITY_QNAME                   = new QName("http://www.lorvemex.com/core", "locale", "core");
    
    /**
     * The name of the data type used to specify an entity of this type within
     * the application process process data type set space.
     */
    public static final String ENTITY_DATA_TYPE_NAME         = "lorvemex.core.Locale";
    
    /**
     * The server process data type definition to represent this entity within the application process system.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
                new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ILocale.class.getName());
    
    /**
     * Region or locale country that make up the 'full' locale
     */
    public static final int VALID_COUNTRY_LENGTH = 2;
    
    /**
     * Language that make up the 'full' locale
     */
    public static final int VALID_LANGUAGE_LENGTH = 2;
    
    /**
     * Max length for the description of the locale
     */
    public static final int MAX_DESCRIPTION_LENGTH = 30;
    
    /** 
     * Maximum amount of characters the variant portion of the Locale can store
     */
    public static final int MAX_VARIANT_LENGTH = 10;
    
    /**
     * The country (not 'language') variant portion of the entity
     */
    @XmlElement(required = true)
    private String country     = "";
    
    /**
     * The locale language
     */
    @XmlElement(required = true)
    private String language    = "";
    
    /**
     * The supported Locale variant for this object
     */
    private String variant     = "";
    
    /**
     * Appropriate description for the Locale
     */
    @XmlElement(required=true)
    private String description = "";
    
    /**
     * The date this locale record was last updated / inserted
     */
    private Date lastUpdated   = null;
    
    /**
     * The id for this locale object, which should correspond to the toString() representation of the locale
     */
    @XmlTransient
    private String id = null;

    /**
     * Basic Constructor
     * 
     * @lorvemex.core.constructor
     */
    public Locale()
    {
        // Intentionally Empty Constructor
    }
    
    /**
     * Basic Constructor from Java Locale
     * 
     * @lorvemex.core.constructor
     */
    public Locale(java.util.Locale jLocale)
    {
        // The java.util.Locale values are copied as they are, without the case changes the setters
        // apply, and the description and lastUpdated fields stay at their defaults.
        this.country = jLocale.getCountry();
        this.language = jLocale.getLanguage();
        this.variant = jLocale.getVariant();
    }
    
    /**
     * Basic Constructor from Strings
     * 
     * @lorvemex.core.constructor
     */
    public Locale(String country, String language, String variant)
    {
        // These fields are assigned directly, bypassing the setters, so no case change or length
        // validation happens and null values are accepted.
        this.country = country;
        this.language = language;
        this.variant = variant;
    }
    
    /**
     * Compares this Locale object with an object to determine if they represent
     * the same value.
     * 
     * @see LocaleKey
     * 
     *  @return true for values that have the same locale values otherwise false
     *  
     *  @lorvemex.core.method
     */
    @Override
    public boolean equals(final Object compare)
    {
        // Equality depends only on country, language and variant through the key; description, id
        // and lastUpdated are ignored. hashCode is derived from the same key to match.
        if (compare instanceof ILocale)
            return ((ILocale)compare).getKey().equals(this.getKey());
        return false;
    }
    
    /**
     * Generates a hash code consistent with {@link #equals(Object)}, based on the locale key.
     * 
     * @return the hash code of the locale key
     * 
     * @lorvemex.core.method
     */
    @Override
    public int hashCode()
    {
        return this.getKey().hashCode();
    }
    
    /**
     * Sets the value of the region or country element of the object. It is stored as 
     * an upper case call.
     * <p/>
     * The country is part of the locale key.
     * 
     * @param country
     *     The upper case country or region to use
     *     
     * @throws PropertyValidationException
     *             Thrown if the setter fails data validation
     * 
     * @lorvemex.core.method
     *          
     * @lorvemex.core.keyproperty
     */
    @Key
    @ValidateString(maxLength=VALID_COUNTRY_LENGTH, minLength=0)
    public void setCountry(final String country)
                                throws PropertyValidationException
    {
        // A null country throws NullPointerException here; the value is stored in upper case so
        // that keys built from it compare consistently.
        this.country = country.toUpperCase();
    }
    
    /** 
     * Retrieves the upper case country for the locale object to access
     * 
     * @return the upper case country for the locale object to access
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getCountry()
    {
        return this.country;
    }
    
    /**
     * Sets the locale description to support the identification of 
     * this object to a client application
     * 
     * @param description
     *             The descriptive name of the locale
     *             
     * @throws PropertyValidationException
     *             Thrown if the setter fails data validation
     *             
     * @lorvemex.core.method
     */
    @Required
    @ValidateString(maxLength=MAX_DESCRIPTION_LENGTH, minLength=1)
    public void setDescription(final String description)
                                throws PropertyValidationException
    {
        this.description = description;
    }

    /**
     * Retrieves the locale description for this object
     * 
     * @return the locale description for this object
     * 
     * @lorvemex.core.method
     */
    public String getDescription()
    {
        return this.description;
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
    @ValidateString(maxLength=VALID_LANGUAGE_LENGTH, minLength=VALID_LANGUAGE_LENGTH)
    public void setLanguage(final String language)
                                throws PropertyValidationException
    {
        // Language is stored in lower case, for example "EN" becomes "en"; a null value throws
        // NullPointerException.
        this.language = language.toLowerCase();
    }
    
    /**
     * Retrieves the lower case language for this object
     * 
     * @return the lower case language for this object
     * 
     * @lorvemex.core.method
     */
    @Override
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
    @Key
    @ValidateString(maxLength=MAX_VARIANT_LENGTH, minLength=0)
    public void setVariant(final String variant)
                                throws PropertyValidationException
    {
        // Variant is stored in upper case; passing null throws NullPointerException rather than
        // clearing the field.
        this.variant = variant.toUpperCase();
    }
    
    /** 
     * Retrieves the uppercase variant for this object
     * 
     * @return the uppercase variant for this object
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getVariant()
    {
        return this.variant;
    }

    /**
     * Generates the java.util.Locale representation of the underlying 
     * locale object
     * 
     * @return The Java based locale representation of the locale object
     * 
     * @lorvemex.core.method
     */
    @Override
    public java.util.Locale getLocale() {
        // java.util.Locale throws NullPointerException if any argument is null, which the string
        // constructor can leave set; LocaleKey.getLocale guards against this but this method does
        // not.
        return new java.util.Locale(this.language, this.country, this.variant);
    }

    /**
     * Sets the last time the object was updated in the table
     * 
     * @param lastUpdated
     *        The date the object was first added / last updated within the system
     *        
     * @throws PropertyValidationException 
     * 
     * @lorvemex.core.method
     */
    @Required
    public void setLastUpdated(final Date lastUpdated)
                                            throws PropertyValidationException
    {
        this.lastUpdated = lastUpdated;
    }
    
    /**
     * Retrieves the date the object was first added / last updated within the system
     * 
     * @return the date the object was first added / last updated within the system
     * 
     * @lorvemex.core.method
     */
    @Override
    public Date getLastUpdated()
    {
        return this.lastUpdated;
    }
    
    /**
     * Retrieves the key for the object
     * 
     * @return Constructs a LocaleKey for the locale object
     * 
     * @lorvemex.core.method
     */
    @Override
    public ILocaleKey getKey()
    {
        // A new key is built on each call, so a key obtained earlier does not follow later setter
        // changes.
        return new LocaleKey(this.country,
                this.language, 
                this.variant);
    }
    
    /**
     * Set the values of the locale object from its key representation
     * 
     * @param key the key value to extract the property values into locale object
     * 
     * @lorvemex.core.method
     */
    @Override
    public void setKeyProperties(ILocaleKey key)
    {
        // The key values are copied without case changes or validation.
        this.country = key.getCountry();
        this.language = key.getLanguage();
        this.variant = key.getVariant();
    }

    /**
     * Retrieves the id associated with this object
     * 
     * @lorvemex.core.method
     */
    public String getId()
    {
        return this.id;
    }
    
    /**
     * Sets the id associated with this object
     * 
     * @param id the id to associate with this object
     * 
     * @lorvemex.core.method
     */
    public void setId(String id)
    {
        this.id = id;
    }
    
    // This returns the entity QName, not the key QName that LocaleKey.getEntityQName returns.
    public QName getEntityQName()
    {
        return Locale.ENTITY_QNAME;
    }
}
