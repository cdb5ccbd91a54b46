package com.lorvemex.core.utilities;

import java.lang.reflect.Method;

/**
 * Class that provides utility to access object property by name using valid JavaBean naming conventions.
 *
 * e.g.
 * Object object = ...
 * Object value = PropertyAccessFunctions.invokeGetter(object,"orderHeader.orderStatus");
 * PropertyAccessFunctions.invokeSetter(object,"orderHeader.orderStatus",OrderLevelEnumerations.ORDER_STATUS_COMPLETE);
 **/
public class PropertyAccessFunctions
{
	private static final String DELIMITER = ".";

	/**
	 * Get the value of a property on a supplied object.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 *
	 * @return Object which represents the current value.
	 */
	public static Object invokeGetter(Object obj, String propertyName)
	{
		return invokeGetter(obj,propertyName,DELIMITER);
	}

	/**
	 * Get the value of a property on a supplied object.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 * @param delimiter    The delimiter used in the property name.
	 *
	 * @return Object which represents the current value.
	 */
	public static Object invokeGetter(Object obj, String propertyName, String delimiter)
	{
		try {
			if(propertyName.indexOf(delimiter) != -1) //Nested
			{
				// \Q quotes the delimiter so it is matched literally; "a.b" with "." gives
				// ["a","b"] rather than treating "." as a regex wildcard.
				String[] parts = propertyName.split("\\Q"+delimiter);
				Object context = obj;
				for (String part : parts)
				{
					// A null at any level, including a null obj, raises NullNestedObjectException
					// instead of a NullPointerException from reflection.
					if (context == null)
						throw new NullNestedObjectException("Null object returned while evaluating property: " + propertyName);

					context = ReflectionFunctions.invokeGetter(context,part);
				}
				return context;
			}
			else
			{
				return ReflectionFunctions.invokeGetter(obj,propertyName);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Set the value of a property on a supplied object.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 * @param value        New value for the property.
	 */
	public static void invokeSetter(Object obj, String propertyName, Object value)
	{
		invokeSetter(obj,propertyName,value,DELIMITER);
	}

	/**
	 * Set the value of a property on a supplied object.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 * @param value        New value for the property.
	 * @param delimiter    The delimiter used in the property name.
	 */
	public static void invokeSetter(Object obj, String propertyName, Object value, String delimiter)
	{
		try{
			if(propertyName.indexOf(delimiter) != -1) //Nested
			{
				String[] parts = propertyName.split("\\Q"+delimiter);
				Object context = obj;
				for (int i=0; i < parts.length; i++)
				{
					String part = parts[i];

					if (context == null)
						throw new NullNestedObjectException(
							"Null object returned while evaluating property: " + propertyName +
							" on: " + (obj != null ? obj.getClass().getName() : "null")
						);

					// Every part but the last is read with a getter; only the last part is set,
					// for example "a.b.c" calls getA().getB() and then setC(value) on the result.
					if ((i+1) < parts.length)
						context = ReflectionFunctions.invokeGetter(context,part);
					else
						ReflectionFunctions.invokeSetter(context,part,value);
				}
			}
			else
			{
				ReflectionFunctions.invokeSetter(obj,propertyName,value);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Get the type from the property getters. Only goes the correct depth when
	 * there is no runway intermediate getters that return null.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 *
	 * @return Object class which represents the property type.
	 */
	public static Class<?> getPropertyType(Object obj, String propertyName)
	{
		return getPropertyType(obj,propertyName,DELIMITER);
	}

	private static Object resolvePart(Object context, String part) throws ReflectionException
	{
		return ReflectionFunctions.invokeGetter(context,part);
	}

	/**
	 * Get the type from the property getters. Only goes the correct depth when
	 * there is no runway intermediate getters that return null.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 * @param delimiter    The delimiter used in the property name.
	 *
	 * @return Object class which represents the property type.
	 */
	public static Class<?> getPropertyType(Object obj, String propertyName, String delimiter)
	{
		String[] parts = propertyName.split("\\Q"+delimiter);

		Object context = obj;

		try {
			for (int i=0; i < parts.length; i++)
			{
				String part = parts[i];

				if (context == null)
					throw new NullNestedObjectException("Null object returned while evaluating property: " + propertyName);

				if ((i+1) < parts.length)
					context = resolvePart(context,part);
				else {
					// Only the getter's declared return type is used, so the result is the static
					// type, not the runtime class of the value.
					Method m = ReflectionFunctions.doFindGetter(context,part);
					// A missing getter at the last level is reported as NullPointerException,
					// which passes through unwrapped.
					if (m == null) throw new NullPointerException("Did not resolve property: " + propertyName + " with the supplied context object: " + obj.getClass().getName());
					return m.getReturnType();
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new IllegalArgumentException(ex);
		}

		return null;
	}

	/**
	 * Confirm whether supplied object has a top level getter for the suppled property.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 *
	 * @return True if the top level object has the getter.
	 */
	public static boolean hasTopLevelGetter(Object obj, String propertyName)
	{
		return hasTopLevelGetter(obj,propertyName,DELIMITER);
	}

	/**
	 * Confirm whether supplied object has a top level getter for the suppled property.
	 *
	 * @param context      Parent object.
	 * @param propertyName The property to get.
	 * @param delimiter    The delimiter used in the property name.
	 *
	 * @return True if the top level object has the getter.
	 */
	public static boolean hasTopLevelGetter(Object context, String propertyName, String delimiter)
	{
		// Only the first segment is checked, so for "a.b" this asks whether obj has a getter for
		// "a".
		String[] parts = propertyName.split("\\Q"+delimiter);
		String part = parts[0];
		return hasGetter(context,part,delimiter);
	}

	/**
	 * Confirm whether supplied object has a getter for the suppled property.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 *
	 * @return True if the object has the getter.
	 */
	public static boolean hasGetter(Object obj, String propertyName)
	{
		return hasGetter(obj,propertyName,DELIMITER);
	}

	/**
	 * Confirm whether supplied object has a getter for the suppled property.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to get.
	 * @param delimiter    The delimiter used in the property name.
	 *
	 * @return True if the object has the getter.
	 */
	public static boolean hasGetter(Object obj, String propertyName, String delimiter)
	{
		String[] parts = propertyName.split("\\Q"+delimiter);

		Object context = obj;

		try
		{
			for (int i=0; i < parts.length; i++)
			{
				String part = parts[i];

				// A null intermediate value means the getter cannot be reached, so this returns
				// false rather than throwing as invokeGetter does.
				if (context == null)
				{
					return false;
				}

				if ((i+1) < parts.length)
				{
					context = resolvePart(context,part);
				}
				else
				{
					Method m = ReflectionFunctions.doFindGetter(context,part);
					return m != null;
				}
			}
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new IllegalArgumentException(ex);
		}

		// Reached only when split yields no parts.
		return false;
	}

	/**
	 * Confirm whether supplied object has a setter for the suppled property
	 * that accepts a value of the supplied type.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to set.
	 * @param valueType	   The type of the value to be set.
	 *
	 * @return True if the object has the setter.
	 */
	public static boolean hasSetter(Object obj, String propertyName, Object valueType)
	{
		return hasSetter(obj,propertyName,valueType,DELIMITER);
	}

	/**
	 * Confirm whether supplied object has a setter for the suppled property
	 * that accepts a value of the supplied type.
	 *
	 * @param obj          Parent object.
	 * @param propertyName The property to set.
	 * @param valueType	   The type of the value to be set.
	 * @param delimiter    The delimiter used in the property name.
	 *
	 * @return True if the object has the setter.
	 */
	public static boolean hasSetter(Object obj, String propertyName, Object valueType, String delimiter)
	{
		String[] parts = propertyName.split("\\Q"+delimiter);

		Object context = obj;

		try
		{
			for (int i=0; i < parts.length; i++)
			{
				String part = parts[i];

				if (context == null)
				{
					return false;
				}

				if ((i+1) < parts.length)
				{
					context = resolvePart(context,part);
				}
				else
				{
					// The final setter is looked up for the supplied value type, so a property can
					// have a getter but report no matching setter.
					Method m = ReflectionFunctions.doFindSetter(context,part,valueType);
					return m != null;
				}
			}
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new IllegalArgumentException(ex);
		}

		return false;
	}
}
