package com.lorvemex.core.utilities;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.config.IPropertyConfigs;
import com.lorvemex.core.config.PropertyMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Base class for property configuration classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyConfigs",
namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="propertyConfigs",namespace="http://www.lorvemex.com/core")
public abstract class PropertyConfigs extends PropertyMap implements IPropertyConfigs
{
	/**
	 * <code>serialVersionUID</code> value
	 */
	private static final long serialVersionUID = 1l;

	/** Entity name. */
	public static final String ENTITY_NAME = "propertyConfigs";
	/** Entity Data. */
	public static final IApplicationProcessDataType ENTITY_DATA =
			new ApplicationProcessDataType(ENTITY_NAME,IPropertyConfigs.class.getName());
	
	//Used to avoid printing out numerous error messages to the
	//system error log if the file is not found.
	private static Set<URL> warnedURLs = new HashSet<URL>();
	
	//Default path to lookup non-absolute resource paths.
	private static String defaultFileResourcePath = System.getProperty("java.home") + System.getProperty("file.separator") + "lib";

	//Source of the properties.
	private String sourceString = null;

	public PropertyConfigs()
	{
		//Nothing to do
	}

	/**
	 * Sets a default file resource path path to search for non-absolute resources.
	 * By default this path is the JRE lib directory.
	 * @param path
	 */
	public static void setDefaultFileResourcePath(String path)
	{
		defaultFileResourcePath = path;
	}
	
	/**
	 * Returns the resolved file path for a resource, falling back to the default
	 * file resource path if that resource could not be found. Resolves both system
	 * and context resources, i.e. it checks first for the resource in the classpath,
	 * and then looks again in the context class path if not found.
	 */
	protected static String getFilePath(String resourceName)
	{
		return getFilePath(resourceName,false);
	}

	/**
	 * Returns the resolved file path for a resource. If that resource could not be
	 * found, returns a path under the default file resource path, or an empty string
	 * when the default lookup is ignored. Resolves both system and context resources,
	 * i.e. it checks first for the resource in the classpath, and then looks again in
	 * the context class path if not found.
	 */
	protected static String getFilePath(String resourceName, boolean ignoreDefaultResourceLookup)
	{
		// The system class loader is tried before this class's loader, so a classpath copy takes
		// priority.
		URL configURL = ClassLoader.getSystemResource(resourceName);

	    if (configURL == null) {
	        configURL = PropertyConfigs.class.getClassLoader().getResource(resourceName);
	    }

		String configFilePath = "";

		if (configURL == null) {
			// When the default lookup is ignored, an unresolved resource yields the empty string,
			// and callers must check for that.
			configFilePath =
					ignoreDefaultResourceLookup ? configFilePath
							: defaultFileResourcePath + System.getProperty("file.separator") +
							resourceName;
		}
		else {
			try {
				// URL paths encode spaces and other characters, for example "%20", which must be
				// decoded into a usable file path.
				configFilePath = URLDecoder.decode(configURL.getFile(),BaseFileUtils.getFileEncoding());
			}
			catch (Exception e) {
				configFilePath = configURL.getFile();
			}
		}

		// On Windows, a URL path like "/C:/x/y" becomes "C:\x\y" by dropping the leading slash and
		// flipping separators.
		if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
			if (configFilePath.startsWith("/")) {
				configFilePath = configFilePath.substring(1);
			}
			configFilePath = configFilePath.replace('/', '\\');
		}

	    return configFilePath;
	}

	/**
	 * Resolves the URL of a named resource (file) in the current classpath and then the context classpath.
	 * @param resourceName The name of the file resource required.
	 * @return             The URL of the resource or null if unresolved.
	 */
	public static URL resolveResource(String resourceName)
	{
		URL url = ClassLoader.getSystemResource(resourceName);

	    if (url == null) {
	        url = PropertyConfigs.class.getClassLoader().getResource(resourceName);
	    }

		return url;
	}
	
	public static InputStream getInputStream(String resourceName)
	{
		return getInputStream(resourceName,true);
	}

	/**
	 * Returns the resolved file stream for a resource or null if that resource
	 * could not be found. Resolves both system and context resources, i.e. it
	 * checks first for the resource in the classpath, and then looks again in
	 * the context class path if not found.
	 */
	public static InputStream getInputStream(String resourceName, boolean logErrors)
	{
		return getInputStream(resourceName,logErrors,false);
	}

	public static InputStream getInputStreamSkipMissingDefaultResource(String resourceName)
	{
		return getInputStream(resourceName,true,true);
	}

	public static InputStream getInputStream(String resourceName, boolean logErrors, boolean ignoreDefaultResourceLookup)
	{
		URL	url = resolveResource(resourceName);
		
		try
		{
			if (url == null)
			{
				// With the default lookup skipped, a missing resource is logged and null is
				// returned without trying the default path.
				if (ignoreDefaultResourceLookup) System.err.println("PropertyConfigs: Could not load: "+resourceName);
				else
				{
					// The fallback file may not exist; opening it then fails and is logged once
					// through warnedURLs.
					url = new File(defaultFileResourcePath + System.getProperty("file.separator") + resourceName).toURI().toURL();
				}
			}
			
			InputStream in = null;
			if (url != null)
				in = url.openStream();
			
			return in;
		}
		catch (Exception e)
		{
			// A null URL can also be recorded here, which suppresses later messages for any other
			// null URL.
			if (logErrors && !warnedURLs.contains(url))
			{
				System.err.println("Failed to open stream for url: "+url);
				warnedURLs.add(url);
			}
		}
		return null;
	}
	
	public static OutputStream getOutputStream(String resourceName)
	{
		URL	url = resolveResource(resourceName);
		
		try
		{
			if (url == null)
			{
				url = new File(defaultFileResourcePath + System.getProperty("file.separator") + resourceName).toURI().toURL();
			}
			
			OutputStream out = null;
			if (url != null)
			{
				// File URLs are written directly, since a file URLConnection does not support
				// output; other protocols use the connection's output stream.
				if (url.getProtocol().equals("file"))
				{
					// This decodes with UTF-8, while getFilePath uses the configured file
					// encoding.
					File f = new File(URLDecoder.decode(url.getFile(),"UTF-8"));
					out = new FileOutputStream(f);
				}
				else
				{
					URLConnection connection = url.openConnection();
					connection.setDoOutput(true);
					out = connection.getOutputStream();
				}
			}
			return out;
		}
		catch (Exception e)
		{
			if (!warnedURLs.contains(url))
			{
				System.err.println("Failed to open stream for url: "+url);
				warnedURLs.add(url);
			}
		}
		return null;
	}
	
	/**
	 * Sets an indication of the source of the sourceString.
	 *
	 * @param   sourceString  the source of the sourceString.
	 */
	@Override
	public void setSource(String sourceString)
	{
		this.sourceString = sourceString;
	}

	/**
	 * Gets an indication of the source of the sourceString.
	 *
	 * @return  the source of the sourceString.
	 */
	@Override
	public String getSource()
	{
		return sourceString;
	}
}
