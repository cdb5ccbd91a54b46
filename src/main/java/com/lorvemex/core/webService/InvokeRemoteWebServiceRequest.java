/*
 * JAXB-bound request entity that carries the name of a web service class, an operation name and
 * one XML-serializable argument object. Fields are bound directly through field access and
 * marshalled in the order class name, operation name, request object. The request object goes
 * through AnyTypeAdapter, so any IXMLSerializable can be carried in that slot. The two name
 * getters turn null into an empty string, while the request object getter returns null as stored.
 * Entity identity comes from static QName and data type constants shared by every instance.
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
 * Request to invoke a 'remote end' web service operation. Carries the web service class name, the operation name and the {@link #webServiceRequestObject} to be marshalled into the request body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvokeRemoteWebServiceRequest", namespace = "http://www.lorvemex.com/core", propOrder =
{ "webServiceClassName", "webServiceOperationName", "webServiceRequestObject" })
@XmlRootElement(name = "invokeRemoteWebServiceRequest", namespace = "http://www.lorvemex.com/core")
public class InvokeRemoteWebServiceRequest implements IInvokeRemoteWebServiceRequest
{

	// *****************************************************************************************************************
	// -----------------------------------------------------------------------------------------------------------------
	// Member variables
	// -----------------------------------------------------------------------------------------------------------------
	// *****************************************************************************************************************
	private static final Logger		logger								= Logger.getLogger(InvokeRemoteWebServiceRequest.class);

	private static final long		serialVersionUID					= 1L;

	public static final String		ENTITY_NAME							= "invokeRemoteWebServiceRequest";
	// Built from the same namespace and local name as the @XmlRootElement annotation, with prefix
	// "core", so getEntityQName matches the marshalled root element; if either the annotation or
	// ENTITY_NAME changes, the other must change with it.
	public static final QName		ENTITY_QNAME						= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String		ENTITY_DATA_TYPE_NAME				= "lorvemex.core.webService.InvokeRemoteWebServiceRequest";
	// Pairs the dotted data type name with the interface name rather than the concrete class name;
	// it is created once when the class loads and shared by all instances.
	public static final IApplicationProcessDataType	ENTITY_DATA_TYPE				= new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IInvokeRemoteWebServiceRequest.class.getName());

	// Both names start as null, and the setters store whatever they are given without checks, so
	// null can be set again at any time.
	private String					webServiceClassName					= null;
	private String					webServiceOperationName				= null;

	/**
	 * The actual request object to be marshalled into the request message. May be null if the remote method requires no parameters as an argument.
	 */
	@XmlJavaTypeAdapter(AnyTypeAdapter.class)
	private IXMLSerializable		webServiceRequestObject				= null;

	// *****************************************************************************************************************
	// -----------------------------------------------------------------------------------------------------------------
	// SETTERS / GETTERS
	// -----------------------------------------------------------------------------------------------------------------
	// *****************************************************************************************************************

	public void setWebServiceClassName(String webServiceClassName) throws PropertyValidationException
	{
		this.webServiceClassName = webServiceClassName;
	}

	public String getWebServiceClassName()
	{
		// Null is mapped to an empty string so callers can compare or concatenate without null
		// checks; an unset name and one explicitly set to "" therefore look the same through this
		// getter.
		return (this.webServiceClassName == null) ? "" : this.webServiceClassName;
	}

	public void setWebServiceOperationName(String webServiceOperationName) throws PropertyValidationException
	{
		this.webServiceOperationName = webServiceOperationName;
	}

	public String getWebServiceOperationName()
	{
		return (this.webServiceOperationName == null) ? "" : this.webServiceOperationName;
	}


	// The caller's object is kept by reference, so changes made to it after this call show up when
	// the request is marshalled.
	public void setWebServiceRequestObject(IXMLSerializable webServiceRequestObject) throws PropertyValidationException
	{
		this.webServiceRequestObject = webServiceRequestObject;
	}


	public IXMLSerializable getWebServiceRequestObject()
	{
		// Unlike the name getters this returns null when nothing was set, which callers must
		// handle for operations that take no argument.
		return this.webServiceRequestObject;
	}
	

	// *****************************************************************************************************************
	// -----------------------------------------------------------------------------------------------------------------
	// IEntity OVERRIDES
	// -----------------------------------------------------------------------------------------------------------------
	// *****************************************************************************************************************


	public IApplicationProcessDataType getEntityDataType()
	{
		// Returns the shared static constant, so every instance reports the same data type.
		return ENTITY_DATA_TYPE;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
