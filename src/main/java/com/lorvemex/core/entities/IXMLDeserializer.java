package com.lorvemex.core.entities;

import java.io.InputStream;

/**
 * Interface for all classes that wish to implement XMLDeserialization.
 */
public interface IXMLDeserializer extends IXMLContentHandler
{
    /**
     * Parses the XML string into the target set through setXMLSerializable.
     */
    public void deserialize( final String xmlStr )
        throws XMLParseException;
    
    /**
     * Parses XML from the stream into the target.
     */
    public void deserialize( final InputStream xmlStream )
        throws XMLParseException;
    
    /**
     * Set the Entity that will be initialised during deserialization.
     * @param target XMLSerializable object to be initialised during deserialization.
     */
    public void setXMLSerializable( final IXMLSerializable target );
    
    /**
     * Get the XML parser in use
     * 
     * @return the XML parser in use
     */
    public IXMLParser getParser();
    
    /**
     * Set the xml parser that will parse the document
     * 
     * @param parser xml parser that will parse the document
     */
    public void setParser( final IXMLParser parser );

}
