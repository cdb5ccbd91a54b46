/*
 * Supplies static helper methods that EL expressions call as custom functions. The helpers cover
 * null-tolerant emptiness and size checks, number, string and date arithmetic, enum lookups by
 * name, map and application-process-data access, message and configuration lookup, reflection, and
 * paging offsets. getClassForPrefix sends the "dates", "strings" and "xmls" prefixes to separate
 * utility classes and passes every other prefix to the superclass. getFunctionNames hides the
 * deprecated "empty" function from the unprefixed list and offers only that function under the
 * "lorvemex" prefix. The class-level state is two loggers, the platform line separator and a
 * development-mode flag, all read once when the class loads.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.entities.IDefaultTestingEntity;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.localisation.IResourceBundle;
import com.lorvemex.core.localisation.ResourceBundleManager;
import com.lorvemex.core.templates.ITemplateable;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.CoreProperty;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ParameterNames;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ChoiceFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.el.PropertyNotFoundException;
import javax.xml.namespace.QName;

/**
 * One of several classes mapping EL custom function to a specific Java method.
 * 
 */

public class CoreApplicationProcessFunctionMapper extends StaticMethodsFunctionMapper {

  /**
   * General logger for lookup failures in the enum, class, constant, message, clone and file
   * helpers.
   */
  private static final Logger logger = Logger.getLogger(CoreApplicationProcessFunctionMapper.class.getName());
  
  /**
   * Used only by getConfigValueIM, so the full property dump it writes goes through this separate
   * restricted-volume logger instead of the general one.
   */
  private static final Logger restrictedLogger = 
            Logger.getRestrictedVolumeLogger(CoreApplicationProcessFunctionMapper.class.getName(), 1, 60 * 60);

  /**
   * Platform line separator; appendText writes one of these for each requested break.
   */
  private static final String newline = System.getProperty("line.separator");

  /**
   * Read once at class load, so later registry changes are not seen; only instanceOf reads it, to
   * choose between error and debug logging for unknown class names.
   */
  private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

  /**
   * The three prefixes match exactly and are case-sensitive; comparing from the literal side means
   * a null prefix falls through to the superclass without a NullPointerException.
   */
  @Override
  @ParameterNames("prefix")
  protected Class<?> getClassForPrefix(String prefix) {
    if ("dates".equals(prefix)) {
      return DateUtils.class;
    }
    if ("strings".equals(prefix)) {
      return StringUtils.class;
    }
    if ("xmls".equals(prefix)) {
      return XMLUtils.class;
    }
    return super.getClassForPrefix(prefix);
  }

  /**
   * Resolves the visible function names per prefix, with special handling only for the "lorvemex"
   * prefix and for a null prefix.
   */
  @Override
  @ParameterNames("prefix")
  public String[] getFunctionNames(String prefix) {
    // The "lorvemex" prefix exposes only the deprecated empty function.
    if ((prefix != null) && (prefix.equals("lorvemex"))) {
      return new String[] {"empty"};
    }
    // Filtering through a HashSet removes "empty" but also drops duplicate names, and the returned
    // array follows the set's iteration order rather than the superclass order.
    if (prefix == null) {
      String[] names = super.getFunctionNames(prefix);
      Set<String> namesSet = new HashSet<String>(Arrays.asList(names));
      // remove "empty(Object)" from the series of public EL functions
      namesSet.remove("empty");
      return namesSet.toArray(new String[0]);
    }
    return super.getFunctionNames(prefix);
  }

  /**
   * The field is a Calendar constant such as Calendar.MONTH, read in the default time zone and
   * locale; a null date gives 0, which cannot be told apart from a real 0 such as January for
   * MONTH.
   */
  @ParameterNames({"date", "field"})
  public static int getDateField(Date date, int field) {
    if (date == null) {
      return 0;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    return c.get(field);
  }

  public static long currentTimeMs() {
    return System.currentTimeMillis();
  }

  public static Date now() {
    return Calendar.getInstance().getTime();
  }

  /**
   * Passes the current calendar through DateUtils.clearTime before reading it back, so the date
   * returned reflects whatever that helper changed on the calendar.
   */
  public static Date nowDate() {
    Calendar cal = Calendar.getInstance();
    DateUtils.clearTime(cal);
    return cal.getTime();
  }

  /**
   * Same result as isEmpty; reachable under the "lorvemex" prefix and removed from the unprefixed
   * function list.
   */
  @Deprecated
  public static boolean empty(Object value) {
    return isEmpty(value);
  }

  /**
   * Returns null, to allow deliberately setting a null value from EL.
   */
  public static Object nullObject() {
    return null;
  }

  /**
   * Type checks run in order and the first match decides, so an object that is both an IEntityKey
   * and an IDefaultTestingEntity is judged by its key; a default testing entity counts as empty;
   * numbers, booleans and any other object are never empty, so isEmpty(0) is false.
   */
  public static boolean isEmpty(Object value) {
    if (value == null) {
      return true;
    }
    if (value instanceof String) {
      return ((String) value).length() == 0;
    }
    if (value instanceof Collection<?>) {
      return ((Collection<?>) value).isEmpty();
    }
    if (value instanceof Map<?, ?>) {
      return ((Map<?, ?>) value).isEmpty();
    }
    if (value instanceof IEntityKey) {
      return ((IEntityKey) value).isEmpty();
    }
    if (value instanceof IDefaultTestingEntity) {
      return ((IDefaultTestingEntity) value).isDefault();
    }
    if (value.getClass().isArray()) {
      return Array.getLength(value) == 0;
    }
    return false;
  }

  public static boolean notEmpty(Object value) {
    return !isEmpty(value);
  }

  /**
   * A null string counts as length 0.
   */
  public static int length(String value) {
    return value == null ? 0 : value.length();
  }

  /**
   * Unlike String.valueOf, a null argument stays null instead of becoming the text "null".
   */
  public static String valueOf(Object value) {
    return value != null ? String.valueOf(value) : null;
  }

  /**
   * Only Double, Float, Long and Integer are converted; any other Number, such as BigDecimal or
   * Short, comes back unchanged even when negative.
   */
  public static Object abs(Number value) {
    if (value instanceof Double) {
      return Math.abs(((Double) value).doubleValue());
    }
    if (value instanceof Float) {
      return Math.abs(((Float) value).floatValue());
    }
    if (value instanceof Long) {
      return Math.abs(((Long) value).longValue());
    }
    if (value instanceof Integer) {
      return Math.abs(((Integer) value).intValue());
    }
    return value;
  }

  /**
   * Compares as doubles but returns the original object, so min(1, 2.5) returns the Integer 1; on
   * a tie b is returned, and a null argument throws NullPointerException.
   */
  public static Object min(Number a, Number b) {
    return (a.doubleValue() < b.doubleValue()) ? a : b;
  }

  /**
   * Same rules as min: compares as doubles, returns b on a tie, and throws on a null argument.
   */
  public static Object max(Number a, Number b) {
    return (a.doubleValue() > b.doubleValue()) ? a : b;
  }

  /**
   * Double and BigDecimal round to a Long and Float to an Integer, with halves going toward
   * positive infinity, so 2.5 gives 3 and -2.5 gives -2; Integer, Long and other types come back
   * unchanged.
   */
  public static Object round(Object value) {
    if (value instanceof Double) {
      return Long.valueOf(Math.round(((Double) value).doubleValue()));
    }
    if (value instanceof Float) {
      return Integer.valueOf(Math.round(((Float) value).floatValue()));
    }
    if (value instanceof BigDecimal) {
      return Long.valueOf(Math.round(((BigDecimal) value).doubleValue()));
    }
    return value;
  }

  /**
   * The Double is unboxed, so a null argument throws NullPointerException; the same holds for
   * ceil.
   */
  public static Double floor(Double value) {
    return Double.valueOf(Math.floor(value));
  }

  public static Double ceil(Double value) {
    return Double.valueOf(Math.ceil(value));
  }

  /**
   * @param value1 the first value
   * @param value2 the second value
   * @return String the two values concatenated.
   */
  public static String concat(Object value1, Object value2) {
    // Nulls become empty strings, so concat(null, "a") gives "a" rather than "nulla".
    if (value1 == null) {
      value1 = "";
    }
    if (value2 == null) {
      value2 = "";
    }
    return String.valueOf(value1) + String.valueOf(value2);
  }

  /**
   * Null arguments are skipped and zero arguments give an empty string.
   */
  public static String concatenate(Object... strings) {
    StringBuilder buffer = new StringBuilder();
    for (Object s : strings) {
      if (s != null) {
        buffer.append(String.valueOf(s));
      }
    }
    return buffer.toString();
  }

  /**
   * Flattens one level only: top-level nulls are dropped, but nulls and nested collections inside
   * a collection or array are kept as elements. For example, join of the list [1, 2], the value 3
   * and null gives [1, 2, 3]; primitive arrays are boxed element by element through Array.get.
   */
  public static List<?> join(Object... args) {
    // Since args has now already been converted to an array,
    // we will need to intepret so we join them further!
    List<Object> allItems = new ArrayList<Object>();
    for (Object arg : args) {
      if (arg != null) {

        // Flatten any items already computed in an array etc...
        if (arg instanceof Collection<?>) {
          allItems.addAll(((Collection<?>) arg));
        } else {
          if (arg.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(arg); i++) {
              allItems.add(Array.get(arg, i));
            }
          } else {
            allItems.add(arg);
          }
        }
      }
    }
    return allItems;
  }

  @ParameterNames({"value1", "value2", "count"})
  public static String appendText(Object value1, Object value2, int count) {
    StringBuilder buff = new StringBuilder();
    if (value1 != null) {
      buff.append(String.valueOf(value1));
      for (int i = 0; i < count; i++) {
        buff.append(newline);
      }
    }
    buff.append(value2 == null ? "" : String.valueOf(value2));
    return buff.toString();
  }

  /**
   * Returns the map's live entry view, so changes show through both ways; a non-map or null gives
   * null.
   */
  public static Set<?> entrySet(Object value) {
    return value instanceof Map<?, ?> ? ((Map<?, ?>) value).entrySet() : null;
  }

  /**
   * Copies the entries into a new list so EL can index them; the list order follows the map's
   * iteration order.
   */
  public static List<Map.Entry<?, ?>> entrySetToList(Object value) {
    Set<?> set = entrySet(value);
    return set != null ? new ArrayList<Map.Entry<?, ?>>((Set) set) : null;
  }

  /**
   * Live view of the map's values; a non-map or null gives null, as with keySet and iterator.
   */
  public static Collection<?> values(Object value) {
    return value instanceof Map<?, ?> ? ((Map<?, ?>) value).values() : null;
  }

  public static Set<?> keySet(Object value) {
    return value instanceof Map<?, ?> ? ((Map<?, ?>) value).keySet() : null;
  }

  public static Iterator<?> iterator(Object value) {
    return value instanceof Collection<?> ? ((Collection<?>) value).iterator() : null;
  }

  /**
   * Null and any type other than collection, map or array count as size 0.
   */
  public static int size(Object value) {
    if (value instanceof Collection<?>) {
      return ((Collection<?>) value).size();
    } else if (value instanceof Map<?, ?>) {
      return ((Map<?, ?>) value).size();
    } else if (value != null && value.getClass().isArray()) {
      return Array.getLength(value);
    } else {
      return 0;
    }
  }

  @ParameterNames({"container", "value"})
  public static boolean contains(Object container, Object value) {
    boolean result = false;
    if (value != null) {
      if (container instanceof Collection<?>) {
        result = ((Collection<?>) container).contains(value);
      }
      if ((container instanceof String) && (value instanceof String)) {
        result = ((String) container).indexOf((String) value) != -1;
      }
      if (container instanceof Map<?, ?>) {
        result = ((Map<?, ?>) container).containsKey(value);
      }
    }
    return result;
  }

  @ParameterNames({"list", "fromIndex", "toIndex"})
  public static <T> List<T> subList(List<T> list, int fromIndex, int toIndex) {
    if (list != null) {
      return list.subList(fromIndex, toIndex);
    } else {
      return null;
    }
  }

  /**
   * A class that exists but is not an enum also raises IllegalArgumentException in Enum.valueOf,
   * so it is logged as a missing enum name; a null enumName throws NullPointerException, which is
   * not caught.
   */
  @ParameterNames({"enumClassName", "enumName"})
  public static Object enumValue(String enumClassName, String enumName) {
    try {
      Class enumClass = Class.forName(enumClassName);
      return Enum.valueOf(enumClass, enumName);
    } catch (ClassNotFoundException e) {
      logger.log(Logger.LOG_ERROR, "Class for enum type '" + enumClassName + "' not found");
      return null;
    } catch (IllegalArgumentException e) {
      logger.log(Logger.LOG_ERROR, "Value for enum name '" + enumName + "' not found");
      return null;
    }
  }

  /**
   * getEnumConstants returns null when the class is not an enum, so both that case and an unknown
   * class give null.
   */
  @ParameterNames("enumClassName")
  public static Object[] enumValues(String enumClassName) {
    try {
      Class<?> enumClass = Class.forName(enumClassName);
      return enumClass.getEnumConstants();
    } catch (ClassNotFoundException e) {
      logger.log(Logger.LOG_ERROR, "Class for enum type '" + enumClassName + "' not found");
      return null;
    }
  }

  /**
   * Both arguments null gives true; exactly one null gives false; a name that is not a constant of
   * the value's enum type is logged as a warning and gives false.
   */
  @ParameterNames({"enumValue", "enumName"})
  public static boolean enumEquals(Enum<?> enumValue, String enumName) {
    if (enumValue != null) {
      if (enumName != null) {
        try {
          return enumValue.equals(Enum.valueOf(enumValue.getDeclaringClass(), enumName));
        } catch (Exception e) {
          logger.log(Logger.LOG_WARNING, "Value for enum name '" + enumName + "' not found in '" + enumValue.getClass()
              + "'", e);
          return false;
        }
      } else {
        return false;
      }
    }
    return enumName == null;
  }

  /**
   * Returns the difference of ordinals, so a value at ordinal 3 compared with a name at ordinal 1
   * gives 2. A null name or unknown name gives Integer.MAX_VALUE, a null value with a name gives
   * Integer.MIN_VALUE, and both null gives 0.
   */
  @ParameterNames({"enumValue", "enumName"})
  public static int enumCompare(Enum<?> enumValue, String enumName) {
    if (enumValue != null) {
      if (enumName != null) {
        try {
          return enumValue.ordinal() - Enum.valueOf(enumValue.getDeclaringClass(), enumName).ordinal();
        } catch (Exception e) {
          logger.log(Logger.LOG_WARNING, "Value for enum name '" + enumName + "' not found in '" + enumValue.getClass()
              + "'", e);
          return Integer.MAX_VALUE;
        }
      } else {
        return Integer.MAX_VALUE;
      }
    }
    return enumName == null ? 0 : Integer.MIN_VALUE;
  }

  @ParameterNames("enumValue")
  public static String enumName(Enum<?> enumValue) {
    if (enumValue == null) {
      return null;
    }
    return enumValue.name();
  }

  @ParameterNames({"enumSet", "enumName"})
  public static boolean enumSetContains(EnumSet<?> enumSet, String enumName) {
    if (enumSet != null) {
      if (enumName != null) {
        try {
          Field f = EnumSet.class.getDeclaredField("elementType");
          f.setAccessible(true);

          // Extract the element type from the EnumSet
          Object enumClass = f.get(enumSet);

          // Ultimately, this must be unchecked...
          @SuppressWarnings("unchecked")
          Enum enumValue = Enum.valueOf((Class) enumClass, enumName);
          return enumSet.contains(enumValue);
        } catch (Throwable t) {
          logger.log(Logger.LOG_WARNING, "Value for enum name '" + enumName + "' not found in '" + enumSet.getClass()
              + "'", t);
          return false;
        }
      } else {
        return false;
      }
    }
    return enumName == null;
  }

  @ParameterNames({"listObject", "index"})
  public static Object elementAt(Object listObject, int index) {
    if (listObject instanceof List) {
      List<?> list = (List<?>) listObject;
      if (index > -1 && index < list.size()) {
        return list.get(index);
      }
    }
    else if (listObject instanceof Collection) {
      Object[] array = (((Collection<?>) listObject).toArray());
      if (index > -1 && index < array.length) {
        return array[index];
      }
      
    }
    else if (listObject instanceof Map<?, ?>) {
      Object[] array = (((Map<?, ?>) listObject).values().toArray());
      if (index > -1 && index < array.length) {
        return array[index];
      }      
    }
    return null;
  }

  @ParameterNames({"map", "key"})
  public static Object getValue(Object map, Object key) {
    
    if (map instanceof Map<?, ?>) {
      return (((Map<?, ?>) map).get(key));
    }
    else if (map instanceof IApplicationProcessData && key instanceof String) {
      if (((IApplicationProcessData) map).containsNotNullData(((String) key))) {
        return (((IApplicationProcessData) map).get((String) key));
      }
    }
    else if (map instanceof IApplicationProcessData && key instanceof IApplicationProcessDataType) {
      if (((IApplicationProcessData) map).containsNotNullData(((IApplicationProcessDataType) key))) {
        return (((IApplicationProcessData) map).get((IApplicationProcessDataType) key));
      }
    }
        
    return null;
  }

  @ParameterNames({"map", "key", "value"})
  public static <K, V> Object putValue(Object map, K key, V value) {
    if (map instanceof Map<?, ?>) {
      @SuppressWarnings("unchecked")
      Map<K, V> castedMap = (Map<K, V>) map;
      return castedMap.put(key, value);
    }
    else if (map instanceof IApplicationProcessData && key instanceof String) {
      return ((IApplicationProcessData)map).put((String)key, value);
    } 
    else if (map instanceof IApplicationProcessData && key instanceof IApplicationProcessDataType) {
      try {
        ((IApplicationProcessData)map).setData((IApplicationProcessDataType) key, value);
      } catch (ApplicationProcessException ex) {
        // Ignored
      }
    }
    return null;
  }

  @ParameterNames({"message", "value"})
  public static void print(String message, Object value) {
    System.out.println(message + value);    
  }
  
  @ParameterNames({"object", "interfaceClassName"})  
  public static boolean instanceOf(Object object, String interfaceClassName) {
    if (object != null) {
      try {
        Class<?> interfaceClass = Class.forName(interfaceClassName);
        return interfaceClass.isAssignableFrom(object.getClass());
      } catch (ClassNotFoundException e) {
        if (developmentMode) {
          logger.log(Logger.LOG_ERROR, "Class not found for '" + interfaceClassName + "'");
          return false;          
        }
        else {
          logger.log(Logger.LOG_DEBUG, "Class not found for '" + interfaceClassName + "'");
          return false;
        }
      } catch (LinkageError t) {
        logger.log(Logger.LOG_DEBUG, "Error testing instanceOf '" + interfaceClassName + "'", t);
        return false;
      }
    }
    return false;
  }

  public static String className(Object obj) {
    return obj != null ? obj.getClass().getName() : null;
  }

  public static String simpleClassName(Object obj) {
    return obj != null ? obj.getClass().getSimpleName() : null;
  }
  
  @ParameterNames({"entity", "entityName", "namespace"})
  public static boolean isEntity(IEntity entity, String entityName, String namespace) {
    if (entity == null) {
      return false;
    }
    QName name = entity.getEntityQName();
    if (!name.getLocalPart().equals(entityName)) {
      return false;
    }
    if (namespace != null && !namespace.equals(name.getNamespaceURI())) {
      return false;
    }
    return true;
  }
  
  @ParameterNames({"oldEntity", "newEntity"})
  public static boolean entityIsNewer(ITimestampedEntity oldEntity, ITimestampedEntity newEntity){
    Date oldAbsoluteLastUpdatedDate = getAbsoluteLastUpdatedDate(oldEntity);
    Date newAbsoluteLastUpdatedDate = getAbsoluteLastUpdatedDate(newEntity);
    
    // Is the required date actually newer or older than the existing one
    int compareDateTimes = DateUtils.compareDateTimes(newAbsoluteLastUpdatedDate, oldAbsoluteLastUpdatedDate);
    if(compareDateTimes > 0){
      return true;
    }
    else{
      return false;
    }
  }
  
  /**
   * Get last updated date for entity or the lastupdated date of its template, 
   * whichever of the two is the latest
   */
  protected static Date getAbsoluteLastUpdatedDate(ITimestampedEntity entity){
    if(entity == null){
      return null;
    }
    Date entityLastUpdatedDate = entity.getLastUpdated();
    
    // Get the template if it is a templateable entity
    IEntity template = null;
    if(entity instanceof ITemplateable){
      ITemplateable templateableEntity = (ITemplateable) entity;
      template = templateableEntity.getTemplate();
      
      // Get the last updated date from the template if it is a timestamped entity
      if(template instanceof ITimestampedEntity){
        ITimestampedEntity templateTimestampedEntity = (ITimestampedEntity) template;
        Date templateLastUpdatedDate = templateTimestampedEntity.getLastUpdated();
        
        // Compare if more recent than entity last updated date
        int compareDateTimes = DateUtils.compareDateTimes(entityLastUpdatedDate, templateLastUpdatedDate);
        if(compareDateTimes > 0){
          return entityLastUpdatedDate;
        }
        else{
          return templateLastUpdatedDate;
        }        
      }
    }
    return entityLastUpdatedDate;
    
  }

	@ParameterNames({"date1", "date2"})
	public static int compareDateTimes(Date date1, Date date2){
		if (date1 == null){
			return (date2 == null ? 0 : -1);
		}
		else if(date2 == null){
			return 1;
		}		
		return date1.compareTo(date2);
	}

  /* Check if two dates are the same or if not which of them is bigger
   * 0 - the same
   * <0 - date1 is earlier than date2
   * >0 - date1 is later than date2
   */
  @ParameterNames({"date1", "date2"})
  public static int compareDates(Date date1, Date date2){
    
    if (date1 == null){
      return (date2 == null ? 0 : -1);
    }
    else if(date2 == null){
      return 1;
    }
    
    Calendar calDate1 = Calendar.getInstance();
    Calendar calDate2 = Calendar.getInstance();
    calDate1.setTime(date1);
    calDate2.setTime(date2);
    int retVal = calDate1.get(Calendar.YEAR) - calDate2.get(Calendar.YEAR);
    if(retVal == 0){
      retVal = calDate1.get(Calendar.MONTH) - calDate2.get(Calendar.MONTH);
      if (retVal == 0){
        retVal = calDate1.get(Calendar.DAY_OF_MONTH) - calDate2.get(Calendar.DAY_OF_MONTH);
      }
    }
    return retVal;    
  }

  /* Check if two times are the same or if not which of them is bigger
   * 0 - the same
   * <0 - date is earlier than time
   * >0 - date is later than time
   */
  @ParameterNames({"date", "time"})
  public static int compareTimes(Date date, Date time){
    if (date == null){
      return (time == null ? 0 : -1);
    }
    else if(time == null){
      return 1;
    }
    Calendar calDate = Calendar.getInstance();
    Calendar calTime = Calendar.getInstance();
    calDate.setTime(date);
    calTime.setTime(time);
    int retVal = calDate.get(Calendar.HOUR_OF_DAY) - calTime.get(Calendar.HOUR_OF_DAY);
    if(retVal == 0){
      retVal = calDate.get(Calendar.MINUTE) - calTime.get(Calendar.MINUTE);
      if(retVal == 0){
        retVal = calDate.get(Calendar.SECOND) - calTime.get(Calendar.SECOND);
      }
    }
    return retVal;
  }

  @ParameterNames({"date", "numDays"})
  public static Date addDays(Date date, int numDays) {
    if (date == null) {
      return null;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.DATE, numDays);
    return cal.getTime();
  }

  @ParameterNames({"date", "numSeconds"})
  public static Date addSeconds(Date date, int numSeconds) {
    if (date == null) {
      return null;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.SECOND, numSeconds);
    return cal.getTime();
  }

  @ParameterNames({"namespaceUri", "localName"})
  public static QName createQName(String namespaceUri, String localName) {
    if (localName != null) {
      return new QName(namespaceUri, localName);
    }
    return null;
  }

  @ParameterNames("qNameAsString")
  public static QName parseQName(String qNameAsString) {
    if (qNameAsString != null) {
      return QName.valueOf(qNameAsString);
    }
    return null;
  }

  @ParameterNames({"className", "methodName"})
  public static Object invokeStatic(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException,
          IllegalAccessException, InvocationTargetException {
    Class<?> clazz = Class.forName(className);
    Method method = clazz.getMethod(methodName);
    return method.invoke(null);
  }

  @ParameterNames({"instance", "methodName"})
  public static Object invokeMethod(Object instance, String methodName) throws NoSuchMethodException,
          IllegalAccessException, InvocationTargetException {
    if( instance == null ) {
	    return null;
    }
    Class<?> clazz = instance.getClass();
    Method method = clazz.getMethod(methodName);
    return method.invoke(instance);
  }

  @ParameterNames({"localeStrings", "locale"})
  public static String getLocalisedString(ILocaleStrings localeStrings, Object locale) throws PropertyNotFoundException {
  	if (localeStrings == null) {
  		return "";
  	}
    if (locale instanceof Locale) {
      return localeStrings.getString((Locale) locale);
    }
    if (locale instanceof ILocale) {
      return localeStrings.getString((ILocale) locale);
    }
    throw new PropertyNotFoundException("Cannot look up string with locale:" + locale);
  }
  
  @ParameterNames("path")
	public static String getFileName(String path) {
		return new File(path).getName();
	}
  
  
  @ParameterNames({"className", "constant"})
  public static Object resolveConstant(String className, String constant) {
    try {
      Class<?> clazz = Class.forName(className);
      Field field = clazz.getField(constant);
      return field.get(null);
    } catch (Exception ex) {
      logger.log(Logger.LOG_ERROR, "Exception resolving constant: " + constant + " on class: " + className);
      return null;
    }
  }

  @ParameterNames({"baseName", "messageId"})
  public static String resolveMessage(String baseName, String messageId){
    try{
      IResourceBundle bundle = ResourceBundleManager.getBundle(baseName);
      return bundle.getStringValue(messageId);
    } catch (Exception ex){
      logger.log(Logger.LOG_ERROR, "Exception resolving message "+baseName+"."+messageId);
      return "###"+baseName+"."+messageId+"###";
    }
  }

  @ParameterNames({"baseName", "messageId"})
  public static String resolveMessageQuiet(String baseName, String messageId){
    // Returns the messageId if the message isn't resolved rather than ###
    try{
      IResourceBundle bundle = ResourceBundleManager.getBundle(baseName);
      String result = bundle.getStringValue(messageId);
      if (result != null) {
        return result;
      } else {
        return messageId;
      }
    } catch (Exception ex){
      return messageId;
    }
  }

  @ParameterNames({"baseName", "messageId", "locale", "defaultValue"})
  public static Object resolveLocaleMessage(String baseName, String messageId, Locale locale, Object defaultValue){
    Object result = null;

    if (StringUtils.notEmpty(baseName) && StringUtils.notEmpty(messageId)) {
      try{
        IResourceBundle bundle = ResourceBundleManager.getBundle(baseName, locale);
        result = bundle.getStringValue(messageId);
      } catch (Exception ex){
        logger.log(Logger.LOG_ERROR, "Could not resolve resource bundle " + baseName, ex);
      }
    }

    if (result == null) {
      result = defaultValue;
    }

    if(result != null){
      return result;
    } else {
      logger.log(Logger.LOG_ERROR, "Could not resolve message "+baseName+"."+messageId);
      return "###"+baseName+"."+messageId+"###";
    }
  }

  @ParameterNames({"baseName", "messageId", "variables"})
  public static String resolveMessageWithVariables(String baseName, String messageId, String... variables) {
    try{
      IResourceBundle bundle = ResourceBundleManager.getBundle(baseName);
      String message = bundle.getStringValue(messageId);
      return MessageFormat.format(message, (Object[]) variables);
    } catch (Exception ex){
      logger.log(Logger.LOG_ERROR, "Exception resolving message "+baseName+"."+messageId);
      return "###"+baseName+"."+messageId+"###";
    }
  }

  /**
   * Delegates to StringUtils.getReverseVMID for the identifier.
   */
  public static Object getGUID(){
    // Unique id
    return StringUtils.getReverseVMID();
  }

  @ParameterNames("collection")
  public static <T> T[] toArray(Collection<T> collection) {
    if (collection == null) {
      return null;
    }
    return collection.toArray((T[]) new Object[0]);
  }

  /**
   * Arrays.asList returns a fixed-size list backed by the arguments, so add and remove throw
   * UnsupportedOperationException.
   */
  public static <T> List<T> toList(T... items) {
    return Arrays.asList(items);
  }

  /**
   * Unlike toList, the result is a mutable ArrayList; a null item is stored as a single null
   * element.
   */
  public static <T> List<T> itemToList(T item) {
    List l = new ArrayList<T>();
    l.add(item);
    return l;
  }

  @ParameterNames({"collection", "element"})
  public static int indexOf(Object collection, Object element) {
    if (collection == null) {
      return -1;
    }
    if (collection instanceof List<?>) {
      return ((List<?>) collection).indexOf(element);
    } else if (collection.getClass().isArray()) {
      for (int idx = 0; idx < Array.getLength(collection); idx++) {
        Object test = Array.get(collection, idx);
        if ((test == element) || ((test != null) && test.equals(element))) {
          return idx;
        }
      }
    } else if (collection instanceof Collection<?>) {
      int idx = 0;
      for (Object test : (Collection<?>) collection) {
        if ((test == element) || ((test != null) && test.equals(element))) {
          return idx;
        }
        idx++;
      }
    } else if (collection instanceof Map<?, ?>) {
      int idx = 0;
      for (Map.Entry<?, ?> test : ((Map<?, ?>) collection).entrySet()) {
        if ((test.getKey() == element) || ((test.getKey() != null) && test.getKey().equals(element))) {
          return idx;
        }
        if ((test.getValue() == element) || ((test.getValue() != null) && test.getValue().equals(element))) {
          return idx;
        }
        idx++;
      }
    }
    return -1;
  }

  @HiddenMethod
  public static int nextPageOffset(int currentOffset, int totalRows, int pageSize) {
    // Advances only while the next page holds rows. For example, offset 80 with pageSize 10 and
    // 100 rows gives 90; offset 90 stays at 90.
    if (totalRows > currentOffset + pageSize) {
      return currentOffset + pageSize;
    } else {
      return currentOffset;
    }
  }

  @HiddenMethod
  public static int lastPageOffset(int totalRows, int pageSize) {
    int lastPageOffset;

    if (totalRows > pageSize) {
      // The page holding the last row. For example, 95 rows with pages of 10 gives 90, and 100
      // rows gives 90. A pageSize of 0 throws ArithmeticException.
      lastPageOffset = (totalRows - 1) - ((totalRows - 1) % pageSize);
    } else {
      lastPageOffset = 0;
    }
    return lastPageOffset;
  }

  @HiddenMethod
  public static int previousPageOffset(int currentOffset, int totalRows, int pageSize) {
    if (currentOffset <= pageSize) {
      return 0;
    } else {
      return currentOffset - pageSize;
    }
  }

  @ParameterNames({"propertyName", "defaultValue"})
  public static String getConfigValue(String propertyName, String defaultValue) {
    return PropertyRegistry.getCoreConfigs().getProperty(propertyName, defaultValue);
  }

  @ParameterNames({"propertyName", "defaultValue"})
  public static String getConfigValueIM(String propertyName, String defaultValue) {
    
    String resolvedValue = PropertyRegistry.getCoreConfigs().getProperty(propertyName, defaultValue);
    logger.log(Logger.LOG_DEBUG, "Get Config Value IM resolved to:  " + resolvedValue);
    
    // Check the resolved value
    if (!resolvedValue.equals("ESTATE_MANAGER") && !resolvedValue.equals("INVENTORY_MANAGER")) {
      
      // Return the default
      resolvedValue = "ESTATE_MANAGER";
      
      // Log all core properties to help diagnose the unexpected value
      Map<String, CoreProperty> corePropertiesMap = PropertyRegistry.getCoreConfigs().getCorePropertiesMap();
      StringBuffer loggingProperties = new StringBuffer("Get Config Value IM resolved to something other than ESTATE_MANAGER " +
          "or INVENTORY_MANAGER, properties are: ");
      for (String propName : corePropertiesMap.keySet()) {
        loggingProperties.append(propName);
        loggingProperties.append(":'");
        loggingProperties.append(corePropertiesMap.get(propName).getValue());
        loggingProperties.append("'|");
      }
      // The dump goes to the restricted-volume logger rather than the general one.
      restrictedLogger.log(Logger.LOG_ERROR, loggingProperties.toString());
    }
    
    return resolvedValue;
  }  
  
  
  @ParameterNames({"propertyName", "defaultValue"})
  public static boolean getBooleanConfigValue(String propertyName, boolean defaultValue) {
    return PropertyRegistry.getCoreConfigs().getBooleanProperty(propertyName, defaultValue);
  }
    
  @ParameterNames({"propertyName", "defaultValue"})
  public static int getIntConfigValue(String propertyName, int defaultValue) {
    return PropertyRegistry.getCoreConfigs().getIntProperty(propertyName, defaultValue);
  }

  @ParameterNames({"propertyName", "defaultValue"})
  public static long getLongConfigValue(String propertyName, long defaultValue) {
    return PropertyRegistry.getCoreConfigs().getLongProperty(propertyName, defaultValue);
  }
  
  
  @ParameterNames("propertyName")
  public static boolean isConfigValueDefined(String propertyName) {
    return StringUtils.notEmpty(PropertyRegistry.getCoreConfigs().getProperty(propertyName));
  }
  
  @ParameterNames("className")
  public static boolean isClassAvailable(String className) {
    try {
      Class.forName(className);
      return true;
    }
    catch(Throwable ex) {
      // Ignore reason
      return false;
    }
  }

    public static String getApplicationHome() {
        return PropertyRegistry.getApplicationHome();
    }

    public static String getApplicationDataHome() {
        return PropertyRegistry.getApplicationDataHome();
    }

    public static String getApplicationCommonDataHome() {
        return PropertyRegistry.getApplicationCommonDataHome();
    }

    @ParameterNames({"applicationProcessData", "typeName"})
    public static boolean containsNotNullData(IApplicationProcessData applicationProcessData, String typeName) {
        return applicationProcessData.containsNotNullData(typeName);
    }

    @ParameterNames({"applicationProcessData", "typeName"})
  public static Object getOptionalData(IApplicationProcessData applicationProcessData, String typeName) throws NoApplicationDataElementException {
      if(applicationProcessData.containsNotNullData(typeName)) {
          return applicationProcessData.getData(typeName);
      }
      return null;
  }
    
  
  @ParameterNames("filePath")
  public static File getNewFile(String filePath) {
    return new File(filePath);
  }
  
  public static boolean exists(String filePath) {
    return new File(filePath).exists();
  }
  
  @ParameterNames({"obj", "ignoreFields"})
  public static Object cloneObject(Object obj, List<String> ignoreFields) {
    
    try {
      
      Object clone = obj.getClass().newInstance();
      
      for (Field field : obj.getClass().getDeclaredFields()) {
        
        // Allow access to non-public fields
        field.setAccessible(true);

        if (field.get(obj) != null && !Modifier.isFinal(field.getModifiers())) {
          // A null or empty ignore list means every eligible field is copied.
          if(!notEmpty(ignoreFields) || !ignoreFields.contains(field.getName())) {
            field.set(clone, field.get(obj));
          }
        }
        
      }
      
      return clone;
      
    } catch (Exception e) {
      
      logger.log(Logger.LOG_ERROR, "Exception while cloning Object :  " + obj.getClass().getName(), e);
      
    }
    
    return null;
    
  }
  
  @ParameterNames({"namespaceURI", "localPart"})
  public static QName toQName(String namespaceURI, String localPart){
		return new QName(namespaceURI, localPart);
  }

  /**
   * The list from the registry is sorted in place, ignoring case, rather than copied first.
   */
  public static List<String> getPackageListIds() {

    List<String> packageIds = PropertyRegistry.getCoreConfigs().getPackageListIds();
    Collections.sort(packageIds, String.CASE_INSENSITIVE_ORDER);
    return packageIds;

  }
  
  @ParameterNames("packageId")
  public static boolean checkPackageId(String packageId){
    return getPackageListIds().contains(packageId);
  }

  public static  String getFileSeperator(){
     return File.separator;
  }
  
  @ParameterNames("filePath")
  public static String readFileToString(String filePath) {
    try {
      return BaseFileUtils.readFileToString(new File(filePath));
    } catch (IOException e) {
      logger.log(Logger.LOG_ERROR, "Exception while reading file :  " + filePath, e);
    }
    return null;
  }
  
	@ParameterNames({"number","locale"})
	public static boolean isSingular(double number, Locale locale){
		//-- Default limits for singular
		double[] defaultLimits = { 0 , 1, 2 };
		String[] defaultFormats = { Boolean.FALSE.toString() , Boolean.TRUE.toString() , Boolean.FALSE.toString() }; 

		
		//-- For singular calculation
		ChoiceFormat cf = new ChoiceFormat(defaultLimits,defaultFormats);
		MessageFormat messageForm = new MessageFormat("");               
		messageForm.setLocale(locale);
		messageForm.applyPattern("{0}"); 
		messageForm.setFormats(new Format[] { cf });  		
		return Boolean.valueOf(messageForm.format(new Object[]{ number }));
	}  
  
  public static String getUniqueFilename(String fileType) {
    return BaseFileUtils.getUniqueFilename(fileType);
  }
  
  /**
   * Duplicates collapse and list order is lost; a null list throws NullPointerException.
   */
  public static <T> Set<T> listToSet(List<T> list) {
    return new HashSet<T>(list);
  }
  
}
