package com.lorvemex.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * List factory helpers: new mutable array lists with the element type inferred from the target.
 */
public class ListUtils
{
	/**
	 * The protected constructor blocks instances outside the package except through a subclass.
	 */
	protected ListUtils()
	{
	}

	public static <T> List<T> newArrayList()
	{
		return new ArrayList<T>();
	}

	public static <T> List<T> newArrayList(int initialCapacity)
	{
		return new ArrayList<T>(initialCapacity);
	}
}
