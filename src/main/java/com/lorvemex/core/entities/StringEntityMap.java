package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Enables storage of some data items in a map keyed by strings
 */
public class StringEntityMap<T extends IKeyedEntity> implements IStringEntityMap<T>, Serializable {

  /**
   * The map is serialized with the instance, so its values must be serializable for serialization
   * to succeed.
   */
  private static final long serialVersionUID = 1L;
  protected Map<String, T> innerMap;

  /**
   * Create an instance of the map
   */
  public StringEntityMap() {
    innerMap = new HashMap<String, T>();
  }

  /**
   * Creates an instance of a type of map
   *
   * @param <C> The type of map
   * @param mapClass The class of the map
   */
  @SuppressWarnings("unchecked")
  public <C extends Map> StringEntityMap(Class<C> mapClass) {

    try
    {
      // If the class cannot be instantiated, for example because it has no public no-argument
      // constructor, a HashMap is used instead.
      innerMap = mapClass.newInstance();
    }
    catch (Exception ex)
    {
      // At the moment ignore this
      // you'll get a standard HashMap which might
      // not be optimal but it will still work
      innerMap = new HashMap<String, T>();
    }
  }

  /**
   * Adds the element to the map using the key of the element
   *
   * @param element The element to add/overwrite in the map
   */
  public void put(T element) {
    IEntityKey key = element.getKey();
    // The key's toString() becomes the map key, so two elements whose keys render the same string
    // replace each other.
    innerMap.put(key.toString(), element);
  }

  /**
   * Populate the map from the array
   *
   * @param array The array of elements to put into the map
   */
  public void populateFromArray(T[] array) {

    // A null array or a null element throws a NullPointerException, and elements added before it
    // stay in the map.
    for (int count = 0; count < array.length; count++) {
      T entity = array[count];
      put(entity);
    }
  }

  /**
   * Populate the array from the map
   *
   * @param array The elements in the map
   */
  public void getAsArray(T[] array) {

    // A size mismatch is only logged and then filling continues.
    if (array.length != innerMap.size()) {
      Logger.getLogger(StringEntityMap.class.getName()).log(Logger.LOG_ERROR, "Array does not match map size");
    }

    int count = 0;
    // If the array is shorter than the map, this throws ArrayIndexOutOfBoundsException; if it is
    // longer, the trailing slots keep their old contents. The order follows the iteration order of
    // the inner map.
    for (T entity : innerMap.values()) {
      array[count++] = entity;
    }
  }

  public int size() {
    return innerMap.size();
  }

  public boolean isEmpty() {
    return innerMap.isEmpty();
  }

  public boolean containsKey(Object key) {
    return innerMap.containsKey(key);
  }

  public boolean containsValue(Object value) {
    return innerMap.containsValue(value);
  }

  @Override
  public T get(Object key) {
    return innerMap.get(key);
  }

  @Override
  public T put(String key, T value) {
    return innerMap.put(key, value);
  }

  @Override
  public T remove(Object key) {
    return innerMap.remove(key);
  }

  /**
   * Removes the element from the map
   *
   * @param element The element to be removed
   */
  public void remove(T element) {

    IEntityKey key = element.getKey();
    // The element is found by its key string, so any stored element with the same key string is
    // removed, even if it is a different object.
    innerMap.remove(key.toString());
  }

  public void putAll(Map<? extends String, ? extends T> map) {
    innerMap.putAll(map);
  }

  public void clear() {
    innerMap.clear();
  }

  public Set<String> keySet() {
    // The key set, values and entries are live views of the inner map, and changes through them
    // change this map.
    return innerMap.keySet();
  }

  public Collection<T> values() {
    return innerMap.values();
  }

  public Set<Map.Entry<String, T>> entrySet() {
    return innerMap.entrySet();
  }
}
