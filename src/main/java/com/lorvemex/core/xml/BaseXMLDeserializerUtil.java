/*
 * Deserializes XML as a forced type. It parses the text into a namespace-aware DOM and renames the
 * root element to the forced type's name, with the forced type's prefix when it has one. It then
 * writes the DOM back to text and passes that text to the subclass's createFromXML. Any failure in
 * these steps surfaces as one XMLParseException that wraps the cause.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.CompoundExceptionCause;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class BaseXMLDeserializerUtil
	implements IXMLDeserializerUtil
{

	@Override
	public Object convertFromXML(String xml, QName forceType)
			throws XMLParseException
	{
		try {
			// Parse xml as DOM document.
			DocumentBuilderFactory factory = XMLUtils.createDocumentBuilderFactory();
			factory.setNamespaceAware( true );
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse( new ByteArrayInputStream( xml.getBytes(StandardCharsets.UTF_8.name()) ) );

			// Change the name of the document node.
			Node root = dom.getDocumentElement();
			// Example: a forceType with prefix "core" and local part "tcpEndpoint" gives the tag
			// "core:tcpEndpoint", and an empty prefix gives just "tcpEndpoint".
			String tag = forceType.getLocalPart();
			if ( StringUtils.notEmpty(forceType.getPrefix()) ) {
				tag = forceType.getPrefix() + ":" + tag;
			}
			// Only the qualified name changes; the namespace URI kept is the original root's, not
			// forceType's.
			dom.renameNode( root, root.getNamespaceURI(), tag );

			return createFromXML( xmlToObject(dom) );
		}
		catch( Exception ex ) {
			// A null xml or forceType raises a NullPointerException, which also ends up here.
			throw new XMLParseException(
										"No deserializer was capable of deserializing the supplied xml. "
										+ "The likely cause of this is that the entity factories have not registered correctly. "
										+ "Please make sure that the deployment handlers are being run properly."
										, new CompoundExceptionCause(new Throwable[] { ex }));
		}		
	}
	
	/**
	 * Uses a transformer with no stylesheet to write the DOM into an in-memory string, so output
	 * details follow the transformer's defaults.
	 */
	private String xmlToObject(Document newDoc) throws TransformerException {

		// Create a dom source to represent the DOM document.
		DOMSource domSource = new DOMSource( newDoc );

		// Prepare the output xml.
		TransformerFactory transformerFactory = XMLUtils
				.createTransformerFactory();

		// Transform the source dom document into xml.
		Transformer transformer = transformerFactory.newTransformer();
		StringWriter stringWriter = new StringWriter();
		StreamResult stringResults = new StreamResult( stringWriter );
		transformer.transform( domSource, stringResults );

		return stringWriter.toString();
	}

}
