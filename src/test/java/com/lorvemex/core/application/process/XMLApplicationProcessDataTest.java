/*
 * Builds process data holding a string, an integer and one entry of a transient type, then wraps
 * it in an action output with an outcome. The output is marshalled to XML and unmarshalled with
 * the same JAXB context before the read values are compared with the originals.
 */
package com.lorvemex.core.application.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorvemex.core.jaxb.WrappedPrimitive;
import com.lorvemex.core.jaxb.WrappedString;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * An action's output, with its process data and outcome, survives a trip through XML; data of
 * transient types is left out.
 */
class XMLApplicationProcessDataTest
{
	@Test
	void actionOutputRoundTripsThroughXml() throws Exception
	{
		XMLApplicationProcessData data = new XMLApplicationProcessData();
		data.setData(new ApplicationProcessDataType("greeting", String.class), "hello");
		data.setData(new ApplicationProcessDataType("count", Integer.class), 3);
		// This is the only type built with the two extra flags, and its entry is the one expected
		// to be gone after unmarshalling.
		data.setData(new ApplicationProcessDataType("secret", String.class, false, true), "hidden");
		InvokeActionOutput output = new InvokeActionOutput();
		output.setOutput(data);
		output.setOutcome(new ApplicationProcessOutcome("Done"));

		// WrappedString and WrappedPrimitive are bound beside the root class, so one context both
		// writes and reads the data values.
		JAXBContext context = JAXBContext.newInstance(InvokeActionOutput.class, WrappedString.class, WrappedPrimitive.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(output, xml);
		InvokeActionOutput read = (InvokeActionOutput) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		assertEquals(new ApplicationProcessOutcome("Done"), read.getOutcome());
		assertEquals("hello", read.getOutput().get("greeting"));
		// assertEquals boxes 3 to an Integer, so the value has to come back as an Integer rather
		// than the text "3"; its type survives the XML.
		assertEquals(3, read.getOutput().get("count"));
		assertFalse(read.getOutput().containsData("secret"));
	}
}
