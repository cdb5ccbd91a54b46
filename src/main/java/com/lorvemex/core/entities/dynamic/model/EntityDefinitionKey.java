/*
 * Identifies an entity definition by the QName of the entity it defines, written as an XML
 * attribute. getComponents splits that QName into namespace and local part, and getPrimaryId uses
 * the local part alone. setPrimaryId does nothing, so the QName setter is the only way to change
 * an existing key.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityDefinitionKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "entityDefinitionKey", namespace = "http://www.lorvemex.com/core")
public class EntityDefinitionKey
       extends BaseEntityKey
       implements IEntityDefinitionKey {

       public static final String ENTITY_NAME = "entityDefinitionKey";
       public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
       private static final long serialVersionUID = 1L;

       /**
        * Not null after construction, because the default stays in place when the constructor is
        * given null; only the setter can store null.
        */
       @XmlAttribute private QName definedEntityQName = new QName("");

       public EntityDefinitionKey() {
       }

       public EntityDefinitionKey(QName definedEntityName) {
              if (definedEntityName != null) {
                     this.definedEntityQName = definedEntityName;
              }
       }

       public QName getDefinedEntityQName() {
              return definedEntityQName;
       }

       @Required
       @Key
       public void setDefinedEntityQName(QName definedEntityQName) {
              this.definedEntityQName = definedEntityQName;
              // Marks the key dirty after each assignment, even when the value is unchanged.
              markDirty();
       }

       public String[][] getComponents() {
              // For example {urn:example}order gives the pairs definedEntityNS with urn:example
              // and definedEntityName with order.
              String[][] components = {
                     {"definedEntityNS", definedEntityQName.getNamespaceURI()},
                     {"definedEntityName", definedEntityQName.getLocalPart()}};
              return components;
       }

       public QName getKeyedEntityQName() {
              // Points back to the entity definition type that this key identifies.
              return EntityDefinition.ENTITY_QNAME;
       }

       protected String getPrimaryId() {
              return getDefinedEntityQName().getLocalPart();
       }

       protected void setPrimaryId(String primaryId)
              throws PropertyValidationException {
              // do nothing, as not used for this type of key.
       }

       public QName getEntityQName() {
              return ENTITY_QNAME;
       }
}
