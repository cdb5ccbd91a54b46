/*
 * Base response to an endpoint reference resolution, carrying back the request that was resolved
 * so a caller can match the answer to what it asked. The field is typed by interface, so JAXB is
 * told to build a ResolveEndpointReferenceRequest when reading it. Subclasses add the result and
 * override getEntityQName with their own element name.
 */
package com.lorvemex.core.webService.epr;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 *
 * Class for passing out an end point reference as a result of an attempted resolution.
 *
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "ResolveBaseEndpointReferenceResponse", namespace = "http://www.lorvemex.com/core", propOrder = {
    "originalRequest"
})
@XmlRootElement(name = ResolveBaseEndpointReferenceResponse.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ResolveBaseEndpointReferenceResponse implements IResolveBaseEndpointReferenceResponse
{
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "resolveBaseEndpointReferenceResponse";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    // The type attribute names the concrete class JAXB creates on unmarshalling, because an
    // interface cannot be instantiated. The field stays null until setOriginalRequest is called.
    @XmlElement(name = "originalRequest", type = ResolveEndpointReferenceRequest.class)
    protected IResolveEndpointReferenceRequest originalRequest;

    // Subclasses override this so that each instance reports its own root element name rather than
    // this base name.
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    public void setOriginalRequest(final IResolveEndpointReferenceRequest originalRequest) {
        this.originalRequest = originalRequest;
    }

    public IResolveEndpointReferenceRequest getOriginalRequest() {
        return this.originalRequest;
    }

}
