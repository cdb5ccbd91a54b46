/*
 * JAXB message for the deleteResponse root element that has no fields, so it marshals as an empty
 * element and only its type and QName carry meaning.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteResponse")
@XmlRootElement(name = DeleteEntityResponse.ENTITY_NAME)
public class DeleteEntityResponse implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "deleteResponse";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", DeleteEntityResponse.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;


    /**
     * Returns the constant that matches the root element name and package namespace.
     */
    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
