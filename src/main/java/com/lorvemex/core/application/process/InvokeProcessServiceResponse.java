/*
 * JAXB-bound response entity holding an outcome and XML output data, marshalled as
 * invokeProcessServiceResponse with outcome first. outcome starts null and is marked Required on
 * its setter. outputData starts as an empty XMLApplicationProcessData, so a response built without
 * setOutputData still has an output container. The setters store references without checks in
 * their bodies.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name = "InvokeProcessServiceResponse", namespace="http://www.lorvemex.com/core", propOrder = { "outcome", "outputData" })
@XmlRootElement(name="invokeProcessServiceResponse", namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class InvokeProcessServiceResponse implements IInvokeProcessServiceResponse {
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "invokeProcessServiceResponse";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// ApplicationProcessOutcome is the concrete class JAXB instantiates for this interface-typed
	// field.
	@XmlElement(type=ApplicationProcessOutcome.class)
	private IApplicationProcessOutcome outcome = null;
	
	@XmlElement(type=XMLApplicationProcessData.class)
	private IXMLApplicationProcessData outputData = new XMLApplicationProcessData();

	@Required
	public void setOutcome(IApplicationProcessOutcome outcome) throws PropertyValidationException {
		this.outcome = outcome;
	}
	
	public IApplicationProcessOutcome getOutcome() {
		return outcome;
	}

	public void setOutputData(IXMLApplicationProcessData outputData) throws PropertyValidationException {
		this.outputData = outputData;
	}

	public IXMLApplicationProcessData getOutputData() {
		return outputData;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
