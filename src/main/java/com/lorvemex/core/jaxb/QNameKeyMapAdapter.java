/*
 * Converts between a QName-keyed map and an array of QNameKeyMapElement entries so JAXB can write
 * it.
 */
package com.lorvemex.core.jaxb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.namespace.QName;

/**
 * JAXB adapter that stores a Map&lt;QName,Object&gt; as an array of key/value
 * elements, keeping the entry order on unmarshalling.
 */
public class QNameKeyMapAdapter extends XmlAdapter<QNameKeyMapElement[], java.util.Map<QName, ? extends Object>> {

    public QNameKeyMapAdapter() {
        super();
    }

    @Override
    public QNameKeyMapElement[] marshal(java.util.Map<QName, ? extends Object> map) throws Exception {
        // A null map maps to a null array, so nothing is written for the property.
        if (map == null) {
            return null;
        }
        List<QNameKeyMapElement> list = new ArrayList<>();
        for (java.util.Map.Entry<QName, ? extends Object> entry : map.entrySet()) {
            list.add(new QNameKeyMapElement(entry.getKey(), entry.getValue()));
        }
        return list.toArray(new QNameKeyMapElement[]{});
    }

    @Override
    public Map<QName, ? extends Object> unmarshal(QNameKeyMapElement[] list) throws Exception {
        if (list == null) {
            return null;
        }
        // If the array repeats a key, the later element's value wins but keeps the key's first
        // position. For example, keys a, b, a give order a, b, with a holding the third element's
        // value.
        Map<QName, Object> map = new LinkedHashMap<>();
        for (QNameKeyMapElement entry : list) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
