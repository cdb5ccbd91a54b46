/*
 * Describes a REST endpoint on top of the HTTP service endpoint base. It adds payload formats for
 * the request and the response, a named request transformer and a named response transformer, and
 * a string map of parameters for each transformer. A single payloadFormat field, marked
 * deprecated, is kept beside the separate request and response formats. resolve copies the
 * endpoint and passes the copy to the HTTP base resolution; this class's own step evaluates none
 * of the fields it adds.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.StringValueMap;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = RestEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core", propOrder = {
        "payloadFormat",
        "requestPayloadFormat",
        "responsePayloadFormat",
        "requestTransform",
        "requestTransformParams",
        "responseTransform",
        "responseTransformParams"
})
@XmlRootElement(name = RestEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class RestEndpoint extends HttpServiceEndpointReference implements IRestEndpoint {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "restEndpoint";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    // Still bound by JAXB and copied by the copy constructor, so a value set here survives
    // serialization and copying alongside the newer pair of formats.
    @Deprecated
    private RestPayloadFormat payloadFormat;
    private RestPayloadFormat requestPayloadFormat;
    private RestPayloadFormat responsePayloadFormat;
    private String requestTransform;

    // Starts as an empty map. JAXB reads and writes it as a StringValueMap, which is the class it
    // creates on unmarshalling.
    @XmlElement(type = StringValueMap.class)
    private Map<String, String> requestTransformParams = new StringValueMap();

    private String responseTransform;

    @XmlElement(type = StringValueMap.class)
    private Map<String, String> responseTransformParams = new StringValueMap();

    public RestEndpoint() {
    }

    // When the source is a RestEndpoint, its map getters return the fields themselves, so the copy
    // and the source share the same two map objects, and a parameter added to one shows up in the
    // other. If the source map is null, the copy's map is null as well, because no empty map is
    // created here.
    public RestEndpoint(final IRestEndpoint source) {
        super(source);
        this.payloadFormat = source.getPayloadFormat();
        this.requestPayloadFormat = source.getRequestPayloadFormat();
        this.responsePayloadFormat = source.getResponsePayloadFormat();
        this.requestTransform = source.getRequestTransformer();
        this.responseTransform = source.getResponseTransformer();
        this.requestTransformParams = source.getRequestTransformerParams();
        this.responseTransformParams = source.getResponseTransformerParams();
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RestPayloadFormat getPayloadFormat() {
        return this.payloadFormat;
    }

    public void setPayloadFormat(final RestPayloadFormat payloadFormat) {
        this.payloadFormat = payloadFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRequestTransformer() {
        return this.requestTransform;
    }

    // The accessors say requestTransformer, but the value is stored in requestTransform, which is
    // the name JAXB uses for the XML element.
    public void setRequestTransformer(final String requestTransformer) {
        this.requestTransform = requestTransformer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getRequestTransformerParams() {
        // Returns the map itself, so callers add parameters in place; it can be null only if a
        // null map was copied in.
        return this.requestTransformParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getResponseTransformer() {
        return this.responseTransform;
    }

    public void setResponseTransformer(final String responseTransformer) {
        this.responseTransform = responseTransformer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getResponseTransformerParams() {
        return this.responseTransformParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEndpointReference resolve(final IApplicationProcessELEvaluator evaluator) {
        final IRestEndpoint copy = new RestEndpoint(this);

        RestEndpoint.doResolve(evaluator, copy);

        return copy;
    }

    // Adds no REST-specific step, so payload formats, transformer names and parameters are left as
    // they are by this class.
    protected static void doResolve(final IApplicationProcessELEvaluator evaluator, final IRestEndpoint reference) {
        HttpServiceEndpointReference.doResolve(evaluator, reference);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RestPayloadFormat getRequestPayloadFormat() {
        return requestPayloadFormat;
    }

    public void setRequestPayloadFormat(final RestPayloadFormat restPayloadFormat) {
        this.requestPayloadFormat = restPayloadFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RestPayloadFormat getResponsePayloadFormat() {
        return responsePayloadFormat;
    }

    public void setResponsePayloadFormat(final RestPayloadFormat restPayloadFormat) {
        this.responsePayloadFormat = restPayloadFormat;
    }

}
