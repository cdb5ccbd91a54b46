package com.lorvemex.core.webService.epr;

/**
 * Defines the base REST payload formats
 * for request and response messages for
 * a service. 
 */
public enum RestPayloadFormat {
	/**
	 * Payload is XML
	 */
	XML,
	/**
	 * Payload is JSON
	 */
	JSON,
	/**
	 * Payload contains Json Payload only 
	 */
	ENTITY_JSON,
	/**
	 * Payload Json Payload and named intial value element contains the Canonical model name 
	 */
	JSON_CLASS_INFERRED,
	/**
	 * Payload named element and Json represents a JsonEntity
	 */
	JSON_CLASS,
	/**
	 * Payload named Element contains the JsonEntity (Type,Value) value
	 */
	JSON_QNAME,
	/**
	 * The Content Type of the http message header determines the format of the request/response payload
	 */
	CONTENT_TYPE_INFERRED,
	/**
	 * Payload is CSV
	 */
	CSV,
	/**
	 * Payload is ZIP
	 */
	ZIP	
}
