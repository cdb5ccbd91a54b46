package com.lorvemex.core.utilities;

import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.SingleVMMemoryCache;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.xml.namespace.QName;

/**
 * Static helpers for reading and writing properties and fields by name, invoking methods by name,
 * and deep-copying objects by reflection. Lookups are cached per class, method name and argument
 * classes while caching is enabled.
 */
public class ReflectionFunctions {

	// Not instantiable
	private ReflectionFunctions() {
	}
	
	/**
	 * Mapping between primitive classes and the classes that wrap those primitives
	 * 
	 */
	private static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPERS = new HashMap<Class<?>, Class<?>>();

  static {
  	// Lets findMethod compare a primitive parameter with the boxed class of the argument actually
  	// passed, since reflection always supplies arguments as objects.
  	PRIMITIVE_WRAPPERS.put(boolean.class, Boolean.class);
    PRIMITIVE_WRAPPERS.put(byte.class, Byte.class);
    PRIMITIVE_WRAPPERS.put(char.class, Character.class);
    PRIMITIVE_WRAPPERS.put(short.class, Short.class);
    PRIMITIVE_WRAPPERS.put(int.class, Integer.class);
    PRIMITIVE_WRAPPERS.put(long.class, Long.class);
    PRIMITIVE_WRAPPERS.put(float.class, Float.class);
    PRIMITIVE_WRAPPERS.put(double.class, Double.class);
  }
	
  /**
   * Used as the method return value by {@link #invokeMethod(Object, String, Object[])} in when the method 
   * does not return anything (ie a void return type). This allows us to differentiate betwen a valid null return value
   * and no return value.
   */
  public static final Object VOID = new Object();
  
	/**
	 * The default delimiter
	 */
	public static final String DELIMITER = ".";
	
	/**
	 * Method cache
	 */
	private static final SingleVMMemoryCache<MethodKey, Method> methodCache = new SingleVMMemoryCache<MethodKey, Method>(10 * 60 * 1000, 10000, CacheMode.UNSAFE);
	
	/**
	 * Setter cache
	 */
	private static final SingleVMMemoryCache<MethodKey, Method> setterCache = new SingleVMMemoryCache<MethodKey, Method>(10 * 60 * 1000, 10000, CacheMode.UNSAFE);

	/**
	 * Getter cache
	 */
	private static final SingleVMMemoryCache<MethodKey, Method> getterCache = new SingleVMMemoryCache<MethodKey, Method>(10 * 60 * 1000, 10000, CacheMode.UNSAFE);

	private static final String MAP_ACCESS_START = "[";
	private static final String MAP_ACCESS_END = "]";

	/**
	 * Flag as to whether the method cache is enabled or not
	 */
	private static boolean cacheEnabled = PropertyRegistry.getUseReflectionMethodCache();
	
	private static Logger logger = Logger.getLogger(ReflectionFunctions.class.getName());
	
	/**
	 * Sets the method caching enabled or disabled
	 * 
	 * @param cacheEnabled
	 */
	public static void setMethodCacheEnabled(boolean cacheEnabled) {
		// Only lookups made after this call are affected. Entries already cached stay in the
		// caches.
		ReflectionFunctions.cacheEnabled = cacheEnabled;
	}

	/**
	 * Invokes the specified getter using the default delimiter
	 * 
	 * @see ReflectionFunctions#DELIMITER
	 * 
	 * @param obj
	 * @param property
	 * @return
	 * @throws ReflectionException
	 */
	static Object invokeGetter(Object obj, String property) throws ReflectionException {
		// With the default delimiter, a property path reads like "a.b[key].c".
		return invokeGetter(obj, property, DELIMITER);
	}
	
	/**
	 * Invokes the specified getter using the specified delimiter
	 * 
	 * @param obj
	 * @param property
	 * @param delimiter
	 * @return
	 * @throws ReflectionException
	 */
	static Object invokeGetter(Object obj, String property, String delimiter) throws ReflectionException {
		Object result = null;
		try {
      // Reset for each segment by the indexOf below. A segment with no '[' gives -1, so the map
      // step is skipped for it.
      int mapStart = -1;
      int mapEnd = -1;			
      String mapKey = null;
      String[] fieldNames = StringUtils.splitString(property, delimiter);
			for (int i = 0; i < fieldNames.length; i++) {
				String fieldName = fieldNames[i];
				mapStart = fieldName.indexOf(MAP_ACCESS_START);
	      if(mapStart != -1) {
	        mapEnd = fieldName.indexOf(MAP_ACCESS_END);
	        // The key is the text between the first '[' and the first ']'. Anything after the ']'
	        // in the same segment is ignored.
	        mapKey = fieldName.substring(mapStart+1, mapEnd);
	        fieldName = fieldName.substring(0, mapStart);
	      }				
				Method method = doFindGetter(obj, fieldName);
				if (method == null) {
					throw new ReflectionException("Failed to find getter for '" + property + "' on '" + obj.getClass().getName() + "'");
				}

				// Each segment's result becomes the target of the next segment. A null on the last
				// segment is returned as the result, but a null part-way through the path throws.
				result = method.invoke(obj, (Object[]) null);
				obj = result;
        if (obj == null && i < fieldNames.length - 1) {
          throw new NullNestedObjectException("Property '" + fieldName + "' is null");
        }					
        if (mapStart != -1) {
          // "name[key]" first calls getName() and then looks up key in the returned map. The key
          // is always used as a String.
          if(obj instanceof Map<?,?>) {
            Map<?,?> map = (Map)obj;
            result = map.get(mapKey);
  					obj = result;
            if (obj == null && i < fieldNames.length - 1) {
              throw new NullNestedObjectException("Property '" + fieldName + "[" + mapKey + "]' is null");
            }
          } else {
            throw new ReflectionException("Failed to use map accessor: " + mapKey + " on object: " + obj.getClass().getName());
          }
        }
			}
		} catch (ReflectionException e) {
			// A ReflectionException is rethrown as it is, so its specific message is not buried
			// under the generic wrapper below.
			throw e;
		} catch (Exception e) {
			throw new ReflectionException("Failed to invoke getter for '" + property + "'", e);
		}
		return result;
	}
	
	/**
	 * Invokes the specified setter using the default delimiter
	 *
	 * @see ReflectionFunctions#DELIMITER
	 * 
	 * @param obj
	 * @param property
	 * @param value
	 * @throws ReflectionException
	 */
	static void invokeSetter(Object obj, String property, Object value) throws ReflectionException {
		// Intermediate path segments are resolved with getters. Only the last segment is set.
		invokeSetter(obj, property, value, DELIMITER);
	}

	/**
	 * Invokes the specified setter using the specified delimiter
	 * 
	 * @param obj
	 * @param property
	 * @param value
	 * @param delimiter
	 * @throws ReflectionException
	 */
	static void invokeSetter(Object obj, String property, Object value, String delimiter) throws ReflectionException {
		try {
			// Step thru all delimiters in the property hierarchy to find the final property
			int lastDelimiter;
			// Each pass strips the leading segment and moves obj to that segment's value. For
			// "a.b.c" this calls getA(), then getB(), and finally looks up setC.
			while ((lastDelimiter = property.indexOf(delimiter)) != -1) {
				obj = invokeGetter(obj, property.substring(0, lastDelimiter), delimiter);
				property = property.substring(lastDelimiter + 1);
			}
			Method method = doFindSetter(obj, property, value);
			if (method == null) {
				throw new ReflectionException("Failed to find setter for '" + property + "' on " + obj.getClass().getName() + " with type: " + (value != null ? value.getClass().getName() : "null"));
			}
	    Class<?> paramClass = null;
	    if(method.getParameterTypes().length == 1) {
	      paramClass = method.getParameterTypes()[0];
	    }
	    // A null value is never passed to a primitive parameter
	    if(value != null || paramClass == null || !paramClass.isPrimitive()) {
				Object[] values = new Object[1];
				values[0] = value;
				method.invoke(obj, values);    		  
	    }
		} catch (Exception e) {
			throw new ReflectionException("Failed to invoke setter for '" + property + "' on " + obj.getClass().getName(), e);
		}
	}

	/**
	 * Find the getter for the specified property on the specified object instance
	 * 
	 * @param obj
	 * @param property
	 * @return
	 * @throws ReflectionException
	 */
	public static Method doFindGetter(Object obj, String property) throws ReflectionException {
		try {
			// The key carries no arguments, so there is one cached getter per class and property
			// name.
			MethodKey methodKey = new MethodKey(obj.getClass(), property, new Object[0]);
			if (cacheEnabled) {
				try {
					Method cachedMethod = getterCache.getCacheObject(methodKey);
					if (cachedMethod != null) {
						return cachedMethod;
					}
				} catch (CacheException e) {
					logger.log(Logger.LOG_ERROR, "Failed to retrieve cache method with key: " + methodKey);
				}
			}
			// Capitalises the first letter, so "name" becomes getName, then isName. An empty
			// property makes charAt throw, and that is reported as a ReflectionException.
			String prop = Character.toUpperCase(property.charAt(0)) + property.substring(1);
			String methodName = "get" + prop;
			String isMethodName = "is" + prop;
			Object[] values = new Object[0];
			// The get form is tried first, so it wins when a class has both getX and isX.
			Method method = findMethod(obj, methodName, values);
			if (method == null) {
				method = findMethod(obj, isMethodName, values);
			}
			// Only found methods are cached, so a failed lookup is repeated on every call.
			if (cacheEnabled && method != null) {
				try {
					getterCache.putCacheObject(methodKey, method);
				} catch (CacheException e) {
					logger.log(Logger.LOG_ERROR, "Failed to store cache method with key: " + methodKey);
				}
			}
			return method;
		} catch (Exception e) {
			throw new ReflectionException("Failed to find getter for '" + property + "'", e);
		}
	}

	/**
	 * Find the setter for the specified property on the specified object instance
	 * 
	 * @param obj
	 * @param property
	 * @param value
	 * @return
	 * @throws ReflectionException
	 */
	public static Method doFindSetter(Object obj, String property, Object value) throws ReflectionException {
		try {
			// The key includes the value's class, so setting the same property with values of
			// different types caches separate entries.
			MethodKey methodKey = new MethodKey(obj.getClass(), property, new Object[] {value});
			if (cacheEnabled) {
				try {
					Method cachedMethod = setterCache.getCacheObject(methodKey);
					if (cachedMethod != null) {
						return cachedMethod;
					}
				} catch (CacheException e) {
					logger.log(Logger.LOG_ERROR, "Failed to retrieve cache method with key: " + methodKey);
				}
			}
			String prop = Character.toUpperCase(property.charAt(0)) + property.substring(1);
			String methodName = "set" + prop;
			Object[] values = new Object[1];
			values[0] = value;
			Method method = findMethod(obj, methodName, values);
			if (cacheEnabled) {
				try {
					if (method != null) {
						setterCache.putCacheObject(methodKey, method);
					}
				} catch (CacheException e) {
					logger.log(Logger.LOG_ERROR, "Failed to store cache method with key: " + methodKey);
				}
			}
			return method;
		} catch (Exception e) {
			throw new ReflectionException("Failed to find setter for " + property, e);
		}
	}

	/**
	 * Find the public method with the specified name on the class of the specified object instance with the 
	 * specified argument types, including inherited public methods.
     * 
	 * @param object The object to find the method on
	 * @param methodName name of the method
	 * @param arguments the arguments the method must be capable of taking
	 * @return Method object found - Returns 'null' if not found
	 */
	public static Method findMethod(Object object, String methodName, Object[] arguments) {
		// Matching is against the runtime class, so only public methods of that class and its
		// supertypes are considered.
		Class<?> clazz = object.getClass(); 
		return findMethod(clazz, methodName, arguments);
	}
	
	/**
	 * Find the public method with the specified name on the specified class with the 
	 * specified argument types, including inherited public methods.
	 * <p> 
	 * If no method is found that matches the methodName exactly then the method name
	 * is converted to upper case and used to ignore the case of the different Java method names
	 * 
	 * @param clazz The class to find the method on
	 * @param methodName name of the method
	 * @param arguments the arguments the method must be capable of taking
	 * @return Method object found - Returns 'null' if not found
	 */
	public static Method findMethod(Class<?> clazz, String methodName, Object[] arguments) {
		// An exact name match is preferred. The case-insensitive pass runs only when no exact
		// match exists, so "getname" can still find getName.
		Method method = findMethod(clazz, methodName, arguments, false);
		if (method == null) {
			method = findMethod(clazz, methodName, arguments, true);
		}
		return method;
	}
	
	/**
	 * Find the public method with the specified name on the specified class with the 
	 * specified argument types, including inherited public methods.
     * 
	 * @param clazz The class to find the method on
	 * @param methodName name of the method
	 * @param arguments the arguments the method must be capable of taking
	 * @param caseInsensitive whether the method name is compared ignoring case
	 * @return Method object found - Returns 'null' if not found
	 */
	private static Method findMethod(Class<?> clazz, String methodName, Object[] arguments, boolean caseInsensitive) {
		String upperMethodName = null;
		if (caseInsensitive) {
			upperMethodName = methodName.toUpperCase();
		}
		// A null arguments array is treated as a call with no arguments.
		int args = (arguments == null) ? 0 : arguments.length;
		MethodKey methodKey = new MethodKey(clazz, methodName, arguments);
		if (cacheEnabled) {
			try {
				Method cachedMethod = methodCache.getCacheObject(methodKey);
				if (cachedMethod != null) {
					return cachedMethod;
				}
			} catch (CacheException e) {
				logger.log(Logger.LOG_ERROR, "Failed to retrieve cache method with key: " + methodKey);
			}
		}
		for (Method method : clazz.getMethods()) {
			// The && binds tighter than ||, so an exact name always matches and the upper-cased
			// comparison is added only on the case-insensitive pass.
			if (caseInsensitive && method.getName().toUpperCase().equals(upperMethodName) || 
					method.getName().equals(methodName)) {
				Class<?>[] methodTypes = method.getParameterTypes();
				if (methodTypes.length == args) {
					boolean typesMatch = true;
					for (int i = 0; i < args; i++) {
						// A null argument skips the type check and matches any parameter type,
						// including a primitive one. With overloads, the first candidate in
						// getMethods() order is chosen.
						if (arguments[i] != null) {
							Class<?> methodType = methodTypes[i];
							if (methodType.isPrimitive()) {
								methodType = PRIMITIVE_WRAPPERS.get(methodType);
							}
							// Uses the argument's runtime class. A subclass instance matches a
							// parameter declared as its superclass or interface.
							if (!methodType.isAssignableFrom(methodKey.getArgumentClasses()[i])) {
								typesMatch = false;
								break;
							}
						}
					}
	
					if (typesMatch) {
						if (cacheEnabled) {
							try {
								methodCache.putCacheObject(methodKey, method);
							} catch (CacheException e) {
								logger.log(Logger.LOG_ERROR, "Failed to cache method with key: " + methodKey);
							}
						}
						return method;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Invokes the specified method on the specified instance with the specified arguments
	 * 
	 * @param object Instance on which the method will be invoked
	 * @param methodName Method to invoke 
	 * @param arguments Arguments to pass to the method
	 * @return Result of the method invocation
	 * @throws ReflectionException
	 */
	public static Object invokeMethod(Object object, String methodName, Object[] arguments) throws ReflectionException {
		return invokeMethod(object, methodName, arguments, false);
	}

	/**
	 * Invokes the specified method on the specified instance with the specified arguments.
	 * If the method has a void return type then 'VOID' is returned, to differentiate from a legitimate
	 * return value of null.
	 * 
	 * @param object Instance on which the method will be invoked
	 * @param methodName Method to invoke 
	 * @param arguments Arguments to pass to the method
	 * @param checkForVoid Not used
	 * @see #VOID
	 * @return Result of the method invocation
	 * @throws ReflectionException
	 */
	public static Object invokeMethod(Object object, String methodName, Object[] arguments, boolean checkForVoid) throws ReflectionException {
		Object result = null;
		boolean methodInvoked = false;
		try {
			Method method = findMethod(object, methodName, arguments);
			if (method != null) {
				result = method.invoke(object, arguments);
				// A void method gives null from invoke, so VOID is substituted to tell it apart
				// from a method that really returned null.
				if (method.getReturnType().equals(void.class)) {
					result = VOID;
				}
				methodInvoked = true;
			}
		} catch (InvocationTargetException ite) {
			// The target exception's message is put in the wrapper message, so the invoked
			// method's own failure is visible.
			throw new ReflectionException("Failed to invoke method for " + methodName + " cause: " + ite.getTargetException().getMessage(), ite);
		} catch (Exception e) {
			throw new ReflectionException("Failed to invoke method for " + methodName, e);
		}
		if (!methodInvoked) {
			// Builds a list such as "[java.lang.String,null]" for the not-found message. The
			// trailing comma is removed only when there was at least one argument.
			StringBuilder argClasses = new StringBuilder("[");
			for (Object o : arguments) {
				argClasses.append(o != null ? o.getClass().getName() : "null");
				argClasses.append(",");
			}
			if (arguments.length > 0) {
				argClasses.deleteCharAt(argClasses.length() - 1);
			}
			argClasses.append("]");
			throw new ReflectionException("Method not found: " + methodName + " with argument types: " + argClasses);
		}
		return result;
	}

	/**
	 * Invokes the specified static method on the specified class with the specified arguments
	 * 
	 * @param clazz Class on which the method will be invoked
	 * @param methodName Method to invoke 
	 * @param arguments Arguments to pass to the method
	 * @return Result of the method invocation
	 * @throws ReflectionException
	 */
	public static Object invokeMethod(Class<?> clazz, String methodName, Object[] arguments) throws ReflectionException {
		Object result = null;
		boolean methodInvoked = false;
		try {
			Method method = findMethod(clazz, methodName, arguments);
			if (method != null) {
				// A null target means only static methods can be invoked successfully here.
				result = method.invoke(null, arguments);
				methodInvoked = true;
			}
		} catch (InvocationTargetException ite) {
			throw new ReflectionException("Failed to invoke method for " + methodName + " cause: " + ite.getTargetException().getMessage(), ite);
		} catch (Exception e) {
			throw new ReflectionException("Failed to invoke method for " + methodName, e);
		}
		if (!methodInvoked) {
			throw new ReflectionException("Method not found: " + methodName);
		}
		return result;
	}

	/**
	 * Find the specified field on the specified object 
	 */
	public static Field findField(Object object, String fieldName) throws ReflectionException {
	  try {
	    Class<?> currentClass = object.getClass();
	    do {
				// getDeclaredFields includes private fields. Walking up to the root class also
				// finds inherited ones, and the most-derived declaration wins when a name is
				// shadowed.
				Field[] fields = currentClass.getDeclaredFields();
				for (int i = 0; i < fields.length; ++i) {
					if (fields[i].getName().equals(fieldName)) {
						return fields[i];
					}
				}
				currentClass = currentClass.getSuperclass();
			} while (currentClass != null);      
	  } catch (Exception e) {
	    throw new ReflectionException("Exception finding field for " + fieldName, e);
	  }
	  throw new ReflectionException("Field not found: " + fieldName);
	}

	/**
	 * Get the value of the specified field with the specified name on the specified object
	 * 
	 * @param object
	 * @param fieldName
	 * @return Object instance of the field value
	 * @throws ReflectionException Thrown if the object doesnt have the field
	 */
	public static Object getFieldValue(Object object, String fieldName) throws ReflectionException {
		return getFieldValue(object, fieldName, DELIMITER);
	}

	/**
	 * Set the value of the specified field with the specified name on the specified object
	 * 
	 * @param object
	 * @param fieldName
	 * @param value
	 * @throws ReflectionException Thrown if the object doesnt have the field
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) throws ReflectionException {
		setFieldValue(object, fieldName, value, DELIMITER);
	}
	
	/**
	 * Get the value of the specified field with the specified name on the specified object
	 * 
	 * @param object
	 * @param fieldName
	 * @return Object instance of the field value
	 * @throws ReflectionException Thrown if the object doesnt have the field
	 */
	public static Object getFieldValue(Object object, String fieldName, String delimiter) throws ReflectionException {
		int lastDelimiter;
		while ((lastDelimiter = fieldName.indexOf(delimiter)) != -1) {
			// Path prefixes go through getters, but the last segment is read straight from the
			// field, bypassing any getter.
			object = invokeGetter(object, fieldName.substring(0, lastDelimiter), delimiter);
			fieldName = fieldName.substring(lastDelimiter + 1);
		}		
		Field field = findField(object, fieldName);
		field.setAccessible(true);
		try {
			return field.get(object);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException("IllegalArgumentException reading field: " + fieldName, e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException("IllegalAccessException reading field: " + fieldName, e);
		}
	}

	/**
	 * Set the value of the specified field with the specified name on the specified object
	 * 
	 * @param object
	 * @param fieldName
	 * @param value
	 * @param delimiter
	 * @throws ReflectionException Thrown if the object doesnt have the field
	 */
	public static void setFieldValue(Object object, String fieldName, Object value, String delimiter) throws ReflectionException {
		int lastDelimiter;
		while ((lastDelimiter = fieldName.indexOf(delimiter)) != -1) {
			// As in getFieldValue, prefixes use getters and only the last segment is written
			// directly to the field.
			object = invokeGetter(object, fieldName.substring(0, lastDelimiter), delimiter);
			fieldName = fieldName.substring(lastDelimiter + 1);
		}		

		Field field = findField(object, fieldName);
		field.setAccessible(true);
		try {
			field.set(object, value);
		} catch (Exception e) {
			throw new ReflectionException("Exception setting field: " + fieldName + " with value: " + value, e);
		}
	}

	/**
	 * Determine if the specified field on the specified object is null
	 * 
	 * @param object
	 * @param fieldName
	 * @return true if the specified field is null
	 * @throws ReflectionException
	 */
	public static boolean isFieldNull(Object object, String fieldName) throws ReflectionException {
		return getFieldValue(object, fieldName) == null;
	}

	/**
	 * Determines if all non-static fields on the specified object are null 
	 * 
	 * @param object
	 * @return true if all fields on the object are null
	 */
	public static boolean areAllFieldsNull(Object object) {
		boolean allNull = true;
		try {
	    Class<?> currentClass = object.getClass();
	    do {
				Field[] fields = currentClass.getDeclaredFields();
				// The loop stops at the first non-null instance field, and the hierarchy walk
				// stops with it.
				for (int i = 0; i < fields.length && allNull; ++i) {
					fields[i].setAccessible(true);
					if (!Modifier.isStatic(fields[i].getModifiers())) {
						// A primitive field is boxed by get and so is never null. Any object with
						// a primitive instance field therefore reports false.
						if (fields[i].get(object) != null) {
							allNull = false;
						}
					}
				}
				currentClass = allNull ? currentClass.getSuperclass() : null;
			} while (allNull && currentClass != null);      
		} catch (Exception e) {
			// Any failure during the check is logged and reported as "not all null".
			allNull = false;
			logger.log(Logger.LOG_ERROR, "Exception in areAllFieldsNull() for '" + object + "'", e);
		}
		return allNull;
	}
	
	/**
	 * Clones the specified object by reflecting into the original if using no methods are found 
	 * on the object instance
   * 
	 * @param <O>
	 * @param old
	 * @return New instance of a cloned object
	 * @throws ReflectionException
	 */
	public static <O> O cloneObject(O old) throws ReflectionException {
		return cloneObject(old, null, new IdentityHashMap<Object, Object>());
	}

	/**
	 * Clones the specified object by reflecting into the original if using no methods are found 
	 * on the object instance
   * 
	 * @param <O>
	 * @param old
	 * @return New instance of a cloned object
	 * @throws ReflectionException
	 */
	public static <O> O cloneObject(O old, boolean ignoreMissingProperties) throws ReflectionException {
		return cloneObject(old, null, new IdentityHashMap<Object, Object>(), ignoreMissingProperties);
	}
	
	/**
	 * Clones the specified object by reflecting into the original if using no methods are found 
	 * on the object instance
   * 
	 * @param <O>
	 * @param old
	 * @return New instance of a cloned object
	 * @throws ReflectionException
	 */
	public static <O> O cloneObject(O old, O copy, boolean ignoreMissingProperties) throws ReflectionException {
		return cloneObject(old, copy, new IdentityHashMap<Object, Object>(), ignoreMissingProperties);
	}

	/**
	 * Create a new instance of the class with the specified name using reflection
   * 
	 * @param className Fully qualified name of the class to construct
	 * @return New instance of the class
	 * @throws ReflectionException
	 */
	public static Object createObject(String className) throws ReflectionException {
		try {
			Class<?> clazz = Class.forName(className);
			return clazz.getConstructor().newInstance();
		} catch (Exception e) {
			throw new ReflectionException("Failed to create object", e);
		}
	}
	
	/**
	 * Copy the source object into the destination object using reflection 
   * 
	 * @param <O>
	 * @param old The source of the copy
	 * @param copy The destination of the copy
	 * @return Always returns 'copy'
	 * @throws ReflectionException
	 */
	public static <O> O cloneObject(O old, O copy) throws ReflectionException {
		return cloneObject(old, copy, new IdentityHashMap<Object, Object>());
	}
	
	/**
	 * Clones the specified object with the specified instance as the clone by reflecting into the original if using no methods are found 
	 * on the object instance.
	 * <p>
	 * If an exception is thrown then the 'copy' parameter object will potentially be partially copied.
	 * <p>
	 * To copy all fields including those defined in the superclasses of the specified object classes, use this method.
     * 
	 * @param <O>
	 * @param old
	 * @return New instance of a cloned object
	 * @throws ReflectionException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <O> O cloneObject(O old, O copy, Map<Object, Object> copiedMap) throws ReflectionException {
		return cloneObject(old, copy, copiedMap, false);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <O> O cloneObject(O old, O copy, Map<Object, Object> copiedMap, boolean ignoreMissingProperties) throws ReflectionException {
		try {
			// copiedMap links each original to its copy. It is checked first so that shared
			// references and cycles reuse the copy already made instead of recursing forever.
			if (copiedMap.containsKey(old)) {
				return (O)copiedMap.get(old);
			}
			
			if (old == null) {
				return null;
			}
			
			// We store the original class of the 'old' object so that we
			// can walk up the hierarchy (if necessary).
			Class<?> clazz = old.getClass();
			
			if (copy == null && clazz.isArray()) {
				int len = Array.getLength(old);
				Object arrayCopy = Array.newInstance(clazz.getComponentType(), len);
				copiedMap.put(old, arrayCopy);
				for (int j = 0; j < len; j++) {
					Object element = Array.get(old, j);
					if (element != null && !isSimpleObject(element.getClass())) {
						element = cloneObject(element, null, copiedMap);
					}
					Array.set(arrayCopy, j, element);
				}
				return (O)arrayCopy;
			}
			
			boolean cloned = false;
			if (copy == null) {
				// Try clone() only if old has one & is Cloneable.
				if (old instanceof Cloneable) {
					try {
						copy = (O)invokeMethod(old, "clone", new Object[0]);
						cloned = true;
						
					// Otherwise fall back to the declared no-argument constructor and copy the fields by reflection
					} catch (ReflectionException e) {
						logger.log(Logger.LOG_WARNING, "Failed to clone " + old.getClass().getName());
					}
				}
				
				if (!cloned) {
					// QName is built through a public constructor here rather than the no-argument
					// declared constructor used for other classes.
					if(clazz.getName().equals("javax.xml.namespace.QName")) {
						copy = (O) new QName(((QName) old).getNamespaceURI(), ((QName) old).getLocalPart(), ((QName) old).getPrefix());
					} else {
						Constructor<?> ctor = clazz.getDeclaredConstructor();
					  // Allows copying classes whose no-argument constructor is not public. A
					  // class with no such constructor throws NoSuchMethodException, which is
					  // reported as a ReflectionException.
					  ctor.setAccessible(true);
					  copy = (O)ctor.newInstance();
					}
				}
			}
			
			// The copy is registered before its fields are filled. A cycle back to old then
			// receives this partly built copy.
			copiedMap.put(old, copy);

			if (cloned) {
				return copy;
			}
				
			do {
				for (Field field : clazz.getDeclaredFields()) {
					try {
						// The mask is FINAL|STATIC, so both static fields and final fields are
						// skipped, and final fields keep whatever the constructor set.
						if((field.getModifiers()&Modifier.FINAL+Modifier.STATIC)==0) {
							field.setAccessible(true);
							
							Object object1 = field.get(old);
							// Simple types and nulls are shared by reference rather than copied.
							if (isSimpleObject(field.getType()) || object1 == null) {
								field.set(copy, object1);
							} else if (field.getType().isArray()) {
								int len = Array.getLength(object1);
								Object object2;
								// Arrays of simple components are copied element by element as
								// values. Other arrays get a new array whose elements are each
								// deep-cloned.
								if (!isSimpleObject(field.getType().getComponentType())) {
									object2 = Array.newInstance(field.getType().getComponentType(), len);
									for (int j = 0; j < len; j++) {
										// Nested calls use the overload without
										// ignoreMissingProperties, so they always run with it set
										// to false.
										Array.set(object2, j, cloneObject(Array.get(object1, j), null, copiedMap));
									}
								} else {
									object2 = Array.newInstance(field.getType().getComponentType(), len);
									System.arraycopy(object1, 0, object2, 0, len);
								}
								field.set(copy, object2);
							} else if (isSimpleObject(object1.getClass())) {
								field.set(copy, object1);
							} else if (object1 instanceof Map) {
								// The map copy is a new instance of the same runtime class made
								// through its no-argument constructor, or its comparator
								// constructor when sorted by a comparator. A map class without one
								// fails with InstantiationException or IllegalAccessException.
								Object object2 = newContainer(object1);
								field.set(copy, object2);
								for (Object key : ((Map)object1).keySet()) {
									Object value = ((Map)object1).get(key);
									
									// Keys and values that are not simple are deep-cloned through
									// the shared copiedMap, so repeated references stay shared in
									// the copy.
									if (key != null && !isSimpleObject(key.getClass())) {
										key = cloneObject(key, null, copiedMap);
									}
									
									if (value != null && !isSimpleObject(value.getClass())) {
										value = cloneObject(value, null, copiedMap);
									}
									
									((Map)object2).put(key, value);
								}
							} else if (object1 instanceof Collection) {
								// Collections are rebuilt the same way as maps: a new instance of
								// the same class, then each item added in iteration order,
								// deep-cloning any item that is not simple.
								Object object2 = newContainer(object1);
								field.set(copy, object2);
								for (Object item : (Collection)object1) {
									if (item != null && !isSimpleObject(item.getClass())) {
										item = cloneObject(item, null, copiedMap);
									}
									
									((Collection)object2).add(item);
								}
							} else {
								field.set(copy, cloneObject(object1, null, copiedMap));
							}							
						}
					} catch (IllegalArgumentException e) {
						// With a supplied copy of a different class, field.set throws
						// IllegalArgumentException for fields the copy lacks. This flag decides
						// whether that aborts the copy or is logged and skipped.
						if (!ignoreMissingProperties) {
							throw new ReflectionException("Failed to clone object", e);
						} else {
							logger.log(Logger.LOG_DEBUG, "Destination class missing specified property, ignoring", e);
						}
					}
				}

				// Walk up the hierarchy to get any fields from the parent classes of the 'old' object
			} while ((clazz = clazz.getSuperclass()) != null);
			
		} catch (InstantiationException e) {
			throw new ReflectionException("Failed to clone object", e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException("Failed to clone object", e);
		} catch (SecurityException e) {
			throw new ReflectionException("Failed to clone object", e);
		} catch (NoSuchMethodException e) {
			throw new ReflectionException("Failed to clone object", e);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException("Failed to clone object", e);
		} catch (InvocationTargetException e) {
			throw new ReflectionException("Failed to clone object", e);
		}
		return copy;
	}

	/**
	 * Creates an empty container of the same class, keeping the comparator of a sorted one.
	 */
	private static Object newContainer(Object original) throws InstantiationException, IllegalAccessException, InvocationTargetException {
		Comparator<?> comparator = null;
		if (original instanceof SortedMap) {
			comparator = ((SortedMap<?, ?>) original).comparator();
		} else if (original instanceof SortedSet) {
			comparator = ((SortedSet<?>) original).comparator();
		}
		if (comparator != null) {
			try {
				return original.getClass().getConstructor(Comparator.class).newInstance(comparator);
			} catch (NoSuchMethodException e) {
				// Falls back to the no-argument constructor below
			}
		}
		return original.getClass().newInstance();
	}

	/**
	 * These types are treated as values and copied by reference. Enums are included so that their
	 * constants are never instantiated.
	 */
	private static boolean isSimpleObject(Class<?> type) {
		if (type.isPrimitive() || 
				type.equals(String.class) ||
				type.equals(Character.class) ||
				type.equals(Byte.class) ||
				type.equals(Short.class) ||
				type.equals(Integer.class) ||
				type.equals(Long.class) ||
				type.equals(Float.class) ||
				type.equals(Double.class) ||
				type.equals(Boolean.class) ||
				type.equals(Date.class) ||
				type.isEnum()) {
			return true;
		}
		return false;
	}

	/**
	 * Cache key: owning class, method name and the runtime classes of the arguments.
	 */
	private static final class MethodKey {
		
		private Class<?> owner;
		private String methodName;
		private Object[] arguments;
		private Class<?>[] argumentClasses;
		private int hashCode = 0;
		
		public MethodKey(Class<?> owner, String methodName, Object[] arguments) {
			this.owner = owner;
			this.methodName = methodName;
			this.arguments = arguments;
		}

		private Class<?>[] getArgumentClasses() {
			if (argumentClasses != null) {
				return argumentClasses;
			}
			if (arguments == null) {
				argumentClasses = new Class[0];
			} else {
				argumentClasses = new Class[arguments.length];
				for (int j = 0; j < arguments.length; j++) {
					if (arguments[j] != null) {
						argumentClasses[j] = arguments[j].getClass();
					}
				}
			}
			// Once the classes are computed, the argument objects are dropped so cached keys do
			// not keep them alive.
			arguments = null;
			return argumentClasses;
		}
		
		@Override
		public String toString() {
			return owner.getName() + "." + methodName + "(...)";
		}

		@Override
		public int hashCode() {
			// A hash computed as 0 is not remembered and is simply recomputed on each call.
			if (hashCode != 0) {
				return hashCode;
			}
			
			final int prime = 31;
			int result = 1;
			// Argument classes are left out of the hash, so overloads share a bucket and are told
			// apart only by equals.
			result = 31 * result + ((methodName == null) ? 0 : methodName.hashCode());
			result = 31 * result + ((owner == null) ? 0 : owner.hashCode());
			hashCode = result;
			return hashCode;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			
			MethodKey other = (MethodKey)obj;
			if (owner == null) {
				if (other.owner != null) {
					return false;
				}
			} else if (!owner.equals(other.owner)) {
				return false;
			}
			
			if (methodName == null) {
				if (other.methodName != null) {
					return false;
				}
			} else if (!methodName.equals(other.methodName)) {
				return false;
			}
			
			Class<?>[] argumentClasses = getArgumentClasses();
			Class<?>[] otherArgumentClasses = other.getArgumentClasses();
			if (!Arrays.equals(argumentClasses, otherArgumentClasses)) {
				return false;
			}
			
			return true;
		}
	}
	
	public static boolean hasParameterlessPublicConstructor(Class<?> clazz) {
	  // Only public constructors count. A private or protected no-argument constructor gives
	  // false.
	  for (Constructor<?> constructor : clazz.getConstructors()) {
	    if (constructor.getParameterTypes().length == 0) {
	      return true;
	    }
	  }
	  
	  return false;
	}
}
