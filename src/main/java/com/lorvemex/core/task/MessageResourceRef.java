/*
 * Holds one reference string that JAXB reads and writes as the text of a core messageResourceRef
 * element, because field access and @XmlValue bind it.
 */
package com.lorvemex.core.task;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An arbitrary String reference, used for scoping message resources.
 *
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageResourceRef", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = "messageResourceRef")
public class MessageResourceRef implements IMessageResourceRef {



    /**
     * the reference to the message resource.
     */
    @XmlValue
    private String reference;




    @Override
    public String getReference() {
        // Null until set or unmarshalled.
        return reference;
    }


    @Override
    public void setReference(String reference) {
        this.reference = reference;
    }

}
