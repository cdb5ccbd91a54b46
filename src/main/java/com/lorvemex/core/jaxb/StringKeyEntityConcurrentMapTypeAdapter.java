/*
 * Marshals a ConcurrentMap keyed by String into an array of StringKeyEntityMapEntry, each holding
 * the key and its entity, and unmarshals back into a ConcurrentHashMap; null passes through as
 * null.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.IEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringKeyEntityConcurrentMapTypeAdapter extends XmlAdapter<StringKeyEntityMapEntry[], ConcurrentMap<String, ? extends Object>> {

    @Override
    public StringKeyEntityMapEntry[] marshal(ConcurrentMap<String, ? extends Object> map) throws Exception {
        if (map == null) {
            return null;
        }
        List<StringKeyEntityMapEntry> retVal = new ArrayList<StringKeyEntityMapEntry>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Each value is cast to IEntity, so a map holding any other value type throws
            // ClassCastException here.
            retVal.add(new StringKeyEntityMapEntry(entry.getKey(), (IEntity)entry.getValue()));
        }
        return retVal.toArray(new StringKeyEntityMapEntry[retVal.size()]);
    }

    @Override
    public ConcurrentMap<String, ? extends Object> unmarshal(StringKeyEntityMapEntry[] entries) throws Exception {
        if (entries == null) {
            return null;
        }
        // ConcurrentHashMap rejects null keys and values, so an entry read with no key or no
        // entity makes put throw NullPointerException.
        ConcurrentMap<String, IEntity> retVal = new ConcurrentHashMap<String, IEntity>();
        for (StringKeyEntityMapEntry val : entries) {
        	retVal.put(val.getKey(), val.getValue());
        }
        return retVal;
    }

}
