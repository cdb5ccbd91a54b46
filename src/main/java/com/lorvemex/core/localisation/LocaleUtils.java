package com.lorvemex.core.localisation;

import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.utilities.Logger;

/**
 * I import of useful java.util.Locale functionality internal to the 
 * core system.
 */
public class LocaleUtils extends StaticMethodsFunctionMapper
{
    /**
     * The default LocaleImpl for the system. It defaults to the system
     * default, but can be controlled by schemas with the correct components
     * 
     */
    public static java.util.Locale defaultLocale = null;
    
    /**
     * Retrieves the java locale that corresponds to the locale string
     * @param localeString the locale string to use and search for.<br/>
     *   The string in this case is of the format:<br/>
     *   <i>LANGUAGE_COUNTRY</i>
     *   
     *   <i><b>i.e  en_US</b></i>
     *   
     *   @return the matching Java locale, or null if no Java locale corresponds to the string
     */
    public static java.util.Locale getLocale(final String localeString)
    {
        // Only JVM-available locales match, using toString form with an underscore, for example
        // "en_US"; anything else returns null.
        for (java.util.Locale locale : java.util.Locale.getAvailableLocales())
        {
            if (locale.toString().equals(localeString))
                return locale;
        }
        return null;
    }
    
    /**
     * Retrieves the localeString for the system
     * @return the localeString for the system
     */
    public static String getSystemLocaleString()
    {
        // This uses a hyphen, for example "en-US", which getLocale will not match because it
        // expects an underscore; if either property is missing, the text "null" appears in the
        // result.
        return System.getProperty("user.language") + "-" + System.getProperty("user.country");
    }
    
    /**
     * Retrieves the default LocaleImpl for the system as defined by
     * schema files. (or the java default if nothing defined).
     * @return the default LocaleImpl for the system as defined by
     * schema files. (or the java default if nothing defined).
     */
    public static java.util.Locale getDefaultLocale()
    {
        // The fallback is stored permanently, so the warning is logged only once, and later JVM
        // default changes are not picked up.
        if (defaultLocale == null)
        {
            defaultLocale = java.util.Locale.getDefault();
            
            // Warn, it is recommended that this should be call prior to issueing this call
            Logger.getLogger(LocaleUtils.class.getName()).log(Logger.LOG_DEBUG,
                "setDefaultLocale should be called prior to calling getDefaultLocale. Falling back to System Locale " +
                defaultLocale,
                new IllegalStateException());
        }
        
        return defaultLocale;
    }

    /**
     * Sets the default locale for the system.
     * 
     * @param defaultLocale
     *            The default locale for the system
     * 
     */
    public static void setDefaultLocale(
        final java.util.Locale defaultLocale)
    {
        // The change is logged only when the new value is not null and differs from the current
        // one; null is still stored, which resets the value to the JVM default on the next read.
        if (defaultLocale != null &&
            (defaultLocale.equals(LocaleUtils.defaultLocale) == false))
        {
            Logger.getLogger(LocaleUtils.class.getName()).log(
                Logger.LOG_DEBUG, 
                "Changing default locale from " + LocaleUtils.defaultLocale + " to " + defaultLocale);
        }
        
        // This field is static and not synchronized, so the value is shared by every thread.
        LocaleUtils.defaultLocale = defaultLocale;
    }
}
