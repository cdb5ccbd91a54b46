/*
 * Turns a request object into a JSON string using the serializer chosen by its format, which is
 * LORVEMEX unless another is passed in.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.IRestRequestMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

/**
 * Serializes request objects into JSON.
 */
public class RestJsonRequestMessageHandler implements IRestRequestMessageHandler
{
	private JsonSerializerUtil.Format jsonSerializerFormat = JsonSerializerUtil.Format.LORVEMEX;
	
	public RestJsonRequestMessageHandler()
	{
		super();
	}
	
	public RestJsonRequestMessageHandler(JsonSerializerUtil.Format jsonSerializerFormat)
	{
		super();
		this.jsonSerializerFormat = jsonSerializerFormat;
	}
	
	public Object processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
	{
		// No request object means no body, so null is returned instead of JSON.
		if(requestObject == null)
			return null;
		
		try
		{
			// The serializer is looked up from the format on each call, not kept.
			IJsonSerializerUtil jsonSerializerUtil = JsonSerializerUtil.getInstance(jsonSerializerFormat);
			return jsonSerializerUtil.getJSON(requestObject);
		}
		catch (JsonParseException e)
		{
			// JsonParseException is rethrown as RestServiceInvocationException naming the object's
			// class.
			throw new RestServiceInvocationException("Failed to convert requestObject of class: " + requestObject.getClass() + " into JSON object", e);
		}
	}
}
