/*
 * JAXB message for the checkExistsResponse root element, holding a single Boolean result that
 * callers set and read through the plain accessors.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckExistsResponse")
@XmlRootElement(name = CheckEntityExistsResponse.ENTITY_NAME)
public class CheckEntityExistsResponse implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "checkExistsResponse";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", CheckEntityExistsResponse.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that an unset result stays null; JAXB then omits the response element rather than
     * writing false.
     */
    private Boolean response;

    /**
     * @return the response
     */
    public Boolean getResponse() 
    {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(Boolean response) 
    {
        this.response = response;
    }

    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
