/*
 * Message contract carrying an XMLException whose setter may reject a value with
 * PropertyValidationException.
 */
package com.lorvemex.core.message;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB cannot bind an interface directly, so AnyTypeAdapter supplies the mapping.
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface IExceptionMessage extends IMessage {
	public void setException(XMLException exception) throws PropertyValidationException;

	public XMLException getException();
}
