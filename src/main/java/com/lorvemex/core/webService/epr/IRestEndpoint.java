package com.lorvemex.core.webService.epr;

import java.util.Map;

/**
 * REST endpoint over HTTP; payload format and transformer are set separately for the request and
 * the response.
 */
public interface IRestEndpoint extends IHttpServiceEndpointReference {
	/**
	 * Set the format of the payload 
	 * @param payloadFormat
	 */
	void setPayloadFormat(RestPayloadFormat payloadFormat);
	
	/**
	 * Superseded by getRequestPayloadFormat and getResponsePayloadFormat, which allow request and
	 * response to use different formats.
	 */
	@Deprecated
	RestPayloadFormat getPayloadFormat();
	
	/**
	 * Get the name of the transformer used to process the request messages
	 * @return requestTransformer
	 */
	 String getRequestTransformer();
	 
		/**
	 	* Set the name of the transformer used to process the request messages
	 	 * @param stagedTransformerId
	 	 */
	 void setRequestTransformer(String stagedTransformerId);
	 
	 /**
	  * Name/value parameters passed to the request transformer.
	  */
	 Map<String, String> getRequestTransformerParams();
	 
	 /**
	  * Name of the transformer applied to response messages.
	  */
	 String getResponseTransformer();
	 
	 /**
	  * 
	  * @param stagedTransformerId
	  */
	 void setResponseTransformer(String stagedTransformerId);
	 
	 /**
	  * Name/value parameters passed to the response transformer.
	  */
	 Map<String, String> getResponseTransformerParams();

	/**
	 * Format used to build the outgoing request body.
	 */
	RestPayloadFormat getRequestPayloadFormat();

	/**
	 * 
	 * @param requestPayloadFormat
	 */
	void setRequestPayloadFormat(RestPayloadFormat requestPayloadFormat);

	/**
	 * Format expected when reading the response body.
	 */
	RestPayloadFormat getResponsePayloadFormat();

	/**
	 * 
	 * @param responsePayloadFormat
	 */
	void setResponsePayloadFormat(
			RestPayloadFormat responsePayloadFormat);	
}
