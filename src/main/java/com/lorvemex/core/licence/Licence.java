package com.lorvemex.core.licence;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.SimpleMapAdapter;
import com.lorvemex.core.jaxb.UTCDateFormatAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * A licence entity that can be used to describe the permissions or state of other objects.
 */
// @XmlAccessorType determines what are bound to XML, this is specified at class level.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "Licence",
    namespace="http://www.lorvemex.com/core",
    propOrder = { "generationDate", "installationId", "licenceId", "validFrom", "expiryDate", "properties", "data"}
)
@XmlRootElement(name=Licence.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class Licence implements ILicence {
    private static final Logger logger = Logger.getLogger(Licence.class);
    private static final long serialVersionUID = 1L;
    /**
     * The name of the licence entity.
     */
    public static final String ENTITY_NAME = "licence";
    /**
     * The qualified name of this type of entity when returned as an element within an entity collection.
     */
    public static final QName ENTITY_QNAME=new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.Licence";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ILicence.class.getName());
    // Also used as the length of the database ID column in LicenceDBServer, so changing it changes
    // that schema.
    public static final int MAX_LICENCE_ID_LENGTH = 44;
    public static final int MAX_INSTALLATION_ID_LENGTH = 100;

    /**
     * The unique identifier for this licence.
     */
    private String licenceId = null;
    /**
     * An optional, extensible identifier that can be used to describe the installation the licence applies to.
     */
    private String installationId = null;
    /**
     * The date the licence was generated.
     */
    @XmlJavaTypeAdapter(UTCDateFormatAdapter.class)
    private Date generationDate = null;
    /**
     * The date from which the licence is valid.
     */
    @XmlJavaTypeAdapter(UTCDateFormatAdapter.class)
    private Date validFrom = null;
    /**
     * The date the licence expires.
     */
    @XmlJavaTypeAdapter(UTCDateFormatAdapter.class)
    private Date expiryDate = null;
    /**
     * The original signed licence data.
     */
    private byte[] data = null;
    /**
     * Licence properties.
     */
    @XmlJavaTypeAdapter(SimpleMapAdapter.class)
    private Map<String, String> properties = null;
    /**
     * Used when the licence is inserted in the database.
     */
    @XmlTransient
    private String id = null;

    @Key
    @ValidateString(maxLength = MAX_LICENCE_ID_LENGTH)
    public void setLicenceId(String licenceId) throws PropertyValidationException {
        this.licenceId = licenceId;
    }

    public String getLicenceId() {
        // Null is reported as empty, but getKey builds its key from the raw field and may pass
        // null.
        return this.licenceId == null ? "" : this.licenceId;
    }

    @ValidateString(maxLength = MAX_INSTALLATION_ID_LENGTH)
    public void setInstallationId(String installationId) throws PropertyValidationException {
        this.installationId = installationId;
    }

    public String getInstallationId() {
        return this.installationId == null ? "" : this.installationId;
    }

    public void setGenerationDate(Date generationDate) throws PropertyValidationException {
        this.generationDate = generationDate;
    }

    public Date getGenerationDate() {
        return this.generationDate;
    }

    public void setValidFrom(Date validFrom) throws PropertyValidationException {
        this.validFrom = validFrom;
    }

    public Date getValidFrom() {
        return this.validFrom;
    }

    public void setExpiryDate(Date expiryDate) throws PropertyValidationException {
        this.expiryDate = expiryDate;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public void setData(byte[] data) throws PropertyValidationException {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    // Wraps the map read-only; the wrapper still reflects later changes made to the caller's
    // original map, and a null argument fails in unmodifiableMap.
    public void setProperties(Map<String, String> properties) throws PropertyValidationException {
        this.properties = Collections.unmodifiableMap(properties);
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public String getProperty(String propertyName) {
        // Properties stay null until set or unmarshalled, so this returns null for both a missing
        // map and a missing entry.
        if (this.properties == null) {
            return null;
        }
        return this.properties.get(propertyName);
    }

    @Override
    public ILicenceKey getKey() {
        // Builds a new key each call from the raw field, not from the empty-string form of
        // getLicenceId.
        return new LicenceKey(this.licenceId);
    }

    @Override
    public void setKeyProperties(ILicenceKey key) {
        // Only the licence id is copied; other fields stay as they are.
        this.licenceId = key.getLicenceId();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public IApplicationProcessDataType getEntityDataType() {
        return Licence.ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
        return Licence.ENTITY_QNAME;
    }

    /**
     * Implements unmarshal event method to ensure properties cannot be changed by client code
     * once the object has been deserialised
     *
     * @param u       the jaxb unmarshaller
     * @param parent  the parent object in the deserialised hierarchy
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {
        if (this.properties != null) {
            this.properties = Collections.unmodifiableMap(this.properties);
        }
    }
}
