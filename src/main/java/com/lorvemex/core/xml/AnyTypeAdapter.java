package com.lorvemex.core.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Lets JAXB bind a property or type declared as an interface: the value is passed through
 * unchanged and handled as xs:anyType, so the runtime class of the object (which must be known
 * to the JAXB context) is written with its xsi:type and read back as that class.
 */
public class AnyTypeAdapter extends XmlAdapter<Object, Object> {

    /**
     * Neither direction converts or checks the value, so a runtime class that the JAXB context
     * does not know fails inside JAXB, not here.
     */
    @Override
    public Object unmarshal(Object value) {
        return value;
    }

    @Override
    public Object marshal(Object value) {
        return value;
    }
}
