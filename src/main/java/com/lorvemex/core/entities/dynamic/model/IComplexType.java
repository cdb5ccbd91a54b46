package com.lorvemex.core.entities.dynamic.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

public interface IComplexType extends Serializable {
    
    /**
     * The XmlType namespace and name set the XML schema type name for this enum, so renaming them
     * changes the serialised form.
     */
    @XmlType(namespace="http://www.lorvemex.com/core",name="ComplexDataType")
    public static enum ComplexDataType {
        /**
         * Of these kinds, only MAP and ENUM_MAP need a key type as well as a component type.
         */
        LIST,
        SET,
        MAP,
        ARRAY,
        ENUM_SET,
        ENUM_MAP,
        JAVA,
        DYNAMIC
    }

    /**
     * Tells how getInitialisationValue is to be read, for example as an entity qname or as a class
     * name.
     */
    @XmlType(namespace="http://www.lorvemex.com/core",name="InitialisationType")
    public static enum InitialisationType {
        ENTITY_QNAME,
        ENTITY_KEY_QNAME,
        XML,
        CLASSNAME
    }

    public ComplexDataType getDataType();
    public void setDataType(ComplexDataType dataType);

    /**
     * If it's a map or enum map then needs to know both key and component type. Otherwise
     * can return key type as null if not required.
     * 
     * @return the key type (QName for entity)
     */
    public String getKeyType();

    /**
     * Sets the key type. If it's a map or enum map then needs to know both key and
     * component type.
     *
     * @param keyType the key class/entity type
     */    
    public void setKeyType(String keyType);
    
    /**
     * For entity types this holds a QName in string form, the same as the key type does.
     */
    public String getComponentType();
    public void setComponentType(String componentType);

    public InitialisationType getInitialisationType();

    public void setInitialisationType(InitialisationType initialisationType);

    public String getInitialisationValue();

    public void setInitialisationValue(String value);

}
