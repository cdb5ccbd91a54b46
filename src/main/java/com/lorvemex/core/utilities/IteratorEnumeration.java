package com.lorvemex.core.utilities;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Presents an {@link Iterator} as an {@link Enumeration}, for APIs that still take one.
 */
public class IteratorEnumeration<E> implements Enumeration<E>
{
	private final Iterator<E> iterator;

	/**
	 * The iterator is stored, not copied, so advancing either one advances the other.
	 */
	public IteratorEnumeration(Iterator<E> iterator)
	{
		this.iterator = iterator;
	}

	public boolean hasMoreElements()
	{
		return iterator.hasNext();
	}

	public E nextElement()
	{
		return iterator.next();
	}
}
