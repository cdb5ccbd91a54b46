/*
 * Loads classes by name and builds instances of them by reflection. The name-based calls first
 * resolve the class, trying the given loader (or the thread context loader when none is given) and
 * then the loader of this class. They then pass the class to createInstance(Class, Class[],
 * Object[]). That method uses the no-argument constructor when args is null and otherwise the
 * public constructor matching signature. Reflection failures other than instantiation and access
 * errors are rethrown as InstantiationException, with the original exception as cause.
 */
package com.lorvemex.core.utilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassFactory
{
	/*
	 * Get a class on the current thread class loader
	 */
	public static Class<?> resolveClass(String className) throws ClassNotFoundException 
	{
		return resolveClass(className, Thread.currentThread().getContextClassLoader());
	}
	
	public static Class<?> resolveClass(String className, ClassLoader classLoader) throws ClassNotFoundException
	{
		if
		(
				classLoader == null
		)
		{
			// A null loader means the thread context loader, so every name-based createInstance
			// overload that passes null resolves through the context loader first.
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		
		try
		{
			return classLoader.loadClass(className);
		}
		catch (ClassNotFoundException e)
		{
			try
			{
				// Falls back to the loader of ClassFactory itself for classes the first loader
				// cannot see; a failure here is dropped.
				return ClassFactory.class.getClassLoader().loadClass(className);
			}
			catch (ClassNotFoundException e1)
			{
			}
			
			// Rethrows the first loader's exception rather than the fallback's, so the error
			// refers to the loader the caller asked for.
			throw e;
		}
	}

	public static Object createInstance(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		return createInstance(className, null, null, null);
	}
	
	public static Object createInstance(String className, Class<?>[] signature, Object[] args) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		return createInstance(className, null, signature, args);
	}
	
	public static Object createInstance(String className, ClassLoader classLoader) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		return createInstance(className, classLoader, null, null);
	}
	
	public static Object createInstance(String className, ClassLoader classLoader, Class<?>[] signature, Object[] args) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		final Class<?> clazz = resolveClass(className, classLoader);
		return createInstance(clazz, signature, args);
	}
	
	public static Object createInstance(Class<?> clazz) throws InstantiationException, IllegalAccessException
	{
		return createInstance(clazz, null, null);
	}
	
	public static Object createInstance(Class<?> clazz, Class<?>[] signature, Object[] args) throws InstantiationException, IllegalAccessException
	{
		try
		{
			Object instance;
			
			// Only args picks the path: when args is null, signature is ignored; otherwise
			// signature must list the parameter types in order, e.g. {String.class} for args
			// {"x"}.
			if(args == null)
			{
				instance = clazz.newInstance();
			}
			else
			{
				Constructor<?> constructor = clazz.getConstructor(signature);			 
				instance = constructor.newInstance(args);				
			}
			
			return instance;
		}
		catch(InstantiationException e)
		{
			throw e;
		}
		catch(IllegalAccessException e)
		{
			throw e;
		}
		catch(IllegalArgumentException e)
		{
			// Wrapping these failures keeps the declared checked exceptions to
			// InstantiationException and IllegalAccessException, with the real failure kept as the
			// cause.
			throw (InstantiationException) new InstantiationException("Failed to create class: '" + clazz + "'").initCause(e);
		}
		catch(InvocationTargetException e)
		{
			throw (InstantiationException) new InstantiationException("Failed to create class: '" + clazz + "'").initCause(e);
		}
		catch(SecurityException e)
		{
			throw (InstantiationException) new InstantiationException("Failed to create class: '" + clazz + "'").initCause(e);
		}
		catch (NoSuchMethodException e)
		{
			throw (InstantiationException) new InstantiationException("Failed to create class: '" + clazz + "'").initCause(e);
		}
	}
}
