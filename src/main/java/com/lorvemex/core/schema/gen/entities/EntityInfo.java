package com.lorvemex.core.schema.gen.entities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents an entity inside a namespace. As a schema is generated throughout
 * the application, this class holds the information about an entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityInfo", namespace = "http://www.lorvemex.com/core", propOrder =
        { "className" })
@XmlRootElement(name = EntityInfo.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class EntityInfo implements IEntityInfo {
    
    private static final long serialVersionUID = 1L;
    
    // The root element name and the local part of ENTITY_QNAME share this constant, so renaming it
    // changes both the marshalled element and the QName returned by getEntityQName.
    public static final String ENTITY_NAME = "entityInfo";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");
    
    /**
     * The name of the class this entityInfo represents
     */
    @XmlAttribute(name = "className")
    private String className;
    
    // Field access means JAXB reads className directly, so logic added to this accessor is
    // bypassed during marshalling and unmarshalling.
    @Override
    public String getClassName() {
        return this.className;
    }
    
    @Override
    public void setClassName(String className) {
        this.className = className;
    }
    
    @Override
    public QName getEntityQName() {
        // Returns the shared static QName, so every instance reports the same element name.
        return ENTITY_QNAME;
    }
}
