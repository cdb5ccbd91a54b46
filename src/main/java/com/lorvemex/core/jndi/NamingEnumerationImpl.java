package com.lorvemex.core.jndi;

import java.util.Iterator;
import java.util.Map;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Lists the bindings of an in-memory context as name and class name pairs. The names are
 * taken when the enumeration is created; the objects are looked at as they are reached.
 */
public class NamingEnumerationImpl implements NamingEnumeration<NameClassPair>
{
	/**
	 * Always holds a copy of the entries, so the table's own iterator is never used after the
	 * constructor returns.
	 */
	private Iterator<? extends Map.Entry<String, Object>> entries;

	public NamingEnumerationImpl(Map<String, Object> table)
	{
		// Copying the entries into a list means later additions to or removals from the table do
		// not change what this enumeration returns.
		this.entries = new java.util.ArrayList<Map.Entry<String, Object>>(table.entrySet()).iterator();
	}

	public NameClassPair next()
	{
		Map.Entry<String, Object> entry = entries.next();
		Object value = entry.getValue();
		// A null bound value gives a null class name rather than failing.
		return new NameClassPair(entry.getKey(), (value == null) ? null : value.getClass().getName());
	}

	public boolean hasMore()
	{
		return entries.hasNext();
	}

	public void close()
	{
		// After close, hasMore returns false and next throws NoSuchElementException.
		entries = java.util.Collections.<Map.Entry<String, Object>>emptyList().iterator();
	}

	public boolean hasMoreElements()
	{
		return hasMore();
	}

	public NameClassPair nextElement()
	{
		return next();
	}
}
