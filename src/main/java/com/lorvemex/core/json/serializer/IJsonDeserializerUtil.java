/*
 * Contract for turning JSON from a string, stream or reader into an instance of a requested class,
 * and for exposing the mapper provider that does the parsing.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.IRestObjectMapperProvider;

import java.io.InputStream;
import java.io.Reader;

public interface IJsonDeserializerUtil {
	
	public <T> T createFromJSON(String json, Class<T> valueType) throws JsonParseException; 
	public <T> T createFromJSON(InputStream in, Class<T> valueType) throws JsonParseException; 
	public <T> T createFromJSON(Reader in, Class<T> valueType) throws JsonParseException; 
	
	public IRestObjectMapperProvider getObjectMapperProvider();
	
}
