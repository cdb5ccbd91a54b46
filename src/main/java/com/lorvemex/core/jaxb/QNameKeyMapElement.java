/*
 * Holds one map entry for QNameKeyMapAdapter: the QName key as an attribute and the value as a
 * child element.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = QNameKeyMapElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
class QNameKeyMapElement {

    public static final String ENTITY_NAME = "MapElement";
    /**
     * Written as an attribute, so the QName appears as a prefixed name whose namespace must be
     * declared in scope.
     */
    @XmlAttribute
    private QName key = null;

    /**
     * The untyped value is bound through JAXBFriendlyObjectAdapter rather than directly.
     */
    @XmlJavaTypeAdapter(value = JAXBFriendlyObjectAdapter.class)
    private Object value = null;

    /**
     * Needed by JAXB to create instances during unmarshalling.
     */
    public QNameKeyMapElement() {
    }

    public QNameKeyMapElement(QName key, Object value) {
        this.key = key;
        this.value = value;
    }

    public QName getKey() {
        return key;
    }

    public void setKey(QName key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
