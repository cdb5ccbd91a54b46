/*
 * Holds the binding-level extension element for the queue namespace: its element type, an optional
 * required flag, and an integer message type code taken from MJQConstants. The static
 * JmsMessageTypeAsString turns that code into the attribute text that MJQBindingSerializer writes,
 * and that serializer's unmarshall maps text back to a code.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class MJQBinding implements ExtensibilityElement, Serializable
{
    private static final long serialVersionUID = 1L;

    protected QName           fieldElementType = MJQConstants.Q_ELEM_MJQ_BINDING;

    protected Boolean         fieldRequired    = null;

    /**
     * The default 0 equals MESSAGE_TYPE_NOTSET, so a newly built binding has no message type and
     * the serializer leaves out the type attribute.
     */
    protected int             fieldMjqMessageType = 0;

    /**
      * Returns a string version of the enumerated MessageType
      * @param messageType MjqMessageType
      * @return String
      */
    public static String JmsMessageTypeAsString(int messageType)
    {
        // Any code matching none of the six constants, including 0, falls through to this default;
        // for example, 50 yields TextMessage while 25 yields NOTSET.
        String str = "NOTSET";
        if (messageType == MJQConstants.MESSAGE_TYPE_BYTE_MESSAGE)
        {
            str = MJQConstants.MESSAGE_TYPE_BYTE_MESSAGE_TEXT;
        }
        else if (messageType == MJQConstants.MESSAGE_TYPE_MAP_MESSAGE)
        {
            str = MJQConstants.MESSAGE_TYPE_MAP_MESSAGE_TEXT;
        }
        else if (messageType == MJQConstants.MESSAGE_TYPE_OBJECT_MESSAGE)
        {
            str = MJQConstants.MESSAGE_TYPE_OBJECT_MESSAGE_TEXT;
        }
        else if (messageType == MJQConstants.MESSAGE_TYPE_STREAM_MESSAGE)
        {
            str = MJQConstants.MESSAGE_TYPE_STREAM_MESSAGE_TEXT;
        }
        else if (messageType == MJQConstants.MESSAGE_TYPE_TEXT_MESSAGE)
        {
            str = MJQConstants.MESSAGE_TYPE_TEXT_MESSAGE_TEXT;
        }
        else if (messageType == MJQConstants.MESSAGE_TYPE_JAXB_MESSAGE)
        {
            str = MJQConstants.MESSAGE_TYPE_JAXB_MESSAGE_TEXT;
        }
        return str;
    }

    /**
     * Gets the messageType
     * @return MessageType
     */
    public int getMjqMessageType()
    {
        return fieldMjqMessageType;
    }

    /**
     * Sets the messageType
     * @param messageType int
     */
    public void setMjqMessageType(int messageType)
    {
        // No check is made here; a code outside the constants is stored as given and later prints
        // as NOTSET.
        fieldMjqMessageType = messageType;
    }

    /**
     * @param elementType
     */
    public void setElementType(QName elementType)
    {
        fieldElementType = elementType;
    }

    /**
     * @return the elementType
     */
    @Override
    public QName getElementType()
    {
        return fieldElementType;
    }

    /**
     * @param required to set
     */
    public void setRequired(Boolean required)
    {
        fieldRequired = required;
    }

    /**
     * @return Boolean
     */
    @Override
    public Boolean getRequired()
    {
        return fieldRequired;
    }

    /**
     * @return String
     */
    @Override
    public String toString()
    {
        // Starts from Object's class name and hash code, then appends the fields.
        StringBuffer strBuf = new StringBuffer(super.toString());
        strBuf.append("\nMjqBinding (" + fieldElementType + "):");
        strBuf.append("\nrequired=" + fieldRequired);
        // Prints the raw integer code, not its text form.
        strBuf.append("\nMessageType= "+fieldMjqMessageType);
        return strBuf.toString();
    }

}
