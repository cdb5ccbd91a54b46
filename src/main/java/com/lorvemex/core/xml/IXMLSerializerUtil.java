/*
 * Declares how an object graph is written as XML: returned as formatted or unformatted text, or
 * written to an OutputStream or an IXMLWriter, optionally with extra namespace mappings for that
 * one write. Every write method reports failure as XMLSerializationException, and only one
 * serializer type is defined.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLSerializationException;

import java.io.OutputStream;
import java.util.Vector;

/**
 * Writes objects as XML.
 */
public interface IXMLSerializerUtil {

    /**
     * The type of serializer to use.
     */
    public static enum SerializerType {
        STANDARD_SERIALIZER,
    }

    public String getXML(Object bpelObject) throws XMLSerializationException;

    public String getUnformattedXML(Object bpelObject) throws XMLSerializationException;

    public void writeXML(
            Object bpelObject,
            OutputStream out) throws XMLSerializationException;

    public void writeXML(Object bpelObject,IXMLWriter writer) throws XMLSerializationException;

    public void writeXML(
            Object bpelObject,
            IXMLWriter writer,
            Vector<INamespaceMapping> namespaceMappings) throws XMLSerializationException;

    public void reset();
}
