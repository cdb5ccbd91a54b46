/*
 * Turns a string back into a typed object, given the target class name. It picks a parser by exact
 * name match against String or Object, the primitive and boxed boolean and numeric types, and
 * QName, and tries an enum class last.
 */
package com.lorvemex.core.utilities;

import javax.xml.namespace.QName;

public class TypeConversionUtils {

	private static final Logger logger = Logger.getLogger(TypeConversionUtils.class);

    /**
     * Converts a string typed value back to object form
     * @param value string value
     * @param type class name
     * @throws IncompatibleTypeException if you cannot convert the value
     */
    public static Object convertType(String value, String type) throws IncompatibleTypeException {

        try {
            if (type.equals(String.class.getName())
                    || (type.equals(Object.class.getName()))) {
                return value;
            } else if (type.equals(boolean.class.getName())
                    || type.equals(Boolean.class.getName())) {
                // Never fails: anything other than a case-insensitive "true", null included,
                // yields false.
                return Boolean.parseBoolean(value);
            } else if (type.equals(long.class.getName())
                    || type.equals(Long.class.getName())) {
                // A bad number such as "12x" throws NumberFormatException, which the outer catch
                // wraps in IncompatibleTypeException, keeping the cause.
                return Long.parseLong(value);
            } else if (type.equals(int.class.getName())
                    || type.equals(Integer.class.getName())) {
                return Integer.parseInt(value);
            } else if (type.equals(double.class.getName())
                    || type.equals(Double.class.getName())) {
                return Double.parseDouble(value);
            } else if (type.equals(float.class.getName())
                    || type.equals(Float.class.getName())) {
                return Float.parseFloat(value);
            } else if (type.equals(QName.class.getName())) {
                return QName.valueOf(value);
            } else {
                try {
                	// An unknown class name, or a value matching no enum constant, is only logged
                	// at debug level, so control falls through to the exception without a cause at
                	// the end.
                	Class cls = Class.forName(type);
                    if (cls.isEnum()) 
                    	return Enum.valueOf(cls, value);
                } catch (Exception ex) {
                    logger.log(Logger.LOG_DEBUG, "Could not convert value due to exception", ex);
                } 
                
            }
        } catch (Exception e) {
            throw new IncompatibleTypeException(
                    "TypeConversionUtils.convertType():Cannot convert String value:'"
                            + value + "' to type:" + type, e);
        }

        // Also reached for a class that loads but is not an enum.
        throw new IncompatibleTypeException(
                "TypeConversionUtils.convertType():Cannot convert String value:'"
                        + value + "' to type:" + type);
    }
    
    
}
