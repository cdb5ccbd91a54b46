/*
 * Holds a namespace prefix and URI pair that is bound to XML through its fields. It counts as
 * equal to any INamespaceMapping with the same prefix and URI, where null matches only null. The
 * private no-argument constructor is kept for the binding framework, so other code must pass both
 * values.
 */
package com.lorvemex.core.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "NamespaceMapping", namespace = "http://www.lorvemex.com/core" )
public class NamespaceMapping
	implements INamespaceMapping
{
	private String prefix = null;
	private String uri = null;

	/**
	 * Private constructor to prevent direct instantiation.
	 */
	private NamespaceMapping()
	{
		super();
	}

	/**
	 * Enhanced constructor
	 * @param prefix
	 * @param uri
	 */
	public NamespaceMapping(String prefix, String uri ) {
		super();
		this.prefix = prefix;
		this.uri = uri;
	}

	/**
	 * Returns the prefix
	 */
	@Override
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Sets the prefix.
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Returns the namespace URI
	 */
	@Override
	public String getURI() {
		return uri;
	}

	/**
	 * Sets the namespace uri
	 * @param uri
	 */
	public void setURI(String uri) {
		this.uri = uri;
	}
	
	@Override
	public int hashCode() 
	{
		// Example: a null prefix with uri "x" hashes "nullx", and so does prefix "null" with uri
		// "x", even though the two are not equal.
		return (prefix + uri).hashCode();
	}
	
	@Override
	public boolean equals(Object compare) 
	{
		boolean result = false;
		// Compares through the interface getters, so another INamespaceMapping implementation with
		// the same values counts as equal.
		if ( compare instanceof INamespaceMapping ) 
		{
			result = true;
			
			// The result starts true and either mismatch clears it: each part matches only when
			// both sides are null or both are equal.
			if(prefix != null)
			{
				if( ((INamespaceMapping)compare).getPrefix() == null || !prefix.equals( ((INamespaceMapping)compare).getPrefix() ) )
				{
					result = false;
				}
			}
			else if( ((INamespaceMapping)compare).getPrefix() != null )
			{
				result = false;
			}
			
			if(uri != null)
			{
				if( ((INamespaceMapping)compare).getURI() == null || !uri.equals( ((INamespaceMapping)compare).getURI() ) )
				{
					result = false;
				}
			}
			else if( ((INamespaceMapping)compare).getURI() != null )
			{
				result = false;
			}

		}
		
		return result;
	}

}
