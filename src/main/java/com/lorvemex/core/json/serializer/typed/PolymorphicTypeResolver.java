package com.lorvemex.core.json.serializer.typed;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class for polymorphic JSON serialization, with the type id written to the "@type" property by
 * TypeResolver.
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.CUSTOM, property="@type")
@JsonTypeIdResolver(TypeResolver.class)
@JsonPropertyOrder(value={"@type"})
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Retention(RetentionPolicy.RUNTIME)
public @interface PolymorphicTypeResolver 
{
	// Must match the property in JsonTypeInfo and JsonPropertyOrder above, and
	// RestLorvemexObjectMapperProvider.TYPE_IDENTIFIER.
	String TYPE_IDENTIFIER = "@type";
}
