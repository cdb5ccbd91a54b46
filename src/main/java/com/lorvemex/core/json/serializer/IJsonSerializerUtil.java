/*
 * Contract for writing objects as indented or compact JSON strings or onto streams and writers,
 * and for parsing text into a tree. All of this uses the exposed provider.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.IRestObjectMapperProvider;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.OutputStream;
import java.io.Writer;

public interface IJsonSerializerUtil {
	public IRestObjectMapperProvider getProvider();
	public String getJSON(Object entity) throws JsonParseException;
	public String getUnformattedJSON(Object entity) throws JsonParseException;
	public void writeJSON(Object entity, OutputStream out) throws JsonParseException;
	public void writeJSON(Object entity, Writer out) throws JsonParseException;
	public JsonNode getJsonNode(String json) throws JsonParseException;

}
