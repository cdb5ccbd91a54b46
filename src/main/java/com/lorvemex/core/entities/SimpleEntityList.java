package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.Logger;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * <p>
 * A basic implementation of an entity list that extends {@link java.util.AbstractList}. It is populated with arrays of
 * entities and can be returned once loaded, as an array. Modifications through the list mark it dirty.
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
public class SimpleEntityList<T extends IEntity> extends AbstractList<T> implements IEntityList<T>, Serializable, RandomAccess

{
	private static final long serialVersionUID = 1L;
	/**
	 * This is the inner list holding the entities.
	 */

	@XmlTransient
	protected List<T> list = new ArrayList<T>();
	
	/**
	 * A flag indicating whether the list contents have changed.
	 */
	private boolean dirty = false;

	/**
	 * Simple constructor. 
	 */
	public SimpleEntityList()
	{
		super();
	}

	/**
	 * @param list
	 */
	public SimpleEntityList(List<T> list)
	{
		// The given list becomes the backing list; changes made to it directly do not set the
		// dirty flag.
		this.list = list;
	}

	/**
	 * Populates the entity list from an array of entities passed as the argument.
	 * @param array the array that is the input source for the entity list.
	 */
	@Override
	public void populateFromArray(T[] array)
	{
		for(int count=0;count<array.length;count++)
		{
			T entity = array[count];
			list.add(entity);
		}
		// Set even when the array is empty.
		this.dirty = true;
	}
	
	/**
	 * Populates the specified array with the entities stored in the entity list as the argument.
	 * @param array the array that is populated the output source of the entity list.
	 */
	@Override
	public void getAsArray(T[] array)
	{
		if(array.length != list.size())
		{
			// A mismatch is only logged; a shorter array throws an ArrayIndexOutOfBoundsException.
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
	@Override
	public List<T> getAsList()
	{
		// Returns this list rather than the inner one, so edits made through the result go through
		// set, add and remove and mark the list dirty.
		return this;
	}


	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityList#get(int)
	 */
	@Override
	public T get(int index)
	{
		return list.get(index);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityList#size()
	 */
	@Override
	public int size()
	{
		return list.size();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityList#set(int, com.lorvemex.core.entities.IEntity)
	 */
	@Override
	public T set(int index, T element)
	{
		// The flag is set before the delegate call, so it stays set even if the index is invalid.
		dirty = true;
		return list.set(index, element);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityList#add(int, com.lorvemex.core.entities.IEntity)
	 */
	@Override
	public void add(int index, T element)
	{
		dirty = true;
		list.add(index, element);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityList#remove(int)
	 */
	@Override
	public T remove(int index)
	{
		dirty = true;
		return list.remove(index);
	}

	/* (non-Javadoc)
     * @see com.lorvemex.core.entities.IEntityList#isDirty()
     */
	@Override
	public boolean isDirty()
    {
    	return dirty;
    }

	/* (non-Javadoc)
     * @see com.lorvemex.core.entities.IEntityList#setDirty(boolean)
     */
	@Override
	public void setDirty(boolean dirty)
    {
		this.dirty = dirty;
    }
}
