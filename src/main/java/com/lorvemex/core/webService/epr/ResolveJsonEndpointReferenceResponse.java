/*
 * JAXB-mapped response that holds a resolved endpoint reference as a JSON string instead of an
 * object. The two-argument constructor stores the original request and serializes the endpoint
 * reference to unformatted JSON. The no-argument constructor leaves the string null. If
 * serialization fails, the error is logged and the string stays null, so no exception reaches the
 * caller.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType (name    = "ResolveJsonEndpointReferenceResponse"
        , propOrder = { "endpointReference"}
        , namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "resolveJsonEndpointReferenceResponse", namespace = "http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResolveJsonEndpointReferenceResponse extends ResolveBaseEndpointReferenceResponse implements IResolveJsonEndpointReferenceResponse {

    private static final Logger logger = Logger.getLogger(ResolveJsonEndpointReferenceResponse.class);
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "resolveJsonEndpointReferenceResponse";
    public static final QName ENTITY_QNAME = new QName(
            "http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ResolveEndpointReferenceResponse";

    // Pairs the data type name with the IResolveEndpointReferenceResponse interface name.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
            new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IResolveEndpointReferenceResponse.class.getName());

    // Written as a single string element in the core namespace, the only entry in propOrder.
    @XmlElement(name = "endpointReference", type = String.class)
    private String endpointReference;

    public ResolveJsonEndpointReferenceResponse()
    {
        super ();
    }

    public void setEndpointReference(String endpointReference)
    {
        this.endpointReference = endpointReference;
    }

    public String getEndpointReference()
    {
        return endpointReference;
    }

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    // Sets the inherited originalRequest field directly, then stores the serialized form of the
    // endpoint reference.
    public ResolveJsonEndpointReferenceResponse(
            IResolveEndpointReferenceRequest originalRequest, IEndpointReference endpointReference)
    {
        this.originalRequest = originalRequest;

        String jsonString = null;

        try
        {
            // Uses the no-argument JsonSerializerUtil instance, not the TYPED-format one that
            // TypedObjectJsonSerializer uses.
            jsonString = JsonSerializerUtil.getInstance ().getUnformattedJSON (endpointReference);
        }
        catch (JsonParseException e)
        {
            logger.log (Logger.LOG_ERROR, "Error occured while serializing endpoint: ", e);
        }

        // Stays null when serialization failed, so readers of getEndpointReference must allow for
        // a missing value.
        this.endpointReference = jsonString;
    }
}
