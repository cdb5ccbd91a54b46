package com.lorvemex.core.xml;

import java.util.Map;

import javax.xml.bind.JAXBContext;

/**
 * An interface for classes holding a JAXB context and its marshalling properties.
 */
public interface IXMLBindContext {

    /**
     * Get the JAXB context.
     */
    public JAXBContext getJaxbContext();

    /**
     * Set the JAXB context.
     */
    public void setJaxbContext(JAXBContext jaxbContext);

    /**
     * Properties for marshalling with the held JAXB context.
     */
    public Map<String,Object> getMarshallingProperties();

    /**
     * Properties for unmarshalling with the held JAXB context.
     */
    public Map<String,Object> getUnmarshallingProperties();

}
