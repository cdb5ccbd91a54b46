/*
 * Mix-in that writes XML process data with the typed serializer and reads it back as
 * XMLApplicationProcessData.
 */
package com.lorvemex.core.application.process.typed;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using=TypedApplicationProcessDataJsonSerializer.class)
@JsonDeserialize(using=TypedXMLApplicationProcessDataJsonDeserializer.class)
public class TypedXMLApplicationProcessDataMixIn
{

}
