package com.lorvemex.core.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * An element holding an element of its own name: a nested parser reads all of its children and the
 * nested tag data covers the whole outer element.
 */
class XMLStreamParserTest
{
	/**
	 * An item holds an item of its own name, then b follows; c follows outside. The first </item>
	 * must not end the outer item.
	 */
	private static final String XML = "<root><item><item>a</item><b/></item><c/></root>";

	@Test
	void nestedParserReadsPastAnInnerElementOfTheSameName() throws Exception
	{
		XMLStreamParser parser = new XMLStreamParser(XML);
		assertEquals("root", parser.getFirstTag());
		assertEquals("item", parser.getNextTag());
		// The nested parser starts at the current element, so its first tag is that outer item.
		IXMLStreamParser nested = parser.getNestedParser();
		assertEquals("item", nested.getFirstTag());
		assertEquals("item", nested.getNextTag());
		assertEquals("b", nested.getNextTag());
		// After b, the outer item's last child, the nested parser reports null.
		assertNull(nested.getNextTag());
		// The outer parser continues after the whole item.
		assertEquals("c", parser.getNextTag());
	}

	@Test
	void nestedTagDataCoversTheWholeElement() throws Exception
	{
		XMLStreamParser parser = new XMLStreamParser(XML);
		parser.getFirstTag();
		parser.getNextTag();
		// The inner </item> must not cut the data short.
		assertEquals("<item><item>a</item><b/></item>", parser.getNestedTagData());
	}
}
