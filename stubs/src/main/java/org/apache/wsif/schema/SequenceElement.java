/*
 * Stand-in for Apache WSIF's org.apache.wsif.schema.SequenceElement (WSIF is not on Maven
 * Central). Only the members this project calls.
 */
package org.apache.wsif.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * An xsd:element inside a sequence: its name, qualified by the schema's target namespace (or the
 * referenced element's name), and the name of its type.
 */
public class SequenceElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final QName typeName;
	private final QName elementType;

	SequenceElement(QName typeName, QName elementType)
	{
		this.typeName = typeName;
		this.elementType = elementType;
	}

	/**
	 * The element's qualified name.
	 */
	public QName getTypeName()
	{
		return typeName;
	}

	/**
	 * The qualified name of the element's type; null for an anonymous type.
	 */
	public QName getElementType()
	{
		return elementType;
	}

	public String toString()
	{
		return "SequenceElement[" + typeName + " type=" + elementType + "]";
	}
}
