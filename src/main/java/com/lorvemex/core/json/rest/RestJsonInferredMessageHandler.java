/*
 * Deprecated REST handler that writes request objects as JSON and rebuilds responses without
 * knowing their class beforehand. Requests are serialized in the format held in the public
 * jsonSerializerFormat field, CLASS by default. Responses, whether passed as a string or read from
 * a stream by the superclass, go to parseJSON. parseJSON finds the top-level "@class" value,
 * resolves it to a Class through ClassFactory, and deserializes the whole string as that class in
 * the same format. getTypeIdentifier is called rather than the constant, so a subclass can change
 * the marker.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.AbstractRestResponseMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

import java.io.InputStream;

@Deprecated
public class RestJsonInferredMessageHandler extends AbstractRestResponseMessageHandler implements IRestJsonInferredMessageHandler
{
	/**
	 * Public and non-final so a subclass constructor can replace the format set here.
	 */
	public JsonSerializerUtil.Format jsonSerializerFormat;
	
	private static final String CLASS_IDENTIFIER = "@class";
	
	public RestJsonInferredMessageHandler()
	{
		super();
		jsonSerializerFormat = JsonSerializerUtil.Format.CLASS;
	}
	
	@Override
	public String processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
	{
		// A null request yields a null body rather than an error.
		if(requestObject == null)
			return null;
		
		try
		{
			IJsonSerializerUtil jsonSerializerUtil = JsonSerializerUtil.getInstance(jsonSerializerFormat);
			return jsonSerializerUtil.getJSON(requestObject);
		}
		catch (JsonParseException e)
		{
			throw new RestServiceInvocationException("Failed to convert requestObject of class: " + requestObject.getClass() + " into JSON object", e);
		}
	}

	public Object processResponse(IRestEndpoint restEndpoint, String responseString, boolean isSuccess) throws RestServiceInvocationException
    {
		return parseJSON(responseString);
    }

	/* (non-Javadoc)
	 * @see com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler#parseJSON(java.lang.String)
	 */
	@Override
	public Object parseJSON(String jsonString) throws RestServiceInvocationException
	{
		String className = findTypeIdentifierInJson(jsonString);
		Class<?> responseObjectClass;
		try
		{
			// ClassNotFoundException is wrapped so callers see one exception type for every parse
			// failure.
			responseObjectClass = ClassFactory.resolveClass(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new RestServiceInvocationException("Failed to process json string. Could not create class for: " + className, e);
		}
		
		IJsonDeserializerUtil jsonDeserializerUtil = JsonDeserializerUtil.getInstance(jsonSerializerFormat);
		try
		{
			return jsonDeserializerUtil.createFromJSON(jsonString, responseObjectClass);
		}
		catch (JsonParseException e)
		{
			throw new RestServiceInvocationException("Failed to create object of responseObjectClass: " + responseObjectClass + " from JSON jsonString", e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler#getTypeIdentifier()
	 */
	@Override
	public String getTypeIdentifier()
	{
		return CLASS_IDENTIFIER;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler#findTypeIdentifierInJson(java.lang.String)
	 */
	@Override
	public String findTypeIdentifierInJson(String json)
	{
	    return JsonUtils.findTypeInJSON(json, getTypeIdentifier());
	}

	public boolean isResponseBodyExpected()
	{
		// Always true, since the response class can only be learned from the body.
		return true;
	}

	@Override
	public Object processResponse(IRestEndpoint endpoint, InputStream content, long contentLength, String contentEncoding, String contentType, boolean isSuccess) throws RestServiceInvocationException
	{
		// The superclass reads the stream into a String, which is then handled like the string
		// overload.
		String jsonString = (String)super.processResponse(endpoint, content, contentLength, contentEncoding, contentType, isSuccess);
		return parseJSON(jsonString);
	}
}
