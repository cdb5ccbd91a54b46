/*
 * Writes a TypedApplicationProcessDataWrapper as a JSON object, choosing a path by each entry's
 * value. Maps become nested objects, collections become arrays, and other values go to
 * StandardJsonDataSerializer under the entry key. Maps and collections whose class has a
 * registered mix-in, and maps that are IApplicationProcessData, are passed whole to the data
 * serializer. Each path builds its own mapper from a new RestLorvemexObjectMapperProvider with
 * indented output. For example, {"a": {"x": 1}, "b": [1, 2], "c": "v"} gives an object field "a",
 * an array field "b" and a field "c", assuming the map and list classes have no mix-in.
 */
package com.lorvemex.core.application.process.typed;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.lorvemex.core.json.serializer.typed.RestLorvemexObjectMapperProvider;
import com.lorvemex.core.utilities.StringUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TypedApplicationProcessDataWrapperSerializer extends StdSerializer<TypedApplicationProcessDataWrapper>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Used by serialiseMap and serialiseCollection; serialize uses its own local instance.
	 */
	private IJsonSerializerUtil serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
	/**
	 * Built once when the class loads; the no-argument constructor passes this type to
	 * StdSerializer.
	 */
	protected final static JavaType type = new RestLorvemexObjectMapperProvider().getObjectMapper().getTypeFactory().constructType(TypedApplicationProcessDataWrapper.class);

	public TypedApplicationProcessDataWrapperSerializer()
	{
		super(type);
	}

	protected TypedApplicationProcessDataWrapperSerializer(JavaType type)
	{
		super(type);
	}

	@Override
	public void serialize(TypedApplicationProcessDataWrapper value, JsonGenerator jgen, SerializerProvider provider) throws IOException
	{
		IJsonSerializerUtil serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
		RestLorvemexObjectMapperProvider restProvider = new RestLorvemexObjectMapperProvider();
		ObjectMapper m = restProvider.getObjectMapper();
		m.enable(SerializationFeature.INDENT_OUTPUT);
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(serializer, jgen, m );
		jgen.writeStartObject();
		Set<Entry<Object, Object>> entries = value.getMap().entrySet();
		for (Entry<Object,Object> entry : entries)
		{
			// Keys are written through toString, so a null key throws here.
			String key = entry.getKey().toString();
			Object entryValue = entry.getValue();
			// A null value matches neither check and falls through to serializeData.
			if (entryValue instanceof Map) {
				// If the key is empty, serialiseMap and serialiseCollection return at once, so the
				// entry is dropped without output; the scalar path has no such check.
				serialiseMap(key, (Map<?,?>) entryValue, jgen);
			} else if (entryValue instanceof Collection) {
				serialiseCollection(key, (Collection<?>) entryValue, jgen);
			} else {
				dataSerializer.serializeData(key, entryValue);
			}
		}
		jgen.writeEndObject();
	}
	
	private void serialiseMap(String name, Map<?,?> map, JsonGenerator jgen) throws IOException{
		if (StringUtils.isEmpty(name))
			return;
		ObjectMapper m = getObjectMapper();
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(serializer, jgen, m);
		if (map instanceof IApplicationProcessData) {
			dataSerializer.serializeData(name, map);
		} else {
			// Looking up the map's own class means a map subclass with a mix-in is written whole
			// by that mix-in's rules instead of entry by entry.
			Class<?> mixin = m.findMixInClassFor(map.getClass());
			//Maps with a registered mixin are serialised as a whole.
			if (mixin != null) {
				dataSerializer.serializeData(name, map);
			} else {
				jgen.writeObjectFieldStart(name);
				Set<?> entries = map.entrySet();
				for (Object obj: entries) {
					Entry<?,?> entry = (Entry<?,?>)obj;
					@SuppressWarnings("unchecked")
					String key = entry.getKey().toString();
					Object entryValue = entry.getValue();
					// Before such a value is written, its class is registered with
					// PolymorphicTypeResolver as a mix-in on this mapper, unless it already has
					// one.
					if (entryValue instanceof IXMLSerializable) {
						//Need to add mixins to of this class as an enforced type.
						mixin = m.findMixInClassFor(entryValue.getClass());
						if (mixin == null)
							m.addMixIn(entryValue.getClass(), PolymorphicTypeResolver.class);
					}
					dataSerializer.serializeData(key, entryValue);
				}
				jgen.writeEndObject();
			}
		}
	}

		/**
		 * Works like serialiseMap but writes a JSON array. Each element is written with a null
		 * name, so it appears as an array item rather than a named field.
		 */
		private void serialiseCollection(String name, Collection<?> collection, JsonGenerator jgen) throws IOException{
			if (StringUtils.isEmpty(name))
				return;
			ObjectMapper m = getObjectMapper();
			StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(serializer, jgen, m);
			//Collections with a registered mixin are serialised as a whole.
			Class<?> mixin = m.findMixInClassFor(collection.getClass());
			if(mixin != null){
				dataSerializer.serializeData(name, collection);
			} else {
			jgen.writeArrayFieldStart(name);
			for (Object obj : collection) {
				//Must serialise NULL keys.
				if (obj instanceof IXMLSerializable) {
					//Need to add mixins to of this class as an enforced type.
					mixin = m.findMixInClassFor(obj.getClass());
					if (mixin == null)
						m.addMixIn(obj.getClass(), PolymorphicTypeResolver.class);
				}
				dataSerializer.serializeData(null, obj);
			}
			jgen.writeEndArray();
			}
		}

	/**
	 * Each call creates a new provider, and the returned mapper has INDENT_OUTPUT enabled.
	 */
	private ObjectMapper getObjectMapper()
	{
		RestLorvemexObjectMapperProvider restProvider = new RestLorvemexObjectMapperProvider();
		ObjectMapper m = restProvider.getObjectMapper();
		m.enable(SerializationFeature.INDENT_OUTPUT);
		return m;
	}
}
