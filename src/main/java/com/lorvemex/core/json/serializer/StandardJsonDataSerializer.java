/*
 * Writes one named value into a caller-owned JsonGenerator. The value's type picks the shape:
 * entities and process data are written as single objects, collections as arrays, and maps as
 * objects whose entries are written one by one. Everything ends in writeObject, which uses the
 * optional ObjectMapper when one was given and the generator itself otherwise. IXMLSerializable
 * values are first serialized through the IJsonSerializerUtil, and a failure there becomes an
 * IOException before anything is written. Named writes need the caller to have an object open on
 * the generator.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StandardJsonDataSerializer {

	private static Logger logger = Logger.getLogger(StandardJsonDataSerializer.class
					.getName());
	private IJsonSerializerUtil serializer;
	private JsonGenerator gen;
	/**
	 * Optional. When it is null, writeObject falls back to the generator's own writeObject.
	 */
	private ObjectMapper mapper;

	public StandardJsonDataSerializer(IJsonSerializerUtil serializer,
			JsonGenerator gen) {
		this.serializer = serializer;
		this.gen = gen;
	}
	
	public StandardJsonDataSerializer(IJsonSerializerUtil serializer,
			JsonGenerator gen, ObjectMapper mapper) {
		this.serializer = serializer;
		this.gen = gen;
		this.mapper = mapper;
	}
	
	public void serializeData(String name, Object value) throws IOException {
		// Checked before Collection and Map, so an entity that also implements either of them is
		// still written as a single object.
		if (value instanceof IXMLSerializable || value instanceof IApplicationProcessData) {
			serializeJSONObject(name, value, gen);
		} else if (value instanceof Collection<?>) {
			serializeCollection(name, gen, (Collection<?>) value);
		} else if (value instanceof Map) {
			serializeMap(name, gen, (Map<?, ?>)value);
		} else {
			serializeJSONObject(name, value, gen);
		}
	}

	private void serializeMap(String name, JsonGenerator gen, Map<?, ?> values)
			throws IOException {
		// An empty map under a field name writes nothing at all, not even its field name, so the
		// caller must not expect the key to be present; without a name it is written as an empty
		// object.
		if (!values.isEmpty() || name == null) {
			if(name!=null){
				gen.writeObjectFieldStart(name);
			}else{
				gen.writeStartObject();
			}

			// Each entry becomes a field named by key.toString(). Values go through
			// serializeJSONObject, so a null value drops its field, and nested maps or collections
			// are written by the mapper rather than by this class.
			Set<? extends java.util.Map.Entry<?, ?>> entrySet = values
					.entrySet();
			Iterator<?> iter = entrySet.iterator();
			while (iter.hasNext()) {
				Entry<?, ?> entry = (Entry<?, ?>) iter.next();
				serializeJSONObject(entry.getKey().toString(), entry.getValue(),
						gen);
			}
			gen.writeEndObject();
		}
	}

	private void serializeCollection(String shortName, JsonGenerator gen,
			Collection<?> values) throws IOException {
		// An empty collection under a field name is omitted. Without a name, the collection is
		// written whole as one value instead of being opened as a named array.
		if (!values.isEmpty() || !StringUtils.notEmpty(shortName)) {
			if (StringUtils.notEmpty(shortName)) {
				gen.writeArrayFieldStart(shortName);
				for (Object obj : values) {
					// Elements are written without a name. A null element writes nothing, so [a,
					// null, b] produces a two-element array.
					serializeJSONObject(null, obj, gen);
				}
				gen.writeEndArray();
			} else {
				// The whole collection is written as one unnamed value at the generator's current
				// position.
				serializeJSONObject(null, values, gen);
			}
		}
	}
	
	private void serializeJSONObject(String shortName, Object value, JsonGenerator gen)
			throws IOException {
		if (value == null) {
			// Null writes nothing, not even the field name, so a named null is absent from the
			// output rather than written as null.
			return;
		}

		if (value instanceof IXMLSerializable) {
			String json = null;
			try {
				// This serialization serves only as a check, and its text is discarded. Any
				// failure is logged and rethrown as an IOException before the generator is
				// touched.
				json = serializer.getJSON(value);
			} catch (JsonParseException e) {
				logger.log(Logger.LOG_DEBUG,
						"failed to serialize object with short name "
								+ shortName, e);
				throw new IOException(e);
			}
			if (json != null) {
				writeObject(shortName, value);
			}
		} else {
			writeObject(shortName, value);
		}
	}

	private void writeObject(String name, Object value) throws IOException {
		// If StringUtils.notEmpty rejects the name, no field name is written, which suits array
		// elements and top-level values.
		if (StringUtils.notEmpty(name)) {
			gen.writeFieldName(name);
		}
		if (mapper != null) {
			// The supplied mapper, with its own configuration, takes precedence over the
			// generator's codec.
			mapper.writeValue(gen, value);
		} else {
			gen.writeObject(value);
		}
	}

}
