/*
 * Maps XML Schema simple types to Java value classes and turns lexical strings into typed Java
 * objects. QName constants name the built-in types, and a fixed array of them backs the membership
 * test and the list of simple types. getTypeClassName and getPrimitiveObject accept the 1999,
 * 2000/10 and 2001 schema namespaces and branch on the local part, while getCompatibleTypeForClass
 * goes the other way, from a class to a 2001 type name. No method keeps any state between calls,
 * and none needs calling before another.
 */
package com.lorvemex.core.utilities;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.namespace.QName;

public class XMLTypeUtils
{
	/**
	 * The schema element name under each of the three schema namespaces that the lookup methods
	 * accept.
	 */
	public static final QName schema1999 = new QName(
			"http://www.w3.org/1999/XMLSchema", "schema");
	public static final QName schema2000 = new QName(
			"http://www.w3.org/2000/10/XMLSchema", "schema");
	public static final QName schema2001 = new QName(
			"http://www.w3.org/2001/XMLSchema", "schema");

	/**
	 * Every type constant lives in the 2001 namespace; QName equality compares only namespace URI
	 * and local part, so a parsed name with any prefix still equals these.
	 */
	public static final QName XSD_STRING = new QName(
			"http://www.w3.org/2001/XMLSchema", "string".intern());
	public static final QName XSD_NORMALIZED_STRING = new QName(
			"http://www.w3.org/2001/XMLSchema", "normalizedString".intern());
	public static final QName XSD_TOKEN = new QName(
			"http://www.w3.org/2001/XMLSchema", "token".intern());
	public static final QName XSD_NM_TOKEN = new QName(
			"http://www.w3.org/2001/XMLSchema", "NMTOKEN".intern());
	public static final QName XSD_NM_TOKENS = new QName(
			"http://www.w3.org/2001/XMLSchema", "NMTOKENS".intern());
	public static final QName XSD_LANGUAGE = new QName(
			"http://www.w3.org/2001/XMLSchema", "language".intern());
	public static final QName XSD_NAME = new QName(
			"http://www.w3.org/2001/XMLSchema", "Name".intern());
	public static final QName XSD_NC_NAME = new QName(
			"http://www.w3.org/2001/XMLSchema", "NCName".intern());
	public static final QName XSD_ID = new QName("http://www.w3.org/2001/XMLSchema",
			"ID".intern());
	public static final QName XSD_IDREF = new QName(
			"http://www.w3.org/2001/XMLSchema", "IDREF".intern());
	public static final QName XSD_IDREFS = new QName(
			"http://www.w3.org/2001/XMLSchema", "IDREFS".intern());
	public static final QName XSD_ENTITY = new QName(
			"http://www.w3.org/2001/XMLSchema", "ENTITY".intern());
	public static final QName XSD_ENTITIES = new QName(
			"http://www.w3.org/2001/XMLSchema", "ENTITIES".intern());
	public static final QName XSD_BASE_64_BINARY = new QName(
			"http://www.w3.org/2001/XMLSchema", "base64Binary".intern());
	public static final QName XSD_HEX_BINARY = new QName(
			"http://www.w3.org/2001/XMLSchema", "hexBinary".intern());
	public static final QName XSD_DOUBLE = new QName(
			"http://www.w3.org/2001/XMLSchema", "double".intern());
	public static final QName XSD_FLOAT = new QName(
			"http://www.w3.org/2001/XMLSchema", "float".intern());
	public static final QName XSD_DECIMAL = new QName(
			"http://www.w3.org/2001/XMLSchema", "decimal".intern());
	public static final QName XSD_INTEGER = new QName(
			"http://www.w3.org/2001/XMLSchema", "integer".intern());
	public static final QName XSD_LONG = new QName(
			"http://www.w3.org/2001/XMLSchema", "long".intern());
	public static final QName XSD_INT = new QName("http://www.w3.org/2001/XMLSchema",
			"int".intern());
	public static final QName XSD_SHORT = new QName(
			"http://www.w3.org/2001/XMLSchema", "short".intern());
	public static final QName XSD_BYTE = new QName(
			"http://www.w3.org/2001/XMLSchema", "byte".intern());
	public static final QName XSD_NON_POSITIVE_INTEGER = new QName(
			"http://www.w3.org/2001/XMLSchema", "nonPositiveInteger".intern());
	public static final QName XSD_NEGATIVE_INTEGER = new QName(
			"http://www.w3.org/2001/XMLSchema", "negativeInteger".intern());
	public static final QName XSD_NON_NEGATIVE_INTEGER = new QName(
			"http://www.w3.org/2001/XMLSchema", "nonNegativeInteger".intern());
	public static final QName XSD_POSITIVE_INTEGER = new QName(
			"http://www.w3.org/2001/XMLSchema", "positiveInteger".intern());
	public static final QName XSD_UNSIGNED_LONG = new QName(
			"http://www.w3.org/2001/XMLSchema", "unsignedLong".intern());
	public static final QName XSD_UNSIGNED_INT = new QName(
			"http://www.w3.org/2001/XMLSchema", "unsignedInt".intern());
	public static final QName XSD_UNSIGNED_SHORT = new QName(
			"http://www.w3.org/2001/XMLSchema", "unsignedShort".intern());
	public static final QName XSD_UNSIGNED_BYTE = new QName(
			"http://www.w3.org/2001/XMLSchema", "unsignedByte".intern());
	public static final QName XSD_BOOLEAN = new QName(
			"http://www.w3.org/2001/XMLSchema", "boolean".intern());
	public static final QName XSD_DURATION = new QName(
			"http://www.w3.org/2001/XMLSchema", "duration".intern());
	public static final QName XSD_DATETIME = new QName(
			"http://www.w3.org/2001/XMLSchema", "dateTime".intern());
	public static final QName XSD_DATE = new QName(
			"http://www.w3.org/2001/XMLSchema", "date".intern());
	public static final QName XSD_TIME = new QName(
			"http://www.w3.org/2001/XMLSchema", "time".intern());
	public static final QName XSD_G_YEAR_MONTH = new QName(
			"http://www.w3.org/2001/XMLSchema", "gYearMonth".intern());
	public static final QName XSD_G_MONTH_DAY = new QName(
			"http://www.w3.org/2001/XMLSchema", "gMonthDay".intern());
	public static final QName XSD_G_YEAR = new QName(
			"http://www.w3.org/2001/XMLSchema", "gYear".intern());
	public static final QName XSD_G_MONTH = new QName(
			"http://www.w3.org/2001/XMLSchema", "gMonth".intern());
	public static final QName XSD_G_DAY = new QName(
			"http://www.w3.org/2001/XMLSchema", "gDay".intern());
	public static final QName XSD_QNAME = new QName(
			"http://www.w3.org/2001/XMLSchema", "QName".intern());
	public static final QName XSD_NOTATION = new QName(
			"http://www.w3.org/2001/XMLSchema", "NOTATION".intern());
	public static final QName XSD_ANYSIMPLETYPE = new QName(
			"http://www.w3.org/2001/XMLSchema", "anySimpleType".intern());
	public static final QName XSD_ANYURI = new QName(
			"http://www.w3.org/2001/XMLSchema", "anyURI".intern());
	public static final QName XSD_ANY = new QName(
			"http://www.w3.org/2001/XMLSchema", "any".intern());

	/**
	 * Used only by getPrimitiveObject, to record a value that could not be converted.
	 */
	private static Logger logger = Logger
			.getLogger(XMLTypeUtils.class);

	/**
	 * Backs both isXSDType and getSimpleTypes. XSD_ANYSIMPLETYPE, XSD_ANY, XSD_ENTITY and
	 * XSD_ENTITIES are defined above but not listed here, so isXSDType returns false for them.
	 */
	private static final QName[] SIMPLE_TYPES_XSD_SCHEMA_2001 = {
			XMLTypeUtils.XSD_STRING, XMLTypeUtils.XSD_NORMALIZED_STRING,
			XMLTypeUtils.XSD_LANGUAGE, XMLTypeUtils.XSD_TOKEN,
			XMLTypeUtils.XSD_NM_TOKEN, XMLTypeUtils.XSD_NM_TOKENS,
			XMLTypeUtils.XSD_NAME, XMLTypeUtils.XSD_NC_NAME,
			XMLTypeUtils.XSD_ID, XMLTypeUtils.XSD_IDREF,
			XMLTypeUtils.XSD_IDREFS, XMLTypeUtils.XSD_DOUBLE,
			XMLTypeUtils.XSD_FLOAT, XMLTypeUtils.XSD_BASE_64_BINARY,
			XMLTypeUtils.XSD_HEX_BINARY, XMLTypeUtils.XSD_DECIMAL,
			XMLTypeUtils.XSD_INTEGER, XMLTypeUtils.XSD_LONG,
			XMLTypeUtils.XSD_INT, XMLTypeUtils.XSD_SHORT,
			XMLTypeUtils.XSD_BYTE, XMLTypeUtils.XSD_NON_POSITIVE_INTEGER,
			XMLTypeUtils.XSD_NON_NEGATIVE_INTEGER,
			XMLTypeUtils.XSD_POSITIVE_INTEGER, XMLTypeUtils.XSD_NEGATIVE_INTEGER,
			XMLTypeUtils.XSD_UNSIGNED_LONG, XMLTypeUtils.XSD_UNSIGNED_INT,
			XMLTypeUtils.XSD_UNSIGNED_SHORT, XMLTypeUtils.XSD_UNSIGNED_BYTE,
			XMLTypeUtils.XSD_DURATION, XMLTypeUtils.XSD_DATETIME,
			XMLTypeUtils.XSD_DATE, XMLTypeUtils.XSD_TIME,
			XMLTypeUtils.XSD_G_YEAR_MONTH, XMLTypeUtils.XSD_G_MONTH_DAY,
			XMLTypeUtils.XSD_G_YEAR, XMLTypeUtils.XSD_G_MONTH,
			XMLTypeUtils.XSD_G_DAY, XMLTypeUtils.XSD_BOOLEAN,
			XMLTypeUtils.XSD_QNAME, XMLTypeUtils.XSD_NOTATION,
			XMLTypeUtils.XSD_ANYURI };

	/**
	 * Returns the fully qualified name of the Java class used to hold a value of the given schema
	 * type, or null when there is none. The result is a plain string, so the class is not loaded
	 * here.
	 */
	public static String getTypeClassName(QName typeName) {
		// The namespace is read before any check, so a null typeName throws NullPointerException
		// rather than returning null.
		if ("http://www.w3.org/1999/XMLSchema".equals(typeName.getNamespaceURI())
				|| "http://www.w3.org/2000/10/XMLSchema".equals(typeName
						.getNamespaceURI())
				|| "http://www.w3.org/2001/XMLSchema".equals(typeName
						.getNamespaceURI())) {
			String localPart = typeName.getLocalPart();

			if ("string".equals(localPart))
				return "java.lang.String";
			if ("integer".equals(localPart))
				return "java.math.BigInteger";
			if ("boolean".equals(localPart))
				return "java.lang.Boolean";
			if ("float".equals(localPart))
				return "java.lang.Float";
			if ("double".equals(localPart))
				return "java.lang.Double";
			if ("long".equals(localPart))
				return "java.lang.Long";
			if ("int".equals(localPart))
				return "java.lang.Integer";
			if ("short".equals(localPart))
				return "java.lang.Short";
			if ("decimal".equals(localPart))
				return "java.math.BigDecimal";
			if ("byte".equals(localPart))
				return "java.lang.Byte";
			if ("QName".equals(localPart))
				return "javax.xml.namespace.QName";
			if ("date".equals(localPart))
				return "java.util.Date";
			if ("time".equals(localPart))
				return "java.util.Date";
			if ("dateTime".equals(localPart))
				return "java.util.Date";
			// Unsigned types widen to the next larger wrapper because their maximum does not fit
			// the signed one: unsignedInt reaches 4294967295, above Integer.MAX_VALUE 2147483647,
			// so it becomes Long; unsignedShort 65535 becomes Integer; unsignedByte 255 becomes
			// Short.
			if ("unsignedInt".equals(localPart))
				return "java.lang.Long";
			if ("unsignedShort".equals(localPart))
				return "java.lang.Integer";
			if ("unsignedByte".equals(localPart)) {
				return "java.lang.Short";
			}
			if ("anySimpleType".equals(localPart))
				return "java.lang.String";
			if ("anyURI".equals(localPart))
				return "java.lang.String";
			if ("any".equals(localPart)) {
				return "java.lang.Object";
			}
		}

		// Reached for any other namespace and for local parts not listed above, such as token,
		// gYear or unsignedLong.
		return null;
	}

	/**
	 * Maps a Java class to a type QName in the 2001 namespace, building a new QName on each call;
	 * a null class gives null. Matching is by class name, so a primitive such as int.class, named
	 * "int", matches no branch and yields null.
	 */
	public static QName getCompatibleTypeForClass(Class<?> clazz) {
		if (clazz != null) {
			if (clazz.getName() == "java.lang.String")
				return new QName("http://www.w3.org/2001/XMLSchema", "string");
			if (clazz.getName() == "java.math.BigInteger")
				return new QName("http://www.w3.org/2001/XMLSchema", "integer");
			if (clazz.getName() == "java.lang.Boolean")
				return new QName("http://www.w3.org/2001/XMLSchema", "boolean");
			if (clazz.getName() == "java.lang.Float")
				return new QName("http://www.w3.org/2001/XMLSchema", "float");
			if (clazz.getName() == "java.lang.Double")
				return new QName("http://www.w3.org/2001/XMLSchema", "double");
			if (clazz.getName() == "java.lang.Long")
				return new QName("http://www.w3.org/2001/XMLSchema", "long");
			if (clazz.getName() == "java.lang.Integer")
				return new QName("http://www.w3.org/2001/XMLSchema", "int");
			if (clazz.getName() == "java.lang.Short")
				return new QName("http://www.w3.org/2001/XMLSchema", "short");
			if (clazz.getName() == "java.math.BigDecimal")
				return new QName("http://www.w3.org/2001/XMLSchema", "decimal");
			if (clazz.getName() == "java.lang.Byte")
				return new QName("http://www.w3.org/2001/XMLSchema", "byte");
			if (clazz.getName() == "javax.xml.namespace.QName")
				return new QName("http://www.w3.org/2001/XMLSchema", "QName");
			if (clazz.getName() == "java.util.Date")
				return new QName("http://www.w3.org/2001/XMLSchema", "time");
			if (clazz.getName() == "java.lang.String") {
				return new QName("http://www.w3.org/2001/XMLSchema", "string");
			}
		}

		return null;
	}

	/**
	 * Converts the lexical value into an instance of the class getTypeClassName reports for the
	 * same type. Parse failures are caught, logged and turned into null, and unlisted types or
	 * other namespaces also give null; a null typeName throws before the try block.
	 */
	public static Object getPrimitiveObject(QName typeName, String value) {
		if ("http://www.w3.org/1999/XMLSchema".equals(typeName.getNamespaceURI())
				|| "http://www.w3.org/2000/10/XMLSchema".equals(typeName
						.getNamespaceURI())
				|| "http://www.w3.org/2001/XMLSchema".equals(typeName
						.getNamespaceURI())) {
			String localPart = typeName.getLocalPart();
			try {
				// Returned unchanged, so a null value gives null here without any logging.
				if ("string".equals(localPart)) {
					 return value;
				}
				if ("integer".equals(localPart)) {
					try {
						return new BigInteger(value);
					} catch (NumberFormatException ex) {
						// Fallback for decimal text: "12.7" fails BigInteger, its '.' is at index
						// 2, and Double 12.7 truncates to 12. ".5" has its '.' at index 0, so it
						// skips this and returns null, and "abc" also returns null without
						// logging. A null value throws NullPointerException instead, which the
						// outer catch logs.
						if ((value != null) && (value.indexOf('.') > 0)) {
							Double d = new Double(value);
							return BigInteger.valueOf(d.longValue());
						}
						return null;
					}
				}
				if ("boolean".equals(localPart)) {
					// Boolean(String) is true only for "true" in any letter case; "yes", "1" and
					// null all give false, so this branch never fails.
					return new Boolean(value);
				}
				// A malformed number here, for example "abc", throws NumberFormatException, which
				// the outer catch logs before the method returns null.
				if ("float".equals(localPart)) {
					return new Float(value);
				}
				if ("double".equals(localPart)) {
					return new Double(value);
				}
				if ("long".equals(localPart)) {
					return new Long(value);
				}
				if ("int".equals(localPart)) {
					try {
						return new Integer(value);
					} catch (NumberFormatException ex) {
						// Same fallback as integer: "-2.5" parses as Double -2.5 and intValue
						// truncates toward zero, giving -2. Text too large for int, such as
						// "3000000000", has no '.', so it returns null.
						if ((value != null) && (value.indexOf('.') > 0)) {
							Double d = new Double(value);
							return new Integer(d.intValue());
						}
						return null;
					}
				}
				if ("short".equals(localPart)) {
					return new Short(value);
				}
				if ("decimal".equals(localPart)) {
					return new BigDecimal(value);
				}
				if ("byte".equals(localPart)) {
					return new Byte(value);
				}
				if ("QName".equals(localPart)) {
					return QName.valueOf(value);
				}
				// The Calendar from DateUtils is reduced to a Date with getTime; a null Calendar
				// yields null.
				if ("date".equals(localPart)) {
					Calendar cal = DateUtils.parseISO8601DateOnly(value);
					if (cal != null)
						return cal.getTime();
					return null;
				} else {
					if ("time".equals(localPart)) {
						// Exceptions from parsing are swallowed here, so a bad time or dateTime
						// value is never logged, unlike the other types.
						try {
							Calendar cal = DateUtils.parseISO8601DateSafe(value);
							if (cal != null) {
								return cal.getTime();
							}
						} catch (Exception ex) {
						}
						return null;
					}
					if ("dateTime".equals(localPart)) {
						try {
							Calendar cal = DateUtils.parseISO8601DateSafe(value);
							if (cal != null) {
								return cal.getTime();
							}
						} catch (Exception ex) {
						}
						return null;
					}
					// Each unsigned value is parsed into the wider wrapper, so an unsignedInt of
					// "4294967295" fits as a Long.
					if ("unsignedInt".equals(localPart))
						return new Long(value);
					if ("unsignedShort".equals(localPart))
						return new Integer(value);
					if ("unsignedByte".equals(localPart)) {
						return new Short(value);
					}
				}
			} catch (Throwable t) {
				// Catching Throwable also covers NullPointerException from a null value passed to
				// the numeric constructors; the message includes the type name and the raw value.
				logger.log(Logger.LOG_ERROR,
						"Error creating primitive object of type " + typeName
								+ " from value " + value);
			}
		}
		// Reached for unrecognised namespaces, for local parts with no branch, and after any
		// logged failure.
		return null;
	}

	/**
	 * Hands back the shared static array itself, so any change a caller writes into it also
	 * changes what isXSDType accepts.
	 */
	public static QName[] getSimpleTypes(String schemaURI) {
		return SIMPLE_TYPES_XSD_SCHEMA_2001;
	}

	/**
	 * Linear scan with QName.equals, so a null qname gives false, and the same local part under
	 * the 1999 or 2000/10 namespace, for example string, also gives false.
	 */
	public static boolean isXSDType(QName qname) {
		for (int i = 0; i < SIMPLE_TYPES_XSD_SCHEMA_2001.length; i++) {
			if (SIMPLE_TYPES_XSD_SCHEMA_2001[i].equals(qname)) {
				return true;
			}
		}
		return false;
	}
}
