/*
 * Marshals a plain Map keyed by String into an array of StringKeyEntityMapEntry and unmarshals
 * back into a HashMap; null passes through as null.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.IEntity;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class provides the functionality required to wrap a {@link Map} of {@link IEntity} objects for JAXB serialisation.
 *
 */
public class StringKeyEntityMapTypeAdapter extends XmlAdapter<StringKeyEntityMapEntry[], Map<String, ? extends Object>> {

    /* (non-Javadoc)
     * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
     */
    @Override
    public StringKeyEntityMapEntry[] marshal(Map<String, ? extends Object> map) throws Exception {
        if (map == null) {
            return null;
        }
        // The array is sized from map.size() before the loop, so the map must not change size
        // while it is being marshalled.
        StringKeyEntityMapEntry[] retVal = new StringKeyEntityMapEntry[map.size()];
        int i = 0;
        for (String key : map.keySet()) {
            // Each value is fetched again by its key and cast to IEntity; a value of any other
            // type throws ClassCastException.
            retVal[i++] = new StringKeyEntityMapEntry(key, (IEntity)map.get(key));
        }
        return retVal;
    }

    /* (non-Javadoc)
     * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
     */
    @Override
    public Map<String, ? extends Object> unmarshal(StringKeyEntityMapEntry[] entries) throws Exception {
        if (entries == null) {
            return null;
        }
        // A HashMap accepts null keys and values and keeps no entry order; if a key repeats, the
        // last entity read for it stays.
        Map<String, IEntity> map = new HashMap<String, IEntity>();
        for (StringKeyEntityMapEntry val: entries) {
            map.put(val.getKey(), val.getValue());
        }
        return map;
    }
}
