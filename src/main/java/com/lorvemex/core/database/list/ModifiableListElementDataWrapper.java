/*
 * A key-value view of one list element's data that holds local edits on top of the delegate's
 * data. Reads check the local override map first and otherwise go to the delegate. Writes only
 * ever touch the override map, and iteration builds a merged snapshot. The delegate is excluded
 * from XML, so only the overrides are written. After unmarshalling, setDelegate must be called, or
 * every key that has not been overridden reads as absent.
 */
package com.lorvemex.core.database.list;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The data map of a {@link ModifiableSimpleListElement}: values put into it are kept locally and
 * override the delegate's data; every other key is read from the delegate's data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModifiableListElementDataWrapper", namespace = "http://www.lorvemex.com/core")
public class ModifiableListElementDataWrapper extends AbstractMap<String, Object> implements Serializable
{
	private static final long		serialVersionUID	= 1L;

	@XmlTransient
	private ISimpleListElement<?>	delegate;

	/**
	 * A key mapped to null here still hides the delegate's value, because get tests containsKey
	 * rather than the stored value.
	 */
	private HashMap<String, Object>	modifiedData		= new HashMap<String, Object>();

	/**
	 * Required by JAXB.
	 */
	public ModifiableListElementDataWrapper() {}

	public ModifiableListElementDataWrapper(ISimpleListElement<?> delegate)
	{
		this.delegate = delegate;
	}

	public void setDelegate(ISimpleListElement<?> delegate)
	{
		this.delegate = delegate;
	}

	private Map<String, Object> delegateData()
	{
		Map<String, Object> data = (delegate == null) ? null : delegate.getData();
		// A missing delegate, or one returning null data, reads as an empty map, so lookups work
		// before setDelegate.
		return (data == null) ? Collections.<String, Object> emptyMap() : data;
	}

	@Override
	public Object get(Object key)
	{
		return modifiedData.containsKey(key) ? modifiedData.get(key) : delegateData().get(key);
	}

	@Override
	public boolean containsKey(Object key)
	{
		return modifiedData.containsKey(key) || delegateData().containsKey(key);
	}

	@Override
	public Object put(String key, Object value)
	{
		// Returns the value visible before the put. For example, if the delegate holds "a"=1,
		// put("a",2) returns 1 and leaves the delegate unchanged.
		Object old = get(key);
		modifiedData.put(key, value);
		return old;
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet()
	{
		// Builds a fresh, unmodifiable snapshot in the delegate's order. Overridden keys keep
		// their position, and new keys follow at the end.
		Map<String, Object> merged = new LinkedHashMap<String, Object>(delegateData());
		merged.putAll(modifiedData);
		return Collections.unmodifiableMap(merged).entrySet();
	}
}
