/*
 * One string key/value pair as an XML element: the key is an attribute and the value is the
 * element's text. Attributes other than key are kept in a map instead of being lost.
 */
package com.lorvemex.core.jaxb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "StringKeyValue", namespace = "http://www.lorvemex.com/core",
         propOrder = {"key", "value"})
@XmlRootElement (name = StringKeyValue.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class StringKeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The short name for the entity, used as the root element name when marshaled to XML
     */
    static public final String ENTITY_NAME = "stringKeyValue";

    @XmlAttribute
    private String key = null;

    // XmlAnyAttribute gathers any attribute besides key when reading and writes those attributes
    // back when marshalling. No accessor here exposes the map.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    // XmlValue makes this string the element's text content, so the element carries no child
    // elements.
    @XmlValue
    private String value = null;

    /* Private constructor
     */
    private StringKeyValue() {
    }

    // The public constructor used to build pairs; JAXB creates instances through the private
    // no-argument one.
    public StringKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean equals(StringKeyValue arg) {
        if ((this.key.equals(arg.getKey())) && (this.value.equals(arg.getValue()))) {
            return true;
        }
        return false;
    }

}
