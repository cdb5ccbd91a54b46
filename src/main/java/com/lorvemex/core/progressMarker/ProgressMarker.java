/*
 * Holds one progress record: a nullable Long count and a Date stored under a name, and that name
 * is the entity's only key component. Field-level JAXB access writes count, date and name to XML
 * in that order and leaves out the storage id. getKey builds a new key from the name and
 * setKeyProperties copies the key's name back, so the entity and its key stay mirrored.
 */
package com.lorvemex.core.progressMarker;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An entity object that is used for stored a long count and time/date against a
 * key string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgressMarker",
         namespace = "http://www.lorvemex.com/core",
         propOrder = { IProgressMarker.PROPERTY_COUNT,
                       IProgressMarker.PROPERTY_DATE,
                       IProgressMarker.PROPERTY_NAME })
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = ProgressMarker.ENTITY_NAME)
public class ProgressMarker implements IProgressMarker {

    /**
     * The revision number of this ProgressMarker.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Entity/data type for qualified name prefixing.
     */
    public static final String ENTITY_NAME = "progressMarker";
    // getEntityQName returns this qualified name, and the key class and the database list query
    // also use it to identify this entity type.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "progressMarker",
                                                             "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ProgressMarker";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
                                                                                                                 IProgressMarker.class.getName());

    // Upper bound on name length, declared through the validator annotation here and on the key's
    // setter, which gives a range of 1 to 60 characters.
    public static final int MAX_NAME_LENGTH = 60;

    private Long count = null;
    private Date date = null;
    private String name = null;

    // Storage identifier that is kept out of the XML form and is not part of the key.
    @XmlTransient
    private String id = null;

    // The body stores the value unchecked; the limits are declared only by the annotations.
    @Override
    @Required
    @Key
    @ValidateString(maxLength = MAX_NAME_LENGTH, minLength = 1)
    public void setName(String value) throws PropertyValidationException {
        name = value;
    }

    @Override
    public String getName() {
        // Null is reported as an empty string, but getKey reads the field directly, so it can
        // build a key whose name is null.
        return (name == null ? "" : name);
    }

    @Override
    public void setCount(Long value) throws PropertyValidationException {
        count = value;
    }

    @Override
    public Long getCount() {
        return count;
    }

    @Override
    public void setDate(Date value) throws PropertyValidationException {
        date = value;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public IProgressMarkerKey getKey() {
        return new ProgressMarkerKey(name);
    }

    @Override
    public void setKeyProperties(IProgressMarkerKey key) {
        name = key.getName();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String aValue) {
        id = aValue;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
