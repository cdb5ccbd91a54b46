/*
 * Response to an endpoint reference resolution that adds the resolved reference to the original
 * request inherited from the base response. JAXB writes the base class's originalRequest first and
 * then the endpointReference element. Because the field is typed by interface, JAXB is told to
 * unmarshal it as an EndpointReference. The entity constants hide the base class's constants of
 * the same name, and getEntityQName is overridden so that an instance reports this class's element
 * name.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 *
 * Class for passing out an end point reference as a result of an attempted
 * resolution.
 *
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "ResolveEndpointReferenceResponse", namespace = "http://www.lorvemex.com/core", propOrder = {
    "endpointReference"
})
@XmlRootElement(name = ResolveEndpointReferenceResponse.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ResolveEndpointReferenceResponse extends ResolveBaseEndpointReferenceResponse implements IResolveEndpointReferenceResponse {

    private static final Logger logger = Logger.getLogger(ResolveEndpointReferenceResponse.class);

    private static final long serialVersionUID = 1L;
    // These constants hide the base class's ENTITY_NAME and ENTITY_QNAME; a reference made through
    // the base class name still yields the base values.
    final public static String ENTITY_NAME = "resolveEndpointReferenceResponse";
    final public static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ResolveEndpointReferenceResponse";
    // The data type is built from the response interface name.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IResolveEndpointReferenceResponse.class.getName());

    // The type attribute names EndpointReference as the class to create on unmarshalling. The
    // field is null until setEndpointReference is called.
    @XmlElement(name = "endpointReference", type = EndpointReference.class)
    private IEndpointReference endpointReference;

    /**
     * {@inheritDoc}
     */
    public void setEndpointReference(final IEndpointReference endpointReference) {
        this.endpointReference = endpointReference;
    }

    /**
     * {@inheritDoc}
     */
    public IEndpointReference getEndpointReference() {
        return endpointReference;
    }

    // Keeps the instance method consistent with the hiding constant, so an instance reports the
    // response element name, not the base one.
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
