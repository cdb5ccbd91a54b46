package com.lorvemex.core.entities;

import org.xml.sax.Attributes;

/**
 * Interface for all classes that will handle XML elements
 */
public interface IXMLContentHandler
{
    
    /**
     * Called once before any element events are delivered.
     */
    public void startDocument() throws XMLParseException;
    
    
    /**
     * Called once after the last element event.
     */
    public void endDocument() throws XMLParseException;
    
    
    /**
     * Called for each opening element with its namespace, local name, qualified name and
     * attributes.
     */
    public void startElement( final String nameSpace, final String localName, final String elementName, final Attributes attribs )
        throws XMLParseException;
    
    
    /**
     * Called for each closing element and matched with the startElement call that opened it.
     */
    public void endElement( final String nameSpace, final String localName, final String elementName )
        throws XMLParseException;
    
    /**
     * This method will get called when the parser has finished parsing the document
     * 
     * @throws XMLParseException
     */
    public void complete() throws XMLParseException;
    
    
    /**
     * Delivers text content as the range from start through start plus len within data, and the
     * array may be reused by the caller. A single text node can arrive in several calls.
     */
    public void characters(final char [] data, final int start, final int len) throws XMLParseException;
}
