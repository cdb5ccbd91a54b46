/*
 * Holds one named configuration value as an XML element in the core namespace, with every field
 * except rawValue bound as an attribute. value is what gets written to XML. rawValue holds the
 * in-memory plain text for encrypted entries and is excluded from XML.
 */
package com.lorvemex.core.utilities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "CoreProperty",
        namespace = "http://www.lorvemex.com/core",
        propOrder =
        {
            "value",
            "encrypt",
            "name"
        })
@XmlRootElement(
        name = "coreProperty",
        namespace = "http://www.lorvemex.com/core")
public class CoreProperty
{
    /** XML element name */
    public static final String ENTITY_NAME = "coreProperty";

    @XmlAttribute
    private String value = "";

    // Kept as null unless true, so JAXB omits the attribute for false, and getEncrypt reads null
    // as false. ignoreMissingVariables follows the same rule through its own setter.
    @XmlAttribute
    private Boolean encrypt = null;

    @XmlAttribute
    private Boolean ignoreMissingVariables = null;
    
    // Returned in place of the value when placeholder resolution fails and ignoreMissingVariables
    // is true; may be null.
    @XmlAttribute
    private String defaultValue = null;
    
    @XmlAttribute
    private String name = "";

    // Plain text of an encrypted value. Empty until its owner fills it in.
    @XmlTransient
    private String rawValue = "";

    public CoreProperty()
    {
    }

    public CoreProperty(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean getEncrypt()
    {
        return (encrypt != null) ? encrypt : false;
    }

    public void setEncrypt(Boolean encrypt)
    {
        this.encrypt = ((Boolean.TRUE.equals(encrypt)) ? Boolean.TRUE : null);
    }

    public String getRawValue()
    {
        return rawValue;
    }

    public void setRawValue(String rawValue)
    {
        this.rawValue = rawValue;
    }
    
    public boolean getIgnoreMissingVariables()
    {
        return (ignoreMissingVariables != null) ? ignoreMissingVariables : false;
    }

    public void setIgnoreMissingVariables(Boolean ignoreMissingVariables)
    {
        this.ignoreMissingVariables = ((Boolean.TRUE.equals(ignoreMissingVariables)) ? Boolean.TRUE : null);
    }
    
    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}
