package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * With FIELD access, the adapter on the result field is what JAXB uses. The declared type is
 * Object, so binding relies on that adapter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvokeEntityServerResponse")
@XmlRootElement(name = "invokeEntityServerResponse")
public class InvokeEntityServerResponse implements IEntity
{   
    /**
     *  The entity version.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     *  The entity name.
     */
    public static final String ENTITY_NAME = "invokeEntityServerResponse";
    
    /**
     *  The entity QName.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "invokeEntityServerResponse", "core");

    // Properties
        
    /**
     * The result of invoking the server method, or null if not set.
     */
    @XmlJavaTypeAdapter(type=AnyTypeAdapter.class, value=AnyTypeAdapter.class)
    public Object result;

    /**
     * Gets the result
     * 
     * @return The result
     */
    public Object getResult()
    {
        // result is also a public field, so it can be set without this setter.
        return result;
    }

    /**
     * Sets result.
     * 
     * @param result The result
     */
    public void setResult(Object result)
    {
        this.result = result;
    }

    // IEntity Implementation
    
    /**
     * Gets the entity qname.
     * 
     * @return The entity qname.
     */
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

}
