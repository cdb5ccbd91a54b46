package com.lorvemex.xml.bind;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

/**
 * Describes a class to be bound into a JAXB context, which may be loaded only when needed.
 */
public interface IJaxbClassInfo
{
	/**
	 * @return the fully qualified name of the class
	 */
	public String getClassName();

	/**
	 * @return true when the class is available without loading it
	 */
	public boolean hasClass();

	/**
	 * @return the class, loading it when necessary
	 * @throws JAXBException if the class cannot be loaded
	 */
	public Class<?> loadClass() throws JAXBException;

	/**
	 * @return the qualified name of the class's XML element
	 */
	public QName getElementName();

	/**
	 * @return the qualified name of the class's XML schema type
	 */
	public QName getTypeName();
}
