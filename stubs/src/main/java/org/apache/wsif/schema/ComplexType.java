/*
 * Stand-in for Apache WSIF's org.apache.wsif.schema.ComplexType (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif.schema;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * An xsd:complexType with the elements of its sequence (the base type's first for a
 * complexContent extension).
 */
public class ComplexType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final QName typeName;
	private final SequenceElement[] sequenceElements;

	ComplexType(QName typeName, SequenceElement[] sequenceElements)
	{
		this.typeName = typeName;
		this.sequenceElements = sequenceElements;
	}

	/**
	 * The type's qualified name; null for an anonymous type.
	 */
	public QName getTypeName()
	{
		return typeName;
	}

	/**
	 * @return the sequence's elements, or null when the type has no sequence
	 */
	public SequenceElement[] getSequenceElements()
	{
		return sequenceElements;
	}

	public String toString()
	{
		return "ComplexType[" + typeName + "]";
	}
}
