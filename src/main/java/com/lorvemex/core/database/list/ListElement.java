package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.jaxb.WrappedArrayAdapter;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A keyed row of a database list. Its values line up by position with the list's property names,
 * and are seen through {@link #getData()} as a read-only map by property name. The description is
 * the value of the row's description property, if it has one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ListElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ListElement implements IKeyedListElement<IEntityKey>, IDataListEntry, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name used for this entity in the core entity registry.
	 */
	public static final String ENTITY_NAME = "listElement";

	/**
	 * Not marshalled; after unmarshalling it is restored from the parent list.
	 */
	@XmlTransient
	private IBaseDataList list = null;

	/**
	 * Values match the list's property names by position; names or values beyond the shorter array
	 * are ignored.
	 */
	@XmlJavaTypeAdapter(WrappedArrayAdapter.class)
	private Object[] values = null;

	@XmlElement
	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
	private IEntityKey key = null;

	@XmlAttribute
	private String descriptionProperty = null;

	@XmlElement
	private Boolean selected = null;

	@XmlAttribute
	private Boolean selectable = null;

	/**
	 * Constructor for use during serialization
	 */
	public ListElement()
	{
	}

	/**
	 * @param list the list whose property names name the values
	 * @param values the row's values, in the order of the list's property names
	 * @param key the row's key
	 */
	public ListElement(IBaseDataList list, Object[] values, IEntityKey key)
	{
		this(list, values, key, null);
	}

	/**
	 * @param list the list whose property names name the values
	 * @param values the row's values, in the order of the list's property names
	 * @param key the row's key
	 * @param descriptionProperty the name of the property holding the description, or null
	 */
	public ListElement(IBaseDataList list, Object[] values, IEntityKey key, String descriptionProperty)
	{
		this.list = list;
		this.values = values;
		this.key = key;
		this.descriptionProperty = descriptionProperty;
	}

	@Override
	public IEntityKey getKey()
	{
		return key;
	}

	/**
	 * @return the value of the description property as a string, or null when there is none
	 */
	@Override
	public String getDescription()
	{
		if (descriptionProperty == null)
		{
			return null;
		}
		// This is read through getData, so there is no description while the element has no list.
		Object description = getData().get(descriptionProperty);
		return description == null ? null : description.toString();
	}

	@Override
	public boolean getSelected()
	{
		// A null means unset and reads as false; getSelectable likewise reads null as true.
		return selected != null ? selected.booleanValue() : false;
	}

	@Override
	public void setSelected(boolean selected)
	{
		// only true is stored, so the element is left out of XML by default
		this.selected = selected ? Boolean.TRUE : null;
	}

	@Override
	public boolean getSelectable()
	{
		return selectable != null ? selectable.booleanValue() : true;
	}

	@Override
	public void setSelectable(boolean selectable)
	{
		// only false is stored, so the attribute is left out of XML by default
		this.selectable = selectable ? null : Boolean.FALSE;
	}

	/**
	 * @return a read-only view of the values by property name; empty while there is no list
	 */
	@Override
	public Map<String, Object> getData()
	{
		// A new view over the current list and values is built on each call and nothing is copied.
		// put throws UnsupportedOperationException, as AbstractMap does.
		return new Data();
	}

	@Override
	public int getIndentationLevel()
	{
		if (list == null || list.getIndentationLevelProperty() == null || list.getIndentationLevelProperty().length() == 0)
		{
			return 0;
		}
		Object level = getData().get(list.getIndentationLevelProperty());
		// Only an Integer counts; any other type, such as a Long, gives level 0.
		return level instanceof Integer ? ((Integer) level).intValue() : 0;
	}

	@Override
	public String getIndentationHint()
	{
		return list != null ? list.getIndentationHint() : null;
	}

	@Override
	public void setList(IBaseDataList dataList)
	{
		this.list = dataList;
	}

	/**
	 * JAXB callback that links the element back to the list it was unmarshalled inside.
	 */
	protected void afterUnmarshal(Unmarshaller u, Object parent)
	{
		// A parent of any other type leaves the list as it was.
		if (parent instanceof IBaseDataList)
		{
			this.list = (IBaseDataList) parent;
		}
	}

	@Override
	public String toString()
	{
		return "ListElement [key=" + key + ", data=" + getData() + "]";
	}

	/**
	 * The values seen by the list's property names.
	 */
	private class Data extends AbstractMap<String, Object>
	{
		private String[] names()
		{
			String[] names = list == null ? null : list.getPropertyNames();
			// A missing list, missing property names or missing values all give an empty map
			// rather than a NullPointerException.
			return names == null || values == null ? new String[0] : names;
		}

		@Override
		public Object get(Object name)
		{
			String[] names = names();
			// With a repeated name the first position wins, and null names never match.
			for (int i = 0; i < names.length && i < values.length; i++)
			{
				if (names[i] != null && names[i].equals(name))
				{
					return values[i];
				}
			}
			return null;
		}

		@Override
		public Set<Map.Entry<String, Object>> entrySet()
		{
			return new AbstractSet<Map.Entry<String, Object>>()
			{
				@Override
				public Iterator<Map.Entry<String, Object>> iterator()
				{
					final String[] names = names();
					// size() here is the set's own, so the iterator never indexes past either
					// array.
					final int size = size();
					return new Iterator<Map.Entry<String, Object>>()
					{
						private int index = 0;

						@Override
						public boolean hasNext()
						{
							return index < size;
						}

						@Override
						public Map.Entry<String, Object> next()
						{
							if (index >= size)
							{
								throw new NoSuchElementException();
							}
							Map.Entry<String, Object> entry = new SimpleImmutableEntry<String, Object>(names[index], values[index]);
							index++;
							return entry;
						}
					};
				}

				@Override
				public int size()
				{
					// Example: 5 property names and 3 values give 3 entries.
					return Math.min(names().length, values == null ? 0 : values.length);
				}
			};
		}
	}
}
