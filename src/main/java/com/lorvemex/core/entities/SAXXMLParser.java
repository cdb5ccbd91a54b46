package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML parser which uses the SAX parsing mechanism. 
 *
 */
public class SAXXMLParser implements IXMLParser {
	
	/**
	 * The logger for this class.
	 */
	private static Logger logger
		= Logger.getLogger(SAXXMLParser.class.getName());

	/**
	 * An actual XML content handler wrapper.
	 */
	private class SAXContentHandler extends DefaultHandler {

		/**
		 * The handlers for the elements being processed. A new handler is pushed
		 * when content is nested for an entity, and is removed after that entity ends.
		 */
		private Stack<StackEntry> contentHandlers = new Stack<StackEntry>();

		/**
		 * The content handler which should be used for the current element.
		 * This can be updated from outside this class.
		 */
		private IXMLContentHandler	handler = null;
		
		/**
		 * Standard constructor which uses a parameter in order to provide the 
		 * content handler which this class will delegate to.
		 * @param handler The handler which the content will be delegated to.
		 */
		public SAXContentHandler(IXMLContentHandler handler) {
			// The root entry has a null name, so endElement never pops it, and peek after a pop
			// always finds a handler.
			contentHandlers.add(new StackEntry(null, handler));
			this.handler = handler;
		}

		/**
		 * Nest the content of the current entity being processed in a new handler
		 * @param handler The handler which the content will be delegated to.
		 * @param entityName The entity type
		 */
		public void nestContentHandler(IXMLContentHandler handler, String entityName) {
			contentHandlers.add(new StackEntry(entityName, handler));			
			this.handler = handler;
		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void startDocument() throws SAXException {
			try {
				handler.startDocument();
			} catch (XMLParseException wrapper) {
				logger.log(Logger.LOG_ERROR, "startDocument", wrapper);
				throw newSAXException(wrapper);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			try {
				handler.endDocument();
			} catch (XMLParseException wrapper) {
				logger.log(Logger.LOG_ERROR, "endDocument", wrapper);
				throw newSAXException(wrapper);
			}
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void startElement(
			String namespaceURI,
			String localName,
			String qname, 
			Attributes attr)
			throws SAXException {
			
			try { 
				handler.startElement(namespaceURI, localName, qname, attr);
			} catch (XMLParseException wrapper) {
				logger.log(Logger.LOG_ERROR, "startElement - " + localName, wrapper);
				throw newSAXException(wrapper);
			}
		}

		@Override
		public void endElement(
			String namespaceURI, 
			String localName,
			String qname) throws SAXException {
			
			try { 
				// Only the element that closes the innermost nested entity pops the stack; inner
				// elements with the same local name would end it early.
				if(contentHandlers.size() > 0 && localName.equals(contentHandlers.peek().getEntityName())) {
					// The nested entity has ended: complete its handler and return to the previous one.
					StackEntry entry = contentHandlers.pop();
					entry.getHandler().complete();
					// The parent handler also receives this end element, so it can store the
					// nested entity it has just finished.
					handler = contentHandlers.peek().getHandler();
					handler.endElement(namespaceURI, localName, qname);
				} else {
					handler.endElement(namespaceURI, localName, qname);
					// The buffer is reset after each non-nesting end tag, so text from one element
					// does not run into the next one.
					lastNodeContents.setLength(0);				
				}
			} catch (XMLParseException wrapper) {
				logger.log(Logger.LOG_ERROR, "endElement - " + localName, wrapper);
				throw newSAXException(wrapper);
			}
		}

		@Override
		public void characters(char[] chars, int start, int length) throws SAXException {
			try {
				// Add to the last node contents, for later retrieval.
				lastNodeContents.append(chars, start, length);
				// Delegate to the real handler.
				handler.characters(chars, start, length);
			} catch (XMLParseException wrapper) {
				logger.log(Logger.LOG_ERROR, "characters - " + new String(chars, start, length), wrapper);
				throw newSAXException(wrapper);
			}
		}

		@Override
		public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
		}
		
	}
	
	/**
	 * A stack entry to allow us to store the previous handler and the entity name to detect the end of entities
	 *
	 */
	private class StackEntry {
		
		/**
		 * The name of the entity that the handler is handling
		 */
		private String entityName;
		
		/**
		 * The handler
		 */
		private IXMLContentHandler handler;
		
		public StackEntry(String entityName, IXMLContentHandler handler) {
			this.entityName = entityName;
			this.handler = handler;
		}
		
		public String getEntityName() {
			return entityName;
		}
		
		public IXMLContentHandler getHandler() {
			return handler;
		}
	}

	/**
	 * The underlying SAX parser.
	 */
	private SAXParser parser = null;
	
	/**
	 * The content handler wrapper instance which will be sent to the
	 * sax parser, and will delegate to real handlers.
	 */
	private SAXContentHandler wrappedHandler = null;
	
	/**
	 * Last node contents. Reset at the start of a XML parse operation. Can be
	 * used by clients to get text for the last node.
	 */
	private StringBuffer lastNodeContents = new StringBuffer();
	
	/**
	 * Constructor.
	 */
	public SAXXMLParser () {

		// Setup the factory.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness is needed for SAX to fill localName, which endElement matches
		// against entity names.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		
		// Do not resolve external entities or load external DTDs.
		try {
			// Failures while setting these features are only logged, so the parser may still be
			// created without them.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException | SAXException ex) {
			logger.log(Logger.LOG_ERROR, "Constructor", ex);
		}
		
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException ex) {
			logger.log(Logger.LOG_ERROR, "Constructor", ex);
		} catch (SAXException ex) {
			logger.log(Logger.LOG_ERROR, "Constructor", ex);
		}
	}
	
	@Override
	public void parse(String xml) throws XMLParseException {
		
		try {
			// Clear the last node contents.
			lastNodeContents.setLength(0);
					
			// Parse the xml.
			StringReader reader = new StringReader(xml);
			InputSource inputSource = new InputSource(reader);
			// setContentHandler must be called first, because wrappedHandler stays null until
			// then.
			parser.parse(inputSource, wrappedHandler);
		} catch (SAXException xe) {
			logger.log(Logger.LOG_ERROR, "parse", xe);
			throw new XMLParseException(xe);
		} catch (IOException ex) {
			logger.log(Logger.LOG_ERROR, "parse", ex);
			throw new XMLParseException(ex);
		}
	}

	@Override
	public void parse(InputStream xml) throws XMLParseException {
		
		try {
			// Clear the last node contents.
			lastNodeContents.setLength(0);
					
			parser.parse(xml, wrappedHandler);
		} catch (SAXException xe) {
			logger.log(Logger.LOG_ERROR, "parse", xe);
			throw new XMLParseException(xe);
		} catch (IOException ex) {
			logger.log(Logger.LOG_ERROR, "parse", ex);
			throw new XMLParseException(ex);
		}
	}

	@Override
	public String getLastNodeContents() {
		// The text is trimmed, so a value that is only whitespace comes back as an empty string.
		return lastNodeContents.toString().trim();
	}

	@Override
	public void setContentHandler(IXMLContentHandler handler) {
		wrappedHandler = new SAXContentHandler(handler);
	}

	@Override
	public void nestContentHandler(IXMLContentHandler handler, String entityName) {
		// Delegate to the SAXContentHandler
		wrappedHandler.nestContentHandler(handler, entityName);
	}

	private SAXException newSAXException(Exception ex) {
		SAXException xe = new SAXException(ex);
	    // Initialising the cause again throws IllegalStateException if the SAXException
	    // constructor has already set it.
	    if (xe.getCause() == null) {
	        xe.initCause(ex);
	    }
	    return xe;
	}
	
}
