package com.lorvemex.core.webService.rest;

/**
 * 
 * Provides methods to process both a request and a response.
 */

public interface IRestMessageHandler extends IRestRequestMessageHandler, IRestResponseMessageHandler {

	/**
	 * Returns true if a response is expected for the message handler
	 * @return if a response is expected
	 */
	boolean isResponseBodyExpected();
}
