package com.lorvemex.core.utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;

/**
 * An {@link IStack} held in an ArrayList: the list runs from the bottom of the stack to its top,
 * so push appends and pop removes the last element. Iteration and {@link #asList()} follow that
 * order, and a stack built from a list has the list's last element on top.
 */
public class ArrayListBasedStack<E> implements IStack<E>, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is the bottom of the stack and the last index is the top. Push, pop and peek all
	 * work at the end of the list, so no elements shift.
	 */
	private final ArrayList<E> elements;

	public ArrayListBasedStack()
	{
		this.elements = new ArrayList<E>();
	}

	public ArrayListBasedStack(Collection<? extends E> elements)
	{
		// The collection is copied in its iteration order, so later changes to it do not affect
		// the stack.
		this.elements = new ArrayList<E>(elements);
	}

	/**
	 * @throws EmptyStackException if the stack is empty
	 */
	@Override
	public E pop()
	{
		if (this.elements.isEmpty())
		{
			throw new EmptyStackException();
		}
		return this.elements.remove(this.elements.size() - 1);
	}

	@Override
	public void push(E item)
	{
		this.elements.add(item);
	}

	/**
	 * @throws EmptyStackException if the stack is empty
	 */
	@Override
	public E peek()
	{
		if (this.elements.isEmpty())
		{
			throw new EmptyStackException();
		}
		return this.elements.get(this.elements.size() - 1);
	}

	/**
	 * @return a copy of the elements, bottom first
	 */
	@Override
	public List<E> asList()
	{
		return new ArrayList<E>(this.elements);
	}

	@Override
	public Iterator<E> iterator()
	{
		// The iterator runs over a copy. Pushing or popping during iteration does not disturb it,
		// and removing through it leaves the stack unchanged.
		return asList().iterator();
	}

	@Override
	public String toString()
	{
		return this.elements.toString();
	}
}
