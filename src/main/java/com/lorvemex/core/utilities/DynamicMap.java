package com.lorvemex.core.utilities;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class DynamicMap<K extends IEntityKey, V> implements Map<K, V> , Serializable
{

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DynamicMap.class);
	/**
	 * Values are cached here on first get and never expire; clear() is the only way to force
	 * reloading.
	 */
	private Map<K, V> innerMap = new HashMap<K, V>();
	private String property;
	private String defaultKeyProperty = null;
	private Locale userLocale = null;
	private IKeyAdapter<K> keyAdapter = null;
	private boolean ignoreMissingEntities = false;
	private IValueCallback<K, IKeyedEntity<K>, V> callback = null;
	/**
	 * Name under which a DynamicMap can be stored as application process data.
	 */
	public static final String DYNAMIC_MAP_DATA_NAME = "lorvemex.core.DynamicMap";
	public static final IApplicationProcessDataType DYNAMIC_MAP_DATA_NAME_DATA = new
			ApplicationProcessDataType(DYNAMIC_MAP_DATA_NAME, DynamicMap.class.getName());



	public DynamicMap()
	{
		// do nothing
	}
	
	public DynamicMap(String property)
	{
		this.property = property;
	}

	public DynamicMap(String property, String defaultKeyProperty)
	{
		this.property = property;
		this.defaultKeyProperty = defaultKeyProperty;
	}

	public DynamicMap(String property, Locale userLocale)
	{
		this.property = property;
		this.userLocale = userLocale;
	}

	public DynamicMap(String property, String defaultKeyProperty, Locale userLocale)
	{
		this.property = property;
		this.defaultKeyProperty = defaultKeyProperty;
		this.userLocale = userLocale;
	}

	/**
	 * The callback, when set, takes priority over property and locale when deriving the value from
	 * a loaded entity.
	 */
	public DynamicMap(IValueCallback<K, ? extends IKeyedEntity<K>, V> valueCallback)
	{
		this.callback = (IValueCallback<K, IKeyedEntity<K>, V>) valueCallback;
	}

	public void setLocale(Locale userLocale)
	{
		this.userLocale = userLocale;
	}

	/**
	 * The adapter to convert objects to the correct object whenever a call to get(Object key) is performed. This is
	 * used to allow primitives to be used, rather than the IKeyedEntity object that contains it (e.g. Strings rather
	 * than objects)
	 * 
	 * @param keyAdapter
	 */
	public void setKeyAdapter(IKeyAdapter<K> keyAdapter)
	{
		this.keyAdapter = keyAdapter;
	}

	/**
	 * Allows direct setting of key name for the DynamicMap where the get method parameter does not implement
	 * IEntityKey.Allows simple lookup of entities with qualified name and key property name.
	 * 
	 * @param keyName
	 *            Qualified class name e.g. "lorvemex.core.Employee"
	 * @param keyProperty
	 *            Setter name for entity e.g. "name"
	 */
	public void setKeyName(QName keyName, String keyProperty)
	{
		this.keyAdapter = new DefaultKeyAdapter(keyName, keyProperty);
	}

	/**
	 * Returns true if entities not found are to be ignored and null returned or can warn about missing entities in the
	 * log
	 * 
	 * @return true if entities not found are to be ignored, false if warning required in the log.
	 */
	public boolean isIgnoreMissingEntities()
	{
		return ignoreMissingEntities;
	}

	/**
	 * Allow entities not found are to be ignored and null returned or can warn about missing entities in the log
	 * 
	 * @param ignoreMissingEntities
	 *            true if entities not found are to be ignored, false if other wise (and a warning put to the log).
	 */
	public void setIgnoreMissingEntities(boolean ignoreMissingEntities)
	{
		this.ignoreMissingEntities = ignoreMissingEntities;
	}

	@Override
	public void clear()
	{
		innerMap.clear();
	}

	@Override
	public boolean containsKey(Object key)
	{
		return innerMap.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value)
	{
		return this.innerMap.containsValue(value);
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet()
	{
		return this.innerMap.entrySet();
	}

	/**
	 * Returns the cached value for the key, or loads the entity for the key and caches the value of the configured
	 * property (or the entity itself if no property was given). The key's 'getKeyedEntityQName()' is used to find the
	 * correct server to use.
	 */
	@Override
	public V get(Object keyObject)
	{		
		// With an adapter set, callers may pass a plain value such as a String, which is turned
		// into a key first.
		if (this.keyAdapter != null)
		{
			keyObject = this.keyAdapter.convertToKey(keyObject);
		}
		K key = (K) keyObject;
		// Null or empty keys give null without touching the database.
		if (key == null || key.isEmpty())
		{
			return null;
		}
		V value = this.innerMap.get(key);
		// A cached null value is indistinguishable from a miss, so keys whose value is null are
		// reloaded on every call.
		if (value == null)
		{
			IDataAccessSession oldSession = null;
			IDataAccessSession newSession = null;
			IDataAccessTransaction transaction = null;
			try
			{
				// A separate session is installed for the load and the previous one restored
				// afterwards, so the caller's transaction is not disturbed.
				newSession = CrossTxDataAccessContext.createDataAccessSession();
				oldSession = CrossTxDataAccessContext.setCurrentSession(newSession);
				transaction = newSession.beginTransaction();

				IServer<K, IKeyedEntity<K>> entityServer =  (IServer<K, IKeyedEntity<K>>) EntityServerProxy.getServer(key.getKeyedEntityQName());            
				IKeyedEntity<K> entity = entityServer.load(key, LockType.READ_LOCK);
				if (this.callback != null)
				{
					value = this.callback.getValue(entity);
				}
				else
				{					
					
					Object objValue = null;
					if (this.property != null)
					{
						objValue = ReflectionFunctions.invokeGetter(entity, this.property);						
					}
					else
					{
						objValue = entity;
					}
					// Localised values are resolved with userLocale, which may be null if no
					// locale was supplied.
					if (objValue instanceof ILocaleStrings)
					{
						value = (V) ((ILocaleStrings) objValue).getString(this.userLocale);
					}
					else
					{
						value = (V) objValue;
					}
				}
				// An empty value falls back to the named property of the key itself, e.g. its
				// code.
				if (StringUtils.isEmpty(value) && this.defaultKeyProperty != null)
				{
					value = (V) ReflectionFunctions.invokeGetter(key, this.defaultKeyProperty);
				}
				innerMap.put(key, value);
			}
			catch (NoSuchRecordException e)
			{
				// A missing record is cached only when a default key property supplies a value;
				// otherwise it is logged unless ignored, and not cached.
				try
				{
					if (this.defaultKeyProperty != null)
					{
						value = (V) ReflectionFunctions.invokeGetter(key, this.defaultKeyProperty);
						innerMap.put(key, value);
					}
					else if (!this.ignoreMissingEntities)
					{
						logger.log(Logger.LOG_DEBUG, "Entity not found for: " + key);
					}
				}
				catch (Exception e2)
				{
					if (!this.ignoreMissingEntities)
					{
						logger.log(Logger.LOG_ERROR, "Exception retrieving property: " + key, e2);
					}
				}
			}
			catch (Exception e)
			{
				// Any other failure yields null and caches nothing.
				logger.log(Logger.LOG_ERROR, "Exception retrieving property: " + key, e);
				value = null;
			}
			finally
			{
				// The transaction is committed even after a failure because it was opened only for
				// reading.
				if (transaction != null)
				{
					try
					{
						transaction.commit();
					}
					catch (Exception e)
					{
						logger.log(Logger.LOG_ERROR, "Exception retrieving property: " + key, e);
					}
				}
				try
				{
					if (newSession != null)
					{
						newSession.close();
					}
				}
				catch (Exception e)
				{
					logger.log(Logger.LOG_ERROR, "Exception retrieving property: " + key, e);
				}
				try
				{
					// Restoring the old session runs last, after the new session is closed.
					CrossTxDataAccessContext.setCurrentSession(oldSession);
				}
				catch (DatabaseException e)
				{
					logger.log(Logger.LOG_ERROR, "Exception retrieving property: " + key, e);
				}
			}
		}
		return value;
	}

	@Override
	public boolean isEmpty()
	{
		return this.innerMap.isEmpty();
	}

	@Override
	public Set<K> keySet()
	{
		return this.innerMap.keySet();
	}

	@Override
	public V put(K key, V value)
	{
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
	public int size()
	{
		return this.innerMap.size();
	}

	@Override
	public Collection<V> values()
	{
		return this.innerMap.values();
	}

	public static interface IValueCallback<K extends IEntityKey, E extends IKeyedEntity<K>, V>
	{
		V getValue(E entity);
	}

	/**
	 * Converts an arbitrary object (e.g. a single String property) into the corresponding entity key,
	 * e.g. lookup Entity 'Employee' by property 'name'.
	 */
	public static interface IKeyAdapter<K extends IEntityKey>
	{
		K convertToKey(Object key);
	}

	/**
	 * Creates a new key instance for each conversion, so a returned key is not changed by later
	 * conversions.
	 */
	private class DefaultKeyAdapter implements IKeyAdapter<K>, Serializable
	{
		private static final long serialVersionUID = 1L;
		private K key = null;
		private transient Method setter = null;
		private QName keyName;
		private String keyProperty;
		
		public DefaultKeyAdapter(QName keyName, String keyProperty)
		{
			this.keyName = keyName;
			this.keyProperty = keyProperty;
		}

		@Override
		public K convertToKey(Object o)
		{
			// Only String inputs are supported; anything else maps to null and get returns null.
			if (!(o instanceof String))
				return null;

			if (key == null || setter == null)
			{
				try
				{
					key = (K) EntityFactory.getInstance().getEntityByName(keyName);
					// Setter name is built from the property, e.g. "name" becomes "setName",
					// looked up with a String parameter.
					String methodName = "set" + Character.toUpperCase(keyProperty.charAt(0)) + keyProperty.substring(1);
					setter = key.getClass().getMethod(methodName, o.getClass());
					if (setter == null)
					{
						logger.log(Logger.LOG_ERROR, "Failed to find setter for propety: " + keyProperty + " on key: "
									+ key.getClass().getName() + " with name: " + methodName);
						return null;
					}
				}
				catch (UnknownEntityException ex)
				{
					logger.log(Logger.LOG_ERROR, "Exception attempting to construct key object", ex);
					return null;
				}
				catch (SecurityException ex)
				{
					logger.log(Logger.LOG_ERROR, "Exception attempting to construct key object", ex);
					return null;
				}
				catch (NoSuchMethodException ex)
				{
					logger.log(Logger.LOG_ERROR, "Exception attempting to construct key object", ex);
					return null;
				}
			}
			try
			{
				key = (K) EntityFactory.getInstance().getEntityByName(keyName);
				setter.invoke(key, o);
			}
			catch (UnknownEntityException ex)
			{
				logger.log(Logger.LOG_ERROR, "Exception attempting to construct key object", ex);
				return null;
			}
			
			catch (IllegalArgumentException ex)
			{
				logger.log(Logger.LOG_ERROR, "Exception attempting to set key object", ex);
				return null;
			}
			
			catch (IllegalAccessException ex)
			{
				logger.log(Logger.LOG_ERROR, "Exception attempting to set key object", ex);
				return null;
			}

			catch (InvocationTargetException ex)
			{
				logger.log(Logger.LOG_ERROR, "Exception attempting to set key object", ex);
				return null;
			}
			
			return key;
		}

	}

}
