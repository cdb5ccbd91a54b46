package com.lorvemex.core.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a map with string keys as a list of entries, each with its key as an attribute and its
 * value as an element typed by the value's class (strings, numbers and classes known to the JAXB
 * context). Reading back fills the map given by {@link #initialiseMap()}; if a key repeats, the
 * last entry wins.
 */
public class SimpleMapAdapter extends XmlAdapter<SimpleMapAdapter.SimpleMapEntry[], Map<String, Object>>
{
	@Override
	public SimpleMapEntry[] marshal(Map<String, Object> map) throws Exception
	{
		if (map == null)
		{
			return null;
		}
		// Entries are written in the map's iteration order.
		List<SimpleMapEntry> entries = new ArrayList<SimpleMapEntry>();
		for (Map.Entry<String, Object> entry : map.entrySet())
		{
			entries.add(new SimpleMapEntry(entry.getKey(), entry.getValue()));
		}
		return entries.toArray(new SimpleMapEntry[entries.size()]);
	}

	@Override
	public Map<String, Object> unmarshal(SimpleMapEntry[] entries) throws Exception
	{
		// Null passes through. An empty array gives an empty map.
		if (entries == null)
		{
			return null;
		}
		// Subclasses override initialiseMap to choose the map type that is returned, for example
		// one that keeps order.
		Map<String, Object> map = initialiseMap();
		for (SimpleMapEntry entry : entries)
		{
			map.put(entry.key, entry.value);
		}
		return map;
	}

	/**
	 * Creates the map that unmarshalled entries are put in.
	 *
	 * @return a new {@link HashMap}
	 */
	protected Map<String, Object> initialiseMap()
	{
		return new HashMap<String, Object>();
	}

	/**
	 * One entry of a marshalled map.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "SimpleMapEntry", namespace = "http://www.lorvemex.com/core")
	public static class SimpleMapEntry
	{
		@XmlAttribute
		private String key = null;

		/**
		 * The value is declared as Object, so its runtime class must be known to the JAXBContext
		 * to be written and read back.
		 */
		@XmlElement(namespace = "http://www.lorvemex.com/core")
		private Object value = null;

		public SimpleMapEntry()
		{
		}

		public SimpleMapEntry(String key, Object value)
		{
			this.key = key;
			this.value = value;
		}
	}
}
