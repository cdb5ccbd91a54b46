/*
 * Reads back, token by token, the JSON object that the serializer writes for the process-data map.
 * Each field value goes to parseFieldValue, which returns booleans, numbers and other scalars
 * directly. For a nested object it reads a leading "@class" or "@array" marker that names a class,
 * then dispatches to map, object, collection or array parsing, which recurse into parseFieldValue.
 * The helpers start on a value's first token and leave the parser on its last, so callers advance
 * with nextToken.
 */
package com.lorvemex.core.json.adapter;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JSONApplicationProcessDataDeserializer extends 
	StdDeserializer<JSONApplicationProcessDataAdapterMap>
{
	private static final long serialVersionUID = 1L;
	
	public JSONApplicationProcessDataDeserializer() {
		this(null);
	}

	public JSONApplicationProcessDataDeserializer(Class<JSONApplicationProcessDataAdapterMap> vc) {
		super(vc);
	}
	
	@Override
	public JSONApplicationProcessDataAdapterMap deserialize(JsonParser parser, DeserializationContext context) 
			throws IOException, JsonProcessingException 
	{
	
		JsonToken token = parser.currentToken();
		if (token != JsonToken.START_OBJECT)
		{
			throw new JsonParseException(parser, 
				"Expected START_OBJECT, but encountered: " + token);
		}
		
		token = parser.nextToken(); // Move to the first field name, or the end of an empty object.
		
		JSONApplicationProcessDataAdapterMap map = 
				new JSONApplicationProcessDataAdapterMap();
		
		// Each pass starts on a FIELD_NAME token; the closing nextToken moves to the next name or
		// to END_OBJECT, which ends the loop.
		while (token != JsonToken.END_OBJECT) 
		{ 		
			String fieldName = parser.getCurrentName();		
			token = parser.nextToken(); // Point to value for key being traversed
			
			Object fieldValue = parseFieldValue(parser); 
			map.put(fieldName, fieldValue);
			
			token = parser.nextToken();					
		}
			
		return map;
	}
	
	private Object parseFieldValue(JsonParser parser) 
			throws IOException
	{
		
		JsonToken token = parser.currentToken();
		if (token == JsonToken.START_OBJECT) // Object / Collection / Map / Array
		{				
			String objectType = parser.nextFieldName();
		
			token = parser.nextToken();
			Class<?> valueType = null;
			// The marker's string value is loaded as a class before the marker kind is checked, so
			// an unknown class fails for any marker.
			try {
				valueType = Class.forName(
					parser.readValueAs(String.class));
			}
			catch (ClassNotFoundException e)
			{
				throw new JsonParseException(parser, 
							"Class not found while deserializing", e);
			}
			
			
			if (objectType.equals("@class"))
			{
				if (Map.class.isAssignableFrom(valueType))
					return parseAsMap(parser, valueType);
				
				return parseAsObject(parser, valueType);
			}		
			else if (objectType.equals("@array"))
			{	
				// An "@array" that names a Collection class becomes that collection; any other
				// class is taken as the array's component type.
				if (Collection.class.isAssignableFrom(valueType))
					return parseAsCollection(parser, valueType);
				
				return parseAsArray(parser, valueType);
			}
			else 				
			{
				throw new JsonParseException(parser, 
					"Unsupported object type: " + objectType);
			}				
		}
		else if (token.isBoolean())
		{
			return parser.readValueAs(Boolean.class);
		}
		else if (token.isNumeric())
		{
			return parser.readValueAs(Number.class);
		}
		
		// Any other token, strings included, is read as a String.
		return parser.readValueAs(String.class);
	}
	
	
	private Object parseAsArray(JsonParser parser, Class<?> componentType)
			throws IOException
	{
		List<Object> list = new ArrayList<>();
		
		String fieldName = parser.nextFieldName();
		if (!fieldName.equals("value"))
		{
			throw new JsonParseException(parser, 
					"Expected field name of 'value', but encountered: " 
							+ fieldName);
		}
		
		
		JsonToken token = parser.nextToken(); // Position at array		
		if (token != JsonToken.START_ARRAY)
		{
			throw new JsonParseException(parser, 
					"Expected START_ARRAY, but encountered: " + token);
		}
		
		token = parser.nextToken(); // Start of first array object / end of arr.
		
		while (token != JsonToken.END_ARRAY)
		{
			Object value = parseFieldValue(parser);
			list.add(value);	
			token = parser.nextToken(); 
		}
		
		token = parser.nextToken(); // Should be object end.
		if (token != JsonToken.END_OBJECT)
		{
			throw new JsonParseException(parser, 
					"Expected END_OBJECT, but encountered: " + token);
		}
		
		
		// The array is sized to the element count so toArray fills it in place; each element must
		// fit the component type.
		Object[] array = (Object[]) Array.newInstance(componentType, list.size());
		return list.toArray(array);
	}

	
	/**
	 * Binds from the parser's current position with the codec attached to the parser.
	 */
	private Object parseAsObject(JsonParser parser, Class<?> objectType) 
			throws IOException
	{			
		return parser.readValueAs(objectType);
	}
	
	
	/**
	 * Uses the same layout as parseAsArray, but fills a fresh instance of the named collection
	 * class, which needs an accessible no-argument constructor.
	 */
	private Object parseAsCollection(JsonParser parser, Class<?> collectionType)
			throws IOException
	{
		Collection list = null;
		try {
			list = (Collection) collectionType.newInstance();
		} catch (Exception e) {
			throw new JsonParseException(parser, 
					"Failed to construct collection type: " + collectionType, e);
		}
		
		
		String fieldName = parser.nextFieldName();
		if (!fieldName.equals("value"))
		{
			throw new JsonParseException(parser, 
					"Expected field name of 'value', but encountered: " 
							+ fieldName);
		}
		
		
		JsonToken token = parser.nextToken(); // Position at array		
		if (token != JsonToken.START_ARRAY)
		{
			throw new JsonParseException(parser, 
					"Expected START_ARRAY, but encountered: " + token);
		}
		
		token = parser.nextToken(); // Start of first array object / end of arr.
		
		while (token != JsonToken.END_ARRAY)
		{
			Object value = parseFieldValue(parser);
			list.add(value);	
			token = parser.nextToken(); 
		}
		
		token = parser.nextToken(); // Should be object end.
		if (token != JsonToken.END_OBJECT)
		{
			throw new JsonParseException(parser, 
					"Expected END_OBJECT, but encountered: " + token);
		}

		return list;
	}
	
	private Object parseAsMap(JsonParser parser, Class<?> mapType)
			throws IOException
	{
		Map map = null;
		try {
			map = (Map) mapType.newInstance();
		} catch (Exception e) {
			throw new JsonParseException(parser, 
					"Failed to construct map type: " + mapType, e);
		}
		
		// Keys are taken as plain field names; only the values are parsed recursively.
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) 
		{ 		
			String fieldName = parser.getCurrentName();		
			token = parser.nextToken(); // Point to value for key being traversed
			
			Object fieldValue = parseFieldValue(parser); 
			map.put(fieldName, fieldValue);
			
			token = parser.nextToken();					
		}
		
		return map;
	}
}
