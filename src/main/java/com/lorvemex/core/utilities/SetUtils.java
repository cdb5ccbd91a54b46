package com.lorvemex.core.utilities;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set factory helpers: new mutable hash and insertion-ordered sets, and typed empty sets.
 */
public class SetUtils
{
	protected SetUtils()
	{
	}

	public static <T> Set<T> newHashSet()
	{
		return new HashSet<T>();
	}

	/**
	 * A mutable copy of the given collection.
	 */
	public static <T> Set<T> newHashSet(Collection<? extends T> items)
	{
		// Duplicates in items collapse to one element and the source order is lost;
		// newLinkedHashSet keeps it.
		return new HashSet<T>(items);
	}

	/**
	 * A mutable copy keeping the iteration order of the given collection.
	 */
	public static <T> Set<T> newLinkedHashSet(Collection<? extends T> items)
	{
		// A repeated element stays where it first appeared.
		return new LinkedHashSet<T>(items);
	}

	/**
	 * The shared immutable empty set.
	 */
	public static <T> Set<T> emptySet()
	{
		// Shared and immutable: adding to the result throws UnsupportedOperationException.
		return Collections.emptySet();
	}

	/**
	 * The immutable empty set, typed by the given element class.
	 */
	public static <T> Set<T> emptySet(Class<T> elementClass)
	{
		return Collections.emptySet();
	}
}
