/*
 * Writes objects to JSON and reads JSON trees through the Jackson mapper supplied by an
 * IRestObjectMapperProvider, which defaults to the LORVEMEX provider. Each method fetches the
 * mapper for JsonNode from the provider and delegates to it. Failures are rethrown as
 * JsonParseException carrying the cause. getJSON and getJsonNode switch on indentation directly on
 * the fetched mapper, so the output style of later calls depends on whether the provider reuses
 * that mapper.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.IRestObjectMapperProvider;
import com.lorvemex.core.json.serializer.typed.RestLorvemexObjectMapperProvider;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class RestJsonSerializerUtil implements IJsonSerializerUtil {
	
	private IRestObjectMapperProvider provider;
	private static final String UNEXCEPTED_SERIALIZATION_EXCEPTION = "Unexpected exception while serializing to json";
	
	public RestJsonSerializerUtil() {
		provider = new RestLorvemexObjectMapperProvider();
	}
	
	protected RestJsonSerializerUtil(IRestObjectMapperProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public IRestObjectMapperProvider getProvider() {
		return provider;
	}

	@Override
	public String getJSON(Object entity) throws JsonParseException {
		try {
			// When the provider returns the same mapper each time, as the qname provider does,
			// enabling indentation here is persistent. After one getJSON call, getUnformattedJSON
			// and writeJSON also indent.
			ObjectMapper mapper = provider.getContext(JsonNode.class);  
		    mapper.enable(SerializationFeature.INDENT_OUTPUT);
			return mapper.writeValueAsString(entity);
		} catch(JsonProcessingException e) {
			throw new JsonParseException(UNEXCEPTED_SERIALIZATION_EXCEPTION, e);
		}
	}
	
	@Override
	public String getUnformattedJSON(Object entity) throws JsonParseException {
		try {
			ObjectMapper mapper = provider.getContext(JsonNode.class);
			return mapper.writeValueAsString(entity);
		} catch(JsonProcessingException e) {
			throw new JsonParseException(UNEXCEPTED_SERIALIZATION_EXCEPTION, e);
		}
	}

	@Override
	public void writeJSON(Object entity, OutputStream out) throws JsonParseException {
		try {
			ObjectMapper mapper = provider.getContext(JsonNode.class);  
			mapper.writeValue(out, entity);
		} catch (Exception e) {
			throw new JsonParseException(UNEXCEPTED_SERIALIZATION_EXCEPTION, e);
		}
	}
	
	@Override
	public void writeJSON(Object entity, Writer out) throws JsonParseException {
		try {
			ObjectMapper mapper = provider.getContext(JsonNode.class);  
			mapper.writeValue(out, entity);
		} catch (Exception e) {
			throw new JsonParseException(UNEXCEPTED_SERIALIZATION_EXCEPTION, e);
		}
	}

	@Override
	public JsonNode getJsonNode(String json) throws JsonParseException {
		try {
			ObjectMapper mapper = provider.getContext(JsonNode.class);
			// Indentation has no effect on readTree, but it still stays set on a reused mapper.
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
			return mapper.readTree(json);
		} catch (IOException e) {
			// Parse errors are wrapped with the serialization message even though this method
			// reads.
			throw new JsonParseException(UNEXCEPTED_SERIALIZATION_EXCEPTION, e);
		}
	}	
	
}
