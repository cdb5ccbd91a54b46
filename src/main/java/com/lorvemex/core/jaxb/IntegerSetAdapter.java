/*
 * Turns a Set of Integer into an array for XML, and an array back into a HashSet.
 */
package com.lorvemex.core.jaxb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IntegerSetAdapter extends XmlAdapter<Integer[], Set<Integer>> {

    @Override
    public Integer[] marshal(Set<Integer> set) throws Exception {
        // An empty set marshals to null just as a null set does, so the two look the same in the
        // XML.
        if (set == null || set.isEmpty()) {
            return null;
        }
        return set.toArray(new Integer[]{});
    }

    @Override
    public Set<Integer> unmarshal(Integer[] array) throws Exception {
        // A HashSet keeps no order, and duplicate values in the array become one entry.
        return new HashSet<Integer>(Arrays.asList(array));
    }

}
