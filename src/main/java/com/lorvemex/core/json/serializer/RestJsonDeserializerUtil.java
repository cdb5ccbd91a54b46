/*
 * Parses JSON into typed objects using the Jackson mapper from an IRestObjectMapperProvider. The
 * provider is fixed at construction, or defaults to the LORVEMEX provider. Each createFromJSON
 * overload asks the provider for a mapper, reads the value, and treats a null result as failure.
 * Every exception, including that failure, is rethrown as a JsonParseException that wraps the
 * cause. addModule changes the provider's mapper, which affects all later parses through it.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.IRestObjectMapperProvider;
import com.lorvemex.core.json.serializer.typed.RestLorvemexObjectMapperProvider;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.Reader;

public class RestJsonDeserializerUtil implements IJsonDeserializerUtil {
	
	/**
	 * Never replaced after construction. Modules added through addModule stay on it.
	 */
	private IRestObjectMapperProvider provider;

	/**
	 * The default provider is the LORVEMEX one, which matches JsonSerializerUtil's default format.
	 */
	public RestJsonDeserializerUtil() {
		provider = new RestLorvemexObjectMapperProvider();
	}
	
	protected RestJsonDeserializerUtil(IRestObjectMapperProvider provider) {
		this.provider = provider;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T createFromJSON(String json, Class<T> valueType)
			throws JsonParseException {
		try {
			// The string overload requests a context for the target class, while the stream and
			// reader overloads request one for JsonNode. With a provider that returns a single
			// mapper, such as the qname provider, both requests give the same mapper.
			ObjectMapper mapper = provider.getContext(valueType);
			T value = mapper.readValue(json, valueType);
			// readValue yields null for a JSON literal null. That case is turned into an
			// exception, which the catch below wraps again under the generic message, so this
			// message survives only as the cause.
			if (value == null) {
				throw new JsonParseException("Failed to deserialize json for class " + valueType.getName());
			}
			return value;
		} catch (Exception e) {
			throw new JsonParseException("Unexpected exception while parsing Json string", e);
		}

	}

	
	@Override
	public <T> T createFromJSON(InputStream in, Class<T> valueType)
			throws JsonParseException {
		try {
			ObjectMapper mapper = provider.getContext(JsonNode.class);
			T value = mapper.readValue(in, valueType);
			if (value == null) {
				throw new JsonParseException("Failed to deserialize json for class " + valueType.getName());
			}
			return value;
		} catch (Exception e) {
			throw new JsonParseException("Unexpected exception while parsing Json string", e);
		}
	}
	
	@Override
	public <T> T createFromJSON(Reader in, Class<T> valueType)
			throws JsonParseException {
		try {
			ObjectMapper mapper = provider.getContext(JsonNode.class);
			T value = mapper.readValue(in, valueType);
			if (value == null) {
				throw new JsonParseException("Failed to deserialize json for class " + valueType.getName());
			}
			return value;
		} catch (Exception e) {
			throw new JsonParseException("Unexpected exception while parsing Json string", e);
		}
	}
	

	@Override
	public IRestObjectMapperProvider getObjectMapperProvider() {
		return this.provider;
	}

	public void addModule(Module module) {
		// Registers the module on the provider's mapper. Any other util sharing that provider sees
		// the module too.
		provider.addModule(module);
	}

}
