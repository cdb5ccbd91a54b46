/*
 * Supplies Jersey parameter converters that parse @JSONParam-annotated parameters from JSON text.
 * A converter is offered only when the runtime also has a JSON message body reader for the
 * parameter type. The object mapper is taken from a context resolver chosen by the request's
 * Bridge-Version header, with the default REST mapper provider as fallback.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.core.json.rest.LorvemexJavascriptBridgeVersions;
import com.lorvemex.core.json.rest.LorvemexRestMediaTypes;
import com.lorvemex.core.json.rest.RestObjectMapperProvider;
import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.Providers;

@Provider
public class JsonParamConverterProvider implements ParamConverterProvider {
	private static final Logger logger = Logger.getLogger(JsonParamConverterProvider.class.getName());

	@Context
	private HttpServletRequest request;
	@Context
	private Providers providers;

	@Override
	public <T> ParamConverter<T> getConverter(final Class<T> rawType, final Type genericType, final Annotation[] annotations) {
		final MessageBodyReader<T> mbr = providers.getMessageBodyReader(rawType, genericType, annotations, MediaType.APPLICATION_JSON_TYPE);
		if (mbr != null && mbr.isReadable(rawType, genericType, annotations, MediaType.APPLICATION_JSON_TYPE)) {
			for (final Annotation annotation : annotations) {
				// The annotation is matched by exact type, so only @JSONParam itself enables the
				// converter.
				if (JSONParam.class == annotation.annotationType()) {
					final ObjectMapper mapper = createObjectMapper(rawType);
					return createParamConverter(rawType, mapper);
				}
			}
		}
		// Returning null leaves every other parameter to other converter providers or the built-in
		// string conversion.
		return null;
	}

	private <T> ObjectMapper createObjectMapper(final Class<T> rawType) {
		// The resolver lookup uses the media type derived from the Bridge-Version header; with no
		// resolver registered, the default REST provider builds the mapper for the raw type.
		final ContextResolver<ObjectMapper> contextResolver = providers.getContextResolver(ObjectMapper.class, getMediaType());
		ObjectMapper mapper = null;
		if (contextResolver == null) {
			if (mapper == null) {
				mapper = new RestObjectMapperProvider().getContext(rawType);
			}
		} else {
			mapper = contextResolver.getContext(rawType);
		}
		return mapper;
	}
	
	private MediaType getMediaType() {
		MediaType type = MediaType.APPLICATION_JSON_TYPE;
		try {
			// Version 1 maps to the class JSON type and version 2 to the entity JSON type, and any
			// other value keeps application/json. A missing header makes equals throw, which the
			// catch logs at debug level, also keeping application/json.
			final String bridgeVersion = request.getHeader("Bridge-Version");
			if (bridgeVersion.equals(LorvemexJavascriptBridgeVersions.VERSION_1)) {
				type = LorvemexRestMediaTypes.APPLICATION_CLASS_JSON_TYPE;
			} else if (bridgeVersion.equals(LorvemexJavascriptBridgeVersions.VERSION_2)) {
				type = LorvemexRestMediaTypes.APPLICATION_ENTITY_JSON_TYPE;
			}
		} catch (final Throwable t) {
			logger.log(Logger.LOG_DEBUG, "Failed to override default MediaType.", t);
		}
		return type;
	}

	private <T> ParamConverter<T> createParamConverter(final Class<T> rawType, final ObjectMapper mapper) {
		return new ParamConverter<T>() {

			@Override
			public T fromString(final String value) {
				try {
					// Parse errors are rethrown unchecked as ProcessingException, since fromString
					// cannot throw IOException.
					return mapper.readerFor(rawType).readValue(value);
				} catch (final IOException e) {
					throw new ProcessingException(e);
				}
			}

			@Override
			public String toString(final T value) {
				try {
					return mapper.writer().writeValueAsString(value);
				} catch (final JsonProcessingException e) {
					throw new ProcessingException(e);
				}
			}
		};
	}
		
}
