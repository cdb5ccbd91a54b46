package com.lorvemex.core.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * A deserializer that rejects a value while the parser runs reaches its caller as an
 * XMLParseException.
 */
class SAXXMLParserTest
{
	@Test
	void handlerFailureReachesTheCallerAsXMLParseException()
	{
		BaseXMLDeserializer deserializer = new BaseXMLDeserializer() {
			@Override
			public void endElement(String namespace, String localName, String element) throws XMLParseException {
				// getLastNodeString gives the text of the element being closed, "x" here.
				throw new XMLParseException("Bad value " + getLastNodeString());
			}
		};
		XMLParseException e = assertThrows(XMLParseException.class, () -> deserializer.deserialize("<count>x</count>"));
		// The handler's exception is wrapped twice on its way out, so its message sits two causes
		// down.
		assertEquals("Bad value x", e.getCause().getCause().getMessage());
	}
}
