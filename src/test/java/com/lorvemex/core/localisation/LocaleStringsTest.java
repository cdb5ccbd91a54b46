/*
 * Marshals a LocaleStrings that has a language and a string but no country, then reads it back
 * with the same JAXB context.
 */
package com.lorvemex.core.localisation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * Locale strings written to XML and read back equal the original.
 */
class LocaleStringsTest
{
	@Test
	void stringOfALanguageWithoutCountrySurvivesXmlRoundTrip() throws Exception
	{
		LocaleStrings strings = new LocaleStrings();
		strings.setLanguage("en");
		strings.setString("hello");

		JAXBContext context = JAXBContext.newInstance(LocaleStrings.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(strings, xml);
		LocaleStrings read = (LocaleStrings) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		// equals covers the whole object after the round trip; the string is also checked on its
		// own.
		assertEquals(strings, read);
		assertEquals("hello", read.getString());
	}
}
