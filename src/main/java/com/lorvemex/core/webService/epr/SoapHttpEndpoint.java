/*
 * Describes a SOAP over HTTP endpoint: a target URL, a SOAP action, a message ID and a SOAP
 * envelope version URI, plus a transformer name and a string parameter map for each of the
 * request, the response and faults. It reports the WSDL SOAP binding namespace, and JAXB writes
 * its fields in the listed order after the inherited ones. The parameter maps are created lazily
 * by their getters, so callers always get a map to fill. resolve works on a copy: it runs the
 * EndpointReference resolution and then puts the URL through placeholder replacement and
 * expression evaluation, while the other fields are copied as they are.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.StringValueMap;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = SoapHttpEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core", propOrder = {
    "url",
    "action",
    "messageId",
    "soapVersion",
    "requestTransformer",
    "responseTransformer",
    "faultTransformer",
    "requestTransformerParams",
    "responseTransformerParams",
    "faultTransformerParams"
})
@XmlRootElement(name = SoapHttpEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SoapHttpEndpoint extends EndpointReference implements ISoapHttpEndpoint {

    public static final String ENTITY_NAME = "soapHttpEndpoint";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String BINDING_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap/";

    private static final long serialVersionUID = 1L;

    // May stay null. Unlike the SFTP endpoint, getUrl returns it unchanged, so resolution passes a
    // null URL straight to placeholder replacement.
    private String url;
    private String action;
    private String messageId;
    // Null means the default: getSOAPVersionURI then returns the SOAP 1.1 envelope namespace.
    private String soapVersion;
    private String requestTransformer;
    private String responseTransformer;
    private String faultTransformer;

    // Left null until first read, when the getter creates an empty StringValueMap; JAXB writes no
    // element while the field is null.
    @XmlElement(type = StringValueMap.class)
    private Map<String, String> requestTransformerParams;

    @XmlElement(type = StringValueMap.class)
    private Map<String, String> responseTransformerParams;

    @XmlElement(type = StringValueMap.class)
    private Map<String, String> faultTransformerParams;

    public SoapHttpEndpoint() {
    }

    // Copies through the source's getters, so the copy never holds a null parameter map or a null
    // SOAP version. For a SoapHttpEndpoint source, a map created lazily during the copy is also
    // stored in the source, so the two endpoints share it. Example: a source with no version set
    // produces a copy whose soapVersion holds the default URI explicitly, so the copy writes a
    // soapVersion element and the source does not.
    public SoapHttpEndpoint(final ISoapHttpEndpoint source) {
        super(source);
        this.url = source.getUrl();
        this.action = source.getAction();
        this.messageId = source.getMessageId();
        this.soapVersion = source.getSOAPVersionURI();
        this.requestTransformer = source.getRequestTransformer();
        this.responseTransformer = source.getResponseTransformer();
        this.requestTransformerParams = source.getRequestTransformerParams();
        this.responseTransformerParams = source.getResponseTransformerParams();
        this.faultTransformerParams = source.getFaultTransformerParams();
        this.faultTransformer = source.getFaultTransformer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAction() {
        return this.action;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(final String messageId) {
        this.messageId = messageId;
    }

    // Example: a new endpoint returns the default envelope URI, and setSOAPVersionURI(null) brings
    // back that default.
    @Override
    public String getSOAPVersionURI() {
        if(this.soapVersion == null){
            return "http://schemas.xmlsoap.org/soap/envelope/";
        }
        return this.soapVersion;
    }

    public void setSOAPVersionURI(final String soapVersion) {
        this.soapVersion = soapVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRequestTransformer() {
        return this.requestTransformer;
    }

    public void setRequestTransformer(final String requestTransformer) {
        this.requestTransformer = requestTransformer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getResponseTransformer() {
        return this.responseTransformer;
    }

    public void setResponseTransformer(final String responseTransformer) {
        this.responseTransformer = responseTransformer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFaultTransformer() {
        return this.faultTransformer;
    }

    public void setFaultTransformer(final String faultTransformer) {
        this.faultTransformer = faultTransformer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getFaultTransformerParams() {
        // Reading the map changes the object: after the first call the field is no longer null, so
        // JAXB serializes it, and map entries added by the caller are kept.
        if (this.faultTransformerParams == null) {
            this.faultTransformerParams = new StringValueMap();
        }
        return this.faultTransformerParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getRequestTransformerParams() {
        if (this.requestTransformerParams == null) {
            this.requestTransformerParams = new StringValueMap();
        }
        return this.requestTransformerParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getResponseTransformerParams() {
        if (this.responseTransformerParams == null) {
            this.responseTransformerParams = new StringValueMap();
        }
        return this.responseTransformerParams;
    }

    @Override
    public String getBindingNamespace() {
        return SoapHttpEndpoint.BINDING_NAMESPACE;
    }

    @Override
    public QName getEntityQName() {
        return SoapHttpEndpoint.ENTITY_QNAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISoapHttpEndpoint resolve(final IApplicationProcessELEvaluator evaluator) {
        final ISoapHttpEndpoint copy = new SoapHttpEndpoint(this);

        SoapHttpEndpoint.doResolve(evaluator, copy);

        return copy;
    }

    // Example: placeholders are replaced before evaluation, so an expression that only appears
    // after a placeholder is filled in is still evaluated; doing it the other way round would
    // leave such an expression as plain text.
    protected static void doResolve(final IApplicationProcessELEvaluator evaluator, final ISoapHttpEndpoint reference) {

        EndpointReference.doResolve(evaluator, reference);

        // The process expression is resolved after the placeholders have been replaced
        reference.setUrl(ELUtils.resolveExpression(evaluator, StringUtils.resolvePlaceholders(reference.getUrl())));
    }
}
