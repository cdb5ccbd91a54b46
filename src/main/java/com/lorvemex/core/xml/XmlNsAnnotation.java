package com.lorvemex.core.xml;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlNs;

/**
 * This is <code>XmlNsAnnotation</code> class that implements annotation properties for
 * <code>javax.xml.bind.annotation.XmlNs</code> object (dynamical replacement of the object property).
 *
 */
public class XmlNsAnnotation implements Annotation, XmlNs {
    /**
     * This is namespace prefix.
     */
    String prefix;
    /**
     * This is namespace URI.
     */
    String namespaceURI;

    /**
     * Constructs <code>XmlNsAnnotation</code> object.
     *
     * @param prefix       namespace prefix
     * @param namespaceURI namespace URI
     */
    public XmlNsAnnotation(String prefix, String namespaceURI) {
        // Both values are stored as given; no null check is made.
        this.prefix = prefix;
        this.namespaceURI = namespaceURI;
    }

    /**
     * Returns namespace prefix.
     *
     * @return namespace prefix.
     */
    public String prefix() {
        return prefix;
    }

    /**
     * Returns namespace URI.
     *
     * @return namespace URI.
     */
    public String namespaceURI() {
        return namespaceURI;
    }

    /**
     * Returns annotation type.
     *
     * @return annotation type.
     */
    public Class<? extends Annotation> annotationType() {
        // Reports XmlNs so code reading annotations treats this object like a declared XmlNs.
        return XmlNs.class;
    }
}
