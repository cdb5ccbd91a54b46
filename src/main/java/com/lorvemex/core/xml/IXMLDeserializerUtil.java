/*
 * Declares how XML, given as a string or a stream, or as text paired with a QName type, is turned
 * back into objects, and which deserializer variant may be selected. Parse failures surface as
 * XMLParseException.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLParseException;

import java.io.InputStream;

import javax.xml.namespace.QName;

/**
 * Creates objects from XML.
 */
public interface IXMLDeserializerUtil {

    /**
     * The type of deserializer to use.
     */
    public static enum DeserializerType {
        STANDARD_DESERIALIZER,
        NAMESPACE_FILTER_DESERIALIZER
    }

    public Object createFromXML(String xml) throws XMLParseException;

    public Object createFromXML(InputStream xml) throws XMLParseException;

    public Object convertFromXML(String xml, QName className) throws XMLParseException;

    public void reset();
}
