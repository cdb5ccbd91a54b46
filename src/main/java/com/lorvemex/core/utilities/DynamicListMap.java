package com.lorvemex.core.utilities;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * A map of dynamically loaded lists of IEntitys, for a given filter. Given a key to a map entry, the list of IEntitys
 * matching the filter for that key is provided.
 * 
 */
public class DynamicListMap<K extends IEntityKey, V extends List<IEntity>> implements Map<K, V>
{
	protected QName entityQName = null;
	protected IListFilter valueFilter = null;
	protected static final String DEFAULT_LIST_METHOD = "listAll";
	protected String listMethod = null;
	protected String filterKeyProperty = null;

	/**
	 * An list of IEntitys for this class of key will be returned, limited by the supplied filter, where the value to use
	 * for the filter is to be found in the key object in the property indicated by the filterKeyProperty mapped through
	 * to the filter. The 'valueFilter' needs to be provided so that this class can ascertain which filterproperty to
	 * use.
	 * 
	 * @param entityQName
	 * @param valueFilter
	 * @param filterKeyProperty
	 */
	public DynamicListMap(QName entityQName, IListFilter valueFilter, String filterKeyProperty)
	{
		this.entityQName = entityQName;
		this.valueFilter = valueFilter;
		this.filterKeyProperty = filterKeyProperty;
		this.listMethod = DEFAULT_LIST_METHOD;
	}

	/**
	 * This constructor allows a list method other than the default to be invoked on the server.
	 * 
	 * @param entityQName
	 * @param valueFilter
	 * @param filterKeyProperty
	 * @param listMethod
	 */
	public DynamicListMap(QName entityQName, IListFilter valueFilter, String filterKeyProperty, String listMethod)
	{
		this.entityQName = entityQName;
		this.valueFilter = valueFilter;
		this.filterKeyProperty = filterKeyProperty;
		this.listMethod = listMethod;
	}

	@Override
	public V get(Object keyObject)
	{
		// Unchecked cast: a key of the wrong type fails only when the getter is invoked on it.
		K key = (K) keyObject;
		V result = null;

		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			// An already open session is reused and left open; only a session opened here is
			// closed in the finally block.
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy.getServer(entityQName);
			IListCriteria criteria = new ListCriteria();			
			// The single valueFilter instance is mutated on every call, so concurrent get calls on
			// one map can overwrite each other's filter value.
			valueFilter.setValue(ReflectionFunctions.invokeGetter(key, filterKeyProperty));
			criteria.getFilters().add(valueFilter);
			// The list method is looked up by name and must accept one IListCriteria argument; its
			// result is cast unchecked to V.
			result = (V) ReflectionFunctions.invokeMethod(entityServer, listMethod, new Object[] { criteria });

		}
		catch (ReflectionException e)
		{
			// Every lookup failure surfaces as a NullPointerException carrying a message, so
			// callers see a runtime exception rather than a checked one.
			throw new NullPointerException("Failed to invoke list method " + listMethod + " on " + entityQName);
		}
		catch (UnknownServerException e)
		{
			throw new NullPointerException("Failed to create server for " + entityQName);
		}
		catch (DatabaseException de)
		{
			throw new NullPointerException("Failed to retrieve list for " + entityQName);
		}
		finally
		{
			try
			{
				if (newSession)
				{
					// A failure while closing the session is swallowed so it cannot replace the
					// result or an exception already being thrown.
					session.close();
				}
			}
			catch (DatabaseException e)
			{
			}
		}
		return result;
	}

	@Override
	public V put(K key, V value)
	{
		// Entries only come from the server on each get, so the map is read-only and keeps no
		// contents of its own.
		throw new UnsupportedOperationException("Cannot add entries to this map");
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map)
	{
		throw new UnsupportedOperationException("Cannot add entries to this map");
	}

	@Override
	public V remove(Object key)
	{
		throw new UnsupportedOperationException("Cannot add entries to this map");
	}

	@Override
	public boolean containsKey(Object key)
	{
		// Nothing is held locally, so membership, size and views cannot be answered without a
		// query.
		throw new UnsupportedOperationException("Cannot check contains in this map");
	}

	@Override
	public boolean containsValue(Object value)
	{
		throw new UnsupportedOperationException("Cannot check contains in this map");
	}

	@Override
	public int size()
	{
		throw new UnsupportedOperationException("Cannot check size of this map");
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet()
	{
		throw new UnsupportedOperationException("Cannot get entry set of this map");
	}

	@Override
	public boolean isEmpty()
	{
		throw new UnsupportedOperationException("Cannot check if this map is empty");
	}

	@Override
	public Set<K> keySet()
	{
		throw new UnsupportedOperationException("Cannot get key set of this map");
	}

	@Override
	public void clear()
	{
		throw new UnsupportedOperationException("Cannot clear this map");
	}

	@Override
	public Collection<V> values()
	{
		throw new UnsupportedOperationException("Cannot get values of this map");
	}

}
