/*
 * Data deserializer wired to the typed inferred-message handler; the no-argument constructor uses
 * one shared static handler, while the other constructor takes the caller's handler.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler;
import com.lorvemex.core.json.serializer.StandardJsonDataDeserializer;

public class TypedJsonDataDeserializer extends StandardJsonDataDeserializer
{
	
	private static IRestJsonInferredMessageHandler handler = new RestTypedJsonInferredMessageHandler();
	
	public TypedJsonDataDeserializer()
	{
		super(handler);
	}
	
	public TypedJsonDataDeserializer(IRestJsonInferredMessageHandler handler)
	{
		super(handler);
	}

}
