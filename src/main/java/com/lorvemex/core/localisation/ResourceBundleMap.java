package com.lorvemex.core.localisation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * Implementation of Map that wraps an IResourceBundle.
 *  
 */
public class ResourceBundleMap implements Map, Serializable {
    /**
     * The map is read-only; all mutators throw UnsupportedOperationException.
     */
    private static final long serialVersionUID = 1L;

    private IResourceBundle bundle;

    /**
     * Create a new instance wrapping the supplied IResourceBundle.
     * 
     * @param bundle
     *            the IResourceBundle to wrap.
     */
    public ResourceBundleMap( IResourceBundle bundle ) {
        this.bundle = bundle;
    }

    /**
     * This operation is not supported by this implementation.
     * 
     * @see java.util.Map#clear()
     */
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks up the key in the underlying bundle to determine if it has a
     * String resource. Returns false if the key is null.
     * 
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    @Override
    public boolean containsKey( Object key ) {
        boolean result = false;

        if ( ( null != key ) ) {
            // A key counts as present only if the bundle returns a non-null string for it.
            result = ( null != bundle.getStringResource( key.toString() ) );
        }

        return result;
    }

    /**
     * Iterates the values in the underlying bundle to determine if the value is
     * referenced.
     * 
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    @Override
    public boolean containsValue( Object value ) {
        Iterator<String> keys = bundle.getKeysIterator();
        String curObj = null;
        boolean result = false;

        while ( keys.hasNext() ) {
            curObj = bundle.getStringResource( keys.next() );

            // Compares by reference first so a null value matches a null resource.
            if ( ( curObj == value ) || ( ( null != curObj ) && curObj.equals( value ) ) ) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns a set of the entry objects in the bundle, copied into a new map.
     * 
     * @see java.util.Map#entrySet()
     */
    @Override
    public Set entrySet() {
        // Builds a fresh copy each call, so changes to the returned set do not affect the bundle.
        Map<Object, Object> mappings = new HashMap<>();
        String key = null;
        String value = null;
        Iterator<String> keys = bundle.getKeysIterator();

        while ( keys.hasNext() ) {
            key = keys.next();
            value = bundle.getStringResource( key );
            mappings.put( key, value );
        }

        return mappings.entrySet();
    }

    /**
     * Test this Map for equality. Two Maps are equal if they contain the same
     * entries; all the key-value mappings contained in both Maps then compare
     * equal, else they do not. {@inheritDoc}
     * 
     * @see java.util.Map#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj ) {
        if ( !( obj instanceof Map ) ) {
            return false;
        }

        return entrySet().equals( ( (Map) obj ).entrySet() );
    }

    /**
     * Return the String resource that corresponds to the supplied key.
     * 
     * @see java.util.Map#get(java.lang.Object)
     */
    @Override
    public Object get( Object key ) {
        if ( null == key ) {
            return null;
        }

        String result = null;

        try {
            result = bundle.getStringResource( key.toString() );
        }
        catch ( MissingResourceException e ) {
            // A missing resource is returned as a marked placeholder rather than thrown, so get
            // does not fail on a missing key.
            result = "???" + key + "???";
        }

        return result;
    }

    /**
     * Return the hash code of this instance. The hash code is the same
     * as that of underlying IResourceBundle.
     * 
     * @see java.util.Map#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash comes from the bundle while equals compares entries, so equal maps over
        // different bundles may hash differently.
        return bundle.hashCode();
    }

    /**
     * Return true if the underlying bundle contains no elements.
     * 
     * @see java.util.Map#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        Iterator<String> keys = bundle.getKeysIterator();
        return !keys.hasNext();
    }

    /**
     * Returns a new set of the entry keys.
     * 
     * @see java.util.Map#keySet()
     */
    @Override
    public Set keySet() {
        Set<Object> keySet = new HashSet<>();
        Iterator<String> keys = bundle.getKeysIterator();

        while ( keys.hasNext() ) {
            keySet.add( keys.next() );
        }

        return keySet;
    }

    /**
     * This operation is not supported by this implementation.
     * 
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    @Override
    public Object put( Object k, Object v ) {
        throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported by this implementation.
     * 
     * @see java.util.Map#putAll(java.util.Map)
     */
    @Override
    public void putAll( Map t ) {
        throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported by this implementation.
     * 
     * @see java.util.Map#remove(java.lang.Object)
     */
    @Override
    public Object remove( Object k ) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the total number of keys in the underlying bundle.
     * 
     * @see java.util.Map#size()
     */
    @Override
    public int size() {
        // The bundle gives only an iterator, so size walks every key each call.
        Iterator<String> keys = bundle.getKeysIterator();
        int result = 0;

        while ( keys.hasNext() ) {
            keys.next();
            result++;
        }

        return result;
    }

    /**
     * Returns a new collection of all the values in the underlying
     * bundle.
     * 
     * @see java.util.Map#values()
     */
    @Override
    public Collection values() {
        List<Object> result = new ArrayList<>();
        Iterator<String> keys = bundle.getKeysIterator();

        while ( keys.hasNext() ) {
            result.add( bundle.getStringResource( keys.next() ) );
        }

        return result;
    }
}
