/*
 * JAXB bean for one package list filter definition, holding its name and the class to load, both
 * read from XML attributes and exposed through IPackageListFilterDef.
 */
package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A package list filter definition: the filter name and its class, as listed by
 * {@link PackageListFiltersDef}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageListFilterDef", namespace = "http://www.lorvemex.com/core")
public class PackageListFilterDef implements IPackageListFilterDef {

    @XmlAttribute
    private String name;

    /**
     * Bound to the attribute named class, because class is a reserved word in Java and cannot be a
     * field name.
     */
    @XmlAttribute(name = "class")
    private String className;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public void setClassName(String className) {
        this.className = className;
    }

}
