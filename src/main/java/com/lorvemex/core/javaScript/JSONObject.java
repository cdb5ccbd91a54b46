/*
 * Stores JSON object members in a backing HashMap. AbstractMap derives get, containsKey, size,
 * remove and iteration from the entry set returned here, and put is overridden to admit only null,
 * IJSONArray, IJSONObject, CharSequence, Number or Boolean values. Iteration follows HashMap
 * order, not insertion order.
 */
package com.lorvemex.core.javaScript;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends AbstractMap<String, Object> implements IJSONObject {
    private Map<String, Object> innerMap = new HashMap<>();

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return this.innerMap.entrySet();
    }

    /**
     * A null key is rejected before any type check; when a key repeats, the new value replaces the
     * old one, and put returns the old value.
     */
    public Object put(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        else if (value == null) {
            return this.innerMap.put(key, value);
        }
        else if (value instanceof IJSONArray) {
            return this.innerMap.put(key, value);
        }
        else if (value instanceof IJSONObject) {
            return this.innerMap.put(key, value);
        }
        else if (value instanceof CharSequence) {
            return this.innerMap.put(key, value);
        }
        else if (value instanceof Number) {
            return this.innerMap.put(key, value);
        }
        else if (value instanceof Boolean) {
            return this.innerMap.put(key, value);
        }
        else {
            throw new IllegalArgumentException("Unsupported element type: " + value.getClass().getName());
        }
    }
}
