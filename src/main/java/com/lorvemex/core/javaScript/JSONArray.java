/*
 * Stores the elements of a JSON array in a backing ArrayList and admits only null, IJSONArray,
 * IJSONObject, CharSequence, Number and Boolean values. AbstractList builds the rest of the List
 * API, including add(Object), addAll, iteration and equality, from the four overrides here. As a
 * result, appends made through add(Object) also pass the type check in add(int, Object), which is
 * how JSONReader fills arrays.
 */
package com.lorvemex.core.javaScript;

import java.util.AbstractList;
import java.util.ArrayList;

public class JSONArray extends AbstractList<Object> implements IJSONArray {
    private ArrayList<Object> innerList = new ArrayList<>();

    /**
     * Inserts at index and shifts later elements right; index must lie in 0..size() or ArrayList
     * throws IndexOutOfBoundsException. Every accepted branch stores the same reference, and a
     * rejected type such as a Character or java.util.Date throws before the list changes.
     */
    public void add(int index, Object element) {
        if (element == null) {
            this.innerList.add(index, element);
        }
        else if (element instanceof IJSONArray) {
            this.innerList.add(index, element);
        }
        else if (element instanceof IJSONObject) {
            this.innerList.add(index, element);
        }
        else if (element instanceof CharSequence) {
            this.innerList.add(index, element);
        }
        else if (element instanceof Number) {
            this.innerList.add(index, element);
        }
        else if (element instanceof Boolean) {
            this.innerList.add(index, element);
        }
        else {
            throw new IllegalArgumentException("Unsupported element type: " + element.getClass().getName());
        }
    }

    public Object get(int index) {
        return this.innerList.get(index);
    }

    public Object remove(int index) {
        return this.innerList.remove(index);
    }

    /**
     * Accepts the same types as add and returns the element previously at index; a rejected type
     * leaves that element in place.
     */
    public Object set(int index, Object element) {
        if (element == null) {
            return this.innerList.set(index, element);
        }
        else if (element instanceof IJSONArray) {
            return this.innerList.set(index, element);
        }
        else if (element instanceof IJSONObject) {
            return this.innerList.set(index, element);
        }
        else if (element instanceof CharSequence) {
            return this.innerList.set(index, element);
        }
        else if (element instanceof Number) {
            return this.innerList.set(index, element);
        }
        else if (element instanceof Boolean) {
            return this.innerList.set(index, element);
        }
        else {
            throw new IllegalArgumentException("Unsupported element type: " + element.getClass().getName());
        }
    }

    public int size() {
        return this.innerList.size();
    }
}
