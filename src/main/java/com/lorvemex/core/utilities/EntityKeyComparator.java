/*
 * Orders entity keys by comparing their toString() text, character by character.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IEntityKey;

import java.util.Comparator;

public class EntityKeyComparator implements Comparator<IEntityKey> 
{

	public int compare(IEntityKey first, IEntityKey second) 
	{
		// A null key throws NullPointerException; the order is textual, so "10" sorts before "9".
		return (first.toString()).compareTo(second.toString());
	}

}
