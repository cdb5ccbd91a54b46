/*
 * Creates an object from a class name given at runtime through its no-argument constructor and
 * casts it to the requested type. Any failure, including a failed cast, is logged at debug level
 * and returns null.
 */
package com.lorvemex.core.utilities;

public class ClassUtils {
	private static final Logger logger = Logger.getLogger(ClassUtils.class);
	
	private ClassUtils() {}

	public static <T> T instantiateClass(String className, Class<T> type) {
		try {
			return type.cast(Class.forName(className).newInstance());
		} catch (ClassNotFoundException e) {
			logger.log(Logger.LOG_DEBUG, "ClassNotFound when instantiating class '" + className + "'", e);
		} catch (Throwable e) {
			logger.log(Logger.LOG_DEBUG, "Could not instantiate class '" + className + "'", e);
		}
		
		return null;
	}
}
