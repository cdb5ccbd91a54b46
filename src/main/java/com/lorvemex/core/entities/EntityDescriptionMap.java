/*
 * Presents a collection of keyed list elements as a read-only map from each element's key, cast to
 * IEntityKey, to its description. AbstractMap answers lookups, size and iteration from the entry
 * set built once in the constructor.
 */
package com.lorvemex.core.entities;

import com.lorvemex.core.database.list.IKeyedListElement;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EntityDescriptionMap extends AbstractMap<IEntityKey, String> {

	private Set<Entry<IEntityKey, String>> entrySet = new HashSet<Entry<IEntityKey, String>>();
	
	public EntityDescriptionMap(Collection<IKeyedListElement<?>> collection) {
		for (IKeyedListElement<?> element : collection) {
			Entry<IEntityKey, String> entry = new DescriptionEntry(element);
			entrySet.add(entry);
		}
		// Wrapping the set after filling it makes any add or remove, whether through entrySet() or
		// the inherited map methods, throw UnsupportedOperationException.
		entrySet = Collections.unmodifiableSet(entrySet);
	}

	@Override
	public Set<Entry<IEntityKey, String>> entrySet() {
		return entrySet;
	}
	
	private static class DescriptionEntry implements Map.Entry<IEntityKey, String>  {
		
		private IKeyedListElement<?> element;
		
		private DescriptionEntry(IKeyedListElement<?> element) {
			this.element = element;
		}
		
		@Override
		public IEntityKey getKey() {
			// The cast runs only when a key is read, so a non-IEntityKey key fails then, not while
			// the map is built.
			return (IEntityKey) element.getKey();
		}

		@Override
		public String getValue() {
			return element.getDescription();
		}

		@Override
		public String setValue(String value) {
			throw new UnsupportedOperationException(
				"This map is immutable");
		}
		
	}
	
}
