package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.jaxb.SimpleMapAdapter;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A list element holding a key and a map of values by property name, filled in by its creator.
 * It has no description, and sits at indentation level zero.
 *
 * @param <K> the type of the key
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleKeyedListElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SimpleKeyedListElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SimpleKeyedListElement<K extends IEntityKey> implements IKeyedListElement<K>, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name used for this entity in the core entity registry.
	 */
	public static final String ENTITY_NAME = "simpleKeyedListElement";

	@XmlElement
	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
	private K key = null;

	/**
	 * Null until setData is called, so getData may return null for an element that has not been
	 * filled in.
	 */
	@XmlElement
	@XmlJavaTypeAdapter(SimpleMapAdapter.class)
	private Map<String, Object> data = null;

	@XmlElement
	private Boolean selected = null;

	@XmlAttribute
	private Boolean selectable = null;

	/**
	 * JAXB needs a no-argument constructor in order to unmarshal this class.
	 */
	public SimpleKeyedListElement()
	{
	}

	public SimpleKeyedListElement(K key)
	{
		this.key = key;
	}

	@Override
	public K getKey()
	{
		return key;
	}

	public void setKey(K key)
	{
		this.key = key;
	}

	/**
	 * @return null: this element has no description
	 */
	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public boolean getSelected()
	{
		return selected != null ? selected.booleanValue() : false;
	}

	@Override
	public void setSelected(boolean selected)
	{
		// False is stored as null so the element is left out of the XML. getSelected maps null
		// back to false.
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
		// True is stored as null, so the attribute is written only for elements that are not
		// selectable. getSelectable maps null back to true.
		this.selectable = selectable ? null : Boolean.FALSE;
	}

	@Override
	public Map<String, Object> getData()
	{
		return data;
	}

	public void setData(Map<String, Object> data)
	{
		this.data = data;
	}

	@Override
	public int getIndentationLevel()
	{
		return 0;
	}

	@Override
	public String getIndentationHint()
	{
		return null;
	}

	@Override
	public String toString()
	{
		// Selection state is not included.
		return "SimpleKeyedListElement [key=" + key + ", data=" + data + "]";
	}
}
