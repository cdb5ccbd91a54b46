/*
 * Stand-in for Apache WSIF's org.apache.wsif.wsdl.extensions.java.JavaBinding (WSIF is not on
 * Maven Central). Only the members this project calls.
 */
package org.apache.wsif.wsdl.extensions.java;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * The java:binding element, marking a binding as invoked by calling Java methods.
 */
public class JavaBinding implements ExtensibilityElement, Serializable
{
	private static final long serialVersionUID = 1L;

	private QName elementType = JavaBindingSerializer.Q_ELEM_JAVA_BINDING;
	private Boolean required;

	public QName getElementType() {return elementType;}

	public void setElementType(QName elementType) {this.elementType = elementType;}

	public Boolean getRequired() {return required;}

	public void setRequired(Boolean required) {this.required = required;}
}
