package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This is the basic implementation of an entity map using a LinkedHashMap where values are iterated in insertion order.
 * </p>
 */
public class SimpleEntityMap<S extends IEntityKey, T extends IKeyedEntity<S>> implements Serializable, IEntityMap<S, T>
{

	/**
	 * This is the inner implementation class.
	 */
	protected Map<S, T> innerMap;

	/**
	 * Simple constructor.
	 * 
	 * The default implementation is LinkedHashMap (which maintains item insertion order). To change that implementation, 
	 * call the constructor that receives as the parameter a class that implements Map.
	 */
	public SimpleEntityMap()
	{
		innerMap = new LinkedHashMap<S, T>();
	}

	public SimpleEntityMap(Collection<T> collection)
	{
		innerMap = new LinkedHashMap<S, T>();

		for (T entity : collection)
		{
			// Later entities whose keys are equal replace earlier ones, and the first insertion
			// position is kept.
			innerMap.put(entity.getKey(), entity);
		}
	}

	/**
	 * Creates an instance using the supplied map implementation. Falls back to a HashMap if it cannot be instantiated.
	 */
	public <C extends Map> SimpleEntityMap(Class<C> mapClass)
	{
		try
		{
			// Any instantiation failure, such as no public no-argument constructor, falls back
			// silently to an unordered HashMap.
			this.innerMap = mapClass.newInstance();
		}
		catch (Exception ex)
		{
			this.innerMap = new HashMap<S, T>();
		}
	}

	/**
	 * Puts the entity into the map under its own key.
	 */
	public T put(T entity)
	{
		// Returns the entity that was previously stored under an equal key, or null if there was
		// none.
		return innerMap.put(entity.getKey(), entity);
	}

	/**
	 * Populates the map from an array of entities, each keyed by its own key.
	 */
	public void populateFromArray(T[] array)
	{
		for(int count=0;count<array.length;count++)
		{
			T entity = array[count];
			S key = entity.getKey();
			// The key is read once at insertion; because key equality and hashing follow the key
			// string, changing a key afterwards can make lookups miss.
			innerMap.put(key, entity);
		}
	}

	/**
	 * Returns the map content as an array
	 * @param array the array to be passed in for population
	 * @see com.lorvemex.core.entities.IEntityMap#getAsArray(com.lorvemex.core.entities.IEntity[])
	 */
	public void getAsArray(T[] array)
	{
		// The size mismatch is only logged; a shorter array throws an
		// ArrayIndexOutOfBoundsException.
		if(array.length != innerMap.size())
		{
			Logger.getLogger(SimpleEntityMap.class.getName()).log(Logger.LOG_ERROR, "Array does not match map size");
		}
		int count=0;
		for(T entity : innerMap.values())
		{
			array[count++] = entity;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#clear()
	 */
	public void clear()
	{
		this.innerMap.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key)
	{
		return this.innerMap.containsKey(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value)
	{
		return this.innerMap.containsValue(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#entrySet()
	 */
	public Set<Map.Entry<S, T>> entrySet()
	{
		return this.innerMap.entrySet();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#get(java.lang.Object)
	 */
	@Override
	public T get(Object key)
	{
		return this.innerMap.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty()
	{
		return this.innerMap.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#keySet()
	 */
	public Set<S> keySet()
	{
		return this.innerMap.keySet();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#put(K, V)
	 */
	@Override
	public T put(S key, T value)
	{
		return this.innerMap.put(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map<? extends S, ? extends T> map)
	{
		this.innerMap.putAll(map);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	@Override
	public T remove(Object key)
	{
		return this.innerMap.remove(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#size()
	 */
	public int size()
	{
		return this.innerMap.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#values()
	 */
	public Collection<T> values()
	{
		return this.innerMap.values();
	}

}
