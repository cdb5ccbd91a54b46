/*
 * Pairs a target class name with a JSON mix-in class name and a list of provider names. These are
 * read from the XML attributes class and mixInClass and from repeated provider elements. Equality
 * and hashing use only the two class names, so two definitions that differ only in providers count
 * as equal in sets and maps.
 */
package com.lorvemex.core.packages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
* Represents the meta-data of a single json mix in, as listed by
* {@link PackageJsonMixInsDef}.
*
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageJsonMixIn"
                ,namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(name = "packageJsonMixInDef", namespace = "http://www.lorvemex.com/core")
public class PackageJsonMixInDef implements IPackageJsonMixInDef {

    public static final String ENTITY_NAME = "packageJsonMixInDef";

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "class")
    private String className;

    @XmlAttribute(name = "mixInClass")
    private String mixInClassName;
       
    /**
     * Starts empty; each provider element adds one string.
     */
    @XmlElement(name = "provider" ,type = String.class)
    private List<String> providers = new ArrayList<String>();
    
    @Override
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String getMixInClassName() {
        return mixInClassName;
    }

    public void setMixInClassName(String mixInClassName) {
        this.mixInClassName = mixInClassName;
    }

    @Override
    public List<String> getProviders() {
        return providers;
    }

    public void setProviders(List<String> providers) {
        this.providers = providers;
    }

    @Override
    public String toString() {
        // For mixInClass M and class C this gives "mix in:M; for class:C;".
        StringBuilder stringBuilder = new StringBuilder("mix in:").append(mixInClassName).append("; for class:").append(className).append(";");
        return stringBuilder.toString();
    }
    
    @Override
    public int hashCode() {
        // Both names must be set, or this throws NullPointerException; e.g. the hash is
        // className.hashCode() times 31 plus mixInClassName.hashCode().
        int hash = className.hashCode() * 31;
        hash += mixInClassName.hashCode();
        return hash;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        
        // Accepts any IPackageJsonMixInDef implementation and compares it through the interface
        // getters, not the fields.
        if (!(obj instanceof IPackageJsonMixInDef))
            return false;
        
        IPackageJsonMixInDef other = (IPackageJsonMixInDef)obj;
 
        // Compares the class name first and returns false on a mismatch; a null local class name
        // throws NullPointerException.
        if (!getClassName().equals(other.getClassName())) {
            return false;
        }
        
        return getMixInClassName().equals(other.getMixInClassName());
    }  

}
