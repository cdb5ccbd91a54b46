/*
 * Reads a JSON value as text, parses it into a Calendar through DateUtils.parseISO8601Date, and
 * wraps the Calendar in a DateTimeWithTimeZone.
 */
package com.lorvemex.core.dates.json;

import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.core.dates.IDateTimeWithTimeZone;
import com.lorvemex.core.utilities.DateUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Calendar;

public class DateTimeWithTimeZoneDeserializer extends JsonDeserializer<IDateTimeWithTimeZone>
{
	@Override
	public IDateTimeWithTimeZone deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException
	{
		JsonNode node = p.getCodec().readTree(p);
		// asText gives the node's text form. The empty string that the matching serializer writes
		// for missing dates reaches the parser unchanged.
		String dateString = node.asText();
		Calendar c = DateUtils.parseISO8601Date(dateString);
		return DateTimeWithTimeZone.getInstance(c);
	}
}
