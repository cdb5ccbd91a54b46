/*
 * Stand-in for Apache WSIF's org.apache.wsif.schema.ElementType (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif.schema;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A top-level xsd:element: its qualified name, the name of its type, and as child the anonymous
 * complex type declared inside it, if any.
 */
public class ElementType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final QName typeName;
	private final QName elementType;
	private final List<Object> children;

	ElementType(QName typeName, QName elementType, ComplexType anonymousType)
	{
		this.typeName = typeName;
		this.elementType = elementType;
		this.children = anonymousType == null ? Collections.emptyList() : Collections.<Object>singletonList(anonymousType);
	}

	/**
	 * The element's own qualified name.
	 */
	public QName getTypeName()
	{
		return typeName;
	}

	/**
	 * The qualified name of the element's type attribute; null for an anonymous type.
	 */
	public QName getElementType()
	{
		return elementType;
	}

	public List<Object> getChildren()
	{
		return children;
	}

	public String toString()
	{
		return "ElementType[" + typeName + " type=" + elementType + "]";
	}
}
