/*
 * A Map facade over a TreeMap of property values kept in key order. Nearly every operation
 * forwards to that TreeMap, and the returned key, value and entry views are the TreeMap's own.
 * JAXB writes the map as an array of PropertyValue elements through the nested adapter and
 * rebuilds it from each element's own key.
 */
package com.lorvemex.core.utilities;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyValueMap", namespace="http://www.lorvemex.com/core",propOrder = {
   "properties"
})
@XmlRootElement(name="PropertyValueMap",namespace="http://www.lorvemex.com/core")
public class PropertyValueMap implements Map<String, IPropertyValue>, Serializable {

   private static final long serialVersionUID = 1L;

   // Natural String ordering means a null key is rejected by the TreeMap.
   @XmlJavaTypeAdapter(PropertyValueMapAdapter.class)
   private Map<String, IPropertyValue> properties = new TreeMap<>();

   // The map's keys are not written out. On reading, each element is keyed by getKey, so put("a",
   // v) where v's key is "b" comes back under "b", and elements with the same key collapse to the
   // last one.
   public static class PropertyValueMapAdapter extends XmlAdapter<PropertyValue[], Map<String, IPropertyValue>> {
      @Override
      public Map<String, IPropertyValue> unmarshal(PropertyValue[] propertyValues) throws Exception {
         Map<String, IPropertyValue> valueMap = new TreeMap<>();
         for (IPropertyValue propertyValue : propertyValues) {
            valueMap.put(propertyValue.getKey(), propertyValue);
         }
         return valueMap;
      }
      @Override
      public PropertyValue[] marshal(Map<String, IPropertyValue> valueMap) throws Exception {
         Collection<IPropertyValue> values = valueMap.values();
         // Every value must be a PropertyValue; any other IPropertyValue makes toArray throw
         // ArrayStoreException.
         return values.toArray(new PropertyValue[values.size()]);
      }
   }


   @Override
   public int size() {
      return this.properties.size();
   }

   @Override
   public boolean isEmpty() {
      return this.properties.isEmpty();
   }

   @Override
   public boolean containsKey(Object key) {
      return this.properties.containsKey(key);
   }

   @Override
   public boolean containsValue(Object value) {
      return this.properties.containsValue(value);
   }

   @Override
   public IPropertyValue get(Object key) {
      return this.properties.get(key);
   }

   @Override
   public IPropertyValue put(String key, IPropertyValue value) {
      // A null or empty key falls back to the value's own key. This fallback applies only to put,
      // not to putAll.
      String propertyKey = (key != null && !key.isEmpty()) ? key : value.getKey();
      return this.properties.put(propertyKey, value);
   }

   @Override
   public IPropertyValue remove(Object key) {
      return this.properties.remove(key);
   }

   @Override
   public void putAll(Map<? extends String, ? extends IPropertyValue> m) {
      this.properties.putAll(m);
   }

   @Override
   public void clear() {
      this.properties.clear();
   }

   @Override
   public Set<String> keySet() {
      return this.properties.keySet();
   }

   @Override
   public Collection<IPropertyValue> values() {
      return this.properties.values();
   }

   @Override
   public Set<Entry<String, IPropertyValue>> entrySet() {
      return this.properties.entrySet();
   }
}
