/*
 * Writes a TypedCollectionWrapper as a JSON array. Each element is passed in turn to a
 * StandardJsonDataSerializer, which shares the generator and an ObjectMapper obtained from the
 * typed mapper provider. Before an element that implements IXMLSerializable is written, its class
 * gets the PolymorphicTypeResolver mix-in, unless the mapper already has a mix-in for it. The
 * static JavaType is built once from the typed mapper's type factory and is used by the default
 * constructor.
 */
package com.lorvemex.core.json.list;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.lorvemex.core.json.serializer.typed.RestTypedObjectMapperProvider;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Serializer for a collection of heterogeneous object types.
 */
public class TypedCollectionWrapperSerialiser extends StdSerializer<TypedCollectionWrapper>
{

	private static final long	serialVersionUID	= 1L;
	private IJsonSerializerUtil serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
	/**
	 * Built at class load through a provider's type factory, because StdSerializer needs the
	 * handled type at construction.
	 */
	protected static final JavaType type = new RestTypedObjectMapperProvider().getObjectMapper().getTypeFactory()
			.constructType(TypedCollectionWrapper.class);

	public TypedCollectionWrapperSerialiser()
	{
		super(type);
	}

	protected TypedCollectionWrapperSerialiser(JavaType type)
	{
		super(type);
	}

	@Override
	public void serialize(TypedCollectionWrapper value, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		ObjectMapper mapper = getObjectMapper();
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(this.serializer, gen, mapper);
		// The start and end markers bracket all elements, so an empty collection is written as [].
		gen.writeStartArray();
		for (Object obj : value.getCollection())
		{
			// check if mixin is added, if not then add
			if (obj instanceof IXMLSerializable)
			{
				// The lookup is per element class, so an existing mix-in, whatever its kind, is
				// left in place and never replaced.
				Class<?> mixin = mapper.findMixInClassFor(obj.getClass());
				if (mixin == null)
				{
					mapper.addMixIn(obj.getClass(), PolymorphicTypeResolver.class);
				}
			}
			dataSerializer.serializeData(null, obj);
		}
		gen.writeEndArray();
	}

	
	/**
	 * Called once per serialize call; INDENT_OUTPUT is enabled on the returned mapper before any
	 * element is written.
	 */
	private ObjectMapper getObjectMapper()
	{
		RestTypedObjectMapperProvider restProvider = new RestTypedObjectMapperProvider();
		ObjectMapper mapper = restProvider.getObjectMapper();
		mapper.enable(SerializationFeature.INDENT_OUTPUT);
		return mapper;
	}
}
