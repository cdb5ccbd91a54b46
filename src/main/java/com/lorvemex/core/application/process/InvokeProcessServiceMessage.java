/*
 * JAXB-bound request entity naming a process to run, an optional extension point and XML input
 * data, marshalled as invokeProcessServiceMessage with elements in that order. Because access is
 * by field, JAXB fills the fields directly and bypasses the setter annotations. inputData starts
 * as an empty XMLApplicationProcessData, so it can be read without a null check until it is
 * replaced.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name = "InvokeProcessServiceMessage", namespace="http://www.lorvemex.com/core", propOrder = { "processId", "extensionPoint", "inputData" })
@XmlRootElement(name="invokeProcessServiceMessage", namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class InvokeProcessServiceMessage implements IInvokeProcessServiceMessage {
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "invokeProcessServiceMessage";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Upper bound used by the ValidateString annotation on setProcessId; the lower bound there is
	// 1.
	public static final int MAX_PROCESS_ID_LENGTH = 200;
	
	private String processId = null;
	private String extensionPoint = null;
	
	@XmlElement(type=XMLApplicationProcessData.class)
	private IXMLApplicationProcessData inputData = new XMLApplicationProcessData();

	// Required and a length of 1 to 200 characters are declared here, but the setter body itself
	// stores any value, including null.
	@Required
	@ValidateString(maxLength=MAX_PROCESS_ID_LENGTH, minLength=1)
	public void setProcessId(String processId) throws PropertyValidationException {
		this.processId = processId;
	}
	
	// Substitutes an empty string for null, so callers never get null from this getter even before
	// an id is set.
	public String getProcessId() {
		return ((processId == null) ? "" : processId);
	}

	public void setExtensionPoint(String extensionPoint) throws PropertyValidationException {
		this.extensionPoint = extensionPoint;
	}

	public String getExtensionPoint() {
		return extensionPoint;
	}
	
	public void setInputData(IXMLApplicationProcessData inputData) throws PropertyValidationException {
		this.inputData = inputData;
	}

	public IXMLApplicationProcessData getInputData() {
		return inputData;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
