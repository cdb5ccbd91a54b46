/*
 * Data holder for a complex data type: its kind, key type, component type and how it is
 * initialised. Each setter only stores its value, and each getter returns it unchanged.
 */
package com.lorvemex.core.entities.dynamic.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB binds the private fields directly instead of the getter and setter
 * pairs. propOrder fixes the XML element order to the five fields in the sequence listed, and
 * every field must appear in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComplexType", namespace = "http://www.lorvemex.com/core", propOrder = { "dataType", "keyType", "componentType", "initialisationType", "initialisationValue" })
public class ComplexType implements IComplexType {
    private static final long serialVersionUID = 1L;

    private ComplexDataType dataType;
    private String keyType;
    private String componentType;
    private InitialisationType initialisationType;
    private String initialisationValue;

    /**
     * {@inheritDoc}
     */
    @Override
    public ComplexDataType getDataType() {
        return dataType;
    }

    public void setDataType(ComplexDataType dataType) {
        this.dataType = dataType;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InitialisationType getInitialisationType() {
        return initialisationType;
    }

    public void setInitialisationType(InitialisationType initialisationType) {
        this.initialisationType = initialisationType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInitialisationValue() {
        return initialisationValue;
    }

    public void setInitialisationValue(String initialisationValue) {
        this.initialisationValue = initialisationValue;
    }

}
