/*
 * Maps the simple class names of four string wrapper classes to new wrapper instances, and lists
 * those names. One lazily built instance is shared through getInstance. The name list is built
 * once and kept in a static field, so every caller sees the same list.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.primitiveWrappers.IPrimitiveWrapper;
import com.lorvemex.core.primitiveWrappers.String10;
import com.lorvemex.core.primitiveWrappers.String20;
import com.lorvemex.core.primitiveWrappers.String40;
import com.lorvemex.core.primitiveWrappers.String80;

import java.util.ArrayList;
import java.util.List;

public class PrimitiveWrapperFactory 
{
	private static PrimitiveWrapperFactory wrapperFactory = null;
	
	private static List<String> wrapperList = null;
	
	public static PrimitiveWrapperFactory getInstance()
	{
		// Created on the first call; later calls return that same object.
		if (wrapperFactory == null)
		{
			wrapperFactory = new PrimitiveWrapperFactory();
		}
		return wrapperFactory;
	}
	
	public IPrimitiveWrapper getWrapperByName(String wrapperName)
	{
        // Matches on simple class names, so "String40" yields a new String40. An unknown name
        // returns null, and a null name throws NullPointerException.
        if (wrapperName.equals(String10.class.getSimpleName()))
        {
            return new String10();
        }
        else if (wrapperName.equals(String20.class.getSimpleName()))
        {
            return new String20();
        }
        else if (wrapperName.equals(String40.class.getSimpleName()))
        {
            return new String40();
        }
        else if (wrapperName.equals(String80.class.getSimpleName()))
        {
            return new String80();
        }
        return null;
	}
	
	public List<String> getWrapperNames() 
	{
		// Built on the first call and then returned as the same list, so any change a caller makes
		// stays for later callers.
		if (wrapperList == null)
		{
			wrapperList = new ArrayList<String>();
	        wrapperList.add(String10.class.getSimpleName());
	        wrapperList.add(String20.class.getSimpleName());
	        wrapperList.add(String40.class.getSimpleName());
	        wrapperList.add(String80.class.getSimpleName());
		}
        return wrapperList;
	}		
}
