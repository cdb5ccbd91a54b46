package com.lorvemex.core.xml;

import com.lorvemex.core.IVersion;

import java.util.Date;
import java.util.EnumSet;

import javax.xml.namespace.QName;

/**
 * A simple XML Writer facade.
 *
 */
public interface IXMLWriter {

    /**
     * Add a start XML tag (without prefix) e.g. <name>.
     *
     * @param tagName The tag.
     */
    public void addStartTag(String tagName);

    /**
     * Add a start XML tag (without prefix) e.g. <name>.
     *
     * @param name The tag.
     * @param attributes The attributes.
     */
    public void addStartTag(String name, IXMLAttributes attributes);

    /**
     * Add an end XML tag (without prefix) e.g. </name>.
     *
     * @param name The tag.
     */
    public void addEndTag(String name);

    /**
     * Add a new node with string value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, String value);

    /**
     * Add a new node with string value and attributes
     *
     * @param name The node name
     * @param value The node value
     * @param attributes The node attributes
     */
    public void addNode(String name, String value, IXMLAttributes attributes);

    /**
     * Add a new node with integer value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, int value);

    /**
     * Add a new node with long value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, long value);

    /**
     * Add a new node with date value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, Date value);

    /**
     * Add a new node with float value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, float value);

    /**
     * Add a new node with boolean value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, boolean value);

    /**
     * Add a new node with version value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(String name, IVersion value);

    /**
     * Add a new node with enum value
     *
     * @param name The node name
     */
    public void addNode(String name, Enum<?> value);

    /**
     * Add a new node with enum set value
     *
     * @param name The node name
     */
    public void addNode(String name, EnumSet<?> value);

    /**
     * Add a new node with no value
     *
     * @param name The node name
     */
    public void addNode(String name);

    /**
     * Add a start XML tag e.g. <name>.
     *
     * @param tagName The tag.
     */
    public void addStartTag(QName tagName);

    /**
     * Add a start XML tag e.g. <name>.
     *
     * @param tagName The tag.
     * @param attributes The attributes.
     */
    public void addStartTag(QName tagName, IXMLAttributes attributes);

    /**
     * Add an end XML tag e.g. </name>.
     *
     * @param tagName The tag.
     */
    public void addEndTag(QName tagName);

    /**
     * Add a new node with string value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, String value);

    /**
     * Add a new node with string value and attributes
     *
     * @param name The node name
     * @param value The node value
     * @param attributes The node attributes
     */
    public void addNode(QName name, String value, IXMLAttributes attributes);

    /**
     * Add a new node with integer value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, int value);

    /**
     * Add a new node with long value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, long value);

    /**
     * Add a new node with date value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, Date value);

    /**
     * Add a new node with float value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, float value);

    /**
     * Add a new node with boolean value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, boolean value);

    /**
     * Add a new node with version value
     *
     * @param name The node name
     * @param value The node value
     */
    public void addNode(QName name, IVersion value);

    /**
     * Add a new node with enum value
     *
     * @param name The node name
     */
    public void addNode(QName name, Enum<?> value);

    /**
     * Add a new node with enum set value
     *
     * @param name The node name
     */
    public void addNode(QName name, EnumSet<?> value);

    /**
     * Add a new node with no value
     *
     * @param name The node name
     */
    public void addNode(QName name);

    /**
     * Add an XML string to an existing XML document.
     *
     * @param xml The xml string to add.
     */
    public void addXML(String xml);

}
