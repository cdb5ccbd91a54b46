package com.lorvemex.core.utilities;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Presents an {@link Enumeration} as an {@link Iterator}. Enumerations cannot remove
 * elements, so neither can this iterator.
 */
public class EnumerationIterator<E> implements Iterator<E>
{
	private final Enumeration<E> enumeration;

	public EnumerationIterator(Enumeration<E> enumeration)
	{
		// Iterating consumes the wrapped enumeration, so two iterators over one enumeration share
		// its position.
		this.enumeration = enumeration;
	}

	public boolean hasNext()
	{
		return enumeration.hasMoreElements();
	}

	public E next()
	{
		return enumeration.nextElement();
	}
}
