/*
 * Turns a map of keyed entities into a plain wrapped list of its values for XML, and rebuilds the
 * map on reading. The keys are never written: each one is taken again from the entity's own
 * getKey.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.IEntityMap;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.SimpleEntityMap;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class EntityMapTypeAdapter extends XmlAdapter<WrappedArrayList<? extends Object>, java.util.Map<? extends Object, ? extends Object>> {
    private static final Logger LOGGER = Logger.getLogger(EntityMapTypeAdapter.class);

    @Override
    public WrappedArrayList<Object> marshal(Map<? extends Object, ? extends Object> v) throws Exception {
        // Only the values go into the list, so any key that differs from its value's getKey is not
        // carried over.
        WrappedArrayList<Object> retVal = new WrappedArrayList(new ArrayList(v.values()));
        return (retVal);
    }

    @Override
    public Map<? extends Object, ? extends Object> unmarshal(WrappedArrayList<? extends Object> v) throws Exception {
        SimpleEntityMap map = new SimpleEntityMap();
        for (Object val : v.list) {
            // A value that is not an IKeyedEntity fails the cast here. It is logged and skipped,
            // so one bad element does not abort the whole map.
            try {
                ((IEntityMap) map).put(((IKeyedEntity) val).getKey(), (IKeyedEntity) val);
            }
            catch (Exception ex) {
                // The stack trace is logged only when debug is enabled; otherwise just the
                // exception text is logged.
                if (LOGGER.isDebugEnabled ()) {
                    LOGGER.log(Logger.LOG_ERROR, "Failed to unmarshal element: " + ex, ex);
                }
                else {
                    LOGGER.log(Logger.LOG_ERROR, "Failed to unmarshal element: " + ex);
                }
            }
        }
        return ((Map) map);
    }
}
