/*
 * Binds a version string as the plain text content of a core version element.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "JAXBVersion", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = JAXBVersion.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@Deprecated
public class JAXBVersion {

    public static final String ENTITY_NAME = "version";
    /**
     * With XmlAccessType.NONE this is the only bound member. Its text becomes the element's
     * content.
     */
    @XmlValue
    private String version = "";

    /**
     * Needed by JAXB; the version stays an empty string until it is set.
     */
    public JAXBVersion() {
    }

    public JAXBVersion(String version) {
        this.version = version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
