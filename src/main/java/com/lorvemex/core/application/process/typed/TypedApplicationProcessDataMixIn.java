/*
 * Jackson mix-in that binds its target type to the typed process-data serializer and to the
 * deserializer.
 */
package com.lorvemex.core.application.process.typed;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using=TypedApplicationProcessDataJsonSerializer.class)
@JsonDeserialize(using=TypedApplicationProcessDataJsonDeserializer.class)
public interface TypedApplicationProcessDataMixIn
{

}
