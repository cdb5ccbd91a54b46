package com.lorvemex.core.config;

import com.lorvemex.core.utilities.IteratorEnumeration;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * An XML complex type that contains a collection of named properties and their values,
 * wrapping a java.util.Map so that it can be converted to and from an instance document.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "properties", namespace = "http://www.lorvemex.com/core", propOrder = { "mapData" })
@XmlRootElement(name = "properties", namespace = "http://www.lorvemex.com/core")
public class PropertyMap implements IPropertyMap, Serializable
{
	private static final long serialVersionUID = 2L;

	// LinkedHashMap keeps insertion order, so names and marshalled entries come out in the order
	// they were set.
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	// Config ids used to resolve placeholders; when null, getSourceConfigIds defaults them to
	// CORE_PROPERTY_CONFIG.
	@XmlTransient
	private List<String> sourceConfigIds = null;

	/**
	 * Constructs a new PropertyMap
	 */
	public PropertyMap()
	{
		super();
	}

	/**
	 * Constructs a new PropertyMap from a copy
	 */
	public PropertyMap(IPropertyMap copy)
	{
		super();
		// Copies the entries, not the map, so later changes to either map do not affect the other.
		this.properties.putAll(copy.getMap());

		if (copy instanceof PropertyMap)
		{
			if (this.sourceConfigIds == null)
			{
				this.sourceConfigIds = new ArrayList<String>();
			}

			// getSourceConfigIds on the copy never returns null, so after this the list holds at
			// least the default id.
			this.sourceConfigIds.addAll(((PropertyMap) copy).getSourceConfigIds());
		}
	}

	/**
	 * Returns the value of a named property.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param defaultValue
	 *            The default value to return if no matching property is found.
	 * @return Either the value of the named property or the default value
	 *         passed in
	 */
	public String getProperty(String name, String defaultValue)
	{
		String value = this.getProperty(name);

		if (value != null)
		{
			return value;
		}

		return defaultValue;
	}

	/**
	 * Returns the value of a named property.
	 * 
	 * @param name
	 *            The name of the property.
	 * @return The value of the named property
	 */
	public String getProperty(String name)
	{
		// Placeholders are resolved on every read, so values that depend on other properties
		// follow later changes.
		return StringUtils.resolvePlaceholders(this.properties.get(name), this.getSourceConfigIds());
	}

	/**
	 * Returns the value of a named property as a boolean.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param defaultValue
	 *            The default value to return if no matching property is found.
	 * @return Either the value of the named property or the default value
	 *         passed in
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue)
	{
		String value = this.getProperty(name);

		if (value != null)
		{
			return Boolean.parseBoolean(value);
		}

		return defaultValue;
	}

	/**
	 * Returns the value of a named property as a long.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param defaultValue
	 *            The default value to return if no matching property is found.
	 * @return Either the value of the named property or the default value
	 *         passed in
	 */
	public long getLongProperty(String name, long defaultValue)
	{
		String value = this.getProperty(name);

		if (value != null)
		{
			try
			{
				return Long.parseLong(value);
			}
			catch (NumberFormatException x)
			{
				// Unparsable values fall back to the default after printing to standard output; no
				// exception reaches the caller.
				System.out.println("Error parsing property value=" + value + " for property=" + name);
			}
		}

		return defaultValue;
	}

	/**
	 * Returns the value of a named property as a int.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param defaultValue
	 *            The default value to return if no matching property is found.
	 * @return Either the value of the named property or the default value
	 *         passed in
	 */
	public int getIntProperty(String name, int defaultValue)
	{
		String value = this.getProperty(name);

		if (value != null)
		{
			try
			{
				return Integer.parseInt(value);
			}
			catch (NumberFormatException x)
			{
				System.out.println("Error parsing property value=" + value + " for property=" + name);
			}
		}

		return defaultValue;
	}

	/**
	 * Returns the value of a named property as a double.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param defaultValue
	 *            The default value to return if no matching property is found.
	 * @return Either the value of the named property or the default value
	 *         passed in
	 */
	public double getDoubleProperty(String name, double defaultValue)
	{
		String value = this.getProperty(name);

		if (value != null)
		{
			try
			{
				return Double.parseDouble(value);
			}
			catch (NumberFormatException x)
			{
				System.out.println("Error parsing property value=" + value + " for property=" + name);
			}
		}

		return defaultValue;
	}

	/**
	 * Returns an enumerator with the names of all of the properties used by
	 * this class.
	 * 
	 * @return An enumerator with the names of all of the properties
	 */
	public Enumeration<String> propertyNames()
	{
		return new IteratorEnumeration<String>(this.properties.keySet().iterator());
	}

	/**
	 * Returns a collection of names with all of the properties used by this
	 * class.
	 * 
	 * @return A list of names for all of the properties 
	 */
	public Collection<String> getPropertyNames()
	{
		return this.properties.keySet();
	}
	
	/**
	 * Sets the value for a property in this configuration.
	 * 
	 * @param name
	 *            The name of the property.
	 * @param value
	 *            The value of the property.
	 */
	public void setProperty(String name, String value)
	{
		this.properties.put(name, value);
	}

	/**
	 * Removes an individual property from the map
	 * 
	 * @param name
	 *            The name of the property.
	 */
	public void removeProperty(String name)
	{
		// Do not allow null keys
		if (name == null)
		{
			return;
		}

		this.properties.remove(name);
	}

	/**
	 * Clears all of the properties in this configuration.
	 */
	public void clearProperties()
	{
		this.properties.clear();
	}

	/**
	 * Returns the Java map used to store the properties.
	 */
	@Override
	public Map<String, String> getMap()
	{
		// Returns the live map, so changes through it change this object.
		return this.properties;
	}
	
	/**
	 * Sets the Java map used to store the properties.
	 */
	public void setMap(Map<String, String> map) {
		// Takes the given map as its own storage; later changes to it show through here.
		this.properties = map;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Compares resolved values, so entries with different raw text that resolve alike count as
		// equal. sourceConfigIds take no part, and hashCode is not overridden.
		if (super.equals(obj))
		{
			return true;
		}

		// Equal sizes plus every other name matching covers the reverse check, since both maps
		// hold unique keys.
		if (obj instanceof PropertyMap)
		{
			PropertyMap other = (PropertyMap) obj;
			Collection<String> propNames = other.getPropertyNames();

			if (propNames.size() != this.getPropertyNames().size())
			{
				return false;
			}

			for (String propName : propNames)
			{
				if (!this.isNullOrEqual(this.getProperty(propName), other.getProperty(propName)))
				{
					return false;
				}
			}

			return true;
		}

		return false;
	}

	protected boolean isNullOrEqual(Object first, Object second)
	{
		if ((first == null) && (second == null))
		{
			return true;
		}

		if (first != null && first.equals(second))
		{
			return true;
		}

		return false;
	}

	/**
	 * Can be overridden in derived classes to split up a value into multiple
	 * strings. By default, the value is not split into multiple strings.
	 */
	protected char getDelimiter(@SuppressWarnings("unused") String key)
	{
		return 0;
	}

	@XmlElement(name = "property")
	protected PropertyMapEntry[] getMapData()
	{
		List<PropertyMapEntry> entries = new ArrayList<PropertyMapEntry>(this.properties.size());

		for (String key : this.properties.keySet())
		{
			String value = this.properties.get(key);
			char delimiter = this.getDelimiter(key);
			String[] values;

			// With delimiter ',' the value "a,b" becomes two property entries with the same name.
			// Because split drops trailing empty strings, "a," writes only "a".
			if (delimiter != 0 && value.indexOf(delimiter) != -1)
			{
				values = value.split("" + delimiter);
			}
			else
			{
				values = new String[] { value };
			}

			for (String part : values)
			{
				PropertyMapEntry entry = new PropertyMapEntry();

				entry.setName(key);
				entry.setValue(part);

				entries.add(entry);
			}
		}

		return entries.toArray(new PropertyMapEntry[entries.size()]);
	}

	// Entries overwrite earlier ones with the same name unless the key has a delimiter, in which
	// case they are joined again. This is the inverse of getMapData.
	protected void setMapData(PropertyMapEntry[] mapData)
	{
		for (PropertyMapEntry entry : mapData)
		{
			String value = entry.getValue();

			// Repeated entries for a delimited key are joined back into one value
			if (this.properties.containsKey(entry.getName()) && this.getDelimiter(entry.getName()) != 0)
			{
				value = this.properties.get(entry.getName()) + this.getDelimiter(entry.getName()) + value;
			}

			this.properties.put(entry.getName(), value);
		}
	}

	protected List<String> getSourceConfigIds()
	{
		// Created lazily so that instances made by unmarshalling, where this field is not set,
		// still resolve against the default config.
		if (this.sourceConfigIds == null)
		{
			this.sourceConfigIds = new ArrayList<String>();
			this.sourceConfigIds.add("CORE_PROPERTY_CONFIG");
		}

		return this.sourceConfigIds;
	}
}
