package com.lorvemex.core.utilities;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * String-to-String map, kept in insertion order, that JAXB can write and read: it is serialised
 * as a list of entry elements, each with the key as attribute and the value as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringValueMap", namespace = "http://www.lorvemex.com/core")
public class StringValueMap implements IStringValueMap {

   private static final long serialVersionUID = 1L;

   @XmlElement(name = "entries")
   @XmlJavaTypeAdapter(StringValueMapAdapter.class)
   private Map<String, String> values = new LinkedHashMap<>();

   /**
    * One map entry as XML.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "StringValueEntry", namespace = "http://www.lorvemex.com/core")
   public static class StringValueEntry implements Serializable {
      private static final long serialVersionUID = 1L;

      @XmlAttribute
      private String key;

      @XmlValue
      private String value;
   }

   /**
    * Holds the entries as a list for JAXB.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "StringValueEntries", namespace = "http://www.lorvemex.com/core")
   public static class StringValueEntries implements Serializable {
      private static final long serialVersionUID = 1L;

      @XmlElement(name = "entry")
      private StringValueEntry[] entries;
   }

   public static class StringValueMapAdapter extends XmlAdapter<StringValueEntries, Map<String, String>> {
      @Override
      public Map<String, String> unmarshal(StringValueEntries entries) {
         Map<String, String> map = new LinkedHashMap<>();
         if (entries != null && entries.entries != null) {
            for (StringValueEntry entry : entries.entries) {
               map.put(entry.key, entry.value);
            }
         }
         return map;
      }

      @Override
      public StringValueEntries marshal(Map<String, String> map) {
         StringValueEntries entries = new StringValueEntries();
         entries.entries = new StringValueEntry[map.size()];
         int i = 0;
         for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            StringValueEntry entry = new StringValueEntry();
            entry.key = mapEntry.getKey();
            entry.value = mapEntry.getValue();
            entries.entries[i++] = entry;
         }
         return entries;
      }
   }

   @Override
   public int size() {
      return this.values.size();
   }

   @Override
   public boolean isEmpty() {
      return this.values.isEmpty();
   }

   @Override
   public boolean containsKey(Object key) {
      return this.values.containsKey(key);
   }

   @Override
   public boolean containsValue(Object value) {
      return this.values.containsValue(value);
   }

   @Override
   public String get(Object key) {
      return this.values.get(key);
   }

   @Override
   public String put(String key, String value) {
      return this.values.put(key, value);
   }

   @Override
   public String remove(Object key) {
      return this.values.remove(key);
   }

   @Override
   public void putAll(Map<? extends String, ? extends String> m) {
      this.values.putAll(m);
   }

   @Override
   public void clear() {
      this.values.clear();
   }

   @Override
   public Set<String> keySet() {
      return this.values.keySet();
   }

   @Override
   public Collection<String> values() {
      return this.values.values();
   }

   @Override
   public Set<Entry<String, String>> entrySet() {
      return this.values.entrySet();
   }

   @Override
   public boolean equals(Object o) {
      return this.values.equals(o);
   }

   @Override
   public int hashCode() {
      return this.values.hashCode();
   }

   @Override
   public String toString() {
      return this.values.toString();
   }
}
