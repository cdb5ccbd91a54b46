package com.lorvemex.core.webService;

/**
 * Error code strings placed in error requests; callers compare against these exact values.
 */
public class WebServiceErrorCodes
{
	/**
	 * Error code returned in an error request in case of an INTERNAL SERVICE ERROR
	 */
	public static final String INTERNAL_SERVICE_ERROR 		= "INTERNAL_SERVICE_ERROR";
	
	/**
	 * Error code returned in an error request in case of INVALID REQUEST DATA
	 */
	public static final String INVALID_REQUEST_DATA 		= "INVALID_REQUEST_DATA";
	

}
