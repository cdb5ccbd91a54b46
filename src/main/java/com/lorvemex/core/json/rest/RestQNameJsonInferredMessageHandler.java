/*
 * Deprecated variant of the inferred handler that keys on a top-level "@qname" marker instead of
 * "@class". Requests use the QNAME serializer format, and parseJSON maps the qualified name to a
 * class through RestQNameObjectMapperProvider before deserializing.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.IRestMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

@Deprecated
public class RestQNameJsonInferredMessageHandler extends RestJsonInferredMessageHandler implements IRestMessageHandler
{
	private static Logger logger = Logger.getLogger(RestQNameJsonInferredMessageHandler.class.getName());
	private static final String QNAME_IDENTIFIER = "@qname";
	
	public RestQNameJsonInferredMessageHandler()
	{
		super();
		// Runs after the parent constructor, so it replaces the CLASS format set there.
		jsonSerializerFormat = JsonSerializerUtil.Format.QNAME;
	}

	@Override
	public Object processResponse(IRestEndpoint restEndpoint, String responseString, boolean isSuccess) throws RestServiceInvocationException
	{
		return parseJSON(responseString);
	}
	
    @Override
	public Object parseJSON(String jsonString) throws RestServiceInvocationException
    {
    	IJsonDeserializerUtil jsonDeserializerUtil = JsonDeserializerUtil.getInstance(jsonSerializerFormat);
    	
		String qname = findTypeIdentifierInJson(jsonString);
		// Unlike the parent, a missing or empty marker fails at once with an exception that
		// includes the whole body.
		if(StringUtils.isEmpty(qname))
			throw new RestServiceInvocationException("Failed to find " + getTypeIdentifier() + " identifier in responseString: " + jsonString);

		Class<?> responseObjectClass = RestQNameObjectMapperProvider.getClassFromQName(qname);
		try
		{
			return jsonDeserializerUtil.createFromJSON(jsonString, responseObjectClass);
		}
		catch (JsonParseException e)
		{
			throw new RestServiceInvocationException("Failed to create object of responseObjectClass: " + responseObjectClass + " from JSON responseString", e);
		}
    }
    
	@Override
	public String getTypeIdentifier()
	{
		return QNAME_IDENTIFIER;
	}
	
	@Override
	public String findTypeIdentifierInJson(String json)
	{
	    // getTypeIdentifier here returns "@qname", so the scan looks for that key only in the
	    // outermost object.
	    return JsonUtils.findTypeInJSON(json, getTypeIdentifier());
	}
}
