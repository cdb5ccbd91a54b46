/*
 * Converts between an EnumSet and an array of its constants for XML binding. Subclasses create the
 * typed array because a generic array can't be built directly. A null or empty input in either
 * direction becomes null.
 */
package com.lorvemex.core.xml;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public abstract class EnumSetAdapter<E extends Enum<E>> 
	extends XmlAdapter<E[], EnumSet<E>> 
{

	@Override
	public E[] marshal(EnumSet<E> enumSet) throws Exception {
        if (enumSet == null || enumSet.isEmpty())
            return null;

        // Collections.toArray(T[]) fills the given array when it is large enough.
        E[] ary = newArray(enumSet.size());
        // The array has exactly the set's size, so toArray fills it in place in declaration order.
        enumSet.toArray(ary); 
        return ary;	}

	@Override
	public EnumSet<E> unmarshal(E[] values) throws Exception {
        if (values == null || values.length == 0)
            return null;
        // Duplicate values in the array collapse into one set member.
        Set<E> set = new HashSet<E>();
        for (E v : values)
            set.add(v);
        return set.isEmpty() ? null : EnumSet.copyOf(set);
	}
	
	protected abstract E[] newArray(int size);

}
