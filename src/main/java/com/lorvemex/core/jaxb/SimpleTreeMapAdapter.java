package com.lorvemex.core.jaxb;

import java.util.Map;
import java.util.TreeMap;

/**
 * SimpleMapAdapter customisation which provides a sorted map based on String keys.
 *
 */
public class SimpleTreeMapAdapter extends SimpleMapAdapter {

    /**
     * Returns a new {@link TreeMap} instance.
     * 
     * @return never {@code null}.
     */
    @Override
    protected Map<String, Object> initialiseMap() {
        // Keys come back in sorted order; a TreeMap rejects null keys.
        return new TreeMap<String, Object>();
    }
}
