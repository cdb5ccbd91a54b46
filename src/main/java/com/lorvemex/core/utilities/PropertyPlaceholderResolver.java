/*
 * Expands placeholders written as prefix, name and suffix inside strings, which is ${name} by
 * default. Each public entry point starts a fresh set of visited names and hands off to a
 * recursive scanner. One scanner looks names up through resolveValue: a fixed core key, then the
 * listed property configs, then JVM system properties, then environment variables. The other
 * scanner looks names up only in a caller-supplied map. Found values are expanded themselves
 * before they are substituted, and the visited set turns a self-reference into an
 * UnresolvedPropertyException.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.config.IPropertyConfigs;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyPlaceholderResolver
{
   public static final String DEFAULT_PLACEHOLDER_PREFIX = "${";
   public static final String DEFAULT_PLACEHOLDER_SUFFIX = "}";
   private static Logger logger = Logger.getLogger(PropertyPlaceholderResolver.class.getName());

   private String placeholderPrefix = DEFAULT_PLACEHOLDER_PREFIX;

   private String placeholderSuffix = DEFAULT_PLACEHOLDER_SUFFIX;

   /**
    * When a fully expanded result equals this token exactly, the scanners return null instead;
    * while the token is null no string equals it, so results come back as they are.
    */
   private String nullToken;



   public void setPlaceholderPrefix(String placeholderPrefix)
   {
      this.placeholderPrefix = placeholderPrefix;
   }

   public void setPlaceholderSuffix(String placeholderSuffix)
   {
      this.placeholderSuffix = placeholderSuffix;
   }

   public void setNullToken(String nullValue)
   {
      this.nullToken = nullValue;
   }


   /**
    * Handles only a value that begins with the prefix. It returns the first placeholder's value
    * without expanding it, and ignores any text after the suffix, so "${a}/x" yields just a's
    * value. Any other input, a missing suffix, or an unresolved name gives null, and the null
    * token is not applied here.
    */
   public String resolveSinglePlaceholder(String value, List<String> propertyConfigIds)
   {
      String propVal;

      int startIndex = value.indexOf(this.placeholderPrefix);
      if (startIndex == 0)
      {
         int endIndex = value.indexOf(this.placeholderSuffix, startIndex + this.placeholderPrefix.length());
         if (endIndex != -1)
         {
            String placeholder = value.substring(startIndex + this.placeholderPrefix.length(),endIndex);

            propVal = resolveValue(placeholder,propertyConfigIds);
            if (propVal != null)
            {
               return propVal;
            }
         }
      }
      return null;
   }


   public String resolvePlaceholders(String value, List<String> propertyConfigIds, boolean ignoreUnresolvablePlaceholders)
      throws UnresolvedPropertyException
   {
      if (value == null)
      {
         return value;
      }
      // The set is created per call, so separate calls never share cycle state.
      Set<String> visitedPlaceholders = new HashSet<String>();

      return resolvePlaceholders(value, visitedPlaceholders, propertyConfigIds,ignoreUnresolvablePlaceholders);
   }


   /**
    * Same contract as resolvePlaceholders, but names come only from map.
    */
   public String resolvePlaceholdersWithGivenInputs(String value, Map<String, String> map, boolean ignoreUnresolvablePlaceholders)
      throws UnresolvedPropertyException
   {
      if (value == null)
      {
         return value;
      }
      Set<String> visitedPlaceholders = new HashSet<String>();

      return resolvePlaceholdersWithGivenInputs(value, visitedPlaceholders, map,ignoreUnresolvablePlaceholders);
   }


   /**
    * Scans the text left to right. With x = "1${y}" and y = "2", the input "a${x}b" finds x at
    * offsets 1 to 4 and expands x's value recursively to "12". It then replaces offsets 1 to 5 to
    * give "a12b" and searches again from 1 + 2 = 3, finding nothing.
    */
   protected String resolvePlaceholders(String strVal, Set<String> visitedPlaceholders, List<String> propertyConfigIds,
      boolean ignoreUnresolvablePlaceholders)
      throws UnresolvedPropertyException
   {
      StringBuffer buf = new StringBuffer(strVal);

      String propVal;

      int startIndex = strVal.indexOf(this.placeholderPrefix);
      while (startIndex != -1)
      {
         int endIndex = buf.indexOf(this.placeholderSuffix, startIndex + this.placeholderPrefix.length());
         if (endIndex != -1)
         {
            String placeholder = buf.substring(startIndex + this.placeholderPrefix.length(),
               endIndex);
            // A name stays in the set only while its own value is being expanded. So "${x}${x}"
            // works, but x = "${x}" throws here.
            if (!visitedPlaceholders.add(placeholder))
            {
               throw new UnresolvedPropertyException(
                  "PropertyPlaceholderResolver:Circular placeholder reference '" + placeholder);
            }

            propVal = resolveValue(placeholder,propertyConfigIds);
            // On null with ignoreUnresolvablePlaceholders set, text such as "${z}" stays in the
            // output and the search resumes after its suffix.
            if (propVal != null)
            {
               // Recursive invocation, parsing placeholders contained in the
               // placeholder value.
               propVal = resolvePlaceholders(propVal, visitedPlaceholders, propertyConfigIds, ignoreUnresolvablePlaceholders);
               // The replaced range covers prefix, name and suffix. Searching then resumes after
               // the inserted text, which the recursive call has already expanded, so it is not
               // rescanned.
               buf.replace(startIndex, endIndex + this.placeholderSuffix.length(), propVal);
               logger.log(Logger.LOG_DEBUG, "Resolved placeholder '" + placeholder + "'");

               // In case of multiple places
               startIndex =  buf.indexOf(this.placeholderPrefix, startIndex + propVal.length());
            }
            else if (ignoreUnresolvablePlaceholders)
            {
               // Proceed with unprocessed value.
               startIndex = buf.indexOf(this.placeholderPrefix, endIndex + this.placeholderSuffix.length());
            }
            else
            {
               // This aborts every enclosing recursive level as well.
               throw new UnresolvedPropertyException(
                  "PropertyPlaceholderResolver:Could not resolve placeholder '" + placeholder + "'");
            }
            visitedPlaceholders.remove(placeholder);
         }
         else
         {
            // A prefix with no later suffix ends the scan and leaves the rest as literal text.
            startIndex = -1;
         }
      }

      String value = buf.toString();
      return value.equals(this.nullToken) ? null : value;
   }


   /**
    * Uses the same offset and cycle logic as the scanner above and differs only in its lookup.
    */
   protected String resolvePlaceholdersWithGivenInputs(String strVal, Set<String> visitedPlaceholders, Map<String, String> map,
      boolean ignoreUnresolvablePlaceholders)
      throws UnresolvedPropertyException
   {
      StringBuffer buf = new StringBuffer(strVal);

      String propVal;

      int startIndex = strVal.indexOf(this.placeholderPrefix);
      while (startIndex != -1)
      {
         int endIndex = buf.indexOf(this.placeholderSuffix, startIndex + this.placeholderPrefix.length());
         if (endIndex != -1)
         {
            String placeholder = buf.substring(startIndex + this.placeholderPrefix.length(),
               endIndex);
            if (!visitedPlaceholders.add(placeholder))
            {
               throw new UnresolvedPropertyException(
                  "PropertyPlaceholderResolver:Circular placeholder reference '" + placeholder);
            }

            propVal = resolveValueWithGivenInputs(placeholder,map);
            if (propVal != null)
            {
               // Recursive invocation, parsing placeholders contained in the
               // placeholder value.
               propVal = resolvePlaceholdersWithGivenInputs(propVal, visitedPlaceholders, map, ignoreUnresolvablePlaceholders);
               buf.replace(startIndex, endIndex + this.placeholderSuffix.length(), propVal);
               logger.log(Logger.LOG_DEBUG, "Resolved placeholder '" + placeholder + "'");

               // In case of multiple places
               startIndex =  buf.indexOf(this.placeholderPrefix, startIndex + propVal.length());
            }
            else if (ignoreUnresolvablePlaceholders)
            {
               // Proceed with unprocessed value.
               startIndex = buf.indexOf(this.placeholderPrefix, endIndex + this.placeholderSuffix.length());
            }
            else
            {
               throw new UnresolvedPropertyException(
                  "PropertyPlaceholderResolver:Could not resolve placeholder '" + placeholder + "'");
            }
            visitedPlaceholders.remove(placeholder);
         }
         else
         {
            startIndex = -1;
         }
      }

      String value = buf.toString();
      return value.equals(this.nullToken) ? null : value;
   }




   /**
    * Stops at the first hit. "Common.ApplicationDataHome" is answered from the core config
    * directly, not from PropertyRegistry.getApplicationDataHome, so any module data context is
    * ignored. Next come the config IDs in list order, where an empty value falls through to the
    * next ID, then a system property, then an environment variable.
    */
   protected String resolveValue(String key, List<String> propertyConfigIds)
   {
      String value = null;

      if ("Common.ApplicationDataHome".equals(key))
      {
         return PropertyRegistry.getCoreConfigs().getApplicationDataHome();
      }
      else
      {
         if ((propertyConfigIds != null) && (propertyConfigIds.size() > 0))
         {
            IPropertyConfigs propConfigs = null;
            for (String configId: propertyConfigIds)
            {
               propConfigs = PropertyRegistry.getPropertyConfigs(configId);
               value = propConfigs.getProperty(key);
               if (StringUtils.notEmpty(value))
               {
                  return value;
               }
            }
         }

         // A Throwable from the system or environment lookup, such as a SecurityException, is
         // logged and counts as unresolved.
         try
         {
            value = System.getProperty(key);
            if (value == null)
            {
               value = System.getenv(key);
            }
            return value;
         }
         catch (Throwable ex)
         {
            logger.log(Logger.LOG_ERROR, "Could not access system property '" + key + "': " + ex);
            return null;
         }
      }
   }

   /**
    * A null map, or a map that rejects the key, throws NullPointerException or ClassCastException;
    * both become null, which the scanners treat as unresolvable.
    */
   protected String resolveValueWithGivenInputs(String key, Map<String, String> map)
   {
      try
      {
         return map.get(key);
      }
      catch (NullPointerException | ClassCastException ex)
      {
         logger.log(Logger.LOG_ERROR, "Could not access property from map '" + key + "': " + ex);
         return null;
      }
   }
}
