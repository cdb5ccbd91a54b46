/*
 * Writes the process-data map as one JSON object in the layout the deserializer reads back. Common
 * numbers, strings and booleans are written natively. Arrays and collections become {"@array":
 * class name, "value": [...]}, and maps become {"@class": class name, followed by their entries}.
 * Other objects go through ObjectWrapper, which also wraps nested elements and values.
 */
package com.lorvemex.core.json.adapter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

public class JSONApplicationProcessDataSerializer extends 
	StdSerializer<JSONApplicationProcessDataAdapterMap>
{
	private static final long serialVersionUID = 1L;
	
	public JSONApplicationProcessDataSerializer() {
		this(null);
	}

	public JSONApplicationProcessDataSerializer(Class<JSONApplicationProcessDataAdapterMap> t) {
		super(t);
	}
	
	@Override
	public void serialize(JSONApplicationProcessDataAdapterMap value, 
			JsonGenerator gen, SerializerProvider provider) throws IOException 
	{		
		gen.writeStartObject();
		
		for (Map.Entry<String, Object> entry : value.entrySet())
		{
			gen.writeFieldName(entry.getKey());
			Object data = entry.getValue();
			
			if (data == null)
			{
				gen.writeNull();
			}
			else if (data instanceof BigDecimal)
			{
				gen.writeNumber((BigDecimal) data);
			}
			else if (data instanceof BigInteger)
			{
				gen.writeNumber((BigInteger) data);
			}
			else if (data instanceof Double)
			{
				gen.writeNumber((Double) data);
			}
			else if (data instanceof Float)
			{
				gen.writeNumber(((Float) data).floatValue());
			}
			else if (data instanceof Integer)
			{
				gen.writeNumber(((Integer) data).intValue());
			}
			else if (data instanceof Long)
			{
				gen.writeNumber(((Long) data).longValue());
			}
			else if (data instanceof Short)
			{
				gen.writeNumber(((Short) data).shortValue());
			}
			else if (data instanceof String)
			{
				gen.writeString((String) data);
			}
			else if (data instanceof Boolean)
			{
				gen.writeBoolean((Boolean) data);
			}
			else if (data.getClass().isArray())
			{
				gen.writeStartObject();
				gen.writeFieldName("@array");
				// Arrays record their component type, for example java.lang.String for a String[],
				// because the deserializer builds the array from it.
				gen.writeString(data.getClass().getComponentType().getName());
				gen.writeFieldName("value");
				gen.writeStartArray();
				for (int i = 0; i < Array.getLength(data); i++)
				{
					gen.writeObject(ObjectWrapper.wrap(Array.get(data, i)));
				}
				
				gen.writeEndArray();
				gen.writeEndObject();
			}
			else if (data instanceof Collection)
			{
				gen.writeStartObject();
				gen.writeFieldName("@array");
				// Collections record their own concrete class, which the deserializer must be able
				// to instantiate.
				gen.writeString(data.getClass().getName());
				gen.writeFieldName("value");
				gen.writeStartArray();
				for (Object elem : (Collection<?>) data)
				{
					gen.writeObject(ObjectWrapper.wrap(elem));
				}
				
				gen.writeEndArray();
				gen.writeEndObject();
			}
			else if (data instanceof Map)
			{
				gen.writeStartObject();
				gen.writeFieldName("@class");
				gen.writeString(data.getClass().getName());
				
				for (Map.Entry<?,?> mapEntry : ((Map<?, ?>) data).entrySet())
				{
					// Keys are written with toString, so non-string keys come back as strings.
					gen.writeFieldName(mapEntry.getKey().toString());
					gen.writeObject(ObjectWrapper.wrap(mapEntry.getValue()));					
				}
				
				gen.writeEndObject();		
			}
			else 
			{
				gen.writeObject(ObjectWrapper.wrap(data));	
			}		
		}
		
		gen.writeEndObject();
	}
	
	@JsonPropertyOrder(value={"className"})
	private static class ObjectWrapper
	{
		@JsonProperty("@class")
		private String className;
		// Unwrapping inlines the value's own properties beside "@class" instead of nesting them.
		@JsonUnwrapped
		private Object value;
        
        public ObjectWrapper(Object value) 
        {
            this.className = value.getClass().getName();
            this.value = value;
        }
        
        // Null, Number, String and Boolean pass through unchanged; everything else is wrapped.
        public static Object wrap(Object value) 
        {
        	if (value == null)
        		return null;
        	
        	if ((value instanceof Number) || (value instanceof String) || (value instanceof Boolean))
        		return value;
        	
            return new ObjectWrapper(value);
        }
	}
}
