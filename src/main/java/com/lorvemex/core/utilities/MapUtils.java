package com.lorvemex.core.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Map factory helpers: new mutable hash maps with key and value types inferred from the target.
 */
public class MapUtils
{
	/**
	 * Protected, so only subclasses and package classes can construct it.
	 */
	protected MapUtils()
	{
	}

	public static <K, V> Map<K, V> newHashMap()
	{
		return new HashMap<K, V>();
	}
}
