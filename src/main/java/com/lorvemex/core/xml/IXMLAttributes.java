package com.lorvemex.core.xml;

/**
 * A facade interface for classes storing XML element attributes.
 */
public interface IXMLAttributes {

    /**
     * Get the number of attributes.
     * @return length
     */
    public int getLength();

    /**
     * Add an attribute.
     * @param qName
     * @param value
     */
    public void add(String qName, Object value);

    /**
     * Get the name of an attribute.
     * @param index
     * @return name
     */
    public String getName(int index);

    /**
     * Get the value of an attribute.
     * @param index
     * @return value
     */
    public Object getValue(int index);

}
