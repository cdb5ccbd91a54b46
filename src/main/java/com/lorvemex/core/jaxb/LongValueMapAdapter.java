/*
 * Flattens a Map from String to Long into an array of LongValuePair key/value pairs for XML and
 * rebuilds the map from them; null passes through as null.
 */
package com.lorvemex.core.jaxb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LongValueMapAdapter extends XmlAdapter<LongValuePair[], Map<String, Long>> {

    @Override
    public LongValuePair[] marshal(Map<String, Long> map) throws Exception {
        if (map == null) {
            return null;
        }

        List<LongValuePair> list = new ArrayList<LongValuePair>();
        // Pairs are written in the map's own iteration order.
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            list.add(new LongValuePair(entry.getKey(), entry.getValue()));
        }
        return list.toArray(new LongValuePair[] {});
    }

    @Override
    public Map<String, Long> unmarshal(LongValuePair[] list) throws Exception {
        if (list == null) {
            return null;
        }
        // A LinkedHashMap keeps the pairs in array order. If a key appears twice, the later value
        // wins and the key keeps its first position.
        Map<String, Long> map = new LinkedHashMap<String, Long>();
        for (LongValuePair entry : list) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

}
