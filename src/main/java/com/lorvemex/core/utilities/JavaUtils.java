package com.lorvemex.core.utilities;

import java.io.Externalizable;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//*************************************************************************************
/**
 * This class provides a number of utility methods for java language
 */
public class JavaUtils
{
	public enum JavaVersion
	{
		JAVA_1_0(1.0f),
		JAVA_1_1(1.1f),
		JAVA_1_2(1.2f),
		JAVA_1_3(1.3f),
		JAVA_1_4(1.4f),
		JAVA_1_5(1.5f),
		JAVA_1_6(1.6f),
		JAVA_1_7(1.7f),
		;

		public final float specVersion;	// 1.2

		JavaVersion(float spec)
		{
			this.specVersion = spec;
		}
	}

	private static JavaVersion javaVersion;
	/**
	 * Each step sets the version before probing for a class added in the next release, so the
	 * first missing class leaves the last version that passed. If every probe succeeds, the result
	 * is JAVA_1_7.
	 */
	static
	{
		// determine the Java version being run
		try
		{
			javaVersion = JavaVersion.JAVA_1_0;
			Class.forName("java.lang.Void");					// 1.0 - java.lang.Void

			javaVersion = JavaVersion.JAVA_1_1;
			Class.forName("java.lang.ThreadLocal");		// 1.1 - java.lang.ThreadLocal

			javaVersion = JavaVersion.JAVA_1_2;
			Class.forName("java.lang.StrictMath");		// 1.2 - java.lang.StrictMath

			javaVersion = JavaVersion.JAVA_1_3;
			Class.forName("java.lang.CharSequence");	// 1.3 - java.lang.CharSequence

			javaVersion = JavaVersion.JAVA_1_4;
			Class.forName("java.net.Proxy");					// 1.4 - java.net.Proxy

			javaVersion = JavaVersion.JAVA_1_5;
			Class.forName("java.util.ServiceLoader");	// 1.5 - java.util.ServiceLoader

			javaVersion = JavaVersion.JAVA_1_6;
			Class.forName("java.net.ProtocolFamily");	// 1.6 - java.net.ProtocolFamily

			javaVersion = JavaVersion.JAVA_1_7;
		}
		catch (Throwable ex)
		{
		}

		//determine the Java minor version
		try
		{
			String ver = System.getProperty("java.version");
			// Takes the text after the last dot, e.g. "1.7.0_03" gives "0_03", so the update is 3
			// and the minor number is 0.
			String minorVer = ver.substring(ver.lastIndexOf(".")+1);

			if (minorVer.contains("_"))
			{
				// contains the Update number
				updateNumber = Integer.parseInt(minorVer.substring(minorVer.indexOf("_")+1));
				minorVer = minorVer.substring(0,minorVer.indexOf("_"));
			}
			else
			{
				updateNumber = 0;
			}

			minorNumber = Integer.parseInt(minorVer);
		}
		catch (Throwable t)
		{
			// Any parse failure, such as a version string without a dot-separated numeric tail,
			// sets both numbers to -1.
			minorNumber = -1;
			updateNumber = -1;
		}
	}

	/**
	 * The Java version currently being used, as detected by the presence of known classes
	 * @return The detected Java version
	 */
	public static JavaVersion getJavaVersion()
	{
		return javaVersion;
	}

	/**
	 * The minor version of Java currently being used. If it could not be determined -1 is returned
	 * @return minorVersionId	The last dot-separated number of the java.version property
	 * (without any update suffix) as an integer.
	 */
	public static int getMinorVersion()
	{
		return minorNumber;
	}

	/**
	 * These fields are declared below the static block, which is legal because the block only
	 * assigns them. Their values come from the initializer above.
	 */
	private static int minorNumber;

	/**
	 * The Update number of Java currently being used. If it could not be determined -1 is returned
	 * @return updateNumber	The Java Update number as an integer.
	 * e.g.'3' in Java 1.7.0_03; '7' in Java 1.7.0_07
	 */
	public static int getUpdateNumber()
	{
		return updateNumber;
	}

	private static int updateNumber;
	//*************************************************************************************'

	//*************************************************************************************
	private static Map<String, String> AUTOBOX;
	private static Map<String, String> AUTOUNBOX;
	static
	{
		Map<String, String> autounbox = new HashMap<String, String>();
		autounbox.put("java.lang.Boolean",   "boolean");
		autounbox.put("java.lang.Byte",	     "byte");
		autounbox.put("java.lang.Short",	 "short");
		autounbox.put("java.lang.Character", "char");
		autounbox.put("java.lang.Integer",   "int");
		autounbox.put("java.lang.Long",	     "long");
		autounbox.put("java.lang.Float",	 "float");
		autounbox.put("java.lang.Double",	 "double");
		autounbox.put("java.lang.Void",	     "void");

		AUTOUNBOX = Collections.unmodifiableMap(autounbox);

		//-------------------------------

		Map<String, String> autobox = new HashMap<String, String>();
		autobox.put("boolean", "java.lang.Boolean");
		autobox.put("byte",	   "java.lang.Byte");
		autobox.put("short",   "java.lang.Short");
		autobox.put("char",	   "java.lang.Character");
		autobox.put("int",	   "java.lang.Integer");
		autobox.put("long",	   "java.lang.Long");
		autobox.put("float",   "java.lang.Float");
		autobox.put("double",  "java.lang.Double");
		autobox.put("void",	   "java.lang.Void");

		AUTOBOX = Collections.unmodifiableMap(autobox);
	}

	/**
	 * Returns whether if the 'right-side' class can be assigned to the 'left-side' class. This method
	 *  uses the assignability java rules, including primitive and autobox/unbox rules.
	 *
	 * @param lhs
	 *		The left-hand side class participating in the assignment
	 * @param rhs
	 *		The right-hand side class participating in the assignment
	 *
	 * @throws NullPointerException
	 *		Either <code>lhs</code> or <code>rhs</code> is null
	 */
	public static boolean isAssignable(Class<?> lhs, Class<?> rhs)
	{
		if (lhs == null || rhs == null)
		{
			throw new NullPointerException();
		}

		if (lhs.isAssignableFrom(rhs))
		{
			return true;
		}

		if (isAutoboxAssignable(lhs, rhs))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns whether if the 'right-side' class can be assigned to the 'left-side' class by using an autoboxing/unboxing operation
	 *
	 * @param lhs
	 *		The left-hand side class participating in the assignment
	 * @param rhs
	 *		The right-hand side class participating in the assignment
	 *
	 * @throws NullPointerException
	 *		Either <code>lhs</code> or <code>rhs</code> is null
	 */
	public static boolean isAutoboxAssignable(Class<?> lhs, Class<?> rhs)
	{
		// Matches a primitive on the left with its wrapper on the right, e.g. int from Integer.
		// The next check covers the reverse, Integer from int.
		if (AUTOBOX.containsKey(lhs.getName()) && AUTOBOX.get(lhs.getName()).equals(rhs.getName()))
		{
			return true;
		}
		if (AUTOUNBOX.containsKey(lhs.getName()) && AUTOUNBOX.get(lhs.getName()).equals(rhs.getName()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the associated autobox class (if any) for a primitive type
	 */
	public static Class<?> getAutoBox(String primitiveType)
	{
		String autoboxName = AUTOBOX.get(primitiveType);
		if (autoboxName != null)
		{
			try
			{
				// Loading uses the context class loader, and any failure gives null rather than an
				// exception.
				return Thread.currentThread().getContextClassLoader().loadClass(autoboxName);
			}
			catch (Throwable e)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Converts a string value to a boxed-value indicated by the autobox type
	 *
	 * @param boxType
	 *		The type of object to return containing the value provided
	 * @param value
	 *		The current String representation of the value to convert
	 *
	 * @return
	 *		The value as a boxed-type matching <code>autoboxType</code>. null if the value could not be converted.
	 */
	public static Object convertToAutobox(Class<?> boxType, String value)
	{
		// Empty text gives null, so charAt(0) below never sees an empty string.
		if (boxType == null || value == null || value.length() == 0)
		{
			return null;
		}

		Object result = null;

		try
		{
			if (boxType == Boolean.class)
			{
				// Any text other than "true" (case ignored) gives false rather than a failure.
				result = new Boolean(value);
			}
			else if (boxType == Byte.class)
			{
				result = new Byte(value);
			}
			else if (boxType == Short.class)
			{
				result = new Short(value);
			}
			else if (boxType == Character.class)
			{
				// Only the first character is kept, so "abc" becomes 'a'.
				result = new Character(value.charAt(0));
			}
			else if (boxType == Integer.class)
			{
				result = new Integer(value);
			}
			else if (boxType == Long.class)
			{
				result = new Long(value);
			}
			else if (boxType == Float.class)
			{
				result = new Float(value);
			}
			else if (boxType == Double.class)
			{
				result = new Double(value);
			}
		}
		catch (Throwable e)
		{
			// do nothing.
			result = null;
		}

		// A boxType not in this list gives null.
		return result;
	}

	/**
	 * Returns the first annotation of the given type, if one exists.
	 */
	public static Annotation getAnnotation(Class<?> clazz, String annotationName)
	{
		if (clazz == null || annotationName == null)
		{
			return null;
		}

		// getAnnotations includes inherited annotations. Matching is by fully qualified name, so a
		// simple name never matches.
		Annotation[] ans = clazz.getAnnotations();

		for (int i = 0; i < ans.length; i++)
		{
			if (ans[i].annotationType().getName().equals(annotationName))
			{
				return ans[i];
			}
		}

		return null;
	}
	
	/**
	 * Creates an instance of an Enum without error checking.
	 *
	 * @return The enum instance found with name.
	 *
	 * @throws IllegalArgumentException
	 * @throws ClassNotFoundException
	 */
	public static <T extends Enum<?>> T getEnum(String classname, String name) throws ClassNotFoundException 
	{
		Class<Enum> enClass = (Class<Enum>) Class.forName(classname);
		return (T) Enum.valueOf(enClass, name);
	}

	/**
	 * Returns true if the class is a primitive, otherwise false
	 */
	public static boolean isPrimitive(Class<?> clazz)
	{
		// True for both primitive names and wrapper names, e.g. both "int" and
		// "java.lang.Integer".
		return (AUTOBOX.containsKey(clazz.getName()) || AUTOUNBOX.containsKey(clazz.getName()));
	}

	public static Set<Class<?>> getAllSuperTypes(Class<?> cls)
	{
		Set<Class<?>> allSupers = new HashSet<Class<?>>();
		Set<Class<?>> scanSet = new HashSet<Class<?>>();

		// seed the set
		scanSet.add(cls);

		// do a breadth-first search for classes and interfaces implemented
		Class<?> currentCls;
		while (!scanSet.isEmpty())
		{
			// The scan order follows HashSet iteration, not strict breadth-first order. The
			// allSupers check stops interfaces reachable by several paths from being scanned
			// twice.
			currentCls = scanSet.iterator().next();
			scanSet.remove(currentCls);

			allSupers.add(currentCls);

			if (currentCls.getSuperclass() != null && !allSupers.contains(currentCls.getSuperclass()))
			{
				scanSet.add(currentCls.getSuperclass());
			}

			Class<?>[] itfs = currentCls.getInterfaces();
			for (Class<?> itf : itfs)
			{
				if (!allSupers.contains(itf))
				{
					scanSet.add(itf);
				}
			}
		}

		return allSupers;
	}

	public static Set<Class<?>> getAllInterfaces(Class<?> cls)
	{
		Set<Class<?>> allInterfaces = new HashSet<Class<?>>();
		Set<Class<?>> scanSet = new HashSet<Class<?>>();

		// seed the set
		scanSet.add(cls);

		// do a breadth-first search for all interfaces
		Class<?> currentCls;
		while (!scanSet.isEmpty())
		{
			currentCls = scanSet.iterator().next();
			scanSet.remove(currentCls);

			if (currentCls.isInterface())
			{
				allInterfaces.add(currentCls);
			}

			Class<?>[] itfs = currentCls.getInterfaces();
			for (Class<?> itf : itfs)
			{
				// Classes are queued only to reach their interfaces. Only interface types are
				// added to the result.
				if (!allInterfaces.contains(itf))
				{
					scanSet.add(itf);
				}
			}

			// add superclass to the scan, instead of as a direct return. This is
			// to return a breadth-first search of all interfaces
			if (currentCls.getSuperclass() != null)
			{
				scanSet.add(currentCls.getSuperclass());
			}
		}

		return allInterfaces;
	}

	public static Class<?> findCommonAncestor(Class<?>[] classAry)
	{
		if (classAry == null || classAry.length == 0)
		{
			return null;
		}
		else if (classAry.length == 1)
		{
			return classAry[0];
		}

		Set<Class<?>> commonSupers = new HashSet<Class<?>>();
		boolean first = true;

		for (Class<?> cls : classAry)
		{
			Set<Class<?>> supers = getAllSuperTypes(cls);
			// The first class seeds the set. Later classes only remove types, so an empty set
			// after the first class stays empty.
			if (first)
			{
				commonSupers.addAll(supers);
				first = false;
			}
			else
			{
				Iterator<Class<?>> iter;
				iter = commonSupers.iterator();
				while (iter.hasNext())
				{
					Class<?> commonSuper = iter.next();
					if (!supers.contains(commonSuper))
					{
						iter.remove();
					}
				}
			}
		}

		// Marker interfaces are removed so they are not picked as the common ancestor over a
		// meaningful type.
		commonSupers.remove(Cloneable.class);
		commonSupers.remove(Externalizable.class);
		commonSupers.remove(java.io.Serializable.class);

		if (commonSupers.size() == 0)
		{
			return Object.class;
		}
		else if (commonSupers.size() == 1)
		{
			return commonSupers.iterator().next();
		}

		// determine most specific
		Iterator<Class<?>> iter = commonSupers.iterator();
		while (iter.hasNext())
		{
			Class<?> cls = iter.next();
			// A type is removed when it is a supertype of another survivor, leaving the most
			// specific types. If more than one remains, the one returned depends on set order.
			for (Class<?> testCls : commonSupers)
			{
				if (testCls != cls)
				{
					if (cls.isAssignableFrom(testCls))
					{
						iter.remove();
						break;
					}
				}
			}
		}

		if (commonSupers.size() == 0)
		{
			return Object.class;
		}
		else
		{
			return commonSupers.iterator().next();
		}
	}

}
