/*
 * JAXB bean that holds an entity's name and namespace, both bound as XML attributes and read and
 * written through the IEntityNameDef accessors.
 */
package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An entity name and namespace, as listed in the packages XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityNameDef", namespace = "http://www.lorvemex.com/core")
public class EntityNameDef implements IEntityNameDef {

    /**
     * Both fields are read from attributes of the element, not from child elements; each stays
     * null when its attribute is absent.
     */
    @XmlAttribute
    private String name;

    @XmlAttribute
    private String namespace;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

}
