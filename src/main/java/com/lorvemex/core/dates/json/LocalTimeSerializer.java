/*
 * A Jackson serializer that writes a LocalTime as a JSON object with three number fields rather
 * than as a string.
 */
package com.lorvemex.core.dates.json;

import com.lorvemex.core.dates.LocalTime;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes an object with hour, minute and second fields, the form LocalTimeDeserializer reads back.
 */
public class LocalTimeSerializer extends JsonSerializer<LocalTime>
{
	@Override
	public void serialize(LocalTime value, JsonGenerator gen, SerializerProvider serializers) throws IOException
	{
		// Each part is written as a plain number, so 09:05:00 becomes
		// {"hour":9,"minute":5,"second":0}.
		gen.writeStartObject();
		gen.writeNumberField("hour", value.getHour());
		gen.writeNumberField("minute", value.getMinute());
		gen.writeNumberField("second", value.getSecond());
		gen.writeEndObject();
	}
}
