/*
 * Builds a SimpleLocalTime from the hour, minute and second fields of a JSON object, reading each
 * as text and parsing it as a decimal integer.
 */
package com.lorvemex.core.dates.json;

import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.dates.SimpleLocalTime;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class LocalTimeDeserializer extends JsonDeserializer<LocalTime>
{
	@Override
	public LocalTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
	{

		JsonNode node = p.getCodec().readTree(p);
		// A missing field makes get return null, which throws NullPointerException. Text such as
		// "7.5" throws NumberFormatException. The values are not range-checked here.
		int hour = Integer.parseInt(node.get("hour").asText());
		int minute = Integer.parseInt(node.get("minute").asText());
		int second = Integer.parseInt(node.get("second").asText());
		return new SimpleLocalTime(hour, minute, second);
	}
}
