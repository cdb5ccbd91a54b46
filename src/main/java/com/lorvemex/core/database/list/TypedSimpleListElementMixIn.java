/*
 * Mix-in that sends the target's untyped key property through the typed object serializer and
 * deserializer.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.json.serializer.typed.TypedObjectJsonDeserializer;
import com.lorvemex.core.json.serializer.typed.TypedObjectJsonSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class TypedSimpleListElementMixIn
{
	/**
	 * Takes effect only on a target property named key; the field's value here is never read.
	 */
	@JsonDeserialize(using = TypedObjectJsonDeserializer.class)
	@JsonSerialize(using = TypedObjectJsonSerializer.class)
	private Object key = null;
}
