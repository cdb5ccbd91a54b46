package com.lorvemex.core.localisation;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A key representation for {@link Locale} objects.<br/>
 * &nbsp;It is used to identify any object that make-up the locale
 * entity as a whole including the country, language and variant.<br/>
 * <p/>
 *   It is a safe way to checking the existence of locale.
 *   <p/>
 *   <b>Note</b> - The country (region) of the locale is exposed as an attribute,
 *   which from an XML perspective is represented as an XML attribute.
 *   
 *   @see IKeyedLocale 
 *   @see BaseEntityKey
 * 
 *  @lorvemex.core.entity
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="LocaleKey",
         namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="localeKey", namespace="http://www.lorvemex.com/core")
public class LocaleKey extends BaseEntityKey implements ILocaleKey
{
    /**
     * Unique serialisation UID for the entity
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The XML and script name for referencing this entity
     */
    public static final String ENTITY_NAME                   = "localeKey";
    /**
     * This names the key type itself; the keyed entity type is reported separately by
     * getKeyedEntityQName.
     */
    public static final QName ENTITY_QNAME                   = new QName("http://www.lorvemex.com/core", "localeKey", "core");
    
    /**
     * The name of the data type used to specify an entity of this type within
     * the application process process data type set space.
     */
    public static final String ENTITY_DATA_TYPE_NAME         = "lorvemex.core.LocaleKey";
    
    /**
     * The server process data type definition to represent this entity within the application process system.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
                new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ILocaleKey.class.getName());
    
    /**
     * The country contains the locale country or locale to which this
     * locale object corresponds<br/>
     * &nbsp;<i>i.e (US, GB)</i>
     */
    @XmlAttribute
    private String country = null;
    
    /**
     * The language for the locale<br/>
     * &nbsp;<i>i.e (en, fr)</i>
     */
    @XmlTransient
    private String language = null;
    
    /**
     * A specific variant for the locale.<br/>
     * It may represent different scripts or vocabulary at
     * the given locale centre
     */
    @XmlAttribute
    private String variant = null;
    
    /**
     * Basic Constructor for the object
     * 
     * @lorvemex.core.constructor
     */
    public LocaleKey()
    {
        
    }
    
    /**
     * Basic Constructor for the object
     * 
     * @lorvemex.core.constructor
     */
    public LocaleKey(java.util.Locale locale)
    {
        // The java.util.Locale values are copied without case changes; for example "en_US" gives
        // language "en" and country "US".
        this.country = locale.getCountry();
        this.language = locale.getLanguage();
        this.variant = locale.getVariant();
    }
    
    /**
     * Basic Constructor for the object
     * 
     * @lorvemex.core.constructor
     */
    public LocaleKey(String country, String language, String variant)
    {
        // These fields are assigned directly without validation, so null or out-of-range values
        // can be stored here.
        this.country = country;
        this.language = language;
        this.variant = variant;
    }
    
    /**
     * Retrieves the QName of the keyed entity type
     * 
     * @lorvemex.core.method
     */
    @Override
    public QName getKeyedEntityQName() {
        return Locale.ENTITY_QNAME;
    }

    /**
     * Retrieves the primary lookup key component for the object
     *   </p>
     * This is the necessary string representation that uniquely identifies 
     * the value {@link BaseEntityKey} represents for its particular context
     *
     * @return
     *     The primary key identification.
     *
     * @lorvemex.core.method
     */
    @Override
    protected String getPrimaryId()
    {
        // Language serves as the primary id, so the base key's primary lookup sees only the
        // language, while country and variant are supplied through getComponents.
        return this.getLanguage();
    }
    
    /**
     * Sets the primary lookup key component on the object
     *   </p>
     * This is the necessary string representation that uniquely identifies 
     * the value {@link BaseEntityKey} represents for its particular context
     *
     * @param primaryId
     *     The primary search key for the object
     * 
     * @throws PropertyValidationException
     *     Thrown if the setter fails data validation
     *
     * @lorvemex.core.method
     */
    @Override
    protected void setPrimaryId(String primaryId)
        throws PropertyValidationException
    {
        // This goes through the validating setter, so the language must be exactly 2 characters
        // long.
        this.setLanguage(primaryId);
    }
    
    /**
     * Sets the upper case country value for the object
     * 
     * @param country
     *     The upper case country or region as part of the locale
     * 
     * @lorvemex.core.method
     * 
     * @lorvemex.core.keyproperty
     */
    @Key
    @ValidateString(maxLength=Locale.VALID_COUNTRY_LENGTH, minLength=0)
    public void setCountry(final String country)
        throws PropertyValidationException
    {
        // Unlike Locale, the key keeps the case it is given, so "us" and "US" produce different
        // keys.
        this.country = country;
        // The key is marked dirty after each change so that cached state in the base key is
        // refreshed.
        this.markDirty();
    }
    
    /** 
     * Retrieves the upper case country for the object
     * 
     * @return the upper case country for the object 
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getCountry()
    {
        // Null is returned as null; the conditional makes no change to the value.
        return this.country != null ? this.country : null;
    }

    /**
     * Sets the lower case language that is associated with this
     * object
     * 
     * @param language
     *     The lower case or language to use as part of the 
     *     locale key details.
     *     
     * @throws PropertyValidationException
     *     Thrown if the setter fails data validation
     *     
     * @lorvemex.core.method
     * 
     * @lorvemex.core.keyproperty
     */
    @Required
    @Key
    @ValidateString(maxLength=Locale.VALID_LANGUAGE_LENGTH, minLength=Locale.VALID_LANGUAGE_LENGTH)
    public void setLanguage(final String language)
        throws PropertyValidationException
    {
        // No lower-casing is done here; callers must pass the form they expect to match.
        this.language = language;
        this.markDirty();
    }
    
    /** 
     * Retrieves the lower language for the object
     * 
     * @return the lower language for the object 
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getLanguage()
    {
        return this.language != null ? this.language : null;
    }
    
    /**
     * Sets the upper case variant for this object.</br>
     * It may represent different scripts or vocubulary at 
     * the given locale centre
     * 
     * @param variant
     *     The upper case variant for the object
     * 
     * @throws PropertyValidationException
     *      Thrown if the setter fails data validation
     *      
     * @lorvemex.core.method
     * 
     * @lorvemex.core.keyproperty
     */
    @Key
    @ValidateString(maxLength=Locale.MAX_VARIANT_LENGTH, minLength=0)
    public void setVariant(final String variant)
        throws PropertyValidationException
    {
        this.variant = variant;
        this.markDirty();
    }
    
    /** 
     * Retrieves the upper case variant for the object
     * 
     * @return the upper case variant for the object 
     * 
     * @lorvemex.core.method
     */
    @Override
    public String getVariant()
    {
        return this.variant != null ? this.variant : null;
    }

    /**
     * Returns the name and value components that make up this key:
     * language, country and variant.
     * 
     * @return the components representing this key
     * 
     * @lorvemex.core.method
     */
    @Override
    public String[][] getComponents()
    {
       // The order here is language, country, variant, which differs from the constructor's
       // argument order of country, language, variant.
       return new String[][] {
           {"language", this.language},
           {"country",  this.country},
           {"variant",  this.variant}
       };
    }
    
    /**
     * Retrieves the entity QName associated with the entity the key represents
     *
     * @return the entity QName associated with the entity the key represents
     * 
     * @lorvemex.core.method
     */
    @Override
    public QName getEntityQName()
    {
        return LocaleKey.ENTITY_QNAME;
    }

    /**
     * Generates the java.util.Locale representation of the underlying 
     * locale key
     * 
     * @return The Java based locale representation of the locale key
     * 
     * @lorvemex.core.method
     */
    @Override
    public java.util.Locale getLocale() {
        // Null parts become "" because the java.util.Locale constructor rejects null arguments.
        return new java.util.Locale(this.language != null ? this.language : "", 
                                    this.country != null ? this.country   : "", 
                                    this.variant != null ? this.variant   : "");
    }

}
