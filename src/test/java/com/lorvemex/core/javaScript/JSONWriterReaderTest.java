/*
 * Writes a JSONObject holding an escaped string and a mixed array and reads it back, then reads a
 * number with a lowercase exponent and an array containing null.
 */
package com.lorvemex.core.javaScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** What JSONWriter writes is valid JSON on one line and JSONReader reads the same values back. */
public class JSONWriterReaderTest
{
	@Test
	public void writesEscapedJsonThatReadsBack() throws Exception
	{
		JSONObject object = new JSONObject();
		// The string holds a quote, a slash, a newline and a tab, and each must survive being
		// written and read.
		object.put("text", "a\"b/c\nd\te");
		JSONArray array = new JSONArray();
		array.add(12L);
		array.add(Boolean.TRUE);
		object.put("list", array);
		StringWriter out = new StringWriter();
		new JSONWriter(out).writeObject(object);
		// The raw newline in the value must be written escaped, so the output contains no line
		// break.
		assertFalse(out.toString().contains("\n"), out.toString());

		JSONObject read = (JSONObject) new JSONReader(new StringReader(out.toString())).readObject();
		assertEquals("a\"b/c\nd\te", read.get("text"));
		// The array's Long 12 and Boolean true read back equal to the original array.
		assertEquals(array, read.get("list"));
	}

	@Test
	public void readsANumberWithALowercaseExponent() throws Exception
	{
		JSONArray read = (JSONArray) new JSONReader(new StringReader("[1.5e3]")).readObject();
		// 1.5e3 is 1500 and is expected back as a Long, not a Double.
		assertEquals(1500L, read.get(0));
	}

	@Test
	public void readsANullInAnArrayAsNull() throws Exception
	{
		JSONArray read = (JSONArray) new JSONReader(new StringReader("[1, null]")).readObject();
		// The null stays in the list as an entry and is not dropped.
		assertEquals(Arrays.asList(1L, null), read);
	}
}
