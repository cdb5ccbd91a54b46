package com.lorvemex.core.json.rest;

import com.lorvemex.core.webService.rest.IRestMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

public interface IRestJsonInferredMessageHandler extends IRestMessageHandler
{
	Object parseJSON(String jsonString) throws RestServiceInvocationException;
	
	/**
	 * @return A string which identifies the type of the object in the JSON
	 */
	String getTypeIdentifier();
	/**
	 * Returns the value held under getTypeIdentifier() in jsonString; parseJSON resolves the
	 * response type from it.
	 */
	String findTypeIdentifierInJson(String jsonString);
}
