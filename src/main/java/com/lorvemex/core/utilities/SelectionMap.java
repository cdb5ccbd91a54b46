/*
 * Exposes a collection of entity keys as a map to Boolean, where a key maps to true exactly when
 * the collection contains it. Writes change the collection itself: put with true adds the key
 * once, and put with false removes it.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IEntityKey;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SelectionMap <K extends IEntityKey>  implements Map <K,Boolean>{

	private Collection<K> collection;

	public SelectionMap(Collection<K> collection) {
		this.collection = collection;
	}

	public void clear() {
		collection.clear();
	}

	public boolean containsKey(Object key) {
		return collection.contains(key);
	}

	public boolean containsValue(Object value) {
		return false;
	}

	public Set<Entry<K, Boolean>> entrySet() {
		return Collections.emptySet();
	}

	public Boolean get(Object key) {
		return collection.contains(key);
	}

	public boolean isEmpty() {
		return collection.isEmpty();
	}

	public Set<K> keySet() {
		// keySet returns a copy, so changing it leaves the collection unchanged.
		return new HashSet<K>(collection);
	}

	public Boolean put(K key, Boolean value) {
		if(value){
			if(!collection.contains(key)){
				collection.add(key);
			}
		} else {
			collection.remove(key);
		}
		// Returns null rather than the previous mapping.
		return null;
	}

	public void putAll(Map<? extends K, ? extends Boolean> m) {
		for(Map.Entry<? extends K, ? extends Boolean> entry: m.entrySet()){
			put(entry.getKey(),entry.getValue());
		}
		
	}

	public Boolean remove(Object key) {
		// Returns whether the key was present and removed, not a previous value.
		return collection.remove(key);
	}

	public int size() {
		return collection.size();
	}

	public Collection<Boolean> values() {
		return Collections.emptyList();
	}
	
}
