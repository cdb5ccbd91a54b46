package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.Logger;

import java.io.StringReader;
import java.util.NoSuchElementException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The implementation of the Stax parser
 * 
 */
public class XMLStreamParser implements IXMLStreamParser
{
    private static final Logger logger = Logger.getLogger(XMLStreamParser.class.getName());
    /**
     * Shared by every top-level parser and set up once, when the class loads. If it is still null,
     * getFirstTag fails and reports savedException as the cause.
     */
    private static XMLInputFactory inputFactory = null;
    /**
     * Holds the most recent failure, from factory creation or from a getFirstTag call, so it can
     * be given as the cause in later errors.
     */
    private static Throwable savedException = null;

    static
    {
        try
        {
            // one shared input factory is used for all parsers.
            // The factory coalesces adjacent text into a single CHARACTERS event.
            inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            // Turns off external entity resolution for every reader this factory creates.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        } 
        catch (Exception e)
        {
            savedException = e;
            logger.log(Logger.LOG_ERROR, "XMLStreamParser failed to create XMLInputFactory ", e);
        }
    }

    private String xml;
    private XMLStreamReader xmlr = null;
    private String tag = null;
    private String tagPrefix = null;
    private String tagData = null;
    /**
     * Character offset of the current start element. getNextTag uses it to tell whether the
     * reader's current start element was already recorded, and getNestedTagData uses it as the
     * start of its substring. -1 means no tag is recorded.
     */
    private int tagOffset = -1;
    /**
     * Number of elements opened inside the parent's element and not yet closed, as seen by
     * getNextTag. A nested parser uses it to find the end element of its parent's tag.
     */
    private int depth = 0;
    
    private IXMLStreamParser parent = null;
    private IXMLStreamParser child = null;

    /**
     * Create a parser using a string buffer containing XML data structure starting at the
     * <?xml...>
     * 
     * @param xml
     */
    public XMLStreamParser(String xml)
    {
        this.xml = xml;
    }

    /**
     * Constructor for a nested parser, which uses an existing parser and assumes it is positioned
     * at the start of a tag. Note that the nested parser can NOT use getNestedTagData(). Calling
     * getFirstTag() on a nested parser throws an exception unless the reader is still at the
     * start element.
     * 
     * @param parent
     * @param xmlr
     */
    private XMLStreamParser(IXMLStreamParser parent, XMLStreamReader xmlr)
    {
        this.parent = parent;
        this.xmlr = xmlr;
        xml = null;

        // A nested parser records the element it was created on right away, so its getCurrentTag
        // is usable before getFirstTag is called.
        if (xmlr != null && xmlr.getEventType() == XMLStreamReader.START_ELEMENT)
            atTag();
    }

    /**
     * Find the first element and return its tag name.
     * 
     * @return
     * @throws XMLParseException
     */
    public String getFirstTag() throws XMLParseException
    {
        // reset
        clearTag();
        tagOffset = -1;
        depth = 0;
        child = null;
        // A nested parser shares its reader with the parent. It cannot restart, so it only
        // re-records the element it is still on.
        if (parent != null)
        {
            // a nested parser must still be positioned at the start element it was created on
            if (xmlr == null || xmlr.getEventType() != XMLStreamReader.START_ELEMENT)
            {
                throw new XMLParseException(
                        "Child parser incorrectly set up or getFirstTag() not first call");
            }
            atTag();
        }
        else
        {
            if (inputFactory == null)
            {
                throw new XMLParseException("Failed to create XMLInputFactory", savedException);
            }
            try
            {
                xmlr = inputFactory.createXMLStreamReader(new StringReader(xml));

                int eventType = xmlr.getEventType();
                // A reader newly created from a string is expected to be on START_DOCUMENT.
                // Anything else is reported as a parse error.
                if (eventType != XMLStreamReader.START_DOCUMENT)
                {
                    throw new XMLParseException("Start document not found");
                }

                // getNestedTagData() relies on the character offsets reported by the parser
                if (xmlr.getLocation().getCharacterOffset() < 0 || xmlr.getLocation().getLineNumber() == -1 ||
                    xmlr .getLocation().getColumnNumber() == -1) 
                {
                    logger.log(Logger.LOG_WARNING, "XMLStreamParser can only operate properly with a Stax parser that supports location character offset. This parser '"+xmlr.getClass().getName()+"' does not appear to.");
                }
                
                try
                {
                    // Moves forward to the first START_ELEMENT. If the document has no elements,
                    // tag stays null and null is returned.
                    while (tag == null && xmlr.hasNext())
                    {
                        xmlr.next();
                        if (xmlr.getEventType() == XMLStreamReader.START_ELEMENT)
                        {
                            atTag();
                        }
                    }
                }
                catch (NoSuchElementException nsee)
                {
                    logger.log(Logger.LOG_DEBUG, "First tag not found", nsee);
                }
            } 
            catch (XMLStreamException xse)
            {
                savedException = xse;
                throw new XMLParseException("Failed to create XMLStreamReader", xse);
            } 
            catch (Throwable t)
            {
                savedException = t;
                throw new XMLParseException("Failed to create XMLStreamReader", t);
            }
        }
        return tag;
    }

    /**
     * Return the next tag in the forward direction from the current position. This could be child
     * tag or sibling.
     * 
     * @return
     * @throws XMLParseException
     */
    public String getNextTag() throws XMLParseException
    {
        if (xmlr == null)
        {
            // The first call on a fresh parser behaves like getFirstTag.
            tag = getFirstTag();
        }
        else
        {
            // If we have a child parser, it is first run to its end
            if (child != null)
            {
                // Drains the child so the shared reader moves past the child's subtree. The loop
                // stops after 1,000,000 tags as a bound against a child that never returns null.
                for (int i = 0; (child.getNextTag() != null) && (i < 1000000); i++)
                {
                }
                child = null;
            }
            // clear to unknown state in case of no tags found
            clearTag();

            try
            {
                // the reader may already be on a start element that has not been recorded yet,
                // e.g. after a child parser has finished
                if (xmlr.getEventType() == XMLStreamReader.START_ELEMENT)
                {
                    // The same start element is recorded only once. If the reader is still on the
                    // tag that was just returned, the loop below moves past it instead of
                    // returning it again.
                    if (xmlr.getLocation().getCharacterOffset() != tagOffset)
                    {
                        atTag();
                        depth++;
                    }
                }
                // a nested parser stops at the end element of its parent's tag
                while (tag == null && xmlr.hasNext()
                        && ((parent == null) || (xmlr.getEventType() != XMLStreamReader.END_ELEMENT)
                                || (depth > 0)))
                {
                    if (xmlr.getEventType() == XMLStreamReader.END_ELEMENT)
                        depth--;
                    xmlr.next();
                    if (xmlr.getEventType() == XMLStreamReader.START_ELEMENT)
                    {
                        atTag();
                        depth++;
                    }
                }
            } 
            catch (NoSuchElementException nsee)
            {
                logger.log(Logger.LOG_DEBUG, "Next tag not found", nsee);
            } 
            catch (XMLStreamException xse)
            {
                throw new XMLParseException("Exception parsing " + xse, xse);
            }
        }
        return tag;
    }

    /**
     * Returns the data within the current element. If the element contains a child element
     * before any text, or no text at all, an empty string is returned.
     * 
     * @return
     * @throws XMLParseException
     */
    public String getTagData() throws XMLParseException
    {
        if (tag == null)
        {
            throw new XMLParseException("No current tag");
        }

        if (tagData != null)
            return tagData;

        try
        {
            // Reads the first CHARACTERS event only. Coalescing makes that the element's whole
            // leading text. This call moves the reader off the START_ELEMENT, so attribute methods
            // fail afterwards.
            while (tagData == null && xmlr.getEventType() != XMLStreamReader.END_ELEMENT
                    && xmlr.hasNext())
            {
                xmlr.next();
                if (xmlr.getEventType() == XMLStreamReader.CHARACTERS)
                {
                    tagData = xmlr.getText();
                }
                // stop at a child element
                else if (xmlr.getEventType() == XMLStreamReader.START_ELEMENT) 
                    break; 
            }
            // if no tag data return empty string instead
            if (tagData == null)
            {
                // An element with no text, or whose first content is a child element, gives "".
                // The result is cached until the next tag.
                tagData = "";
            }
        } 
        catch (NoSuchElementException nsee)
        {
            throw new XMLParseException("Exception parsing " + nsee, nsee);
        } 
        catch (XMLStreamException xse)
        {
            throw new XMLParseException("Exception parsing " + xse, xse);
        }
        return tagData;
    }

    /**
     * Search forward for the specified tag. Returns true if found, false if the end of the XML is
     * reached.
     * 
     * @param localName
     *            tag to find.
     * @return
     */
    public boolean findTag(String localName)
    {
        boolean found = false;
        try
        {
            // Starts with the next tag, so the current tag is never matched. Parse errors are
            // logged and reported as not found.
            String tag = getNextTag();
            while (!found && tag != null)
            {
                if (tag.equals(localName))
                {
                    found = true;
                } 
                else
                {
                    tag = getNextTag();
                }
            }
        } 
        catch (XMLParseException xpe)
        {
            logger.log(Logger.LOG_ERROR, "findTag() exception ", xpe);
        }
        return found;
    }

    /**
     * Return the current tag
     * 
     * @return
     */
    public String getCurrentTag()
    {
        return tag;
    }

    /**
     * Returns the current namespace prefix
     * 
     * @return
     */
    public String getTagPrefix() throws XMLParseException
    {
        if (tag == null)
        {
            throw new XMLParseException("No current tag");
        }
        return tagPrefix;
    }

    /**
     * Return the current tag data as an integer.
     * 
     * @return
     * @throws XMLParseException
     *             if there is no current tag or no tag data.
     */
    public int getTagDataInt() throws XMLParseException
    {
        if (tag == null)
        {
            throw new XMLParseException("No current tag");
        }

        getTagData(); // trigger getTagData() to map the data from the tag.
        // For example, "42" gives 42. An empty element throws "No tag data", and "4x" throws "Tag
        // data is not an integer".
        if ((tagData == null) || (tagData.length() == 0))
        {
            throw new XMLParseException("No tag data");
        } 
        else
        {
            try
            {
                return Integer.parseInt(tagData);
            } 
            catch (Exception e)
            {
                throw new XMLParseException("Tag data is not an integer");
            }
        }
    }

    /**
     * Returns the data of the current element as a boolean
     * 
     * @param defaultValue
     *            if no data is found
     * @return default value or parsed boolean
     * @throws XMLParseException
     *             if value is not parsable
     */
    public boolean getTagDataBoolean(boolean defaultValue) throws XMLParseException
    {
        if (tag == null)
        {
            throw new XMLParseException("No current tag");
        }
        getTagData(); // trigger getTagData() to map the data from the tag.
        if ((tagData == null) || (tagData.length() == 0))
        {
            return defaultValue;
        }
        else if (tagData.equalsIgnoreCase("true") || tagData.equals("1"))
        {
            return true;
        }
        else if (tagData.equalsIgnoreCase("false") || tagData.equals("0"))
        {
            return false;
        }
        throw new XMLParseException("Tag data is not a boolean");
    }

    /**
     * Access an attribute of the current element (if any) by name (with no namespace URI). This
     * must be done BEFORE calling getTagData(). If an attribute does not exist, null is returned.
     * 
     * @param attributeName
     *            the local name of the attribute
     * @return the associated value or null
     * @throws XMLParseException
     */
    public String getAttributeValue(String attributeName) throws XMLParseException
    {
        if (tag == null || xmlr == null)
        {
            throw new XMLParseException("No current tag");
        }
        if (xmlr.getEventType() != XMLStreamReader.START_ELEMENT)
        {
            throw new XMLParseException(
                    "Parser not positioned at element start. getAttribute() must be called before getTagData().");
        }
        
        try
        {
            // get attributes using only local name (no namespace support)
            return xmlr.getAttributeValue(null, attributeName);
        } 
        catch (Exception e)
        {
            throw new XMLParseException("Exception parsing " + e, e);
        }
    }
    
    public String getNamespaceURI(String prefix) throws XMLParseException
    {
        if (xmlr == null)
        {
            throw  new XMLParseException("No current tag");
        }
        
        String namespaceURI;
        
        // With no prefix, this returns the namespace of the current element. A namespace that
        // cannot be resolved gives "" rather than null.
        if (prefix == null || prefix.length() == 0)
            namespaceURI = xmlr.getNamespaceURI();
        else
            namespaceURI = xmlr.getNamespaceURI(prefix);
        
        if (namespaceURI == null)
            namespaceURI = "";
        
        return namespaceURI;
    }
    
    /**
     * <p>
     * <strong>Use with care!</strong>
     * </p>
     * <p>
     * Returns the local names of the attributes of the current element.
     * </p>
     * 
     * @return 
     * @throws XMLParseException
     */
    public String[] getAttributeNames() throws XMLParseException {
        if (tag == null || xmlr == null)
        {
            throw new XMLParseException("No current tag");
        }
        
        // This only works while the reader is on the start element, but the event type is not
        // checked here, unlike the attribute value methods.
        String[] result = new String[xmlr.getAttributeCount()];
        
        for (int i = 0; i < result.length; i++)
            result[i] = xmlr.getAttributeLocalName(i);
        
        return result;
    }

    /**
     * Access an attribute of the current element (if any) by name as an integer (with no namespace
     * URI). If an attribute does not exist, an exception is thrown.
     * 
     * @param attributeName
     *            the local name of the attribute
     * @return the associated value (as an integer) or throws exception
     * @throws XMLParseException
     */
    public int getAttributeValueInt(String attributeName) throws XMLParseException
    {
        if (tag == null || xmlr == null)
        {
            throw new XMLParseException("No current tag");
        }
        if (xmlr.getEventType() != XMLStreamReader.START_ELEMENT)
        {
            throw new XMLParseException(
                    "Parser not positioned at element start. getAttribute() must be called before getTagData().");
        }
        
        String attributeValue;
        try
        {
            // get attributes using only local name (no namespace support)
            attributeValue = xmlr.getAttributeValue(null, attributeName);
        } 
        catch (Exception e)
        {
            throw new XMLParseException("Exception parsing " + e, e);
        }

        // A missing attribute and an empty attribute both throw.
        if (attributeValue == null || attributeValue.length() == 0)
        {
            throw new XMLParseException("No attribute value for '" + attributeName + "'");
        } 
        else
        {
            try
            {
                return Integer.parseInt(attributeValue);
            } 
            catch (Exception e)
            {
                throw new XMLParseException("Attribute data is not an integer");
            }
        }
    }

    /**
     * Access an attribute of the current element (if any) by name (with no namespace URI) as an
     * boolean value. If an attribute does not exist, returns the default value. If value is not
     * parseable, throws an exception.
     * 
     * @param attributeName
     *            the local name of the attribute
     * @return the associated value, or the default value if the attribute is missing or empty
     * @throws XMLParseException
     */
    public boolean getAttributeValueBoolean(String attributeName, boolean defaultValue)
            throws XMLParseException
    {
        if (tag == null || xmlr == null)
        {
            throw new XMLParseException("No current tag");
        }
        if (xmlr.getEventType() != XMLStreamReader.START_ELEMENT)
        {
            throw new XMLParseException(
                    "Parser not positioned at element start. getAttribute() must be called before getTagData().");
        }

        String attributeValue;
        try
        {
            // get attributes using only local name (no namespace support)
            attributeValue = xmlr.getAttributeValue(null, attributeName);
        } 
        catch (Exception e)
        {
            throw new XMLParseException("Exception parsing " + e, e);
        }

        // A missing or empty attribute gives defaultValue. The accepted spellings are the same as
        // in getTagDataBoolean.
        if (attributeValue == null || attributeValue.length() == 0)
        {
            return defaultValue;
        } 
        else if (attributeValue.equalsIgnoreCase("true") || attributeValue.equals("1"))
        {
            return true;
        } 
        else if (attributeValue.equalsIgnoreCase("false") || attributeValue.equals("0"))
        {
            return false;
        }
        throw new XMLParseException("Attribute data is not a boolean");
    }

    /**
     * Return a nested parser for an XML structure (tags within the element are assumed to exist
     * after the start element). A method should call this, then call getFirstTag() and then stop
     * calling methods on the enclosing parser - doing so will leave the nested parser in an
     * undefined state.
     * 
     * @return
     */
    public IXMLStreamParser getNestedParser() throws XMLParseException
    {
        if (xmlr == null || xmlr.getEventType() != XMLStreamReader.START_ELEMENT)
            throw new XMLParseException("Parser not positioned at element start");

        // The child shares this parser's reader. The next getNextTag on this parser drains the
        // child first.
        child = new XMLStreamParser(this, xmlr);
        return child;
    }

    /**
     * Use for parsing complex XML elements without using a nested parser. This returns the XML
     * text from the offset of the current element up to the offset after its end element.
     * 
     * @return
     */
    public String getNestedTagData() throws XMLParseException
    {
        String childXml = "";
        if (xmlr == null || xmlr.getEventType() != XMLStreamReader.START_ELEMENT)
        {
            throw new XMLParseException("Parser not positioned at element start");
        }
        // Only a top-level parser keeps the source string that the offsets index into.
        if (xml == null)
        {
            throw new XMLParseException("getNestedTagData() not supported on child parser");
        }

        // Re-records the offset of the current start element so the substring starts exactly at
        // it.
        atTag();
    
        int startOffset = tagOffset;
        try
        {
            // Moves forward to the END_ELEMENT that closes the current element. Nested elements
            // are counted, so an inner element with the same name does not end the search.
            int level = 0;
            while (xmlr.hasNext())
            {
                if (xmlr.getEventType() == XMLStreamReader.START_ELEMENT)
                    level++;
                else if (xmlr.getEventType() == XMLStreamReader.END_ELEMENT && --level == 0)
                    break;
                xmlr.next();
            }
            if (!xmlr.hasNext())
            {
                throw new XMLParseException(
                        "getNestedTagData() could not find end element for '" + tag + "'");
            }
            // step past the end element so the offset covers it
            xmlr.next();
            // This offset is taken after the end element, so the substring covers "<tag
            // ...>...</tag>". It depends on the reader reporting character offsets.
            int endOffset = xmlr.getLocation().getCharacterOffset();

            // Offsets that are unsupported (negative) or inconsistent are turned into a parse
            // error instead of an out-of-range substring.
            if (startOffset < 0 || endOffset < startOffset || endOffset > xml.length())
            {
                throw new XMLParseException(
                        "getNestedTagData() invalid offsets for nested data '" + tag + "'");
            }
            childXml = xml.substring(startOffset, endOffset);
        } 
        catch (XMLStreamException xse)
        {
            throw new XMLParseException("getNestedTagData() exception parsing for nested tag data " + xse, xse);
        }
        return childXml;
    }

    // Records the name, prefix and offset of the element the reader is positioned on.
    private void atTag()
    {
        tag = xmlr.getLocalName();
        tagPrefix = xmlr.getPrefix();
        tagOffset = xmlr.getLocation().getCharacterOffset();
    }

    // Called when we want to 
    // a) release the previous tag before searching for the next one
    // b) make the data null so it is retrieved again
    private void clearTag()
    {
        tag = null;
        tagPrefix = null;
        tagData = null;
    }
}
