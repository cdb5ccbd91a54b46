/*
 * Carries the operation extension element for the queue namespace, with only its element type,
 * defaulting to the operation QName, and an optional required flag.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class MJQOperation implements ExtensibilityElement, Serializable
{
    private static final long serialVersionUID = 1L;
    protected QName fieldElementType = MJQConstants.Q_ELEM_MJQ_OPERATION;
    /**
     * A Boolean rather than a boolean, so null can mean the flag was never stated, apart from true
     * and false.
     */
    protected Boolean fieldRequired = null;
    /**
     * @return ElementType
     */
    @Override
    public QName getElementType()
    {
        return fieldElementType;
    }

    /**
     * @return Required
     */
    @Override
    public Boolean getRequired()
    {
        return fieldRequired;
    }

    /**
     * @param elementType
     */
    public void setElementType(QName elementType)
    {
        fieldElementType = elementType;
    }

    /**
     * @param required
     */
    public void setRequired(Boolean required)
    {
        fieldRequired = required;
    }

    /**
     * @return String
     */
    @Override
    public String toString()
    {
        // Starts from Object's class name and hash code, then adds the element type and required
        // flag.
        StringBuffer strBuf = new StringBuffer(super.toString());
        strBuf.append("\nMJQOperation (" + fieldElementType + "):");
        strBuf.append("\nrequired=" + fieldRequired);

        return strBuf.toString();
    }

}
