package com.lorvemex.core.utilities;

import java.util.ArrayList;

public class ExtendedArrayList<E> extends ArrayList<E> 
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Adds an array element by element to this list.
	 * 
	 * @param array
	 */
	public void add(E[] array) 
	{
		for (E element : array) 
		{
			this.add(element);
		}
	}
}
