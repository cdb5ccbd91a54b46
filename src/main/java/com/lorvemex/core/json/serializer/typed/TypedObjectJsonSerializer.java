/*
 * Jackson serializer that writes any value by handing it to a StandardJsonDataSerializer, which
 * wraps the TYPED-format serializer utility and the current generator. The no-argument constructor
 * uses a shared JavaType for Object, taken from an object mapper's type factory; the other
 * constructor takes its handled type from the caller.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class TypedObjectJsonSerializer extends StdSerializer<Object>
{
    private static final long serialVersionUID = 1L;
    /**
     * Resolved once when the class loads; a provider is constructed only to reach its type
     * factory.
     */
    private static final JavaType type = new RestLorvemexObjectMapperProvider().getObjectMapper().getTypeFactory().constructType(Object.class);

    private IJsonSerializerUtil serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);

    public TypedObjectJsonSerializer(JavaType type)
    {
        super(type);
    }

    public TypedObjectJsonSerializer()
    {
        super(type);
    }

    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException
    {
       // A new data serializer is built on each call because it is tied to this call's generator.
       StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(serializer, gen);

       dataSerializer.serializeData(null , value);
    }
}
