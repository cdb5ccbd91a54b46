/*
 * Builds a PagedArrayList with the property names topic, name and level, plus two ListElements
 * whose value arrays follow that order. It checks what each row reads through the list, then
 * marshals the list through JAXB and back. The context is created from the list, element and key
 * classes together with the three wrapper classes.
 */
package com.lorvemex.core.database.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.jaxb.WrappedArray;
import com.lorvemex.core.jaxb.WrappedPrimitive;
import com.lorvemex.core.jaxb.WrappedString;
import com.lorvemex.core.sequenceNumber.SequenceNumberKey;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * Rows of a paged list see their values by the list's property names, take their description
 * from the description property, and keep both through a trip through XML.
 */
class ListElementTest
{
	@Test
	void rowsReadTheirValuesThroughTheListAndSurviveXml() throws Exception
	{
		PagedArrayList<IKeyedListElement<?>> list = new PagedArrayList<IKeyedListElement<?>>(new String[] { "topic", "name", "level" });
		// level is the third property name, so the first row's indentation level is its third
		// value, 2.
		list.setIndentationLevelProperty("level");
		// Only this row names a description property ("name"), so its description is "First",
		// while the second row's is null.
		list.add(new ListElement(null, new Object[] { "t1", "First", 2 }, new SequenceNumberKey("src", "app", "t1"), "name"));
		list.add(new ListElement(null, new Object[] { "t2", "Second", 0 }, new SequenceNumberKey("src", "app", "t2")));

		assertEquals("First", list.get(0).getDescription());
		assertEquals(2, list.get(0).getIndentationLevel());
		assertEquals("t2", list.get(1).getData().get("topic"));
		assertEquals(null, list.get(1).getDescription());

		JAXBContext context = JAXBContext.newInstance(PagedArrayList.class, ListElement.class, SequenceNumberKey.class, WrappedArray.class,
				WrappedString.class, WrappedPrimitive.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(list, xml);
		@SuppressWarnings("unchecked")
		PagedArrayList<IKeyedListElement<?>> read = (PagedArrayList<IKeyedListElement<?>>) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		// The unmarshalled list keeps both rows, the first row's description, the values by
		// property name and the key's topic.
		assertEquals(2, read.size());
		assertEquals("First", read.get(0).getDescription());
		assertEquals("Second", read.get(1).getData().get("name"));
		assertEquals("t2", ((SequenceNumberKey) read.get(1).getKey()).getTopic());
	}
}
