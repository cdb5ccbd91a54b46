package com.lorvemex.core.utilities;

import java.util.Map;

/**
 * A copy of one map entry, for showing a map as an array of key/value pairs.
 */
public class MapEntry
{
	private final Object key;

	private final Object value;

	public MapEntry(Map.Entry<?, ?> entry)
	{
		// Key and value are read once here; later changes to the map do not show.
		this.key = entry.getKey();
		this.value = entry.getValue();
	}

	public Object getKey()
	{
		return this.key;
	}

	public Object getValue()
	{
		return this.value;
	}
}
