/*
 * Stand-in for Apache WSIF's org.apache.wsif.wsdl.extensions.java.JavaBindingSerializer (WSIF is
 * not on Maven Central). Reads and writes the java:binding, java:operation and java:address
 * elements.
 */
package org.apache.wsif.wsdl.extensions.java;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * One instance serves all three elements of the Java binding namespace.
 */
public class JavaBindingSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String NS_URI_JAVA = "http://schemas.xmlsoap.org/wsdl/java/";
	public static final QName Q_ELEM_JAVA_BINDING = new QName(NS_URI_JAVA, "binding");
	public static final QName Q_ELEM_JAVA_OPERATION = new QName(NS_URI_JAVA, "operation");
	public static final QName Q_ELEM_JAVA_ADDRESS = new QName(NS_URI_JAVA, "address");

	public void registerSerializer(ExtensionRegistry registry)
	{
		register(registry, Binding.class, Q_ELEM_JAVA_BINDING, JavaBinding.class);
		register(registry, BindingOperation.class, Q_ELEM_JAVA_OPERATION, JavaOperation.class);
		register(registry, Port.class, Q_ELEM_JAVA_ADDRESS, JavaAddress.class);
	}

	private void register(ExtensionRegistry registry, Class<?> parent, QName name, Class<?> type)
	{
		registry.registerSerializer(parent, name, this);
		registry.registerDeserializer(parent, name, this);
		registry.mapExtensionTypes(parent, name, type);
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg)
		throws WSDLException
	{
		if (Q_ELEM_JAVA_BINDING.equals(elementType))
			return new JavaBinding();
		if (Q_ELEM_JAVA_OPERATION.equals(elementType))
		{
			JavaOperation operation = new JavaOperation();
			operation.setMethodName(attribute(el, "methodName"));
			operation.setMethodType(attribute(el, "methodType"));
			operation.setParameterOrder(attribute(el, "parameterOrder"));
			operation.setReturnPart(attribute(el, "returnPart"));
			return operation;
		}
		if (Q_ELEM_JAVA_ADDRESS.equals(elementType))
		{
			JavaAddress address = new JavaAddress();
			address.setClassName(attribute(el, "className"));
			return address;
		}
		throw new WSDLException(WSDLException.INVALID_WSDL, "unexpected element " + elementType + " in the Java binding namespace");
	}

	private static String attribute(Element el, String name)
	{
		return el.hasAttribute(name) ? el.getAttribute(name) : null;
	}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg)
		throws WSDLException
	{
		if (extension == null)
			return;
		String prefix = def.getPrefix(NS_URI_JAVA);
		if (prefix == null || prefix.length() == 0)
		{
			prefix = "java";
			def.addNamespace(prefix, NS_URI_JAVA);
		}
		pw.print("      <" + prefix + ":" + elementType.getLocalPart());
		if (extension instanceof JavaOperation)
		{
			JavaOperation operation = (JavaOperation)extension;
			printAttribute(pw, "methodName", operation.getMethodName());
			printAttribute(pw, "methodType", operation.getMethodType());
			printAttribute(pw, "parameterOrder", operation.getParameterOrder());
			printAttribute(pw, "returnPart", operation.getReturnPart());
		}
		else if (extension instanceof JavaAddress)
			printAttribute(pw, "className", ((JavaAddress)extension).getClassName());
		pw.println("/>");
	}

	private static void printAttribute(PrintWriter pw, String name, String value)
	{
		if (value != null)
			pw.print(" " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"");
	}
}
