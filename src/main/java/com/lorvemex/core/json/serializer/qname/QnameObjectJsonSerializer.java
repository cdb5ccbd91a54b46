/*
 * Jackson serializer set up the same way as ObjectJsonSerializer, with the QNAME-format serializer
 * utility and an Object type taken once at class load from a RestQNameObjectMapperProvider. It
 * differs only in writing through the StandardJsonDataSerializer of the parent serializer package
 * instead of the one in this package.
 */
package com.lorvemex.core.json.serializer.qname;

import com.lorvemex.core.json.rest.RestQNameObjectMapperProvider;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Serializes the object; if it is IXMLSerializable then attempts to serialize as JSON
 */
public class QnameObjectJsonSerializer extends StdSerializer<Object>
{
	private final static long serialVersionUID = 1L;
	private final static JavaType type;
	private IJsonSerializerUtil serializer;
	
	static
	{
		type = new RestQNameObjectMapperProvider().getObjectMapper().getTypeFactory().constructType(Object.class);
	}
	
	public QnameObjectJsonSerializer(JavaType type)
	{
	    super(type);
        serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME);
	}

	public QnameObjectJsonSerializer()
	{
		super(type);
        serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME);
	}

	@Override
	public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
	    // A fresh data serializer wraps this call's generator, and the value is written with a
	    // null field name, so it goes at the generator's current position.
	    com.lorvemex.core.json.serializer.StandardJsonDataSerializer dataSerializer = new com.lorvemex.core.json.serializer.StandardJsonDataSerializer(serializer, gen);
	    dataSerializer.serializeData(null, value);

	}
}
