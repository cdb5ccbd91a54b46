/*
 * Lets JAXB write a Throwable field as a SerializableXMLException element and read it back as an
 * XMLException with its error code, message and error data.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.utilities.SerializableXMLException;
import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapt throwable to its XML dto
 */
public class XMLExceptionAdapter extends XmlAdapter<SerializableXMLException,Throwable> {

    @Override
    public SerializableXMLException marshal(Throwable object) throws Exception {
        // Only XMLException instances are converted; null or any other Throwable marshals to null.
        if ((object != null) && (object instanceof XMLException)) {
            return new SerializableXMLException((XMLException) object);
        }
        return null;
    }

    @Override
    public Throwable unmarshal(SerializableXMLException entity) throws Exception {
        // Unmarshalling always builds a plain XMLException, so a marshalled subclass comes back as
        // its base type.
        if (entity != null) {
            return new XMLException(
                    entity.getErrorCode(),
                    entity.getMessage(),
                    entity.getErrorData());
        }
        return null;
    }

}
