package com.lorvemex.core.utilities;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Iterator} over exactly one element (which may be null). The element cannot be
 * removed.
 */
public class SingleElementIterator<E> implements Iterator<E>
{
	private final E element;

	private boolean done = false;

	public SingleElementIterator(E element)
	{
		this.element = element;
	}

	public boolean hasNext()
	{
		return !done;
	}

	public E next()
	{
		if (done)
		{
			throw new NoSuchElementException();
		}
		// Marked before returning, so a second next() throws even when the element itself is null.
		done = true;
		return element;
	}
}
