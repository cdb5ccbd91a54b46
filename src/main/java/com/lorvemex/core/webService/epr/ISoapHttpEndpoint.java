package com.lorvemex.core.webService.epr;

import java.util.Map;

/**
 * SOAP over HTTP endpoint; keeps separate request, response and fault transformers, each with its
 * own parameter map.
 */
public interface ISoapHttpEndpoint 
	extends IServiceEndpointReference {
				
	/**
	 * Get URL attribute value
	 * @return value of URL
	 */
	String getUrl();
	
	/**
	 * Set URL attribute value
	 * @param location value of URL
	 */
	void setUrl(String location);
				
	/**
	 * Get the operation action
	 * @return the operation action URI
	 */
	String getAction();
				
	/**
	 * Set the operation action
	 * @param action the operation action URI
	 */
	void setAction(String action);

	/**
	 * Get the SOAP Message Id
	 * @return the SOAP message ID
	 */
	String getMessageId();
				
	/**
	 * Set the SOAP Message Id
	 * @param messageId the SOAP message ID
	 */
	void setMessageId(String messageId);

	/**
	 * Get the SOAP Version URI attribute value
	 * @return value of SOAPVersionURI
	 */
	String getSOAPVersionURI();
	
	/**
	 * Set the SOAP Version URI attribute value
	 * @param SOAPVersionURI attribute value
	 */
	void setSOAPVersionURI(String SOAPVersionURI);
	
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
	 * Get a map of any transformer attributes for the request messages
	 * @return the name/value pairs for the transformer
	 */
	Map<String, String> getRequestTransformerParams();
				
	/**
	 * Get the name of the transformer used to process the response messages
	 * @return
	 */
	String getResponseTransformer();
				
	/**
	 * Set the name of the transformer used to process the response messages
	 * @param stagedTransformerId
	 */
	void setResponseTransformer(String stagedTransformerId);
				
	/**
	 * Get a map of any transformer attributes for the response messages
	 * @return the name/value pairs for the transformer
	 */
	Map<String, String> getResponseTransformerParams();
	
	/**
	 * Get the name of the transformer used to process the fault messages
	 * @return
	 */
	String getFaultTransformer();
				
	/**
	 * Set the name of the transformer used to process the fault messages
	 * @param stagedTransformerId
	 */
	void setFaultTransformer(String stagedTransformerId);
				
	/**
	 * Get a map of any transformer attributes for the fault messages
	 * @return the name/value pairs for the transformer
	 */
	Map<String, String> getFaultTransformerParams();
}
