package com.lorvemex.core.localisation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One message of a {@link MessageResource} as written to XML: the message id as an
 * attribute and the message text as the element text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SingleMessage", namespace = "http://www.lorvemex.com/core")
public class SingleMessage {

    /**
     * With field access, JAXB writes key as an attribute of the element and message as its text,
     * so the element can hold no child elements.
     */
    @XmlAttribute
    private String key;

    @XmlValue
    private String message;

    /**
     * JAXB needs this no-argument constructor to unmarshal; key and message stay null until they
     * are read from XML.
     */
    public SingleMessage() {
    }

    public SingleMessage(final String key, final String message) {
        this.key = key;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }
}
