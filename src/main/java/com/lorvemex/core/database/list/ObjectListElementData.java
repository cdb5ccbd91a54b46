/*
 * A Map view over an element's row values. Its keys are the owning list's property names, and each
 * name maps to the value at the same index in the values array. Property names are fetched through
 * listElement.getList() on every call, so the view follows whatever list the element points to.
 * Without a list the key-based calls report no keys, size 0 and null lookups, while containsValue
 * and values() still read the array. clear, put, putAll and remove throw
 * UnsupportedOperationException. After unmarshalling, afterUnmarshal restores listElement from the
 * parent element, and every call that reads property names needs that reference.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.jaxb.WrappedArrayAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A read-only map that is used to represent the data of a list element.  It maps the property
 * names of the owning list to the element's values by position.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = ObjectListElementData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
class ObjectListElementData<K> implements Map<String, Object>, Serializable {

	/**
	 * The name used for this entity in the core entity registry.
	 */
	public static final String ENTITY_NAME = "objectListElementData";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Written through WrappedArrayAdapter; its order must match the list's property names, since
	 * every lookup goes by index.
	 */
	@XmlJavaTypeAdapter(WrappedArrayAdapter.class)
	private Object[] values = null;
	
	/**
	 * Not written to XML; the enclosing ObjectListElement restores it in afterUnmarshal.
	 */
	@XmlTransient
	private ObjectListElement<K> listElement = null;
	
	/**
	 * No-argument constructor used by JAXB when reading XML.
	 */
	protected ObjectListElementData() {
	}
	
	public ObjectListElementData(ObjectListElement<K> listElement, Object[] values) {
		this.values = values;
		this.listElement = listElement;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#clear()
	 */
	public void clear() {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		// A linear scan using equals, so a null key or a key that is not a String returns false.
		if (listElement.getList() != null) {
			for (String column:listElement.getList().getPropertyNames()) {
				if (column.equals(key)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		for (Object columnValue: values) {
			// Null-safe comparison: a null argument matches a null slot.
			if (columnValue == null ? value == null : columnValue.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#entrySet()
	 */
	public Set<Map.Entry<String, Object>> entrySet() {
		// Each Entry holds only an index and reads its name and value when asked. Entry defines no
		// equals, so the set keeps one entry per index by identity.
		if (listElement.getList() != null) {
			Set<Map.Entry<String, Object>> entries = new HashSet<Map.Entry<String, Object>>();
			
			String[] propertyNames = listElement.getList().getPropertyNames();
			
			for (int i=0; i<propertyNames.length; i++) {
				entries.add(new Entry(i));
			}
			return Collections.<Map.Entry<String, Object>>unmodifiableSet(entries);
		}
		
		return Collections.<Map.Entry<String, Object>>emptySet();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public Object get(Object key) {
		// Example: with names {"id","name"} and values {7,"Ann"}, get("name") matches at i=1 and
		// returns "Ann". An unknown key returns null, just as a slot holding null does.
		if (listElement.getList() != null) {
			String[] propertyNames = listElement.getList().getPropertyNames();
			for (int i=0; i<propertyNames.length; i++) {
				if (propertyNames[i].equals(key)) {
					return values[i];
				}
			}			
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		// With no list there are no keys, so the map is empty even when the array holds values.
		if (listElement.getList() != null) {
			return listElement.getList().getPropertyNames().length == 0;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#keySet()
	 */
	public Set<String> keySet() {

		if (listElement.getList() != null) {
			return Collections.<String>unmodifiableSet(new HashSet<String>(Arrays.asList(listElement.getList().getPropertyNames())));

		}
		
		return Collections.<String>emptySet();			
	}

	/* (non-Javadoc)
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(String key, Object value) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map<? extends String, ? extends Object> t) {
		throw new UnsupportedOperationException();		
	}

	/* (non-Javadoc)
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#size()
	 */
	public int size() {
		if (listElement.getList() != null) {
			return listElement.getList().getPropertyNames().length;
		}
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#values()
	 */
	public Collection<Object> values() {
		// Unlike size(), this reads the array directly and does not depend on the list.
		return Collections.<Object>unmodifiableCollection(Arrays.asList(values));
	}
	
	@SuppressWarnings("unchecked")
	protected void afterUnmarshal(Unmarshaller u, Object parent) {
		// The instanceof check uses the raw type because generics are erased, which makes the cast
		// unchecked.
		if (parent instanceof ObjectListElement) {
			this.listElement = (ObjectListElement<K>)parent;
		}
	}	
	
	/**
	 * A map entry bound to one position in both the property-name array and the values array.
	 */
	private class Entry implements Map.Entry<String, Object> {
		
		private int index;
		
		Entry(int index) {
			this.index = index;
		}

		/* (non-Javadoc)
		 * @see java.util.Map.Entry#getKey()
		 */
		public String getKey() {
			// Re-reads the names on each call, so it needs the element to still have a list.
			return listElement.getList().getPropertyNames()[index];
		}

		/* (non-Javadoc)
		 * @see java.util.Map.Entry#getValue()
		 */
		public Object getValue() {
			return ObjectListElementData.this.values[index];
		}

		/* (non-Javadoc)
		 * @see java.util.Map.Entry#setValue(java.lang.Object)
		 */
		public Object setValue(Object value) {
			// Writes into the shared array, so the new value is visible through get and values().
			Object oldValue = ObjectListElementData.this.values[index];
			ObjectListElementData.this.values[index] = value;
			return oldValue;
		}
		
	}
}
