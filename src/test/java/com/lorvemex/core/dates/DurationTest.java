/*
 * Writes Durations as xs:duration strings, reads each into a fresh Duration and compares the
 * milliseconds, for positive, negative and sub-second lengths; it also checks that equal Durations
 * match inside a HashSet.
 */
package com.lorvemex.core.dates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A duration written as an xs:duration reads back to the same length, negative ones too. */
public class DurationTest
{
	@Test
	public void schemaStringRoundTrips()
	{
		// 90061001 ms is 86400000 + 3600000 + 60000 + 1001, that is 1 day, 1 hour, 1 minute and
		// 1.001 seconds, which the last assertion spells with a leading minus for the negative
		// case.
		for (long millis : new long[] {90061001L, -90061001L, 5L})
		{
			Duration read = new Duration();
			read.setSchemaString(new Duration(millis).getSchemaString());
			assertEquals(millis, read.getDurationMilliseconds());
		}
		assertEquals("-P0Y0M1DT1H1M1.001S", new Duration(-90061001L).getSchemaString());
	}

	@Test
	public void equalDurationsAreFoundInAHashSet()
	{
		assertTrue(new HashSet<>(List.of(new Duration(90061001L))).contains(new Duration(90061001L)));
	}
}
