package com.lorvemex.core.dates;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * A date read from the database as its two columns, the local date time and the offset, in that
 * order: an empty local date time gives an empty date, whatever the offset.
 */
class SimpleDateTimeWithTimeZoneTest
{
	@Test
	void emptyLocalDateTimeWithAnOffsetStaysEmpty()
	{
		SimpleDateTimeWithTimeZone date = new SimpleDateTimeWithTimeZone();
		date.setLocalDateTime(null);
		// Set in the database's column order; the offset alone must not make a date.
		date.setOffset(60);
		assertNull(date.getCalendar());
	}
}
