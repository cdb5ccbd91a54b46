/*
 * Holds the Format enum and builds serializers for a chosen format or bridge version. A bridge
 * version is reduced to a format (VERSION_1 gives CLASS, anything else gives LORVEMEX). The format
 * then selects a provider, which is wrapped in a RestJsonSerializerUtil. A verbose flag can be
 * requested, but only the LORVEMEX provider accepts it. Every other format logs an error and falls
 * back to the plain format-based instance.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.LorvemexJavascriptBridgeVersions;
import com.lorvemex.core.json.rest.RestObjectMapperProvider;
import com.lorvemex.core.json.rest.RestQNameObjectMapperProvider;
import com.lorvemex.core.json.rest.RestSimpleObjectMapperProvider;
import com.lorvemex.core.json.serializer.typed.RestLorvemexObjectMapperProvider;
import com.lorvemex.core.json.serializer.typed.RestTypedObjectMapperProvider;
import com.lorvemex.core.utilities.Logger;

public class JsonSerializerUtil {
	private static final Logger logger = Logger.getLogger(JsonSerializerUtil.class.getName());
	
	public static final String JSON_SERIALIZER_UTIL_TYPE_NAME = "lorvemex.core.json.JsonSerializerUtil";
	public static final String JSON_SERIALIZER_FORMAT_TYPE_NAME = "lorvemex.core.json.JsonSerializerUtil.Format";
	
	/**
	 * The factory switches name QNAME, LORVEMEX, TYPED and CLASS explicitly, so SIMPLE lands in
	 * their default branches.
	 */
	public enum Format {
		SIMPLE,
		LORVEMEX,
		QNAME,
		CLASS,
		TYPED;
	}
	
	public static IJsonSerializerUtil getInstance() {
		// The no-argument constructor supplies the LORVEMEX provider, the same one a non-VERSION_1
		// bridge version yields.
		return new RestJsonSerializerUtil();
	}
	
	/**
	 * Bridge version "1.0" means CLASS; everything else, including null, means LORVEMEX.
	 */
	public static IJsonSerializerUtil getInstance(String bridgeVersion) {
		Format format = null;
		if (LorvemexJavascriptBridgeVersions.VERSION_1.equals(bridgeVersion)) {
			format = Format.CLASS;
		} else {
			format = Format.LORVEMEX;
		}
		return getInstance(format);
	}
	
	public static IJsonSerializerUtil getInstance(Format jsonSerializerFormat) {
		// A null format throws NullPointerException here, just as in getInstance(Format, boolean).
		switch(jsonSerializerFormat) {
		case QNAME : return new RestJsonSerializerUtil(new RestQNameObjectMapperProvider());
		case LORVEMEX : return new RestJsonSerializerUtil(new RestLorvemexObjectMapperProvider());
		case TYPED : return new RestJsonSerializerUtil(new RestTypedObjectMapperProvider());
		case CLASS : return new RestJsonSerializerUtil(new RestObjectMapperProvider());
		default: return new RestJsonSerializerUtil(new RestSimpleObjectMapperProvider());
		}
	}

	/**
	 * Only LORVEMEX honours the verbose flag. For other formats the flag is logged as unsupported
	 * and ignored.
	 */
	public static IJsonSerializerUtil getInstance(Format jsonSerializerFormat, boolean verbose) {
		switch(jsonSerializerFormat) {
		// Only this branch passes the flag on.
		case LORVEMEX : return new RestJsonSerializerUtil(new RestLorvemexObjectMapperProvider(verbose));
		default:
			// For example, (TYPED, true) logs this error and returns the same serializer as
			// getInstance(TYPED), so the flag is dropped.
			logger.log(Logger.LOG_ERROR, "The flag verbose is not currently support for format: " + jsonSerializerFormat);
			return getInstance(jsonSerializerFormat);
			
		}		
	}
	
}
