/*
 * Static helpers for collections and arrays: copying an array into a new list, chaining several
 * collections into one iterator, chaining them while skipping elements already held by an earlier
 * collection, and equality and emptiness checks that accept null. Both iterators walk the
 * collections in argument order. Their state is the index of the next collection plus the current
 * inner iterator.
 */
package com.lorvemex.core.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class CollectionUtils {
	/**
	 * For uniqueIterator, this is the collection of the element already fetched ahead. After
	 * next() it can be a later collection than the one the returned element came from.
	 */
	public interface UniqueIterator<O, C extends Collection<O>> extends Iterator<O> {
		public C getCurrentCollection();
	}
	
	/**
	 * A null array gives an empty list instead of an exception. Null items are kept.
	 */
	public static <T> List<T> toList(T[] ary) {
		List<T> list = new ArrayList<T>();
		
		if (ary != null) {
			for (T item : ary) {
				list.add(item);
			}
		}
		
		return list;
	}
	
	/**
	 * hasNext skips empty collections by recursing, one level per empty collection. Call remove
	 * before hasNext: hasNext may move on to the next collection, and remove would then reach that
	 * collection's iterator.
	 */
	@SafeVarargs
	public static <O, T extends Collection<O>> Iterator<O> iterate(final T... collections) {
		return new Iterator<O>() {
			private int i = 0;
			private Iterator<O> currentIterator;

			@Override
			public boolean hasNext() {
				if (currentIterator == null) {
					// no more collections to go through
					if (i >= collections.length) {
						return false;
					}
					
					currentIterator = collections[i++].iterator();
				}
				
				// got next in current collection
				if (currentIterator.hasNext()) {
					return true;
				}
				
				currentIterator = null;
				return hasNext();
			}

			@Override
			public O next() {
				if (currentIterator == null) {
					// Loads the first non-empty collection's iterator if none is active yet. If
					// there is none, the check below throws.
					hasNext();
				}
				
				if (currentIterator == null) {
					throw new NoSuchElementException();
				}
				
				return currentIterator.next();
			}

			@Override
			public void remove() {
				if (currentIterator == null) {
					throw new NoSuchElementException();
				}
				
				currentIterator.remove();
			}					
		};
	}
	
	/**
	 * Fetches one element ahead: next returns the held element and then fetches the following one.
	 * An element of collection k is skipped when any of collections 0 to k-1 contains it, e.g.
	 * ([1,2],[2,3]) yields 1, 2, 3. Repeats within a single collection are all returned.
	 */
	@SafeVarargs
	public static <O, C extends Collection<O>> UniqueIterator<O, C> uniqueIterator(final C... collections) {
		return new UniqueIterator<O, C>() {
			private O next;
			// Runs during construction, before the fields below get their initializers, so i,
			// currentIterator and currentCollection are still 0 and null here, as getNext expects.
			private boolean hasNext = getNext();
			// no initializer: it would reset the index already advanced by getNext() above
			private int i;
			private Iterator<O> currentIterator;
			private C currentCollection;

			@Override
			public C getCurrentCollection() {
				return this.currentCollection;
			}
			
			private boolean getNext() {
				if (currentIterator == null) {
					// no more collections to go through
					if (this.i >= collections.length) {
						return false;
					}
					
					this.currentCollection = collections[this.i++];
					currentIterator = this.currentCollection.iterator();
				}
					
				while (currentIterator.hasNext()) {
					next = currentIterator.next();					
					// is element unique?
					boolean unique = true;
					
					// i has already been advanced past the current collection, so i-1 is its index
					// and only earlier collections are checked.
					for (int j=0; j<i-1; j++) {
						if (collections[j].contains(next)) {  // check earlier collections
							// element already returned from an earlier collection
							unique = false;
							break;
						}
					}
					
					// got next element
					if (unique) {
						return true;
					}
				}

				currentIterator = null;
				// The current collection is exhausted, so the same steps are tried on the next one
				// until an element is found or none remain.
				return getNext();
			}
			
			@Override
			public boolean hasNext() {
				return this.hasNext;
			}

			@Override
			public O next() {
				if (!hasNext) {
					throw new NoSuchElementException();
				}
				
				O result = next;
				this.hasNext = getNext();
				return result;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();					
			}					
		};
	}
	
	/**
	 * Two nulls are equal and nested arrays are compared by content.
	 */
	public static boolean isEqual(Object[] a, Object[] b) {
		return Arrays.deepEquals(a, b);
	}
	
	/**
	 * Compares element by element in iteration order, so two sets with the same elements but
	 * different iteration orders can compare unequal. Because the sizes match, bItr has an element
	 * for each step of aItr.
	 */
	public static boolean isEqual(Collection<?> a, Collection<?> b) {
		if (a == null && b == null) {
			return true;
		}
		
		if (a == null && b != null) {
			return false;
		}
		
		if (a != null && b == null) {
			return false;
		}
		
		if (a.size() != b.size()) {
			return false;
		}
		
		Iterator<?> aItr = a.iterator();
		Iterator<?> bItr = b.iterator();
		
		while (aItr.hasNext()) {
			Object aObj = aItr.next();
			Object bObj = bItr.next();
			
			if (aObj == null && bObj != null) {
				return false;
			}
			
			if (aObj != null && bObj == null) {
				return false;
			}
			
			if (aObj != null && !aObj.equals(bObj)) {
				return false;
			}
		}
		
		return true;
	}
	
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
	
}
