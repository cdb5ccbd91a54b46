/*
 * Builds on the QName-based file path constructor for entity definition keys, reading each key's
 * defined entity QName and passing the fixed name entityDefinition to the base class.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.persistence.QNameFilePathConstructor;

import javax.xml.namespace.QName;

public class EntityDefinitionKeyPathConstructor extends QNameFilePathConstructor<IEntityDefinitionKey> {

              public EntityDefinitionKeyPathConstructor() {
                     super("entityDefinition");
              }

              protected QName extractQNameFromKey(IEntityDefinitionKey key) {
                     return key.getDefinedEntityQName();
              }
}
