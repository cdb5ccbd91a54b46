/*
 * Carries three arrays of process data type descriptors (inputs, outputs and state data) that JAXB
 * writes in that order, each inside its own wrapper element, with items read back as
 * ApplicationProcessDataType. Fields left null are omitted by JAXB, while the getters return a
 * shared empty array in place of null. Setters keep the caller's array reference as given.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessProcessMetaData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "inputs",
    "outputs",
    "stateData"
} )
@XmlRootElement(name = "businessProcessMetaData", namespace = "http://www.lorvemex.com/core")
public class BusinessProcessMetaData implements IBusinessProcessMetaData {
	
	private static final long serialVersionUID = -1L;

	public static final String ENTITY_NAME = "businessProcessMetaData";
	public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
	
	// One shared zero-length array for all instances; having no elements, its contents cannot be
	// changed by callers.
	private static final IApplicationProcessDataType[] NO_DATA = new IApplicationProcessDataType[0];
	
	@XmlElementWrapper(name = "inputs" )
	@XmlElement(name = "input", type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType[] inputs = null;
	
	@XmlElementWrapper(name = "outputs" )
	@XmlElement(name = "output", type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType[] outputs = null;
	
	// Wrapper and items share the name stateData, so the XML nests stateData elements inside a
	// stateData element.
	@XmlElementWrapper(name = "stateData" )
	@XmlElement(name = "stateData", type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType[] stateData = null;
	
	@Override
	public IApplicationProcessDataType[] getInputs() {
		// A null field yields NO_DATA, so callers can loop without a null check; a stored array is
		// returned as the same reference, not a copy.
		return this.inputs == null ? NO_DATA : this.inputs;
	}
	
	@Override
	public void setInputs( IApplicationProcessDataType[] inputs ) {
		// Null is allowed and reads back as the empty array.
		this.inputs = inputs;
	}

	@Override
	public IApplicationProcessDataType[] getOutputs() {
		return this.outputs == null ? NO_DATA : this.outputs;
	}
	
	@Override
	public void setOutputs( IApplicationProcessDataType[] outputs ) {
		this.outputs = outputs;
	}

	@Override
	public IApplicationProcessDataType[] getStateData() {
		return this.stateData == null ? NO_DATA : this.stateData;
	}
	
	@Override
	public void setStateData( IApplicationProcessDataType[] stateData ) {
		this.stateData = stateData;
	}
	
	// Returns the businessProcessMetaData QName in the core namespace.
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
