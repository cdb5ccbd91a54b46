/*
 * Turns a typed JSON response string into an object in three steps. It finds the type name stored
 * under the @type identifier, resolves that name to an entity class through the registered type
 * namespaces, and deserializes the whole string into that class. A failure in finding the name or
 * in parsing surfaces as RestServiceInvocationException.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.RestJsonInferredMessageHandler;
import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

public class RestTypedJsonInferredMessageHandler extends RestJsonInferredMessageHandler implements IRestJsonInferredMessageHandler
{

	@Override
	public Object processResponse
	(
			IRestEndpoint restEndpoint,
			String responseString, 
			boolean isSuccess
	) throws RestServiceInvocationException
	{
		// The result depends only on the response text; the endpoint and the success flag do not
		// change how it is parsed.
		return parseJSON(responseString);
	}
	
	
	@Override
	public Object parseJSON(String jsonString) throws RestServiceInvocationException
	{
		Object response = null;
		// Deserialization uses the LORVEMEX format even though this is the typed handler.
		IJsonDeserializerUtil jsonDeserializerUtil = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.LORVEMEX);		
		
		String typeName = findTypeIdentifierInJson(jsonString); 
	
		// A missing or empty type name stops here, before any class lookup.
		if(StringUtils.isEmpty(typeName))
			throw new RestServiceInvocationException("Failed to find " + getTypeIdentifier() + " identifier in responseString: " + jsonString);	 
		
		Class<?> responseObjectClass = getClassFromType(typeName);	
		
		try
		{
			response = jsonDeserializerUtil.createFromJSON(jsonString, responseObjectClass);
		}
		catch(JsonParseException e)
		{			
			// The parse error is kept as the cause, so the original failure stays visible to
			// callers.
			throw new RestServiceInvocationException("Failed to create object of responseObjectClass: " + responseObjectClass + " from JSON responseString", e);
		}
		
		return response;
	}
	
	/**
	 * Looks up the entity class for the given type name in each of the registered type namespaces, using a
	 * qualified name of the form namespace:typeName.
	 * 
	 * @param typeName
	 * @return the class found, or null if none matches
	 */
	public Class<?> getClassFromType(String typeName)
	{
		Class<?> clazz = null;
		
		String[] namespaces = EntityFactory.getTypeNamespaces();
		
		// Namespaces are tried in the order EntityFactory returns them, and the first registered
		// class wins; with namespaces a and b and type Order, a:Order is tried before b:Order.
		for(String namespace : namespaces)
		{
			
			String entityName = namespace + ":" + typeName;
			
			clazz = EntityFactory.getQNameClass(entityName);
			if(clazz != null)
			{
				break;
			}
		}		
				
		return clazz;
	}

	@Override
	public String getTypeIdentifier()
	{
		// Shares the @type property name with the typed mapper provider, so the name written on
		// serialization is the one searched for here.
		return RestLorvemexObjectMapperProvider.TYPE_IDENTIFIER;
	}

}
