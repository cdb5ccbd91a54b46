/*
 * Describes a message queue endpoint by queue name and host, bound to its own binding namespace
 * and written by JAXB as queueName then host, after the inherited fields. resolve copies the
 * endpoint through the copy constructor and runs only the EndpointReference resolution on that
 * copy. The receiver is left unchanged, and this class does not evaluate the queue name or host
 * itself.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IEndpointReference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = MJQEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core", propOrder = {
    "queueName",
    "host"
})
@XmlRootElement(name = MJQEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class MJQEndpoint extends EndpointReference implements IMJQEndpoint {

    public static final String ENTITY_NAME = "mjqEndpoint";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String BINDING_NAMESPACE = "http://www.lorvemex.com/messaging/queue/";
    private static final long serialVersionUID = 1L;

    private String queueName;

    private String host;

    public MJQEndpoint() {
    }

    // Reads the queue name and host through the interface getters, so any IMJQEndpoint
    // implementation can be copied, not only this class.
    public MJQEndpoint(final IMJQEndpoint source) {
        super(source);
        this.queueName = source.getQueueName();
        this.host = source.getHost();
    }

    @Override
    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String getQueueName() {
        return this.queueName;
    }

    public void setQueueName(final String queueName) {
        this.queueName = queueName;
    }

    @Override
    public String getBindingNamespace() {
        return MJQEndpoint.BINDING_NAMESPACE;
    }

    @Override
    public QName getEntityQName() {
        return MJQEndpoint.ENTITY_QNAME;
    }

    // Unlike the other endpoint classes here, the copy is returned under the wider
    // IEndpointReference type, so callers must cast to reach the queue getters.
    @Override
    public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator) {
        final IMJQEndpoint copy = new MJQEndpoint(this);
        EndpointReference.doResolve(evaluator, copy);
        return copy;
    }
}
