package com.lorvemex.core.entities;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.factories.ParserFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.InputStream;
import java.util.EnumSet;

import org.xml.sax.Attributes;

/**
 * A base implementation of {@link IXMLDeserializer} which can be subclassed to 
 * provide custom functionality.
 * 
 */
public abstract class BaseXMLDeserializer implements IXMLDeserializer {

	/**
	 * The parser for this deserializer.
	 */
	private IXMLParser parser = null;
	
	/**
	 * The logger for this class.
	 */
	private static Logger logger = 
		Logger.getLogger(BaseXMLDeserializer.class.getName());

	/**
	 * Get the XML parser for this instance.
	 * @return The parser.
	 */
	public IXMLParser getParser() {
		return parser;
	}

	@Override
	public void setParser(IXMLParser parser) {
		this.parser = parser;
	}

	/**
	 * Deserialize some xml into this entity.
	 * @param xml The xml to deserialize.
	 */
	public void deserialize(String xml) throws XMLParseException {
		// Each call replaces any parser set through setParser with a fresh one from the factory,
		// so a parser shared by a nesting parent is never reused here.
		parser = ParserFactory.getXMLParser();
		// The handler must be registered before parsing, since the parser's wrapper is built from
		// it and parse passes that wrapper to SAX.
		parser.setContentHandler(this);
		try {
			parser.parse(xml);
		} catch (XMLParseException ex) {
			// The failure is logged with the full input text and then rethrown unchanged, so
			// callers still see the original exception.
			logger.log(Logger.LOG_ERROR, "deserialize - " + xml, ex);
			throw ex;
		}
	}

	/**
	 * Deserialize some xml into this entity.
	 * @param xml The xml to deserialize via a stream.
	 */
	@Override
	public void deserialize(InputStream xml) throws XMLParseException {
		parser = ParserFactory.getXMLParser();
		parser.setContentHandler(this);
		try {
			parser.parse(xml);
		} catch (XMLParseException ex) {
			// Concatenating the stream gives only its object string, not its contents.
			logger.log(Logger.LOG_ERROR, "deserialize - " + xml, ex);
			throw ex;
		}
	}
	
	/**
	 * Set the current XML handler for this deserializer.
	 * Typically, this will be <code>this</code> for conventional classes, but
	 * can be overridden in certain circumstances.
	 * @param handler The handler to use.
	 */
	protected void setContentHandler(IXMLContentHandler handler) {
		// Requires a parser to be set, through deserialize or setParser; otherwise this fails with
		// a null reference.
		parser.setContentHandler(handler);
	}
	
	/**
	 * Switch to using a new handler for the next nested element
	 * @param handler The handler to use.
	 * @param entityName The entity name
	 */
	protected void nestContentHandler(IXMLDeserializer handler, String entityName) {
		// The nested handler shares this parser, so its getLastNode methods read the same text
		// buffer.
		handler.setParser(parser);
		// The nested handler receives events until the element named entityName ends; the parser
		// then calls its complete method and returns to this handler.
		parser.nestContentHandler(handler, entityName);
	}
	
	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected String getLastNodeString() {
		// The parser trims the buffered text, so leading and trailing whitespace never reaches
		// these parse helpers.
		return XMLUtils.parseString(parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected int getLastNodeInteger() {
		return XMLUtils.parseInt(parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected long getLastNodeLong() {
		return XMLUtils.parseLong(parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected float getLastNodeFloat() {
		return XMLUtils.parseFloat(parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected boolean getLastNodeBoolean() {
		return XMLUtils.parseBoolean(parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected IVersion getLastNodeVersion() {
		return XMLUtils.parseVersion(parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected Enum getLastNodeEnum(Class<? extends Enum> enumType) {
		return XMLUtils.parseEnum(enumType, parser.getLastNodeContents());
	}

	/**
	 * Parse the text from the last node.
	 * @return Parsed text.
	 */
	protected EnumSet getLastNodeEnumSet(Class<? extends Enum> enumType) {
		return XMLUtils.parseEnumSet(enumType, parser.getLastNodeContents());
	}

	@Override
	public void setXMLSerializable(IXMLSerializable entity) {
		// The default is to do nothing.
	}

	@Override
	public void startDocument() throws XMLParseException {
		// The default is to do nothing.
	}

	@Override
	public void endDocument() throws XMLParseException {
		// This method calls the complete() method.
		complete();
	}

	@Override
	public void startElement(
		String namespaceURI, 
		String localName,
		String qName, 
		Attributes attr) throws XMLParseException {
		// The default is to do nothing.
	}

	@Override
	public void endElement(
		String namespaceURI, 
		String localName,
		String qName) throws XMLParseException {
		// The default is to do nothing.
	}

	@Override
	public void characters(
		char[] chars, 
		int start, 
		int length) throws XMLParseException {
		// The default is to do nothing.
	}

	/**
	 * Called when deserialization of this handler's content has finished,
	 * i.e. at the end of the document or when a nested handler's element ends.
	 * The default is to do nothing.
	 * @throws XMLParseException
	 */
	@Override
	public void complete() throws XMLParseException {
	}
	
}
