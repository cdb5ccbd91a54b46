package com.lorvemex.core.database.list.jaxb;

import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.RandomAccess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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

	@XmlElement(name = "element", namespace = "http://www.lorvemex.com/core")
	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
	private ArrayList<E> elements;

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
		return elements.set(index, element);
	}

	@Override
	public boolean add(E element)
	{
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
}
