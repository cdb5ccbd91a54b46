/*
 * JAXB bean, also usable as a root factoryPath element, that holds a factory's class path and
 * optional priority as XML attributes, accessed through IFactoryPath.
 */
package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The class name (path) of a factory, with an optional priority.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FactoryPath", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = FactoryPath.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class FactoryPath implements IFactoryPath {

    /**
     * Local name of the root element, referenced by the XmlRootElement annotation so the two
     * always match.
     */
    public static final String ENTITY_NAME = "factoryPath";

    @XmlAttribute
    private String path;

    /**
     * Null when the factory is registered without a priority.
     */
    @XmlAttribute
    private Integer priority;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String factoryPath) {
        this.path = factoryPath;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * Returns the path alone, so a list of factory paths prints as class names; the result is null
     * when no path is set.
     */
    @Override
    public String toString() {
        return path;
    }

}
