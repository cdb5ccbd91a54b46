/*
 * Declares a serializer that writes an IXMLSerializable entity through an IXMLWriter, with
 * optional braces, after namespace mappings have been set separately.
 */
package com.lorvemex.core.entities;

import com.lorvemex.core.xml.INamespaceMapping;
import com.lorvemex.core.xml.IXMLWriter;

import java.util.Vector;

/**
 * Interface for all classes that wish to implement XMLSerialization.
 */
public interface IXMLSerializer
{
    
    public void serialize( final IXMLWriter xmlWriter, final boolean writeBraces, final IXMLSerializable entity )
        throws XMLSerializationException;
    
    public void setNamespaces( final Vector<INamespaceMapping> namespaces );
}
