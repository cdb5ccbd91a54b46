package com.lorvemex.core.progressMarker;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An entity object that is used as a single key for a {@link ProgressMarker}.
 * It is mostly used during updates/inserts in order to define the key to be used for DB based record identification.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgressMarkerKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = ProgressMarker.ENTITY_NAME + "Key")
public class ProgressMarkerKey extends BaseEntityKey implements IProgressMarkerKey {

    /**
     * The revision number of this ProgressMarkerKey.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Entity/data type for qualified name prefixing.
     */
    public static final String ENTITY_NAME = "progressMarkerKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "progressMarkerKey",
                                                             "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ProgressMarkerKey";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
                                                                                                      IProgressMarkerKey.class.getName());

    /**
     * Defaults to an empty string, unlike the entity, whose field starts null.
     */
    @XmlTransient
    private String name = "";

    /**
     * Empty constructor - sets all properties to defaults.
     */
    public ProgressMarkerKey()
    {
    }

    /**
     * Constructor - sets all mandatory properties.
     *
     * @param aName Setter for the {@link #name}.
     */
    public ProgressMarkerKey(String aName)
    {
        // This constructor skips the setName validation and does not mark the key dirty, so null
        // or over-length names can get in here.
        name = aName;
    }

    @Override
    @Required
    @Key
    @ValidateString(maxLength = ProgressMarker.MAX_NAME_LENGTH, minLength = 1)
    public void setName(String aValue) throws PropertyValidationException
    {
        name = aValue;

        // Only the setter marks the key dirty, so changes made through the constructor are not
        // tracked.
        markDirty();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String[][] getComponents() {

        // One name/value pair, because the name is the only key component.
        String[][] components = {{PROPERTY_NAME, name}};

        return(components);
    }

    @Override
    public QName getKeyedEntityQName() {
        return ProgressMarker.ENTITY_QNAME;
    }

    /**
     * The name serves as the primary id, so the two stay the same value.
     */
    protected String getPrimaryId() {
        return getName();
    }

    protected void setPrimaryId(String aId) throws PropertyValidationException
    {
        // Goes through setName so the id is validated and marks the key dirty.
        setName(aId);
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
