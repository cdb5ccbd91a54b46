/*
 * Contract for a serializable error object that holds a code, extra data and a message, with each
 * setter allowed to reject its value by throwing PropertyValidationException.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.xml.AnyTypeAdapter;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB cannot bind an interface directly, so the binding goes through AnyTypeAdapter.
 */
@XmlJavaTypeAdapter(AnyTypeAdapter.class)

public interface IException extends Serializable
{
	void setErrorCode(String code) throws PropertyValidationException;
	String getErrorCode();
	void setErrorData(String data) throws PropertyValidationException;
	String getErrorData();
	void setMessage(String message) throws PropertyValidationException;
	String getMessage();
}
