package com.lorvemex.core.json.serializer.qname;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes values, collections and maps to a JsonGenerator, checking that IXMLSerializable values can be converted to
 * JSON before writing them.
 */
public class StandardJsonDataSerializer
{
	private static Logger logger = Logger.getLogger(StandardJsonDataSerializer.class.getName());
	private IJsonSerializerUtil serializer;
	private JsonGenerator gen;

	public StandardJsonDataSerializer(IJsonSerializerUtil serializer, JsonGenerator gen)
	{
		this.serializer = serializer;
		this.gen = gen;
	}

	public void serializeData(Object value) throws IOException
	{
		serializeData(null, value);
	}

	/**
	 * Serializes the given object to JSON using this serializer's JsonGenerator.
	 * 
	 * @param name
	 * @param value
	 * @throws IOException
	 */
	public void serializeData(String name, Object value) throws IOException
	{
		// Entities and process data are checked first, so one that is also a Collection or Map is
		// written whole, not element by element.
		if(value instanceof IXMLSerializable || value instanceof IApplicationProcessData)
		{
			serializeJSONObject(name, value, gen);
		}
		else if(value instanceof Collection)
		{
			serializeCollection(name, gen, (Collection<?>) value);
		}
		else if(value instanceof Map)
		{
			serializeMap(name, gen, (Map<?, ?>) value);
		}
		else
		{
			serializeJSONObject(name, value, gen);
		}
	}

	/**
	 * Serializes the specified map to JSON using the passed in JsonGenerator
	 * 
	 * @param name
	 *            The shortName name of the map to serialize
	 * @param gen
	 * @param values
	 * @throws IOException
	 */
	private void serializeMap(String name, JsonGenerator gen, Map<?, ?> values) throws IOException
	{
		// An empty map under a field name writes nothing; without a name it is written as an empty object.
		if(!values.isEmpty() || name == null)
		{

			if(name != null)
			{
				gen.writeObjectFieldStart(name);
			}
			else
			{
				gen.writeStartObject();
			}

			for(Map.Entry<?, ?> entry : values.entrySet())
			{
				// Keys become field names via toString, so a null key throws; null values are
				// skipped.
				serializeJSONObject(entry.getKey().toString(), entry.getValue(), gen);
			}

			gen.writeEndObject();
		}
	}

	/**
	 * Serializes the passed in collection into the passed in JsonGenerator.
	 * 
	 * @param shortName
	 * @param gen
	 * @param values
	 * @throws IOException
	 */
	@SuppressWarnings("rawtypes")									
	private void serializeCollection(String shortName, JsonGenerator gen, Collection<?> values) throws IOException
	{
		Iterator valueIterator;
		Collection<?> valuesCollection;

		valuesCollection = values;
		// An empty collection under a field name writes nothing; without a name it is written as an empty array.
		if(!valuesCollection.isEmpty() || !StringUtils.notEmpty(shortName))
		{
			if(StringUtils.notEmpty(shortName))
			{
				gen.writeArrayFieldStart(shortName);
				valueIterator = valuesCollection.iterator();
				while(valueIterator.hasNext())
				{
					serializeJSONObject(null, valueIterator.next(), gen);
				}
				gen.writeEndArray();
			}
			else
			{
				// Without a field name the collection is handed to the generator whole rather than
				// iterated here.
				serializeJSONObject(null, values, gen);
			}
		}
	}

	/**
	 * Writes the given value, under the given field name if one is set. Null values are skipped. An IXMLSerializable
	 * value is only written if it can be converted to JSON.
	 * 
	 * @param shortName
	 * @param value
	 * @param gen
	 * @throws IOException
	 */
	private void serializeJSONObject(String shortName, Object value, JsonGenerator gen) throws IOException
	{
		// Null values are skipped entirely, so no field name is written for them either.
		if(value == null)
		{
			return;
		}
		
		if(value instanceof IXMLSerializable)
		{
			String json = null;
			try
			{
				// The JSON string is only used to test that the value converts; the generator
				// writes the value itself below.
				json = serializer.getJSON(value);
			}
			catch(JsonParseException e)
			{
				logger.log(Logger.LOG_DEBUG, "failed to serialize object with short name " + shortName, e);
				// Conversion failure aborts the write; the field name has not been written yet, so
				// no dangling name is left.
				throw new IOException(e);				
			}

			// When the conversion gives null, neither the name nor the value is written.
			if(json != null)
			{

				if(StringUtils.notEmpty(shortName))
				{
					gen.writeFieldName(shortName);
				}

				gen.writeObject(value);
			}
		}
		else
		{
			if(StringUtils.notEmpty(shortName))
			{
				gen.writeFieldName(shortName);
			}

			gen.writeObject(value);
		}
	}
}
