package com.lorvemex.core.entities;

import java.io.InputStream;

/**
 * Parses XML and passes the events to the current content handler.
 */
public interface IXMLParser
{

    /**
     * Parses an XML document held in a string.
     */
    public void parse( final String xmlStr )
        throws XMLParseException;
    
    /**
     * Parses an XML document read from a stream.
     */
    public void parse( final InputStream xmlStream )
        throws XMLParseException;
    
    /**
     * Replaces the handler that receives the parse events.
     */
    public void setContentHandler( final IXMLContentHandler contentHandler );
    
    /**
     * Nests the supplied content handler - allowing a complete new handler chain to be utilised.
     * On the end of the element indicated by closingElementName the old/previous parent content handler
     * will be set as the content handler again
     * <br/><br/>
     *
     * @param contentHandler
     *            the new content handler into which the xml portion will be parsed.
     */
    public void nestContentHandler( final IXMLContentHandler contentHandler, final String closingElementName);
    
    /**
     * Gets the contents of the last node that was parsed<br/><br/>
     *
     * @return The last node's contents
     */
    public String getLastNodeContents();
}
