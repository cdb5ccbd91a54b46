package com.lorvemex.core.webService.rest;

import com.lorvemex.core.utilities.XMLException;

/**
 * Used to hold errors in {@link IRestServiceInvoker} used to access the set of classes
 * for performing web service invocation. 
 *
 */
public class RestServiceInvocationException extends XMLException{
	
	/**
	 * Serializable through its exception superclass; changing this value breaks deserialization of
	 * previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a new exception.
	 */
	public RestServiceInvocationException() {
		super();
	}

	/**
	 * Constructs a new exception with the specified detail message and
	 * cause.
	 * 
	 * @param message
	 *            the detail message of this exception
	 * @param cause
	 *            the cause of this exception
	 */
	public RestServiceInvocationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified detail message.
	 * 
	 * @param message
	 *            the detail message of this exception
	 */
	public RestServiceInvocationException(String message) {
		super(message);
	}

	/**
	 * Constructs a new exception with the specified cause.
	 * 
	 * @param cause
	 *            the cause of this exception
	 */
	public RestServiceInvocationException(Throwable cause){
		super(cause);
	}
	
	/**
	 * Constructs a new exception with the specified detail message.
	 * @param message
	 * 		The detail message of the exception
	 * @param response
	 * 		The response type for the exception
	 */
	public RestServiceInvocationException(String message, Object response){
		// Keeps the response so callers can inspect what the service returned when the call
		// failed.
		super(message);
		this.response = response;
	}
	
	/**
	 * Constructs a new exception with the specified detail message.
	 * @param message The detail message of the exception
	 * @param response The response type for the exception
	 * @param statusCode The response status code for the exception
	 */
	public RestServiceInvocationException(String message, Object response, int statusCode){
		super(message);
		this.response = response;
		this.statusCode = statusCode;
	}
	
	/**
	 * Field initializers run before constructor bodies, so these nulls do not overwrite values set
	 * in the constructors.
	 */
	private Object response = null;
	/**
	 * Kept as Integer so that "never set" stays distinct from a real code; getStatusCode maps null
	 * to 0.
	 */
	private Integer statusCode = null;
	
	/**
	 * Holds the response in the exception during a failure
	 * */
	public void setResponse(Object response){
		this.response = response;
	}

	public Object getResponse() {
		return response;
	}

	/**
	 * Holds the status code in the exception during a failure; 0 if none was set
	 */
	public int getStatusCode() {
		// For example, an exception built without a status code reports 0, not a
		// NullPointerException.
		return statusCode == null?0:statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
