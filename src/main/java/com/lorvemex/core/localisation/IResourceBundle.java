/*
 * Declares string lookup by key in two styles: getStringResource may throw
 * MissingResourceException, while getStringValue declares no exception. It also offers a contains
 * check and iterators over keys and base keys.
 */
package com.lorvemex.core.localisation;

import java.util.Iterator;
import java.util.MissingResourceException;

public interface IResourceBundle {

	public String getStringResource(String key)
	throws MissingResourceException;

	public String getStringValue(String key);

	public boolean contains(String key);

	public Iterator<String> getKeysIterator();

	public Iterator<String> getBaseKeysIterator();

}
