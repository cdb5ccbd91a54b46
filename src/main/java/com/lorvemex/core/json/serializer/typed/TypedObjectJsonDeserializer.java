/*
 * Jackson deserializer that reads the current value into a JsonNode tree and hands it to a
 * TypedJsonDataDeserializer using the shared typed handler. A RestServiceInvocationException from
 * that step is logged and rethrown as IOException, so it fits Jackson's deserialize signature.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class TypedObjectJsonDeserializer extends StdDeserializer<Object>
{
	private final static long serialVersionUID = 1L;
	private final static Logger logger = Logger.getLogger(TypedObjectJsonDeserializer.class.getName());
	private TypedJsonDataDeserializer deserializer; 


	public TypedObjectJsonDeserializer()
	{
		this(null);
	}	

	protected TypedObjectJsonDeserializer(Class<?> vc)
	{
		super(vc);
		deserializer = new TypedJsonDataDeserializer();
	}
	
	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt)	throws IOException, JsonProcessingException
	{	
		// The full value is consumed from the parser before it is handed on, so the delegate
		// always sees a complete tree.
		JsonNode node = p.getCodec().readTree(p);
		
		try
		{
			return deserializer.getDeserializedObject(node);
		}
		catch(RestServiceInvocationException e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to deserialize object.", e);
			throw new IOException(e);
		}
	}
	
		
}
