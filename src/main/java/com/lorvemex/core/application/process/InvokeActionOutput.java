/*
 * JAXB-bound entity pairing an action's outcome with its output data, marshalled as
 * invokeActionOutput in the core namespace with outcome before output. Both fields start null, and
 * the getters and setters hold references without validation. The entity name, QName and data type
 * are fixed constants returned by the entity methods.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * propOrder lists field names because FIELD access is used, so renaming a field also requires
 * updating this list.
 */
@XmlType(name = "InvokeActionOutput", namespace="http://www.lorvemex.com/core", propOrder = { "outcome","output" })
@XmlRootElement(name="invokeActionOutput", namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class InvokeActionOutput implements IInvokeActionOutput
{
    private static final Logger logger = Logger.getLogger( InvokeActionOutput.class );

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "invokeActionOutput";

    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.coreUI.actions.service.InvokeActionOutput"; 
    
    // Pairs the data type name with the interface name, so the type describes values as
    // IInvokeActionOutput rather than this concrete class.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IInvokeActionOutput.class.getName() );
    
    // XMLApplicationProcessData is the concrete class JAXB creates when reading the output
    // element.
    @XmlElement(type=XMLApplicationProcessData.class)
    private IApplicationProcessData output;
    
	// ApplicationProcessOutcome is instantiated by JAXB for the interface-typed outcome element.
	@XmlElement(type=ApplicationProcessOutcome.class)
    private IApplicationProcessOutcome outcome;
    
	public void setOutput(IApplicationProcessData output) {
		this.output = output;
	}

	public IApplicationProcessData getOutput() {
		return output;
	}

	public void setOutcome(IApplicationProcessOutcome outcome) {
		this.outcome = outcome;
	}

	public IApplicationProcessOutcome getOutcome() {
		return outcome;
	}

	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
