/*
 * Writes a DateTimeWithTimeZone as the string that DateUtils.formatISO8601Date makes from its
 * Calendar, or as an empty string when the value or its Calendar is null.
 */
package com.lorvemex.core.dates.json;

import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.core.utilities.DateUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class DateTimeWithTimeZoneSerializer extends JsonSerializer<DateTimeWithTimeZone>
{
	@Override
	public void serialize(DateTimeWithTimeZone value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException
	{
		if (value != null && value.getCalendar() != null)
		{
			gen.writeObject(DateUtils.formatISO8601Date(value.getCalendar()));
		}
		else
		{
			gen.writeObject("");
		}
	}

	/**
	 * Treats the same null cases as empty, so Jackson inclusion settings that skip empty values
	 * can drop the field instead of writing "".
	 */
	@Override
	public boolean isEmpty(SerializerProvider provider, DateTimeWithTimeZone value)
	{
		return value == null || value.getCalendar() == null;
	}
}
