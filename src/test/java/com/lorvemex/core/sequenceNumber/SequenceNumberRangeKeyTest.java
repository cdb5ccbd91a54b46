/*
 * Marshals a range key with JAXB and reads it back, checking that the calendar day is written as
 * an ISO date attribute and returns as the same day. It also checks that a range given a key's
 * properties hands back an equal key.
 */
package com.lorvemex.core.sequenceNumber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.dates.LocalDate;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * Sequence number range keys: the calendar day travels in XML as an xs:date attribute, and a
 * range rebuilt from a key yields an equal key.
 */
class SequenceNumberRangeKeyTest
{
	@Test
	void calendarDaySurvivesXmlAsAnIsoDate() throws Exception
	{
		// Calendar.FEBRUARY is the zero-based month 1, while the XML must show 02. The 29th exists
		// only because 2024 is a leap year.
		SequenceNumberRangeKey key = new SequenceNumberRangeKey("src", "app", "topic", 41L,
				LocalDate.getInstance(2024, Calendar.FEBRUARY, 29));
		JAXBContext context = JAXBContext.newInstance(SequenceNumberRangeKey.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(key, xml);
		assertTrue(xml.toString().contains("date=\"2024-02-29\""), xml.toString());

		SequenceNumberRangeKey read = (SequenceNumberRangeKey) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		// Compared with compareTo rather than equals, so only the ordering of the two days has to
		// agree.
		assertEquals(0, LocalDate.getInstance(2024, Calendar.FEBRUARY, 29).compareTo(read.getCalendarDay()));
		assertEquals(41L, read.getStart());
	}

	@Test
	void rangeBuiltFromAKeyGivesAnEqualKey() throws Exception
	{
		// The four-argument constructor takes no calendar day.
		SequenceNumberRangeKey key = new SequenceNumberRangeKey("src", "app", "topic", 7L);
		SequenceNumberRange<SequenceNumberRangeKey> range = new SequenceNumberRange<SequenceNumberRangeKey>();
		range.setKeyProperties(key);
		// The range rebuilds its key from the properties it was given, and that key must equal the
		// one passed in.
		assertEquals(key, range.getKey());
	}
}
