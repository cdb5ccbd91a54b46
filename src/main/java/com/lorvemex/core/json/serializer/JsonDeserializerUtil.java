/*
 * Chooses a deserializer or a message handler from a serializer Format or a bridge version string.
 * Each format maps to its own object mapper provider, wrapped in a RestJsonDeserializerUtil. A
 * bridge version is first reduced to a format: VERSION_1 gives CLASS, and anything else gives
 * LORVEMEX. The format-based method then picks the provider. The handler lookup follows the same
 * two-step path, so a given version gets a deserializer and a handler of matching formats. Each
 * call builds new provider and handler objects, and nothing is cached between calls.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.LorvemexJavascriptBridgeVersions;
import com.lorvemex.core.json.rest.RestJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.RestObjectMapperProvider;
import com.lorvemex.core.json.rest.RestQNameJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.RestQNameObjectMapperProvider;
import com.lorvemex.core.json.rest.RestSimpleObjectMapperProvider;
import com.lorvemex.core.json.serializer.JsonSerializerUtil.Format;
import com.lorvemex.core.json.serializer.typed.RestLorvemexObjectMapperProvider;
import com.lorvemex.core.json.serializer.typed.RestTypedJsonInferredMessageHandler;
import com.lorvemex.core.json.serializer.typed.RestTypedObjectMapperProvider;

public class JsonDeserializerUtil {

	public static IJsonDeserializerUtil getInstance() {
		// The no-argument constructor of RestJsonDeserializerUtil supplies the LORVEMEX provider.
		return new RestJsonDeserializerUtil();
	}
	
	/**
	 * Bridge version "1.0" uses the CLASS format; any other value, including null, uses LORVEMEX.
	 */
	public static IJsonDeserializerUtil getInstance(String bridgeVersion) {
		Format format = Format.LORVEMEX;
		if (LorvemexJavascriptBridgeVersions.VERSION_1.equals(bridgeVersion)) {
			format = Format.CLASS;
		}
		return getInstance(format);
	}
	
	public static IJsonDeserializerUtil getInstance(Format jsonSerializerFormat) {
		// A null format throws NullPointerException from the enum switch. SIMPLE is the only
		// constant that reaches the default branch.
		switch(jsonSerializerFormat) {
		case QNAME : return new RestJsonDeserializerUtil(new RestQNameObjectMapperProvider());
		case LORVEMEX : return new RestJsonDeserializerUtil(new RestLorvemexObjectMapperProvider());
		case TYPED : return new RestJsonDeserializerUtil(new RestTypedObjectMapperProvider());
		case CLASS : return new RestJsonDeserializerUtil(new RestObjectMapperProvider());
		default : return new RestJsonDeserializerUtil(new RestSimpleObjectMapperProvider());
		}
	}
	
	public static IRestJsonInferredMessageHandler getRestMessageHandler(Format jsonSerializerFormat) {
		// SIMPLE has no handler and gets null. LORVEMEX and TYPED share the typed handler.
		switch(jsonSerializerFormat) {
		case QNAME : return new RestQNameJsonInferredMessageHandler();
		case LORVEMEX : return new RestTypedJsonInferredMessageHandler();
		case TYPED : return new RestTypedJsonInferredMessageHandler();
		case CLASS : return new RestJsonInferredMessageHandler();
		default: return null;
		}
	}
	
	public static IRestJsonInferredMessageHandler getRestMessageHandler(String bridgeVersion) {
		// Uses the same version test as getInstance(String), so the handler matches the
		// deserializer chosen for that version.
		if (LorvemexJavascriptBridgeVersions.VERSION_1.equals(bridgeVersion)) {
			return getRestMessageHandler(Format.CLASS);
		} else {
			return getRestMessageHandler(Format.LORVEMEX);
		}
	}
}
