/*
 * Holds one process-wide IResourceReader that getInstance returns as null until setInstance stores
 * one.
 */
package com.lorvemex.core.resources;

public class DefaultResourceReader 
{
	private static IResourceReader defaultInstance;

	private DefaultResourceReader ()
	{

	}

	public static IResourceReader getInstance()
	{
		return defaultInstance;
	}

	public static void setInstance(IResourceReader defaultReader)
	{
		defaultInstance = defaultReader;
	}
}
