/*
 * Stand-in for Apache WSIF's org.apache.wsif.wsdl.extensions.java.JavaOperation (WSIF is not on
 * Maven Central). Only the members the project's Java provider calls.
 */
package org.apache.wsif.wsdl.extensions.java;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * The java:operation element of a binding operation: the method to call, whether it is static,
 * the order in which input parts become arguments and the output part that takes the result.
 */
public class JavaOperation implements ExtensibilityElement, Serializable
{
	private static final long serialVersionUID = 1L;

	private QName elementType = JavaBindingSerializer.Q_ELEM_JAVA_OPERATION;
	private Boolean required;
	private String methodName;
	private String methodType;
	private String parameterOrder;
	private String returnPart;

	public QName getElementType() {return elementType;}

	public void setElementType(QName elementType) {this.elementType = elementType;}

	public Boolean getRequired() {return required;}

	public void setRequired(Boolean required) {this.required = required;}

	public String getMethodName() {return methodName;}

	public void setMethodName(String methodName) {this.methodName = methodName;}

	/**
	 * "instance" (the default) or "static".
	 */
	public String getMethodType() {return methodType;}

	public void setMethodType(String methodType) {this.methodType = methodType;}

	/**
	 * Input part names separated by spaces; null when not given.
	 */
	public String getParameterOrder() {return parameterOrder;}

	public void setParameterOrder(String parameterOrder) {this.parameterOrder = parameterOrder;}

	public String getReturnPart() {return returnPart;}

	public void setReturnPart(String returnPart) {this.returnPart = returnPart;}
}
