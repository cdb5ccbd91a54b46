/*
 * Round-trips an MJQ binding extension through its serializer. The serializer's marshall writes
 * the element as text. That text is wrapped in a root element declaring the mjq prefix, parsed
 * into a namespace-aware DOM, and passed back to unmarshall. The test passes when the message type
 * set before writing equals the one read back.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.wsdl.CompositeExtensionRegistry;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The MJQ binding element is written into a WSDL and read back with its message type. */
class MJQBindingSerializerTest
{
	@Test
	void jaxbMessageTypeReadsBack() throws Exception
	{
		CompositeExtensionRegistry registry = new CompositeExtensionRegistry();
		Definition def = WSDLFactory.newInstance().newDefinition();
		def.addNamespace("mjq", MJQConstants.NS_URI_MJQ);
		MJQBinding binding = new MJQBinding();
		binding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_JAXB_MESSAGE);
		MJQBindingSerializer serializer = new MJQBindingSerializer();
		StringWriter xml = new StringWriter();
		serializer.marshall(Binding.class, MJQConstants.Q_ELEM_MJQ_BINDING, binding, new PrintWriter(xml, true), def, registry);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// The wrapper binds the mjq prefix so that any mjq-prefixed name in the written text
		// resolves during namespace-aware parsing.
		String document = "<wrap xmlns:mjq=\"" + MJQConstants.NS_URI_MJQ + "\">" + xml + "</wrap>";
		Element wrap = factory.newDocumentBuilder().parse(new InputSource(new StringReader(document))).getDocumentElement();
		// The lookup matches on namespace URI and local name, so the prefix the serializer chose
		// does not matter.
		Element element = (Element) wrap.getElementsByTagNameNS(MJQConstants.NS_URI_MJQ, "binding").item(0);
		MJQBinding read = (MJQBinding) serializer.unmarshall(Binding.class, MJQConstants.Q_ELEM_MJQ_BINDING, element, def, registry);

		assertEquals(MJQConstants.MESSAGE_TYPE_JAXB_MESSAGE, read.getMjqMessageType());
	}
}
