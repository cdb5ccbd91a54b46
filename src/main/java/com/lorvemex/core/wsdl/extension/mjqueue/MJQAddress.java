package com.lorvemex.core.wsdl.extension.mjqueue;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * WSDL extension element for an MJQ port address, carrying the host and queue name read from the
 * address element's attributes.
 */
public class MJQAddress implements ExtensibilityElement, Serializable
{
    private static final long serialVersionUID = 1L;
    protected QName           fieldElementType = MJQConstants.Q_ELEM_MJQ_ADDRESS;
    /**
     * Null means the required flag was never set; the serializer then leaves the required
     * attribute out of the output.
     */
    protected Boolean         fieldRequired    = null;
    /**
     * Host and queue name stay null when the attribute is absent, and null values are not written
     * back out.
     */
    protected String          host;
    protected String          queueName;

    /**
     * Gets the host attribute value
     * @return host value
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Gets the queueName attribute value
     * @return queueName value
     */
    public String getQueueName()
    {
        return queueName;
    }

    /**
     * Sets the host Attribute
     * @param rhs host value
     */
    public void setHost(String rhs)
    {
        host = rhs;
    }

    /**
     * Sets the queueName Attribute
     * @param rhs queueName value
     */
    public void setQueueName(String rhs)
    {
        queueName = rhs;
    }

    /**
     * @param elementType to set
     */
    public void setElementType(QName elementType)
    {
        fieldElementType = elementType;
    }

    /**
     * @return element type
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
     * @return the required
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
        // Starts from Object.toString so the output includes the class name and identity hash
        // before the field values.
        StringBuffer strBuf = new StringBuffer(super.toString());
        strBuf.append("\nMjqAddress (" + fieldElementType + "):");
        strBuf.append("\nrequired=" + fieldRequired);
        strBuf.append("\nhost=" + host);
        strBuf.append("\nqueueName=" + queueName);
        return strBuf.toString();
    }
}
