/*
 * Stand-in for Apache WSIF's org.apache.wsif.wsdl.extensions.java.JavaAddress (WSIF is not on
 * Maven Central). Only the members this project calls.
 */
package org.apache.wsif.wsdl.extensions.java;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * The java:address element of a port: the class whose methods implement the operations.
 */
public class JavaAddress implements ExtensibilityElement, Serializable
{
	private static final long serialVersionUID = 1L;

	private QName elementType = JavaBindingSerializer.Q_ELEM_JAVA_ADDRESS;
	private Boolean required;
	private String className;

	public QName getElementType() {return elementType;}

	public void setElementType(QName elementType) {this.elementType = elementType;}

	public Boolean getRequired() {return required;}

	public void setRequired(Boolean required) {this.required = required;}

	public String getClassName() {return className;}

	public void setClassName(String className) {this.className = className;}
}
