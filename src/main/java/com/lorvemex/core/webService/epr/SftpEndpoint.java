/*
 * Describes an SFTP endpoint as a single URL on top of the base service endpoint reference,
 * written by JAXB as the SftpEndpointReference type under the sftpEndpoint element. resolve works
 * on a copy: it runs the EndpointReference resolution, then replaces placeholders in the URL,
 * evaluates the result as an expression with the given evaluator, and stores the outcome back in
 * the copy.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "SftpEndpointReference", namespace = "http://www.lorvemex.com/core", propOrder = {
    "url"
})
@XmlRootElement(name = SftpEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SftpEndpoint extends BaseServiceEndpointReference implements ISftpEndpoint {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "sftpEndpoint";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.SftpEndpointReference";

    // Null until it is set. getUrl turns null into "", so resolution always works on a non-null
    // URL.
    private String url = null;

    public SftpEndpoint() {
    }

    // The URL is read through getUrl, so a source with a null URL gives a copy whose URL is ""
    // rather than null.
    public SftpEndpoint(final ISftpEndpoint source) {
        super(source);
        this.url = source.getUrl();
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
    public String getUrl() {
        return this.url == null ? "" : this.url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISftpEndpoint resolve(final IApplicationProcessELEvaluator evaluator) {
        final ISftpEndpoint copy = new SftpEndpoint(this);

        SftpEndpoint.doResolve(evaluator, copy);

        return copy;
    }

    // Base fields are resolved first; the URL then has its placeholders replaced and is evaluated
    // as EL, as for the SOAP endpoint.
    protected static void doResolve(final IApplicationProcessELEvaluator evaluator, final ISftpEndpoint reference) {
        EndpointReference.doResolve(evaluator, reference);
        reference.setUrl(ELUtils.resolveExpression(evaluator, StringUtils.resolvePlaceholders(reference.getUrl())));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
