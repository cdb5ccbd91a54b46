/*
 * JAXB-bound entity wrapping a single action output, marshalled as invokeActionResponse in the
 * core namespace. The wrapped output starts null and is set and returned by reference. Fixed
 * constants supply the QName and data type returned by the entity methods.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name = "InvokeActionResponse", namespace="http://www.lorvemex.com/core", propOrder = { "invokeActionOutput" })
@XmlRootElement(name="invokeActionResponse", namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class InvokeActionResponse implements IInvokeActionResponse
{
    private static final Logger logger = Logger.getLogger( InvokeActionResponse.class );

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "invokeActionResponse";

    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.application.process.InvokeActionResponse"; 
    
    // Built from the name constant and the interface name; getEntityDataType returns this same
    // instance on every call.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IInvokeActionResponse.class.getName() );
    
    // Names the concrete InvokeActionOutput so JAXB can unmarshal this interface-typed field,
    // which is written as the only element.
    @XmlElement(type = InvokeActionOutput.class)
    private IInvokeActionOutput invokeActionOutput = null;
    
    public void setInvokeActionOutput(IInvokeActionOutput invokeActionOutput) {
		this.invokeActionOutput = invokeActionOutput;
	}

	public IInvokeActionOutput getInvokeActionOutput() {
		return invokeActionOutput;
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
