package com.lorvemex.core.database.list.jaxb;

import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * An array backed list that JAXB can write and read: each element is written as an "element"
 * element, converted to a JAXB friendly form (wrapping strings, primitives, collections and so on)
 * on the way out and unwrapped on the way in.
 *
 * @param <E> the type of the elements
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jaxbFriendlyList", namespace = "http://www.lorvemex.com/core")
public class JAXBFriendlyList<E> extends AbstractList<E> implements RandomAccess, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so JAXB writes only the converted copy in jaxbElements and never this list
	 * directly.
	 */
	@XmlTransient
	private ArrayList<E> elements;

	/**
	 * The XML form of the elements, filled just before marshalling and read back just after
	 * unmarshalling.
	 */
	@XmlElement(name = "element", namespace = "http://www.lorvemex.com/core")
	private List<Object> jaxbElements = null;

	public JAXBFriendlyList()
	{
		elements = new ArrayList<E>();
	}

	/**
	 * @param c the elements to start with, in its iteration order
	 */
	public JAXBFriendlyList(Collection<? extends E> c)
	{
		elements = new ArrayList<E>(c);
	}

	@Override
	public E get(int index)
	{
		return elements.get(index);
	}

	@Override
	public int size()
	{
		return elements.size();
	}

	@Override
	public E set(int index, E element)
	{
		// Replacing an element is not a structural change, so modCount is left alone here.
		return elements.set(index, element);
	}

	@Override
	public boolean add(E element)
	{
		// Bumping modCount on every structural change makes AbstractList iterators fail fast if
		// the list changes during iteration.
		modCount++;
		return elements.add(element);
	}

	@Override
	public void add(int index, E element)
	{
		modCount++;
		elements.add(index, element);
	}

	@Override
	public E remove(int index)
	{
		modCount++;
		return elements.remove(index);
	}

	@Override
	public void clear()
	{
		modCount++;
		elements.clear();
	}

	/**
	 * JAXB callback: converts the elements to their XML form.
	 */
	@SuppressWarnings("unused")
	private boolean beforeMarshal(Marshaller marshaller)
	{
		JAXBFriendlyObjectAdapter adapter = new JAXBFriendlyObjectAdapter();
		jaxbElements = new ArrayList<Object>(elements.size());
		try
		{
			for (E element : elements)
			{
				jaxbElements.add(adapter.marshal(element));
			}
		}
		catch (Exception e)
		{
			// Drops the partly converted list, so no half-built XML form stays on the object after
			// the failure.
			jaxbElements = null;
			throw new IllegalStateException("Failed to convert a list element for XML", e);
		}
		return true;
	}

	/**
	 * JAXB callback: drops the XML form once written.
	 */
	@SuppressWarnings("unused")
	private void afterMarshal(Marshaller marshaller)
	{
		jaxbElements = null;
	}

	/**
	 * JAXB callback: converts the elements read back from their XML form.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
	{
		// This is null when the XML held no "element" entries. The list then stays empty.
		if (jaxbElements != null)
		{
			JAXBFriendlyObjectAdapter adapter = new JAXBFriendlyObjectAdapter();
			try
			{
				for (Object element : jaxbElements)
				{
					// Elements are appended in document order to the empty list made by the
					// no-argument constructor.
					add((E) adapter.unmarshal(element));
				}
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Failed to convert a list element read from XML", e);
			}
			// The XML form is released once converted, so later edits go only to elements.
			jaxbElements = null;
		}
	}
}
