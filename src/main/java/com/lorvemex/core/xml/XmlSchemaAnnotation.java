package com.lorvemex.core.xml;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

/**
 * This is <code>XmlSchemaAnnotation</code> class that implements annotation properties for
 * <code>javax.xml.bind.annotation.XmlSchema</code> object (dynamical replacement of the object property).
 *
 */
public class XmlSchemaAnnotation implements Annotation, XmlSchema {
    /**
     * This is namespace URI.
     */
    String namespace;
    /**
     * This array is utilized for storing <code>XmlNs</code> object's occurrence.
     */
    XmlNs[] xmlnsArray;

    /**
     * Constructs <code>XmlSchemaAnnotation</code> object.
     *
     * @param namespace namespace URI
     * @param prefix    namespace prefix
     */
    public XmlSchemaAnnotation(String namespace, String prefix) {
        this.namespace = namespace;
        // Exactly one declaration, binding the given prefix to the schema's own namespace.
        xmlnsArray = new XmlNs[1];
        xmlnsArray[0] = new XmlNsAnnotation(prefix, namespace);
    }

    /**
     * Returns annotation type.
     *
     * @return annotation type.
     */
    public Class<? extends Annotation> annotationType() {
        return XmlSchema.class;
    }

    /**
     * Returns occurrences of <code>XmlNs</code> object.
     *
     * @return occurrences of <code>XmlNs</code> object.
     */
    public XmlNs[] xmlns() {
        // Returns the internal array itself, so a caller that changes an element changes this
        // schema.
        return xmlnsArray;
    }

    /**
     * Returns namespace URI.
     *
     * @return namespace URI.
     */
    public String namespace() {
        return namespace;
    }

    /**
     * Returns elementFormDefault value.
     *
     * @return elementFormDefault value.
     */
    public XmlNsForm elementFormDefault() {
        // Fixed to QUALIFIED, so elements are put in the namespace whichever prefix is given.
        return XmlNsForm.QUALIFIED;
    }

    /**
     * Returns attributeFormDefault value.
     *
     * @return attributeFormDefault value.
     */
    public XmlNsForm attributeFormDefault() {
        // Fixed to UNSET, so attributes follow the default JAXB form.
        return XmlNsForm.UNSET;
    }

    /**
     * Returns schema location value.
     *
     * @return schema location value.
     */
    public String location() {
        // Always the JAXB default marker value for XmlSchema.location.
        return "##generate";
    }
}
