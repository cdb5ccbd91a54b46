/*
 * Generic REST handler that serializes requests to JSON and deserializes responses into a class
 * fixed at construction, with an optional separate class for error bodies. Requests are passed to
 * a fresh RestJsonRequestMessageHandler using the same serializer format. Streamed responses are
 * first read to a string by the superclass, then decoded by the string overload. The format
 * defaults to LORVEMEX, and only the (Class, Format) constructor can set another.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.AbstractRestResponseMessageHandler;
import com.lorvemex.core.webService.rest.IRestMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

import java.io.InputStream;

public class RestJsonMessageHandler<T> extends AbstractRestResponseMessageHandler implements IRestMessageHandler
{
    /**
     * Either class may be null; with neither class applicable, the response decodes to null.
     */
    private Class<T> responseObjectClass;
    private Class<T> responseErrorClass;
    private JsonSerializerUtil.Format jsonSerializerFormat = JsonSerializerUtil.Format.LORVEMEX;

    public RestJsonMessageHandler()
    {
    	super();
    }

    public RestJsonMessageHandler(Class<T> responseObjectClass)
    {
    	this(responseObjectClass, JsonSerializerUtil.Format.LORVEMEX);
    }
    
    public RestJsonMessageHandler(Class<T> responseObjectClass, JsonSerializerUtil.Format jsonSerializerFormat)
    {
    	super();
    	this.jsonSerializerFormat = jsonSerializerFormat;
    	this.responseObjectClass = responseObjectClass;
    }
    
    public RestJsonMessageHandler(Class<T> responseObjectClass, Class<T> responseErrorClass)
    {
    	super();
        this.responseObjectClass = responseObjectClass;
        this.responseErrorClass = responseErrorClass;
    }

    @Override
    public String processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
    {
        // A new request handler is made per call; it holds no state beyond the format.
        RestJsonRequestMessageHandler requestHandler = new RestJsonRequestMessageHandler(jsonSerializerFormat);
        return (String)requestHandler.processRequest(restEndpoint, requestObject);
    }

    public T processResponse(IRestEndpoint restEndpoint, String responseString, boolean isSuccess) throws RestServiceInvocationException
    {
        IJsonDeserializerUtil jsonDeserializerUtil = JsonDeserializerUtil.getInstance(jsonSerializerFormat);
        try
        {
        	// A failed call with an error class and a non-empty body decodes as the error class.
        	// Otherwise a non-empty body decodes as responseObjectClass, even on failure. An empty
        	// body, or no class, gives null.
        	if(!isSuccess && responseErrorClass != null && StringUtils.notEmpty(responseString))
                return jsonDeserializerUtil.createFromJSON(responseString, responseErrorClass);
            else if(responseObjectClass != null && StringUtils.notEmpty(responseString))
                return jsonDeserializerUtil.createFromJSON(responseString, responseObjectClass);
            else
                return null;
        }
        catch (JsonParseException e)
        {
            throw new RestServiceInvocationException("Failed to create object of responseObjectClass: " + responseObjectClass + " from JSON responseString", e);
        }
    }

	public boolean isResponseBodyExpected()
	{
		// Depends only on responseObjectClass; the error class is not considered.
		return StringUtils.notEmpty(responseObjectClass);
	}
    
	@Override
	public Object processResponse(IRestEndpoint endpoint, InputStream content, long contentLength, String contentEncoding, String contentType, boolean isSuccess) throws RestServiceInvocationException
	{
		String jsonString = (String)super.processResponse(endpoint, content, contentLength, contentEncoding, contentType, isSuccess);
		return processResponse(endpoint, jsonString, isSuccess);
	}
}
