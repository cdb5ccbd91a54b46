/*
 * Keeps small name/value strings in a java.util.Properties file shared by the whole process. The
 * static properties map is loaded on first access through getCookie, and every set or delete
 * writes the whole map back through saveCookies. Both load and save look for the file in three
 * places, in order: as a resource on the system class loader, then on this class's loader, then
 * under the application home's Cookies directory.
 */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class CookieManager
{
    public static final String COOKIES_FILENAME = "com.lorvemex.cookies";
    public static final String COOKIES_DIR = "Cookies";

    public static final String CLIENT_ID_COOKIE = "clientID";
    public static final String REMOTE_CLIENT_ID_COOKIE = "remoteClientID";

    private static Logger logger = Logger.getLogger(CookieManager.class.getName());

    /**
     * Null until the first getCookie call. loadCookies replaces it with a fresh instance before
     * reading, so after a missing or unreadable file it stays an empty map and the load is not
     * retried.
     */
    private static Properties properties = null;

    /**
     * Get the value of a cookie, or the default if it is not set
     */
    public static String getCookie(String name, String defaultValue)
    {
        String value = getCookie(name);
        // A stored empty string is returned as is; only an absent cookie gives the default.
        return value == null ? defaultValue : value;
    }

    /**
     * Get the value of a cookie
     */
    public synchronized static String getCookie(String name)
    {
        String value = null;

        if (properties == null)
        {
            loadCookies();   // load cookie properties on first use
        }

        if (properties != null)
        {
            value = properties.getProperty(name);
        }

        return value;
    }

    /**
     * Set the value of a cookie
     */
    public static boolean setCookie(String name, String value)
    {
        // The empty name only triggers the lazy load, after which properties is non-null.
        // Properties rejects a null name or value with NullPointerException.
        getCookie("");   // make sure properties are initialised
        properties.put(name, value);
        return saveCookies();
    }

    /**
     * Set the value of a cookie
     */
    public static boolean setCookie(String name, String value, int expiry)
    {
        getCookie("");   // make sure properties are initialised
        properties.put(name, value);
        return saveCookies();
    }

    /**
     * Delete a cookie
     */
    public static boolean deleteCookie(String name)
    {
        // Also forces the lazy load before the remove below. An absent cookie returns false
        // without rewriting the file.
        String value = getCookie(name);

        if (value == null)
        {
            return false;
        }
        properties.remove(name);
        return saveCookies();
    }

    /**
     * Load the cookies from file
     */
    private static void loadCookies()
    {
        properties = new Properties();

        InputStream in = null;

        try
        {
            in = ClassLoader.getSystemResourceAsStream(COOKIES_FILENAME);
            if (in == null)
                in = CookieManager.class.getClassLoader().getResourceAsStream(COOKIES_FILENAME);

            // FileInputStream throws FileNotFoundException rather than returning null when the
            // file is absent, which the catch below logs as a warning.
            if (in == null)
                in = new FileInputStream(PropertyRegistry.getApplicationHome()
                        + File.separatorChar + COOKIES_DIR + File.separatorChar
                        + COOKIES_FILENAME);

            if (in != null)
                properties.load(in);
        }
        catch (FileNotFoundException e)
        {
            logger.log(Logger.LOG_WARNING, "Failed to find cookies file.");
        }
        catch (IOException e)
        {
            logger.log(Logger.LOG_WARNING, "Failed to load cookies file.", e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }

            }
        }

    }

    /**
     * Save the cookies to file
     */
    private static boolean saveCookies()
    {
        FileOutputStream out = null;

        try
        {
            URL url = ClassLoader.getSystemResource(COOKIES_FILENAME);
            if (url == null)
                url = CookieManager.class.getClassLoader().getResource(COOKIES_FILENAME);

            String filename = null;

            // When the cookies were found as a class-path resource, the save goes to that URL's
            // path, so the file that was read is the one written. Otherwise the Cookies directory
            // is created if needed.
            if (url != null)
                filename = url.getFile();
            else
            {
                File dir = new File(PropertyRegistry.getApplicationHome()
                            + File.separatorChar + COOKIES_DIR);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }

                filename = PropertyRegistry.getApplicationHome()
                        + File.separatorChar + COOKIES_DIR + File.separatorChar
                        + COOKIES_FILENAME;
            }

            out = new FileOutputStream(filename);
            // store rewrites every entry, so the file mirrors the in-memory map. Any open or write
            // failure is logged and reported as false.
            properties.store(out, "Lorvemex Cookies");
            return true;
        }
        catch (FileNotFoundException e)
        {
            logger.log(Logger.LOG_WARNING, "Failed to save cookies file.");
            return false;
        }
        catch (IOException e)
        {
            logger.log(Logger.LOG_WARNING, "Failed to save cookies file.", e);
            return false;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }

            }
        }
    }

}
