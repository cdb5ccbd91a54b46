/*
 * Converts between Java objects and JSON strings, building a new ObjectMapper on every call. Each
 * mapper is set up with the mix-in map that subclasses fill through addMixIns during construction.
 * Serialization registers "globalFilter", which drops the entityQName, keyedEntityQName and
 * entityDataType properties from classes that reference that filter id. Deserialization ignores
 * unknown properties. Both directions log a failure and then rethrow the original exception.
 */
package com.lorvemex.core.json.mixin;

import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class JsonMessagesTranslator implements IJsonMessagesTranslator
{
	private static Logger logger = Logger.getLogger(JsonMessagesTranslator.class.getName());
	private Map<Class<?>, Class<?>> mixinMap = new HashMap<Class<?>, Class<?>>();

	public JsonMessagesTranslator()
	{
		// Runs from this constructor, so an override executes before the subclass's own field
		// initializers.
		addMixIns(mixinMap);
	}

	@Override
	public String toJSON(Object obj) throws Exception
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.setMixIns(mixinMap);
		// Only classes bound to the filter id globalFilter, for example through the
		// JacksonGlobalFilter mix-in, lose these three properties.
		SimpleBeanPropertyFilter theFilter = SimpleBeanPropertyFilter.serializeAllExcept("entityQName", "keyedEntityQName",
			"entityDataType");
		FilterProvider filters = new SimpleFilterProvider().addFilter("globalFilter", theFilter);
		try
		{
			return mapper.writer(filters).writeValueAsString(obj);
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error serializing the object to json string", e);
			throw e;
		}
	}

	@Override
	public <T> T toJava(String string, Class<T> valueType) throws Exception
	{
		ObjectMapper mapper = new ObjectMapper();
		// A JSON field with no matching Java property is skipped instead of failing the parse.
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.setMixIns(mixinMap);
		try
		{
			return mapper.readValue(new StringReader(string), valueType);
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error de-serializing the json string", e);
			throw e;
		}
    }

	protected void addMixIns(Map<Class<?>, Class<?>> mixinMap)
	{
		// Subclasses may add their mix-ins to the map
	}
}
