package com.lorvemex.core.xml;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.XMLUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Writes XML to a String Buffer.
 * 
 *
 */
public class StringBufferXMLWriter 
	implements IXMLWriter
{
	private StringBuilder buffer = null;
	private boolean serializeFullXML = false;
	
	/**
	 * One list of declared namespace URIs per open element, innermost last.
	 */
	private LinkedList<List<String>> scopeStack = new LinkedList<List<String>>();
	/**
	 * Maps namespace URI to prefix for the whole document; once a URI has a prefix it is never
	 * changed.
	 */
	private Map< String, String > prefixMap = new HashMap< String, String >();
	private int genPrefixIdx = 1;
	private final static Logger logger = Logger.getLogger(StringBufferXMLWriter.class );
	
	/**
	 * Constructor.
	 */
	public StringBufferXMLWriter() {
		this( false );
	}

	/**
	 * Constructor
	 * 
	 * @param serializeFullXML
	 */
	public StringBufferXMLWriter(boolean serializeFullXML) {
		super();
		this.buffer = new StringBuilder();
		// The global setting can switch full serialisation on but never off.
		this.serializeFullXML = serializeFullXML || PropertyRegistry.getSerializeFullXML();
	}

	/**
	 * Returns the XML written in this writer.
	 */
	@Override
	public String toString() {
		return buffer.toString();
	}

	/**
	 * Adds a start tag node.
	 * @param tagName
	 */
	public void addStartTag(String tagName) {
		addStartTag( new QName( tagName ) );
	}
	
	/**
	 * Adds a start tag node.
	 * @param tagName
	 */
	public void addStartTag(QName tagName) {
		addNode( tagName, null, null, false );
	}

	/**
	 * Adds a start tag node.
	 * @param tagName
	 * @param attr
	 */
	public void addStartTag(String tagName, IXMLAttributes attr ) {
		addStartTag( new QName( tagName ), attr );
	}
	
	/**
	 * Adds a start tag node.
	 * @param tagName
	 * @param attr
	 */
	public void addStartTag(QName tagName, IXMLAttributes attr ) {
		addNode( tagName, null, attr, false );
	}

	/**
	 * Adds an end tag node.
	 * @param tagName
	 */
	public void addEndTag(String tagName) {
		addEndTag( new QName( tagName ) );
	}
	
	/**
	 * Adds an end tag node.
	 * @param tagName
	 */
	public void addEndTag(QName tagName) {
		buffer.append( "</" );
		String prefix = getPrefix(tagName);
		if ( prefix != null ) {
			buffer.append( prefix + ":" );
		}
		buffer.append( tagName.getLocalPart() + ">" );
		// Pops the scope that the matching start tag pushed; start and end tags must be balanced
		// or scopes go out of step.
		popScope();
	}	

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, String data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(QName nodeName, String data) {
		// Null or empty text is skipped unless full XML is requested, and then it is written as an
		// empty element.
		if ( ( data != null && data.length() != 0 )
				|| this.serializeFullXML ) {
			addNode( nodeName, data, null, true );
		}
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, int data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(QName nodeName, int data) {
		// Zero values are omitted unless full XML is requested.
		if ( data != 0 || this.serializeFullXML ) {
			addNode( nodeName, XMLUtils.format(data), null, true );
		}
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, long data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(QName nodeName, long data) {
		if ( data != 0 || this.serializeFullXML ) {
			addNode( nodeName, XMLUtils.format(data), null, true );
		}
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, Date data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(QName nodeName, Date data) {
		// Dates, booleans, versions and enums are always written, even when formatted as empty.
		addNode( nodeName, XMLUtils.format(data), null, true );
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, float data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param value
	 */
	public void addNode(QName nodeName, float value) {
		if ( value != 0 || this.serializeFullXML ) {
			addNode( nodeName, XMLUtils.format(value), null, true );	
		}
	}		 

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, boolean data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param value
	 */
	public void addNode(QName nodeName, boolean value) {
		addNode( nodeName, XMLUtils.format(value), null, true );
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, IVersion data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param value
	 */
	public void addNode(QName nodeName, IVersion value) {
		addNode( nodeName, XMLUtils.format(value), null, true );
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, Enum<?> data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param value
	 */
	public void addNode(QName nodeName, Enum<?> value) {
		addNode( nodeName, XMLUtils.format(value), null, true );
	}

	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param data
	 */
	public void addNode(String nodeName, EnumSet<?> data) {
		addNode( new QName( nodeName ), data );
	}
	
	/**
	 * Adds the specified node.
	 * @param nodeName
	 * @param value
	 */
	public void addNode(QName nodeName, EnumSet<?> value) {
		addNode( nodeName, XMLUtils.format(value), null, true );
	}

	/**
	 * Adds an empty node 
	 * @param nodeName
	 */
	public void addNode(String nodeName) {
		addNode( new QName( nodeName ) );
	}
	
	/**
	 * Adds an empty node 
	 * @param nodeName
	 */
	public void addNode(QName nodeName) {
		addNode( nodeName, "", null, true );
	}		

	/**
	 * Adds the specified node
	 * @param nodeName
	 * @param data
	 * @param attr
	 */
	public void addNode(String nodeName, String data, IXMLAttributes attr) {
		addNode( new QName( nodeName ), data, attr );
	}
	
	/**
	 * Adds the specified node
	 * @param nodeName
	 * @param data
	 * @param attr
	 */
	public void addNode(QName nodeName, String data, IXMLAttributes attr) {
		addNode( nodeName, data, attr, true );
	}	

	/**
	 * Add Raw XML, this is not escaped, it is written into the buffer as is.
	 * @param value
	 */
	public void addXML(String value) {
		// The caller has to supply well-formed XML, because the namespace scope is not updated for
		// it.
		buffer.append(value);
	}
	
	// Push Scope
	private void pushScope() {
		scopeStack.add( new ArrayList< String >() );
	}

	// Returns the correct Prefix, handles checking the Prefix-Namespace URI mappings.
	public String getPrefix(QName name) {
		
		// check namespace, no namespace == no prefix.
		if ( name.getNamespaceURI() == null
				|| name.getNamespaceURI().length() == 0 ) {
			return null;
		}
		
		// A URI that already has a prefix reuses it, so the requested prefix on later QNames is
		// ignored.
		if ( prefixMap.containsKey( name.getNamespaceURI() ) ) {
			return prefixMap.get( name.getNamespaceURI() );
		}

		String prefPrefix = name.getPrefix();
		if ( prefPrefix == null ) {
			logger.log( Logger.LOG_WARNING, "QName " + name.toString() + " does not have a prefix" );
		}
		// Generates ns1, ns2, and so on, skipping any prefix already bound to another URI;
		// genPrefixIdx never resets within a writer.
		while ( prefPrefix == null
				|| prefPrefix.length() == 0
				|| prefixMap.containsValue( prefPrefix ) ) {
			prefPrefix = "ns" + genPrefixIdx++;
		}
		
		// The preferred prefix may replace the chosen one; it is stored without checking that it
		// is unused.
		prefPrefix = XMLNamespaces.getPreferredPrefix( name.getNamespaceURI(), prefPrefix, false );
		prefixMap.put( name.getNamespaceURI(), prefPrefix );
		return prefPrefix;

	}

	/**
	 * Is the Namespace of this QName in scope.
	 * @param name
	 * @return
	 */
	public boolean isNSInScope(QName name) {
		if ( name.getNamespaceURI() == null
				|| name.getNamespaceURI().length() == 0 ) {
			return true;
		}
		
		// Searches from the innermost scope outwards.
		ListIterator< List< String >> iter = scopeStack.listIterator( scopeStack.size() );
		while ( iter.hasPrevious() ) {
			List< String > list = iter.previous();
			if ( list.contains( name.getNamespaceURI() ) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Add a Namespace to the current scope.
	 * @param name
	 */
	public void addNSToScope(QName name) {
		if ( name.getNamespaceURI() == null
				|| name.getNamespaceURI().length() == 0 ) {
			return;
		}
		// The caller must have pushed a scope first, otherwise getLast throws
		// NoSuchElementException.
		List< String > list = scopeStack.getLast();
		list.add( name.getNamespaceURI() );
	}
	
	// Pops the scope.
	public void popScope() {
		if ( ! scopeStack.isEmpty() ) {
			scopeStack.removeLast();
		}
	}
	
	// Adds the specified node.
	private void addNode(QName nodeName
							, String data
							, IXMLAttributes attr
							, boolean close)
	{
		// Each element opens its own scope, so an xmlns declaration is visible only to this
		// element and its children.
		pushScope();
		
		// Opening Node.
		buffer.append('<');
		
		String prefix = getPrefix(nodeName);
		if ( prefix != null ) {
			buffer.append( prefix + ':');
		}
		
		buffer.append( nodeName.getLocalPart() );

		// Append attributes as required.
		if ( attr != null ) {
			for(int i = 0; i < attr.getLength(); i++) {
				buffer.append(' ');
				buffer.append( attr.getName(i) );
				buffer.append("=\"");
				buffer.append( formatAttribute(attr, i) );
				buffer.append('"');
			}
		}
		
		// Written after the attributes; the declaration is repeated in sibling elements because
		// each one's scope is popped when it closes.
		if ( ! isNSInScope( nodeName ) ) {
			buffer.append( " xmlns:" + prefix + "=\"" + nodeName.getNamespaceURI() + "\"" );
			// add namespace to current scope. This namespace will remain in scope until this node is closed.
			addNSToScope( nodeName );
		}

		// If there is data to write then write it and write the closing node.
		if ( close
				&& data != null
				&& data.length() != 0 ) {
			buffer.append('>');
			buffer.append(XMLUtils.format(data));
			buffer.append("</");
			if ( prefix != null ) {
				buffer.append( prefix + ":");
			}
			buffer.append( nodeName.getLocalPart() );
			buffer.append('>');
			// close namespace scope.
			popScope();
		}
		else if ( close ) {
			// Empty data gives a self-closing element, for example <ns1:name/>.
			buffer.append("/>");
			// close namespace scope.
			popScope();
		}
		else {
			// A start tag leaves its scope open until addEndTag pops it.
			buffer.append('>');
		}
	}
	
	/**
	 * Formats the specified attribute.
	 * @param attr
	 * @param index
	 * @return
	 */
	private String formatAttribute(IXMLAttributes attr, int index) {

		// Values of any type not listed, including null, are written as an empty attribute value.
		String result = "";
		Object value = attr.getValue(index);
		
		if (value instanceof String) {
			result = XMLUtils.format( (String)value);
		}
		else if (value instanceof Boolean) {
			result = XMLUtils.format( ((Boolean)value).booleanValue() );
		}
		else if (value instanceof Integer) {
			result = XMLUtils.format( ((Integer)value).intValue() );
		}
		else if (value instanceof Long) {
			result = XMLUtils.format( ((Long)value).longValue() );
		}
		else if (value instanceof Float) {
			result = XMLUtils.format( ((Float)value).floatValue() );
		}
		else if (value instanceof Date) {
			result = XMLUtils.format( (Date)value );
		}
		else if (value instanceof Enum) {
			result = XMLUtils.format( (Enum)value );
		}
		else if (value instanceof EnumSet) {
			result = XMLUtils.format( (EnumSet)value );
		}
		else if ( value instanceof QName ) {
			QName qName = (QName)value;
			String prefix = qName.getPrefix();
			if ( prefix != null && prefix.length() > 0 ) {
				// Only the prefix is escaped; the prefix is not checked against the namespaces
				// declared in the document.
				result = XMLUtils.format( prefix ) + ":" + qName.getLocalPart();
			}
			else {
				result = XMLUtils.format( qName.getLocalPart() );
			}
		}

		return result;
	}
}
