package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLParseException;

/**
 * A simple XML Parser that allows users to navigate through an XML
 * document based on setting expected start tags.
 */
public interface IXMLStreamParser {

    /**
     * Get the first tag.
     *
     * @return The first tag.
     * @throws XMLParseException Invalid processing.
     */
    public String getFirstTag() throws XMLParseException;

    /**
     * Get the next start tag that we are interested in.
     * @throws XMLParseException Invalid processing.
     */
    public String getNextTag() throws XMLParseException;

    /**
     * Find the start tag with the given name.
     */
    public boolean findTag(String tagName);

    /**
     * Get the current start tag
     */
    public String getCurrentTag();

    /**
     * Get the current tags prefix.
     *
     * @return The tag prefix.
     */
    public String getTagPrefix() throws XMLParseException;

    /**
     * Return the data for this tag. This assumes that there are no nested tags within the current tag.
     *
     * @return The data value.
     * @throws XMLParseException The document is not well formed.
     */
    public String getTagData() throws XMLParseException;

    /**
     * Get the tag data and convert to an integer.
     * @return The tag value as an integer.
     * @throws XMLParseException Document is not well formed.
     */
    public int getTagDataInt() throws XMLParseException;

    /**
     * Get the tag data and convert to a boolean.
     * @param defaultValue defaultValue.
     * @return The tag value as an Boolean.
     * @throws XMLParseException Document is not well formed.
     */
    public boolean getTagDataBoolean(boolean defaultValue) throws XMLParseException;

    /**
     * Return the value for a specified attribute for this tag.
     *
     * @param attributeName The attributeName.
     * @return The attribute value.
     * @throws XMLParseException The document is not well formed.
     */
    public String getAttributeValue(String attributeName) throws XMLParseException;

    /**
     * Compute the namespace for a prefix.
     * @param prefix The prefix.
     * @return The namespace for the prefix.
     */
    public String getNamespaceURI(String prefix) throws XMLParseException;

    /**
     * Return the name of all attributes for this tag.
     * @return The attribute names.
     * @throws XMLParseException The document is not well formed.
     */
    public String[] getAttributeNames() throws XMLParseException;

    /**
     * Get the integer value for a specified attribute for this tag.
     *
     * @param attributeName The attributeName.
     * @return The attribute value.
     * @throws XMLParseException The document is not well formed.
     */
    public int getAttributeValueInt(String attributeName) throws XMLParseException;

    /**
     * Get the boolean value for a specified attribute for this tag.
     *
     * @param attributeName The attributeName.
     * @param defaultValue defaultValue.
     * @return The attribute value.
     * @throws XMLParseException The document is not well formed.
     */
    public boolean getAttributeValueBoolean(String attributeName, boolean defaultValue) throws XMLParseException;

    /**
     * This modifies the stream to look at any nested tags within this tag.
     * The new nested tag parser will have this tag as its first tag so
     * you can get its attributes as well.
     *
     * @return The nested parser to work with.
     * @throws XMLParseException The document is not well formed.
     */
    public IXMLStreamParser getNestedParser() throws XMLParseException;

    /**
     * This gets all of the data between this and the next end tag.
     * This is used in situations where the data within the external
     * end tag contains tags in a different namespace.
     *
     * @return The nested text.
     * @throws XMLParseException The document is not well formed.
     */
    public String getNestedTagData() throws XMLParseException;

}
