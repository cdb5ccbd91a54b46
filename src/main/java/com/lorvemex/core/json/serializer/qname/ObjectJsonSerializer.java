/*
 * Jackson serializer for arbitrary values that hands each value to the StandardJsonDataSerializer
 * in this package. That serializer is bound to the call's generator and to the QNAME-format
 * serializer utility. The shared Object type is built once at class load from a
 * RestQNameObjectMapperProvider's type factory, and the no-argument constructor uses it. A failure
 * while building it fails class initialisation.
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
public class ObjectJsonSerializer extends StdSerializer<Object>
{
	private final static long serialVersionUID = 1L;
	private final static JavaType type;
	private IJsonSerializerUtil serializer;
	
	static
	{
		type = new RestQNameObjectMapperProvider().getObjectMapper().getTypeFactory().constructType(Object.class);
	}
	
	public ObjectJsonSerializer(JavaType type)
	{
	    super(type);
        serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME);
	}

	public ObjectJsonSerializer()
	{
		super(type);
        serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME);
	}

	@Override
	public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
	    // A new data serializer is made per call because it holds this call's generator. The null
	    // name writes the value at the current position with no field name, and a null value
	    // writes nothing.
	    StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(serializer, gen);
	    dataSerializer.serializeData(null, value);

	}
}
