package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>
 * A serializable entity list backed by a java.util.List. It is populated with arrays of entities and can be returned
 * once loaded, as an array too. For XML serialization the entities are exposed through a private getter and setter
 * pair as an array of type Object[].
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "SerializableEntityList",
		namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SerializableEntityList.ENTITY_NAME,
	namespace = "http://www.lorvemex.com/core")
public class SerializableEntityList<T extends IEntity> implements ISerializableEntityList<T>
{

	private static final long serialVersionUID = 1L;
	/** The entity name */
	public static final String ENTITY_NAME = "serializableEntityList";
	/** QName for the entity. */
	public final static QName ENTITY_QNAME = new QName(
		"http://www.lorvemex.com/core", 
		ENTITY_NAME,
		"core");

	protected List<T> list = new ArrayList<>();

	/**
	 * Simple constructor. 
	 */
	public SerializableEntityList()
	{
		super();
	}
	
	/**
	 * @param list
	 */
	public SerializableEntityList(List<T> list)
	{
		// Keeps the given list rather than copying it, so changes through either reference are
		// seen by both.
		this.list = list;
	}
	

    public QName getEntityQName()
    {
	    return ENTITY_QNAME;
    }

	/**
	 * Exposed to JAXB as Object[] so that entities of any type can be written under "entity".
	 */
	@XmlElement(name = "entity", type = Object.class)
	private Object[] getEntities()
	{
		Object[] retVal = new Object[list.size()];
		list.toArray(retVal);
		return retVal;
	}
	
	@SuppressWarnings("unchecked")
    private void setEntities(Object[] set)
	{
		// Appends to the current contents and does not clear them; each element is cast unchecked
		// to T.
		for(int count=0;count< set.length;count++)
		{
			T entity = (T) set[count];
			this.add(entity);
		}
	}
	
	/**
	 * Populates the entity list from an array of entities passed as the argument.
	 * @param array the array that is the input source for the entity list.
	 */
	public void populateFromArray(T[] array)
	{
		// Appends to the existing contents.
		for(int count=0;count<array.length;count++)
		{
			T entity = array[count];
			list.add(entity);
		}
	}

	/**
	 * Populates the specified array with the entities stored in the entity list as the argument.
	 * @param array the array that is populated the output source of the entity list.
	 */
	public void getAsArray(T[] array)
	{
		// A length mismatch is only logged; a shorter array then throws an
		// ArrayIndexOutOfBoundsException in the loop, and a longer one keeps its trailing entries.
		if(array.length != list.size())
		{
			Logger.getLogger(SimpleEntityList.class.getName()).log(Logger.LOG_ERROR, "Array does not match map size");
		}
		int count=0;
		for(T entity : list)
		{
			array[count++] = entity;
		}
	}

	/**
	 * @return  a java.util.List holding the entities
	 */
	public List<T> getAsList()
	{
		// Returns the backing list itself, so changes made to it change this object.
		return list;
	}

	/**
	 * Replaces the underlying list.
	 * @param list
	 */
	public void setList(List<T> list)
	{
		this.list = list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object o)
	{
		return list.indexOf(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object o)
	{
		return list.lastIndexOf(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#listIterator()
	 */
	public ListIterator<T> listIterator()
	{
		return list.listIterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator<T> listIterator(int index)
	{
		return list.listIterator(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#subList(int, int)
	 */
	public List<T> subList(int start, int end)
	{
		return list.subList(start, end);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#size()
	 */
	public int size()
	{
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty()
	{
		return list.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object obj)
	{
		return list.contains(obj);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#iterator()
	 */
	public Iterator<T> iterator()
	{
		return list.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray()
	{
		return list.toArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#toArray(T[])
	 */
	public <T> T[] toArray(T[] array)
	{
		// The method type parameter T shadows the class T, so any array type can be passed.
		return list.toArray(array);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public boolean add(T entity)
	{
		return list.add(entity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object obj)
	{
		return list.remove(obj);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> col)
	{
		return list.containsAll(col);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends T> col)
	{
		return list.addAll(col);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int index, Collection<? extends T> col)
	{
		return list.addAll(index, col);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> col)
	{
		return list.removeAll(col);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection<?> col)
	{
		return list.retainAll(col);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#clear()
	 */
	public void clear()
	{
		list.clear();
	}
	
    /*
     * Replaces the entity at the given index and returns the previous one.
     */
	public IEntity set(int index, T entity)
	{
		return list.set(index, entity);
	}

	public void add(int index, T entity)
    {
	    list.add(index, entity);
    }

	public T get(int index)
	{
		return list.get(index);
	}

	public T remove(int index)
	{
		return list.remove(index);
	}
}
