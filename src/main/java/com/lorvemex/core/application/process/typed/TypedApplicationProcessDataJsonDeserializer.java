package com.lorvemex.core.application.process.typed;

import com.lorvemex.core.application.process.ApplicationProcessDataJsonDeserializer;
import com.lorvemex.core.json.serializer.StandardJsonDataDeserializer;
import com.lorvemex.core.json.serializer.typed.TypedJsonDataDeserializer;

/**
 * Deserializer to deserialize Application ProcessData using the typed JSON format.
 * 
 * Deserializer is a minor modification of the {@link ApplicationProcessDataJsonDeserializer} and simply swaps out the data serializer.
 */
public class TypedApplicationProcessDataJsonDeserializer extends ApplicationProcessDataJsonDeserializer
{
    /**
     * Constructor
     */
    public TypedApplicationProcessDataJsonDeserializer()
    {
	}
	
	private static final long serialVersionUID = 1L;

	@Override
	protected StandardJsonDataDeserializer getDataSerializer()
	{
		// Each call returns a new typed data deserializer, so no parser state is shared between
		// calls.
		return new TypedJsonDataDeserializer();
	}

	@Override
	protected String getTypeIdentifier()
	{
		// Property name read as the type marker in typed JSON; it must match the name the typed
		// serializer writes.
		return "@type";
	}
}
