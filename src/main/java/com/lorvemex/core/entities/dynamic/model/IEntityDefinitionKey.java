/*
 * Key type for entity definitions, holding the defined entity's qualified name, with two constants
 * naming the key's name and namespace properties.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.entities.IEntityKey;

import javax.xml.namespace.QName;

/**
 * Uniquely identifies the defined entity by its qualified name.
 * 
 */

public interface IEntityDefinitionKey extends IEntityKey {

    public static final String PROPERTY_DEFINED_ENTITY_NAME="definedEntityName";
    public static final String PROPERTY_DEFINED_ENTITY_NAMESPACE="definedEntityNS";

    public QName getDefinedEntityQName();
    public void setDefinedEntityQName(QName entityQName);
}
