/*
 * Describes one property of a dynamic entity: its name, key-field flag, data type, optional
 * complex type and string default. JavaDataType ties each supported type to a Java class.
 */
package com.lorvemex.core.entities.dynamic.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlType;

public interface IEntityProperty extends Serializable {
    
    /**
     * Binds the enum to a fixed XML type name and namespace for JAXB.
     */
    @XmlType(namespace="http://www.lorvemex.com/core",name="JavaDataType")
    public enum JavaDataType {
        BOOLEAN(Boolean.class),
        /**
         * Primitive variants hold Class objects such as Boolean.TYPE, which differ from the
         * wrapper classes.
         */
        BOOLEAN_PRIMITIVE(Boolean.TYPE),
        DATE(Date.class),
        DOUBLE(Double.class),
        DOUBLE_PRIMITIVE(Double.TYPE),
        FLOAT(Float.class),
        FLOAT_PRIMITIVE(Float.TYPE),
        INTEGER(Integer.class),
        INTEGER_PRIMITIVE(Integer.TYPE),
        LONG(Long.class),
        LONG_PRIMITIVE(Long.TYPE),
        BIG_DECIMAL(BigDecimal.class),
        STRING(String.class),
        /**
         * requiredClass is null for COMPLEX, so readers must null-check it before use.
         */
        COMPLEX(null), // Must be initialised with complexType
        CHAR(Character.class),
        CHAR_PRIMITIVE(Character.TYPE),
        SHORT(Short.class),
        SHORT_PRIMITIVE(Short.TYPE),
        BYTE(Byte.class),
        BYTE_PRIMITIVE(Byte.TYPE);
        
        public final Class<?> requiredClass;
        
        private JavaDataType(final Class<?> requiredClass){
            this.requiredClass = requiredClass;
        }
        

    }

    
    public String getName();
    public void setName(String name);
    
    public boolean isKeyField();
    public void setKeyField(boolean keyField);

    public JavaDataType getDataType();
    public void setDataType(JavaDataType dataType);

    public IComplexType getComplexType();
    public void setComplexType(IComplexType complexType);

    /**
     * Held as text for every data type, so a LONG default is still a String.
     */
    public String getDefaultValue();
    public void setDefaultValue(String defaultValue);

    /**
     * Callers must handle a property type that cannot be resolved to a class.
     */
    public Class<?> createClassForProperty()throws ClassNotFoundException;

    public boolean getIncludeInEqualsCheck();

    /**
     * By the hashCode contract, a property contributing to hashCode should also be included in
     * equals.
     */
    public void setIncludeInEqualsCheck(boolean includeInEqualsCheck);

    public boolean getContributeToHashcode();

    public void setContributeToHashcode(boolean contributeToHashcode);

}
