package com.lorvemex.core.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of attributes for an XML node.
 */
public class XMLAttributes
	implements IXMLAttributes
{
	// List of attributes for this node
	private List<AttributeEntry> attributes = new ArrayList<AttributeEntry>();
	
	/**
	 * Simple Constructor
	 */
	public XMLAttributes() {
		super();
	}
	
	/**
	 * Enhanced Constructor
	 * @param name
	 * @param value
	 */
	public XMLAttributes(String name, Object value) {
		super();
		add(name, value);
	}

	/**
	 * Returns the number of attributes.
	 */
	@Override
	public int getLength() {
		// Entries keep insertion order and duplicates are allowed, so the same name may be written
		// twice.
		return attributes.size();
	}

	/**
	 * Adds the attribute value to the specified attribute name.
	 * @param name
	 * @param value
	 */
	public void add(String name, Object value) {
		// Does not replace an existing attribute with the same name; it appends another entry.
		attributes.add( new AttributeEntry( name, value ) );	
	}
	
	/**
	 * Returns the name of the specified attribute.
	 * @param attribute
	 */
	@Override
	public String getName(int attribute) {
		// An index outside 0 to getLength() - 1 throws IndexOutOfBoundsException.
		return attributes.get(attribute).getName();
	}

	/**
	 * Returns the value of the specified attribute.
	 * @param attribute
	 */
	@Override
	public Object getValue(int attribute) {
		return attributes.get(attribute).getValue();
	}
	
	/**
	 * Private class that encapsulates an Attribute Name/Value pair.
	 */
	private class AttributeEntry {

		// Attribute Name/Value pair
		private String name = null;
		private Object value = null;
		
		/**
		 * Constructor
		 */
		public AttributeEntry(String name, Object value) {
			super();
			this.name = name;
			this.value = value;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the value
		 */
		public Object getValue() {
			return value;
		}

		/**
		 * @param value the value to set
		 */
		public void setValue(Object value) {
			this.value = value;
		}
	}
}
