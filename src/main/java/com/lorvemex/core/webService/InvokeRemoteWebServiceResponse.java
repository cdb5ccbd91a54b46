/*
 * JAXB-bound response entity whose single element holds whatever object the remote operation
 * returned. Its field is bound directly through field access, and the AnyTypeAdapter on it lets
 * any IXMLSerializable be marshalled into that one slot. The value is neither checked nor copied
 * on the way in or out, and null stands for an operation with no return object. Entity identity is
 * exposed through static QName and data type constants that every instance shares.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Analogous to {@link InvokeRemoteWebServiceRequest} but returns the resulting 'remote end' response object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvokeRemoteWebServiceResponse", namespace = "http://www.lorvemex.com/core", propOrder =
{ "webServiceResponse" })
@XmlRootElement(name = "invokeRemoteWebServiceResponse", namespace = "http://www.lorvemex.com/core")
public class InvokeRemoteWebServiceResponse implements IInvokeRemoteWebServiceResponse
{

	// *****************************************************************************************************************
	// -----------------------------------------------------------------------------------------------------------------
	// Member variables
	// -----------------------------------------------------------------------------------------------------------------
	// *****************************************************************************************************************
	private static final Logger		logger								= Logger.getLogger(InvokeRemoteWebServiceResponse.class);

	private static final long		serialVersionUID					= 1L;

	public static final String		ENTITY_NAME							= "invokeRemoteWebServiceResponse";
	// Uses the namespace and local name of the @XmlRootElement annotation plus prefix "core", so
	// getEntityQName names the same root element the marshaller writes; keep the two in step if
	// either changes.
	public static final QName		ENTITY_QNAME						= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String		ENTITY_DATA_TYPE_NAME				= "lorvemex.core.webService.InvokeRemoteWebServiceResponse";
	// The type is keyed to the interface name, not the concrete class, and is built once at class
	// load.
	public static final IApplicationProcessDataType	ENTITY_DATA_TYPE				= new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IInvokeRemoteWebServiceResponse.class.getName());

	/**
	 * The actual remote end response object (whatever that may be). May be null if the remote service has no return object for this operation.
	 */
	@XmlJavaTypeAdapter(AnyTypeAdapter.class)
	private IXMLSerializable		webServiceResponse				= null;

	// *****************************************************************************************************************
	// -----------------------------------------------------------------------------------------------------------------
	// SETTERS / GETTERS
	// -----------------------------------------------------------------------------------------------------------------
	// *****************************************************************************************************************

	public void setWebServiceResponse(IXMLSerializable webServiceResponse) throws PropertyValidationException
	{
		// Stores the reference as given; later changes to the passed object are visible when this
		// response is marshalled.
		this.webServiceResponse = webServiceResponse;
	}


	public IXMLSerializable getWebServiceResponse()
	{
		// May return null when the remote operation produced nothing, so callers must check before
		// use.
		return this.webServiceResponse;
	}
	

	// *****************************************************************************************************************
	// -----------------------------------------------------------------------------------------------------------------
	// IEntity OVERRIDES
	// -----------------------------------------------------------------------------------------------------------------
	// *****************************************************************************************************************


	public IApplicationProcessDataType getEntityDataType()
	{
		// Same static constant for every instance.
		return ENTITY_DATA_TYPE;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
