/*
 * Holds the details of one error as a mutable bean whose fields JAXB writes directly, in the order
 * messageBase, messageId, messageText, errorCode, errorStatus, applicationProcessData. Each setter
 * only stores its value without checks, so every field may be null, and JAXB then leaves that
 * element out. The QName is static and shared by every instance.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.utilities.IException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The details of an error: its message base, id and default text, error code and status, and the
 * process data and exception involved. The exception is not written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorDetails", namespace = "http://www.lorvemex.com/core", propOrder = { "messageBase", "messageId", "messageText", "errorCode",
		"errorStatus", "applicationProcessData" })
@XmlRootElement(name = ErrorDetails.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ErrorDetails implements IErrorDetails
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "errorDetails";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private String messageBase = null;
	private String messageId = null;
	private String messageText = null;
	private String errorCode = null;
	private String errorStatus = null;

	// The field is declared by interface, which JAXB cannot instantiate, so the annotation names
	// XMLApplicationProcessData as the concrete class to bind.
	@XmlElement(type = XMLApplicationProcessData.class)
	private IXMLApplicationProcessData applicationProcessData = null;

	// Excluded from XML, so the exception does not have to be JAXB bindable. Details read back
	// from XML therefore return null from getException.
	@XmlTransient
	private IException exception = null;

	public ErrorDetails()
	{
	}

	@Override
	public void setMessageBase(String name)
	{
		this.messageBase = name;
	}

	@Override
	public String getMessageBase()
	{
		return messageBase;
	}

	@Override
	public void setMessageId(String id)
	{
		this.messageId = id;
	}

	@Override
	public String getMessageId()
	{
		return messageId;
	}

	@Override
	public void setMessageText(String messageText)
	{
		this.messageText = messageText;
	}

	@Override
	public String getMessageText()
	{
		return messageText;
	}

	@Override
	public String getErrorCode()
	{
		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	@Override
	public void setApplicationProcessData(IXMLApplicationProcessData applicationProcessData)
	{
		this.applicationProcessData = applicationProcessData;
	}

	@Override
	public IXMLApplicationProcessData getApplicationProcessData()
	{
		return applicationProcessData;
	}

	@Override
	public void setException(IException exception)
	{
		this.exception = exception;
	}

	@Override
	public IException getException()
	{
		return exception;
	}

	@Override
	public void setErrorStatus(String errorStatus)
	{
		this.errorStatus = errorStatus;
	}

	@Override
	public String getErrorStatus()
	{
		return errorStatus;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
