/*
 * Describes an endpoint reached through a Java class, held as a JAXB element in the core
 * namespace, with the class name as its only property beyond those inherited from
 * EndpointReference. Resolution never changes the receiver: resolve builds a copy with the copy
 * constructor and passes that copy to the resolution step. This class's own step adds nothing to
 * the EndpointReference step, so it does not evaluate className.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.IApplicationProcessELEvaluator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = JavaEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core", propOrder = { "className", })
@XmlRootElement(name = JavaEndpoint.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class JavaEndpoint extends EndpointReference implements IJavaEndpoint {

    public static final String ENTITY_NAME = "javaEndpoint";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String BINDING_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/java/";

    private static final long serialVersionUID = 1L;

    private String className;

    public JavaEndpoint() {
    }

    // Copy constructor used by resolve. The base constructor copies the inherited fields, then the
    // class name is read from the source through the interface getter, so any IJavaEndpoint can be
    // the source.
    public JavaEndpoint(final IJavaEndpoint source) {
        super(source);
        this.className = source.getClassName();
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public void setClassName(final String className) {
        this.className = className;
    }

    @Override
    public String getBindingNamespace() {
        return JavaEndpoint.BINDING_NAMESPACE;
    }

    @Override
    public QName getEntityQName() {
        return JavaEndpoint.ENTITY_QNAME;
    }

    // Returns a new object and leaves this endpoint untouched, so an unresolved template can be
    // resolved many times with different evaluators.
    @Override
    public IJavaEndpoint resolve(final IApplicationProcessELEvaluator evaluator) {
        final IJavaEndpoint copy = new JavaEndpoint(this);

        doResolve(evaluator, copy);

        return copy;
    }

    // Only delegates to the EndpointReference step; it is kept as a typed hook so callers
    // resolving an IJavaEndpoint go through this class.
    protected static void doResolve(final IApplicationProcessELEvaluator evaluator, final IJavaEndpoint reference) {
        EndpointReference.doResolve(evaluator, reference);
    }
}
