/*
 * Carries a Map through XML as a list of key, value and index entries plus the runtime class name
 * of the source map. The constructor numbers entries 0, 1, 2 and so on in the order of the source
 * map's key set. getMap reflectively instantiates the recorded class, or falls back to a
 * LinkedHashMap on any failure. It then sorts the entries by index and puts them in that order, so
 * a map that keeps insertion order gets its entries back in their original order.
 */
package com.lorvemex.core.jaxb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a java map object {@link Map} so that it can be marshalled and unmarshalled
 * using JAXB.  To customize the marshalling on collections, we rather wrap the map with
 * custom objects {@link WrappedMapElement}.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WrappedMap", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedMap", namespace = "http://www.lorvemex.com/core")
public class WrappedMap {
    
	@XmlElement(name="element")
	private List<WrappedMapElement> elements = new ArrayList<WrappedMapElement>();
    private String mapImplClass;
    @SuppressWarnings("unused")
	WrappedMap(){
    }

    public WrappedMap(Map<?,?> map){
    	if (map != null) {
    		mapImplClass = map.getClass().getName();
    		int index = 0;
    		for (Object key : map.keySet()) {
    			WrappedMapElement element = new WrappedMapElement();
    			element.setKey(key);
    			element.setValue(map.get(key));
    			element.setIndex(index);
    			elements.add(element);
    			index++;
    		}
    	}
    }
	
	@SuppressWarnings("unchecked")
	public Map<?, ?> getMap() {
		Map<Object, Object> map = null;
		// A null class name, left by the no-argument constructor when nothing was unmarshalled
		// into it, skips reflection entirely.
		if (mapImplClass != null) {
			try {
				// Any Exception or Error here is printed and leaves map null, so the LinkedHashMap
				// fallback applies. A loaded class that is not a Map is ignored in the same way.
				Object mapObj = getClass().getClassLoader().loadClass(mapImplClass).newInstance();
				if (mapObj instanceof Map) {
					map = (Map<Object, Object>) mapObj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		if (map == null) {
			map = new LinkedHashMap<Object, Object>();
		}
		if (elements != null) {			
	        // Sorting reorders the elements field in place. Example: entries with indexes 2, 0 and
	        // 1 are put in the order 0, 1, 2. Entries lacking an index read as 0, and because the
	        // sort is stable they keep their relative order.
	        Collections.sort(elements, new Comparator<WrappedMapElement> () {
				@Override
				public int compare(WrappedMapElement o1, WrappedMapElement o2) {
					return new Integer(o1.getIndex()).compareTo(o2.getIndex());
				}
	        });
			for (WrappedMapElement element: elements) {
				map.put(element.getKey(), element.getValue());
			}
		}
		return map;
	}


}
