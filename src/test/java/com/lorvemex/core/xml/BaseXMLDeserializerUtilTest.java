package com.lorvemex.core.xml;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * The root element is renamed to the forced type, also when a comment comes before it.
 */
class BaseXMLDeserializerUtilTest
{
	@Test
	void rootAfterACommentIsRetyped() throws Exception
	{
		// createFromXML returns its input unchanged, so the test sees the XML as convertFromXML
		// rewrote it.
		BaseXMLDeserializerUtil util = new BaseXMLDeserializerUtil()
		{
			@Override public Object createFromXML(String xml) { return xml; }
			@Override public Object createFromXML(InputStream xml) { return null; }
			@Override public void reset() { }
		};
		// The leading comment must not be taken for the root. Root a becomes b, and its children
		// stay as they are.
		String xml = (String) util.convertFromXML("<!-- exported --><a><x>1</x></a>", new QName("b"));
		assertTrue(xml.contains("<b><x>1</x></b>"), xml);
	}
}
