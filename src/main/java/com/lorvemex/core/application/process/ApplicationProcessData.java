/*
 * Keeps named values for an application process, each wrapped in an item that pairs the value with
 * its declared data type and keyed by that type's name. Values come in through setData, the typed
 * put helpers, the Map put methods, or by copying from another data set with optional mapping
 * expressions and lists of allowed types. Each store passes through setData, which enforces the
 * allowed-type set, checks Java types in development mode, and then notifies registered listeners
 * with the new and old values. The backing map is created only on first store and dropped again by
 * clear, so a null map means no data. The class also serves as a Map of names to raw values, which
 * unwrap the items on the way out.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.utilities.CompoundExceptionCause;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

public class ApplicationProcessData implements IApplicationProcessData, Serializable, Map<String,Object>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the class loads, so a later change to the registry setting does not affect
	 * instances already in use.
	 */
	private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

	public static final String ENTITY_NAME = "applicationProcessData";

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ApplicationProcessData.ENTITY_NAME, "core");
	
	/**
	 * Maps a type name to its item. Null until the first store and again after clear; every reader
	 * treats null as empty.
	 */
	@XmlTransient
	protected Map<String,IApplicationProcessDataItem<Object>> dataList = null;

	/**
	 * Created on the first addDataListener call; a listener added twice is notified twice per
	 * change.
	 */
	@XmlTransient
	private Vector<IApplicationProcessDataListener> listeners = null;

	/**
	 * When null, any type name may be stored; when set, checkType rejects names not in it.
	 */
	@XmlTransient
	private HashMap<String, IApplicationProcessDataType> allowedTypes = null;

	/**
	 * Shared by all instances and filled lazily by getAutoBoxedType, mapping primitive type names
	 * to their wrapper class names.
	 */
	@XmlTransient
	private static Map<String,String> autoBoxedTypes = null;

	@XmlTransient
	private static Map<String,String> arraySynonyms = null;

	private static Logger logger = Logger.getLogger(ApplicationProcessData.class.getName());

	public ApplicationProcessData()
	{
		super();
	}

	/**
	 * Unlike remove(Object), a missing name throws, and listeners receive the removed value. The
	 * item is taken out before listeners run, so they see the data already gone.
	 */
	public void removeData(IApplicationProcessDataType destinationType) throws ApplicationProcessException 
	{
		if (this.dataList != null)
		{
			IApplicationProcessDataItem<Object> removedItem = this.dataList.remove(destinationType.getName());
			if (removedItem == null)
			{
				throw new NoApplicationDataElementException(destinationType.toString());
			}
	
			if (this.listeners != null)
			{
				for (IApplicationProcessDataListener listener : this.listeners)
				{
					listener.removeProcessData(destinationType, removedItem.getData());
				}
			}
		}
		else
		{
			throw new NoApplicationDataElementException(destinationType.toString());
		}
	}

	public boolean containsData(IApplicationProcessDataType test)
	{
		if (this.dataList != null)
		{
			return this.dataList.containsKey(test.getName());
		}
		else
		{
			return false;
		}
	}
	
	public boolean containsData(String dataName)
	{
		if (this.dataList != null)
		{
			return this.dataList.containsKey(dataName);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * An entry that exists but holds null counts as absent here, unlike containsData.
	 */
	public boolean containsNotNullData(IApplicationProcessDataType test)
	{
		if (this.dataList != null)
		{
			IApplicationProcessDataItem<?> item = (IApplicationProcessDataItem<?>) this.dataList.get(test.getName());
			if (item != null)
			{
				Object value = item.getData();
				if (value != null)
				{
					// value is not null
					return true;
				}
				else
				{
					return false;				
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public boolean containsNotNullData(String dataName)
	{
		if (this.dataList != null)
		{
			IApplicationProcessDataItem<?> item = (IApplicationProcessDataItem<?>) this.dataList.get(dataName);
			if (item != null)
			{
				Object value = item.getData();
				if (value != null)
				{
					// value is not null
					return true;
				}
				else
				{
					return false;				
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public boolean containsAnyData()
	{
		if (this.dataList != null)
		{
			return !this.dataList.isEmpty();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Absence throws rather than returning null; use get for a lookup that returns null when the
	 * name is missing.
	 */
	public Object getData(IApplicationProcessDataType key) throws NoApplicationDataElementException 
	{
		if (this.dataList != null)
		{
			IApplicationProcessDataItem<?> item = this.dataList.get(key.getName());
			if (item != null)
			{
				return item.getData();
			}
			else
			{
				throw new NoApplicationDataElementException(key.getName());
			}
		}
		else
		{
			throw new NoApplicationDataElementException(key.toString());
		}
	}

	public Object getData(String dataName) throws NoApplicationDataElementException
	{
		if (this.dataList != null)
		{
			IApplicationProcessDataItem<?> item = this.dataList.get(dataName);
			if (item != null)
			{
				return item.getData();
			}
			else
			{
				throw new NoApplicationDataElementException(dataName);
			}
		}
		else
		{
			throw new NoApplicationDataElementException(dataName);
		}

	}

	/**
	 * Scans every item, so its cost grows with the entry count. If several types share a short
	 * name, the first one met in the map's iteration order wins.
	 */
	public Object getDataWithShortName(String shortName) throws NoApplicationDataElementException
	{
		if (this.dataList != null)
		{
			for (IApplicationProcessDataItem<?> item : this.dataList.values())
			{
				if (item.getType().getShortVariableName().equals(shortName))
				{
					return item.getData();
				}
			}
		}
		throw new NoApplicationDataElementException(shortName);
	}
	
	public boolean containsDataWithShortName(String shortName)
	{
		if (this.dataList != null)
		{
			for (IApplicationProcessDataItem<?> item : this.dataList.values())
			{
				if (item.getType().getShortVariableName().equals(shortName))
				{
					return true;
				}
			}
		}
		return false; 
	}
	
	/**
	 * Returns the wrapper, so callers can read the stored type along with the value; null when
	 * absent.
	 */
	public IApplicationProcessDataItem<Object> getDataItem(String dataName)
	{
		if (this.dataList != null)
		{
			return this.dataList.get(dataName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * The value must be non-null, because its runtime class supplies the declared type.
	 */
	public void setData(String dataName, Object value) throws ApplicationProcessException
	{
		IApplicationProcessDataType type = new ApplicationProcessDataType(dataName, value.getClass());
		setData(type, value);
	}

	/**
	 * Stores or replaces the item for the type's name and then tells each listener the new and
	 * previous values.
	 */
	public void setData(IApplicationProcessDataType destinationType, Object value) throws ApplicationProcessException
	{
		// Runs before anything is stored, so a disallowed name throws and leaves the data and
		// listeners untouched.
		checkType(destinationType);

		// Only logs mismatches and never rejects the value, so the same call stores data in either
		// mode.
		if (developmentMode)
		{
			checkJavaType(destinationType, value);
		}

		if (this.dataList == null)
		{
			dataList = getNewDataListMap();
		}

		IApplicationProcessDataItem<Object> dataItem = new ApplicationProcessDataItem<Object>(destinationType, value);

		// Stays null when the name is new or its stored value was null; listeners cannot tell
		// these two cases apart.
		Object oldData = null;
		IApplicationProcessDataItem<Object> oldDataItem = this.dataList.get(destinationType.getName());
		if (oldDataItem != null)
		{
			oldData = oldDataItem.getData();
		}
		
		// A new item always replaces the old one, so the stored type is the one passed now, not
		// the earlier type.
		this.dataList.put(destinationType.getName(), dataItem);

		if (this.listeners != null)
		{
			for (IApplicationProcessDataListener listener : this.listeners)
			{
				listener.setProcessData(destinationType, value, oldData);
			}
		}
	}

	/**
	 * Hook for subclasses to choose the map implementation, and with it the iteration order of
	 * iterator, keySet and toString.
	 */
	protected Map<String,IApplicationProcessDataItem<Object>> getNewDataListMap()
	{
		return new HashMap<String,IApplicationProcessDataItem<Object>>();
	}

	/**
	 * Checks in three steps whether the value fits the type's declared Java interface name: exact
	 * class name, directly declared interfaces, then assignability. Arrays and null values are not
	 * checked. Every outcome either returns or logs; none throws for a mismatch.
	 */
	private void checkJavaType(IApplicationProcessDataType destination, Object data) throws ApplicationProcessException
	{
		try
		{
			if (destination == null)
			{
				logger.log(Logger.LOG_ERROR, "DATA WAS PASSED TO AN ACTION/PROCESS WITH NO TYPE INFORMATION '" + data + "'");
			}

			if (StringUtils.isEmpty(destination.getJavaInterfaceName()))
			{
				logger.log(Logger.LOG_ERROR, "DATA WAS PASSED TO AN ACTION/PROCESS WITH NO JAVA TYPE FOR '" + destination.getName() + "'");
				return;
			}

			String interfaceName = destination.getJavaInterfaceName().trim();
			if (data != null)
			{
				// For example, a declared name of int becomes java.lang.Integer, so an Integer
				// value matches on the first comparison.
				String autoBoxedInterfaceName = getAutoBoxedType(interfaceName);

				// array values are not checked
				if (!data.getClass().isArray())
				{
					// data class is not an array, we perform a normal class comparison
					if (data.getClass().getName().equals(autoBoxedInterfaceName))
					{
						// data value was actually the expected type
						return;
					}
					
					// getInterfaces lists only interfaces the class itself declares, so interfaces
					// inherited from a superclass are left to the isAssignableFrom step below.
					Class<?>[] interfaces = data.getClass().getInterfaces();
					for (Class<?> interfase : interfaces)
					{
						// check the class interfaces
						// ie. interface expects java.io.Serializable and data object is a String
						if (interfase.getName().equals(interfaceName))
						{
							return;
						}
					}

					// Uses the boxed name because Class.forName cannot load a primitive name such
					// as int; an unknown class name ends in the ClassNotFoundException handler,
					// which only logs.
					Class<?> interfaceClass = Class.forName(autoBoxedInterfaceName);
					if (interfaceClass.isAssignableFrom(data.getClass()))
					{
						return;
					}

					// data class does not implement the expected interface

					String errMessage = "INCOMPATIBLE DATA TYPE FOR '" + destination.getName() + "' : EXPECTED '" + destination.getJavaInterfaceName() + "'";
					errMessage = errMessage + " : ACTUAL '" + data.getClass().getName() + "'";
					logger.log(Logger.LOG_ERROR, errMessage);
				}
			}
		}
		catch (ClassNotFoundException exception)
		{
			logger.log(Logger.LOG_ERROR, "UNSUPPORTED DATA TYPE '" + destination.getName() + "' (" + destination.getJavaInterfaceName() + ")", exception);
		}
	}

	/**
	 * No restriction applies while allowedTypes is null; setAllowedDataTypes with a null or empty
	 * array restores that state.
	 */
	private void checkType(IApplicationProcessDataType destinationType) throws ApplicationProcessException
	{
		if (this.allowedTypes != null)
		{
			if (!this.allowedTypes.containsKey(destinationType.getName()))
			{
				throw new ApplicationProcessException("InvalidDataType", "Data type is not allowed '" + destinationType.getName() +"'(" + destinationType.getJavaInterfaceName() +")") ;
			}
		}
	}

	/**
	 * Returns the wrapper class name for a primitive name, and any other name unchanged; for
	 * example, boolean gives java.lang.Boolean and java.lang.String stays as it is.
	 */
	private String getAutoBoxedType(String interfaceName)
	{
		if (autoBoxedTypes == null)
		{
			HashMap<String,String> tmpTypes = new HashMap<String,String>();
			tmpTypes.put(Boolean.TYPE.getName(), Boolean.class.getName());
			tmpTypes.put(Integer.TYPE.getName(), Integer.class.getName());
			tmpTypes.put(Long.TYPE.getName(), Long.class.getName());
			tmpTypes.put(Short.TYPE.getName(), Short.class.getName());
			tmpTypes.put(Byte.TYPE.getName(), Byte.class.getName());
			tmpTypes.put(Float.TYPE.getName(), Float.class.getName());
			tmpTypes.put(Double.TYPE.getName(), Double.class.getName());
			tmpTypes.put(Character.TYPE.getName(), Character.class.getName());

			// The table is filled in a local map and assigned only once complete, so the field is
			// never seen holding a partly built table.
			autoBoxedTypes = tmpTypes; 
		}

		String autoBoxedInterfaceName = autoBoxedTypes.get(interfaceName);
		if (autoBoxedInterfaceName != null)
		{
			// interface required has changed to a java.lang object
			return autoBoxedInterfaceName;  
		}
		else
		{
			// no interface change (was not a primitive type)
			return interfaceName;
		}
	}

	/**
	 * Keeps copying after a failure, so every entry that can be stored is stored, and the errors
	 * are collected to be reported at the end.
	 */
	public void addAll(IApplicationProcessData newData) throws ApplicationProcessException
	{
		if (newData != null)
		{
			ArrayList<ApplicationProcessException> exceptions = null;
			Iterator<IApplicationProcessDataType> i = newData.iterator();			
			while (i.hasNext())
			{
				IApplicationProcessDataType type = i.next();
				try
				{
					setData(type, newData.getData(type));
				}
				catch (ApplicationProcessException e)
				{
					logger.log(Logger.LOG_ERROR, "Adding data '" + type + "'", e);
					if (exceptions == null)
					{
						exceptions = new ArrayList<ApplicationProcessException>();
					}
					exceptions.add(e);
				}
			}
			if (exceptions != null)
			{
				if (exceptions.size() == 1)
				{
					// A single failure is rethrown unchanged; two or more are wrapped together in
					// one compound cause.
					throw exceptions.get(0);
				}
				else
				{
					throw new ApplicationProcessException(new CompoundExceptionCause(exceptions.toArray(new Throwable[exceptions.size()])));
				}
			}
		}
	}

	/**
	 * Add with no data mappings (no output data objects)
	 */
	public void add(IApplicationProcessData inputData, IApplicationProcessDataType[] allowedDataTypes) throws ApplicationProcessException
	{
		add(inputData, allowedDataTypes, null);
	}

	/**
	 * Add with no specific allowed data types
	 */
	public void add(IApplicationProcessData inputData, IApplicationProcessDataMappings dataMappings) throws ApplicationProcessException
	{
		add(inputData, null, dataMappings);
	}
	
	/**
	 * For each source type, applies that type's mappings if there are any, or else copies the
	 * value under the same type. An allowed-type list, when given, filters targets by equals and
	 * supplies the stored type instance.
	 */
	public void add(IApplicationProcessData inputData, IApplicationProcessDataType[] allowedDataTypes, IApplicationProcessDataMappings dataMappings) throws ApplicationProcessException
	{
		if (inputData != null)
		{
			// for each defined IApplicationProcessDataType
			Iterator<IApplicationProcessDataType> i = inputData.iterator();
			while (i.hasNext())
			{
				IApplicationProcessDataType sourceDataType = i.next();

				IApplicationProcessDataMapping[] mappings = null;
				if (dataMappings != null)
				{
					// we have a mappings defined, look to see if we find a match for the source data type required
					mappings = dataMappings.getSourceTypeMappings(sourceDataType);
				}

				// A non-null but empty mapping array takes this branch and copies nothing for that
				// source type; only a null result falls back to a direct copy.
				if (mappings != null)
				{
					for (int n = 0; n < mappings.length; n++)
					{
						// mapping found for the source data type
						if (mappings[n].getSourceDataType() != null)
						{
							// restrict the data merge to the allowed data types (given by the output data types)
							// or allow the data type to be set arbitrarily on the data object if no output data 
							// data types specified
							if (allowedDataTypes == null)
							{
								// setup the data type as specified by the mapping
								Object targetData = evaluateMappedData(inputData, sourceDataType, mappings[n]);
								// With no allowed list, the mapping's own target type is stored,
								// whatever its name.
								setData(mappings[n].getTargetDataType(), targetData);
							}
							else
							{
								IApplicationProcessDataType targetType = null;

								// source data type mapping 
								if ((targetType = lookupDataType(allowedDataTypes, mappings[n].getTargetDataType())) != null)
								{
									Object targetData = evaluateMappedData(inputData, sourceDataType, mappings[n]);
									setData(targetType, targetData); 
								}
							}
						}
					}
				}
				else
				{
					// No mapping required, the same object instance is mapped 
					if (allowedDataTypes == null)
					{
						// The same value object is stored, not a copy, so both data sets share it.
						setData(sourceDataType, inputData.getData(sourceDataType));
					}
					else
					{
						// try and match the allowed data types
						IApplicationProcessDataType targetType = null;
						if ((targetType = lookupDataType(allowedDataTypes, sourceDataType)) != null)
						{
							setData(targetType, inputData.getData(sourceDataType));
						}
					}
				}
			}
		}
	}

	/**
	 * Input allowed data types
	 */
	public void add(IApplicationProcessDataType[] outputDataTypes, IApplicationProcessData inputData, IApplicationProcessDataType[] inputDataTypes) throws ApplicationProcessException
	{
		add(outputDataTypes, inputData, inputDataTypes, null);
	}

	/**
	 * Driven by the declared input types instead of the input's contents, and every target must
	 * appear in outputDataTypes; a target that does not appear is silently skipped.
	 */
	public void add(IApplicationProcessDataType[] outputDataTypes, IApplicationProcessData inputData, IApplicationProcessDataType[] inputDataTypes, IApplicationProcessDataMappings dataMappings) throws ApplicationProcessException
	{
		// Any null argument makes the call a no-op rather than an error.
		if (outputDataTypes == null || inputData == null || inputDataTypes == null)
		{
			return;
		}

		for (int n = 0; n < inputDataTypes.length; n++)
		{
			IApplicationProcessDataType inDataType = inputDataTypes[n];
			// Declared input types the source does not hold are skipped, so getData below never
			// throws for a missing entry.
			if (inputData.containsData(inDataType))
			{
				IApplicationProcessDataMapping[] mappings = null;
				if (dataMappings != null)
				{
					mappings = dataMappings.getSourceTypeMappings(inDataType);
				}

				if (mappings != null)
				{
					// mapping found for the source data type
					for (int i = 0; i < mappings.length; i++)
					{
						if (mappings[i].getSourceDataType() != null)
						{
							// restrict the data merge to the allowed data types (given by the output data types)
							IApplicationProcessDataType targetType = null;
							if ((targetType = lookupDataType(outputDataTypes, mappings[i].getTargetDataType())) != null)
							{
								Object targetData = evaluateMappedData(inputData, inDataType, mappings[i]);
								setData(targetType, targetData);
							}
						}
					}
				}
				else
				{
					IApplicationProcessDataType targetType = null;
					if ((targetType = lookupDataType(outputDataTypes, inDataType)) != null)
					{
						setData(targetType, inputData.getData(inDataType));
					}
				}
			}
		}
	}

	/**
	 * Stores the item directly, skipping the allowed-type check, the Java type check and listener
	 * notification.
	 */
	public void addDataItem(IApplicationProcessDataItem<Object> dataItem)
	{
		if (this.dataList == null)
		{
			dataList = getNewDataListMap();
		}
		this.dataList.put(dataItem.getType().getName(), dataItem);

	}

	/**
	 * Writes name-to-value pairs into the caller's map and overwrites keys already present; an
	 * empty data set leaves it unchanged.
	 */
	public void copyData(Map<String,Object> copy) throws ApplicationProcessException
	{
		if (this.dataList != null)
		{
			for (IApplicationProcessDataItem<?> item : this.dataList.values())
			{
				copy.put(item.getType().getName(), item.getData());
			}
		}
	}

	public Map<String,Object> getValues() throws ApplicationProcessException
	{
		Map<String,Object> map = new HashMap<String,Object>();
		copyData(map);
		return map;
	}
	
	/**
	 * Yields each stored item's type. The iterator reads the live backing map, so changing the
	 * data while iterating follows that map's own rules.
	 */
	public Iterator<IApplicationProcessDataType> iterator()
	{
		if (this.dataList != null)
		{
			return new ApplicationProcessData.TypesIterator();
		}
		else
		{
			Vector<IApplicationProcessDataType> tmpList = new Vector<IApplicationProcessDataType>();
			return tmpList.iterator();
		}
	}

	/**
	 * Listeners are called in the order they were added, from setData and removeData only.
	 */
	public void addDataListener(IApplicationProcessDataListener listener)
	{
		if (this.listeners == null)
		{
			this.listeners = new Vector<IApplicationProcessDataListener>();
		}
		listeners.add(listener);
	}

	public void removeDataListener(IApplicationProcessDataListener listener)
	{
		if (this.listeners != null)
		{
			this.listeners.remove(listener);
		}
	}

	/**
	 * Produces text such as [ a='1', b='x' ] in map iteration order; an empty but created map
	 * gives "[ ]", while no map gives "[]".
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		if (this.dataList != null)
		{
			int lines = 0;

			buf.append('[');

			for (String key : this.dataList.keySet())
			{
				IApplicationProcessDataItem<Object> dataItem = this.dataList.get(key);

				if (lines++ > 0)
				{
					buf.append(",");
				}

				Object value = dataItem.getData();
				String valueStr = null;

				// The fuller formatting, with masking and expansion of nested values, runs only
				// when debug logging is on; otherwise plain toString is used.
				if (value != null && logger.isDebugEnabled())
				{
					valueStr = formatValue(value);
				}
				if (value != null && valueStr == null)
				{
					try
					{
						valueStr = value.toString();
					}
					catch (Throwable ignore)
					{
						valueStr = "?";
					}
				}
				// A null value has a null valueStr, which StringBuffer appends as the text null.
				buf.append(' ').append(key).append("='").append(valueStr).append("'");
			}
			buf.append(" ]");
		}
		else
		{
			buf.append("[]");
		}

		return buf.toString();
	}

	/**
	 * Formats a value for display, masking sensitive data and expanding arrays, collections and maps.
	 */
	private String formatValue(Object value)
	{
		try
		{
			if (value == null)
			{
				return "null";
			}
			
			// Sensitive values show only their display form, and this check comes first so their
			// contents are never expanded.
			if (value instanceof ISensitiveData)
			{
				return ((ISensitiveData)value).getDisplayValue();
			}
			else if (value instanceof IXMLSerializable)
			{
				return XMLSerializerUtil.getInstance().getUnformattedXML(value);
			}
			else if (value instanceof Object[])
			{
				StringBuilder buffer = new StringBuilder();
				buffer.append("[");
				for (Object obj : (Object[])value)
				{
					buffer.append(formatValue(obj));
					buffer.append(",");
				}
				// Removes the trailing comma only when at least one element was written; an empty
				// array gives "[]", while {1,2} gives "[1,2]".
				if (buffer.length() > 1)
				{
					buffer.deleteCharAt(buffer.length() - 1);
				}
				buffer.append("]");
				return buffer.toString();
			}
			else if (value instanceof Collection<?>)
			{
				StringBuilder buffer = new StringBuilder();
				buffer.append("[");
				for (Object obj : (Collection<?>)value)
				{
					buffer.append(formatValue(obj));
					buffer.append(",");
				}
				if (buffer.length() > 1)
				{
					buffer.deleteCharAt(buffer.length() - 1);
				}
				buffer.append("]");
				return buffer.toString();
			}
			else if (value instanceof Map<?,?>)
			{
				StringBuilder buffer = new StringBuilder();
				buffer.append("{");
				for (Map.Entry<?,?> obj : ((Map<?,?>)value).entrySet())
				{
					buffer.append(formatValue(obj.getKey()));
					buffer.append("=");
					buffer.append(formatValue(obj.getValue()));
					buffer.append(",");
				}
				if (buffer.length() > 1)
				{
					buffer.deleteCharAt(buffer.length() - 1);
				}
				buffer.append("}");
				return buffer.toString();
			}
			else 
			{
				return value.toString();
			}
		}
		catch (Throwable ignore)
		{
			// Any failure during formatting, even in a nested element, falls back to the value's
			// own toString, and then to "?".
			try
			{
				return value.toString();
			}
			catch (Throwable ignore2)
			{
				return "?";
			}
		}
	}

	public void putStringData(String dataName, String data) throws ApplicationProcessException
	{
		IApplicationProcessDataType dataType = new ApplicationProcessDataType(dataName, String.class.getName());
		setData(dataType, data);
	}

	public Object get(String name)
	{
		return get((Object)name);
	}
	
	public Object get(IApplicationProcessDataType dataType)
	{
		return get((Object)dataType);
	}
	
	/**
	 * Returns the default when the name is missing, holds null, or holds another class; no
	 * conversion is tried. The other typed getters below follow the same rule.
	 */
	public String getStringData(String dataName, String defaultValue) throws ApplicationProcessException
	{
		Object value = get(dataName);
		if (value instanceof String)
		{
			return (String) value;
		}
		return defaultValue;
	}

	public void putBooleanData(String dataName, Boolean data) throws ApplicationProcessException
	{
		IApplicationProcessDataType dataType = new ApplicationProcessDataType(dataName, Boolean.class.getName());
		setData(dataType, data);
	}
	
	public Boolean getBooleanData(String dataName, Boolean defaultValue) throws ApplicationProcessException
	{
		Object value = get(dataName);
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		return defaultValue;
	}

	public void putIntegerData(String dataName, Integer data) throws ApplicationProcessException
	{
		IApplicationProcessDataType dataType = new ApplicationProcessDataType(dataName, Integer.class.getName());
		setData(dataType, data);
	}

	public Integer getIntegerData(String dataName, Integer defaultValue) throws ApplicationProcessException
	{
		Object value = get(dataName);
		if (value instanceof Integer)
		{
			return (Integer) value;
		}
		return defaultValue;
	}

	public void putLongData(String dataName, Long data) throws ApplicationProcessException
	{
		IApplicationProcessDataType dataType = new ApplicationProcessDataType(dataName, Long.class.getName());
		setData(dataType, data);
	}

	public Long getLongData(String dataName, Long defaultValue) throws ApplicationProcessException
	{
		Object value = get(dataName);
		if (value instanceof Long)
		{
			return (Long) value;
		}
		return defaultValue;
	}

	public void putFloatData(String dataName, Float data) throws ApplicationProcessException
	{
		IApplicationProcessDataType dataType = new ApplicationProcessDataType(dataName, Float.class.getName());
		setData(dataType, data);
	}

	public Float getFloatData(String dataName, Float defaultValue) throws ApplicationProcessException
	{
		Object value = get(dataName);
		if (value instanceof Float)
		{
			return (Float) value;
		}
		return defaultValue;
	}

	public void putDoubleData(String dataName, Double data) throws ApplicationProcessException
	{
		IApplicationProcessDataType dataType = new ApplicationProcessDataType(dataName, Double.class.getName());
		setData(dataType, data);
	}

	public Double getDoubleData(String dataName, Double defaultValue) throws ApplicationProcessException
	{
		Object value = get(dataName);
		if (value instanceof Double)
		{
			return (Double) value;
		}
		return defaultValue;
	}

	/**
	 * Drops the map entirely, so the next store rebuilds it through getNewDataListMap. Listeners
	 * are not notified.
	 */
	public void clear()
	{
		if (this.dataList != null)
		{
			this.dataList.clear();
			this.dataList = null;
		}
	}

	/**
	 * Accepts either a name or a data type; any other key class, or null, gives false.
	 */
	public boolean containsKey(Object key)
	{
		String name = (key instanceof String)?(String)key:((key instanceof IApplicationProcessDataType)? ((IApplicationProcessDataType)key).getName() : null);

		if (this.dataList != null && name != null)
		{
			IApplicationProcessDataItem<?> item = this.dataList.get(name);
			if (item != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * The backing map holds item wrappers, so only an item argument can match; a raw data value
	 * always gives false.
	 */
	public boolean containsValue(Object value)
	{
		if (this.dataList != null && value instanceof IApplicationProcessDataItem)
		{
			return this.dataList.containsValue(value);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Builds a new snapshot in backing-map order, so changes made through the returned set do not
	 * reach this object.
	 */
	public Set<Map.Entry<String,Object>> entrySet()
	{
		Map<String,Object> map = new LinkedHashMap<String,Object>();
		if (this.dataList != null)
		{
			for (Map.Entry<String,IApplicationProcessDataItem<Object>> entry : this.dataList.entrySet())
			{
				map.put(entry.getKey(), entry.getValue().getData());
			}
		}
		return map.entrySet();
	}

	public Object get(Object key)
	{
		String name = (key instanceof String)?(String)key:((key instanceof IApplicationProcessDataType)? ((IApplicationProcessDataType)key).getName() : null);

		if (this.dataList != null && name != null)
		{
			IApplicationProcessDataItem<?> item = this.dataList.get(name);
			if (item != null)
			{
				return item.getData();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public boolean isEmpty()
	{
		return this.dataList == null || this.dataList.size() == 0;
	}

	/**
	 * When data exists this is the backing map's live key view; otherwise it comes from a fresh
	 * empty map, which is not connected to this object.
	 */
	public Set<String> keySet()
	{
		return this.dataList != null ? this.dataList.keySet() : getNewDataListMap().keySet();
	}

	/**
	 * Keeps the existing item's type when the key is already present; otherwise it derives a type
	 * from the value's class.
	 */
	public Object put(String key, Object value)
	{
		Object oldData = null;
		IApplicationProcessDataType dataType = null;

		if (this.dataList != null)
		{
			IApplicationProcessDataItem<?> oldDataItem = this.dataList.get(key);
			if (oldDataItem != null)
			{
				oldData = oldDataItem.getData();
				dataType = oldDataItem.getType();
			}
		}
		try
		{
			// A null value for a name not yet held has no class to derive a type from, so nothing
			// is stored.
			if (dataType == null && value != null)
			{
				dataType = new ApplicationProcessDataType(key, value.getClass().getName());
			}
			if (dataType != null)
			{
				setData(dataType, value);
			}
		}
		catch (ApplicationProcessException ignore)
		{
		}
		// The previous value is returned even when setData rejected the new one and the entry was
		// left unchanged.
		return oldData;
	}

	/**
	 * Routes each entry through put, so the same type-derivation rules apply and rejected entries
	 * are silently skipped.
	 */
	public void putAll(Map<? extends String, ? extends Object> map)
	{
		Map m = map;
		if (m != null)
		{
			Iterator<? extends Map.Entry<? extends String, ? extends Object>> i = m.entrySet().iterator();
			while(i.hasNext())
			{
				Map.Entry<? extends String, ? extends Object> e = i.next();
				
				this.put(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Takes a name or data type like get; removes without telling listeners and returns null when
	 * nothing matched.
	 */
	public Object remove(Object key)
	{
		String name = (key instanceof String)?(String)key:((key instanceof IApplicationProcessDataType)? ((IApplicationProcessDataType)key).getName() : null);

		if (this.dataList != null && name != null)
		{
			IApplicationProcessDataItem<?> item = this.dataList.remove(name);
			if (item != null)
			{
				return item.getData();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public int size()
	{
		return this.dataList != null ? this.dataList.size() : 0;
	}

	/**
	 * Returns a new list of the unwrapped values, so adding to or removing from it does not affect
	 * this object.
	 */
	public Collection<Object> values()
	{
		Collection<Object> dataList = new ArrayList<Object>();
		if (this.dataList != null)
		{
			for (IApplicationProcessDataItem<?> item : this.dataList.values())
			{
				dataList.add(item.getData());
			}
		}
		return dataList; 
	}

	/**
	 * Replaces any earlier set entirely; a null or empty array lifts the restriction instead of
	 * blocking all types. Data already stored is kept.
	 */
	public void setAllowedDataTypes(IApplicationProcessDataType[] types) throws ApplicationProcessException
	{
		if (types != null && types.length > 0)
		{
			this.allowedTypes = new HashMap<String,IApplicationProcessDataType>();
			for (IApplicationProcessDataType type : types)
			{
				this.allowedTypes.put(type.getName(), type);
			}
		}
		else
		{
			// reset the allowed types
			this.allowedTypes = null;
		}
	}

	/**
	 * Null means unrestricted; otherwise callers get a read-only view of the current set.
	 */
	public Map<String, IApplicationProcessDataType> getAllowedDataTypes() throws ApplicationProcessException
	{
		if (this.allowedTypes == null)
		{
			return null;
		}
		else
		{
			return Collections.unmodifiableMap(this.allowedTypes);
		}
	}

	/**
	 * Matches on entry count and on values for shared type names. Each pass advances both
	 * iterators once, so a different number of entries returns false. A type that this object
	 * holds but the other lacks is a mismatch.
	 */
	public boolean contentsEqual(IApplicationProcessData other)
	{
		if (other == null)
		{
			return false;
		}
		
		Iterator<IApplicationProcessDataType> otherTypes = other.iterator();

		Iterator<IApplicationProcessDataType> types = iterator();
		
		while (types.hasNext())
		{
			if (otherTypes.hasNext())
			{
				// This value is not used; the call only advances the other iterator so that the
				// final hasNext check can detect extra entries. For example, {a=1} against
				// {a=1,b=2} passes the loop once and then returns false.
				otherTypes.next();
				IApplicationProcessDataType type = types.next();
				if (other.containsData(type))
				{
					Object myValue = null;
					// Lookups that throw leave the value null, so a missing value compares equal
					// only to a null value.
					try
					{
						myValue = getData(type);
					}
					catch (NoApplicationDataElementException e)
					{
						// ignore this
					}
					
					Object otherValue = null;
					try
					{
						otherValue = other.getData(type);
					}
					catch (NoApplicationDataElementException e)
					{
						// ignore this
					}
					
					if (!Objects.equals(myValue, otherValue))
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		if (otherTypes.hasNext())
		{
			return false;
		}
		return true;
	}

	/**
	 * Starts from the source value and, when the mapping has an expression, replaces it with the
	 * expression result, coerced to the target's declared Java type. The expression can see all of
	 * the input data.
	 */
	private Object evaluateMappedData(IApplicationProcessData inputData, IApplicationProcessDataType inputType, IApplicationProcessDataMapping mappings) throws ApplicationProcessException
	{
		Object result = null;

		// Read even when an expression will replace it, so a source missing from the input throws
		// here first.
		Object currentValue = inputData.getData(inputType);
		result = currentValue;

		if (!StringUtils.isEmpty(mappings.getExpression()))
		{
			ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
			evaluator.addInputData(inputData);
			try
			{
				// Any failure, including a runtime one, is wrapped with the expression text so the
				// error names the mapping that failed.
				result = evaluator.evaluate(mappings.getExpression(), mappings.getTargetDataType().getJavaInterfaceName());
			}
			catch (Exception e)
			{
				throw new ApplicationProcessException(e, "ErrorEvaluatingMappingExpression", "Failed to evaluate mapping expression [" + mappings.getExpression() + "]");
			}
		}

		return result;
	}

	/**
	 * Linear search by equals that returns the list's own instance, not the match argument; the
	 * list must be non-null.
	 */
	private IApplicationProcessDataType lookupDataType(IApplicationProcessDataType[] typeList, IApplicationProcessDataType match)
	{
		for (IApplicationProcessDataType type : typeList)
		{
			if (type.equals(match))
			{
				return type;
			}
		}
		return null;
	}

	/**
	 * Exposes each stored item's type while walking the backing map's values. It must only be
	 * created while dataList is non-null.
	 */
	private class TypesIterator implements Iterator<IApplicationProcessDataType>
	{
		Iterator<IApplicationProcessDataItem<Object>> dataListIterator = null; 

		public TypesIterator()
		{
			dataListIterator = dataList.values().iterator();
		}
		
		public boolean hasNext()
		{
			return dataListIterator.hasNext();
		}

		public IApplicationProcessDataType next()
		{
			IApplicationProcessDataItem<Object> item = dataListIterator.next();
			return item.getType();
		}
		
		/**
		 * Removes the underlying item directly, without listener notification.
		 */
		public void remove()
		{
			dataListIterator.remove();
		}
	}
}
