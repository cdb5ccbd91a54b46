/*
 * Holds the WSDL binding namespace URIs and the message part name used for errors, as shared
 * string constants.
 */
package com.lorvemex.core.wsif;

public class WSIFConstants
{
	public final static String BINDING_NS_JAVA = "http://schemas.xmlsoap.org/wsdl/java/";
	public final static String BINDING_NS_SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";
	public final static String BINDING_NS_SOAP_12 = "http://schemas.xmlsoap.org/wsdl/soap12/";

	/**
	 * Error message part
	 */
	public final static String MESSAGE_PART_ERROR = "error";
}
