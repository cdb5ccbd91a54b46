/*
 * Describes one property of a dynamic entity: its name, whether it is part of the key, a default
 * value held as text, its data type and an optional complex type. createClassForProperty turns
 * that description into the Java class that a value of the property has. Optional flags are
 * nullable Booleans, so unset values are left out of the XML and their getters fall back to false.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.entities.dynamic.IDynamicEntity;

import java.lang.reflect.Array;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityProperty", namespace = "http://www.lorvemex.com/core",
         propOrder = {"name", "keyField", "defaultValue", "dataType",
         "complexType", "includeInEqualsCheck", "contributeToHashcode"})
@XmlRootElement(name = "entityProperty", namespace = "http://www.lorvemex.com/core")
public class EntityProperty
       implements IEntityProperty {

       private static final long serialVersionUID = 1L;

       @XmlAttribute(required = true) private String name;
       // Holds either TRUE or null, because setKeyField stores null for false; a non-key property
       // therefore writes no key element.
       @XmlElement(name = "key") private Boolean keyField;
       private String defaultValue;
       // Defaults to STRING when nothing else is set or read in.
       @XmlElement(required = true) private JavaDataType dataType = JavaDataType.STRING;
       // Read only when dataType is COMPLEX, and it must be non-null then because
       // createClassForProperty dereferences it.
       @XmlElement(type = ComplexType.class) private IComplexType complexType = null;
       private Boolean includeInEqualsCheck;
       private Boolean contributeToHashcode;

       public String getName() {
              return name;
       }

       public void setName(String name) {
              this.name = name;
       }

       public boolean isKeyField() {
              return (keyField != null) ? keyField : false;
       }

       public void setKeyField(boolean keyField) {
              this.keyField = keyField ? keyField : null;
       }

       public JavaDataType getDataType() {
              return dataType;
       }

       public void setDataType(JavaDataType dataType) {
              this.dataType = dataType;
       }

       public IComplexType getComplexType() {
              return complexType;
       }

       public void setComplexType(IComplexType complexType) {
              this.complexType = complexType;
       }

       public String getDefaultValue() {
              return defaultValue;
       }

       public void setDefaultValue(String defaultValue) {
              this.defaultValue = defaultValue;
       }

       public Class<?> createClassForProperty()
              throws ClassNotFoundException {
              // Simple types map straight to the class held by the JavaDataType; collection kinds
              // return the raw interface or class, without any element type.
              if (dataType == JavaDataType.COMPLEX) {
                     switch (complexType.getDataType()) {
                            case LIST:
                                   return List.class;
                            case SET:
                                   return Set.class;
                            case MAP:
                                   return Map.class;
                            // The component type must be a class name that Class.forName can load,
                            // so java.lang.String gives String[].class; a name that cannot be
                            // loaded raises ClassNotFoundException to the caller.
                            case ARRAY:
                                   //  Reflection offers no direct way to get an array class from its
                                   //  component type, so create an empty array and take its class.

                                   return Array.newInstance(Class.forName(complexType.getComponentType()),0).getClass();
                            case ENUM_SET:
                                   return EnumSet.class;
                            case ENUM_MAP:
                                   return EnumMap.class;
                            case JAVA:
                                   // JAVA loads the named class itself rather than an array of it.
                                   return Class.forName(complexType.getComponentType());
                            case DYNAMIC:
                                   return IDynamicEntity.class;
                            default:
                            // Any complex kind not listed above fails here.
                            throw new UnsupportedOperationException("Unhandled complex type: " + complexType.getDataType());
                     }
              } else {
                     return dataType.requiredClass;
              }
       }

       public boolean getIncludeInEqualsCheck() {
              // Unset means false; the setters store FALSE explicitly, so unlike keyField a false
              // value is still written out.
              return (includeInEqualsCheck != null) ? includeInEqualsCheck : Boolean.FALSE;
       }

       public void setIncludeInEqualsCheck(boolean includeInEqualsCheck) {
              this.includeInEqualsCheck = includeInEqualsCheck;
       }

       public boolean getContributeToHashcode() {
              return (contributeToHashcode != null) ? contributeToHashcode : Boolean.FALSE;
       }

       public void setContributeToHashcode(boolean contributeToHashcode) {
              this.contributeToHashcode = contributeToHashcode;
       }
}
