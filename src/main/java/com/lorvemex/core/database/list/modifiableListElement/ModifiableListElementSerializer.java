/*
 * Writes a ModifiableSimpleListElement as one JSON object and leaves the type marker and the value
 * serializer to subclasses. serialize opens the object and calls writeTypeIdentifer first, so any
 * marker is the first field. It then writes description and data only when they are non-empty, and
 * key every time. Each field goes through a StandardJsonDataSerializer built on the result of
 * getJsonSerializer. Any exception is wrapped in an IOException.
 */
package com.lorvemex.core.database.list.modifiableListElement;

import com.lorvemex.core.database.list.ModifiableSimpleListElement;
import com.lorvemex.core.json.rest.RestBaseObjectMapperProvider;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Map;

public abstract class ModifiableListElementSerializer extends StdSerializer<ModifiableSimpleListElement>
{
	private static final long				serialVersionUID	= 1L;
	private static final Logger				logger				= Logger.getLogger(ModifiableListElementSerializer.class.getName());
	/**
	 * Resolved once when the class loads, from a new mapper's type factory; the no-argument
	 * constructor passes it to StdSerializer as the handled type.
	 */
	private final static JavaType			type				= new RestBaseObjectMapperProvider().getObjectMapper().getTypeFactory().constructType(ModifiableSimpleListElement.class);

	public ModifiableListElementSerializer(JavaType type)
	{
		super(type);
	}

	public ModifiableListElementSerializer()
	{
		super(type);
	}

	@Override
	public void serialize(ModifiableSimpleListElement value, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(getJsonSerializer(), gen);

		try
		{
			gen.writeStartObject();

			this.writeTypeIdentifer(gen);
			if (StringUtils.notEmpty(value.getDescription()))
			{
				dataSerializer.serializeData("description", value.getDescription());
			}

			Map<String, Object> data = value.getData();
			// getData is used without a null check, so a null map fails here and surfaces as an
			// IOException through the catch below.
			if (!data.isEmpty())
			{
				dataSerializer.serializeData("data", data);
			}

			// key is written unconditionally, unlike description and data above.
			dataSerializer.serializeData("key", value.getKey());
			gen.writeEndObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IOException(e);
		}
	}

	public abstract void writeTypeIdentifer(JsonGenerator gen) throws IOException;

	public abstract IJsonSerializerUtil getJsonSerializer();
}
