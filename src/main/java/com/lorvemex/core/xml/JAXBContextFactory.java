package com.lorvemex.core.xml;

import com.lorvemex.core.factories.IJavaClassCollection;
import com.lorvemex.core.logging.ConsoleLogger;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLNamespaceUtils;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

/**
 * <pre>
 * Class which maintains the JAXBcontext factory implementation to be used for a given application
 * </pre>
 * 
 */
public class JAXBContextFactory
{
	/**
	 * Only used when lorvemex.jaxb.properties is missing or does not name
	 * Common.JaxbContextFactory, and only before the first getInstance call creates the factory.
	 */
	private static String defaultFactory = "com.lorvemex.core.xml.JAXBLorvemexContextFactory";

	private static Map<String, XmlSchema> defaultPackageSchemas;
	/**
	 * Created once and never replaced, so later calls to setDefaultFactory or
	 * addDefaultPackageMapping do not affect it.
	 */
	private static IJAXBContextFactory factory;
	private static Logger logger = Logger.getLogger(JAXBContextFactory.class);

	public static void setDefaultFactory(String newFactory)
	{
		defaultFactory = newFactory;
	}

	/**
	 * Returs an instance of the configured IJAXBContextfactory. The Default is JAXBLorvemexContextFactory but this default can be
	 * changed using a properties file.
	 * 
	 * @return an IJAXBContextFactory
	 */
	public static IJAXBContextFactory getInstance() throws JAXBException
	{
		String factoryName = null;
		// This check is not synchronized, so concurrent first calls may each create a factory, and
		// the last one assigned wins.
		if (factory == null)
		{
			try
			{
				// set property if specified, else use default
				Properties props = new Properties();
				String resourceName = "lorvemex.jaxb.properties";
				// The system class loader is checked first, then the loader of this class.
				InputStream is = ClassLoader.getSystemResourceAsStream(resourceName);
				if (is == null)
					is = JAXBContextFactory.class.getClassLoader().getResourceAsStream(resourceName);
				if (is != null)
				{
					// The stream is not closed after loading.
					props.load(is);
					if (props != null)
					{
						if (props.containsKey("Common.JaxbContextFactory"))
							factoryName = (String) props.get("Common.JaxbContextFactory");
					}
				}
			}
			catch (Throwable e1)
			{
				// dont worry if we cannot find our properties
				System.out.println("Failed to read 'Common.JaxbContextFactory' from 'lorvemex.jaxb.properties'");
				e1.printStackTrace();
			}

			// An empty value for the property counts as not set and falls back to the default.
			if (StringUtils.isEmpty(factoryName))
			{
				if (logger != null && logger.isDebugEnabled())
					System.out.println("'lorvemex.jaxb.properties' or the property 'Common.JaxbContextFactory' not found. Default (" + defaultFactory + ") will be used.");
				factoryName = defaultFactory;
			}

			try
			{
				// If creation or setup fails, the error is printed, factory may stay null, and a
				// JAXBException is thrown below.
				factory = (IJAXBContextFactory) ClassFactory.createInstance(factoryName);
				ConsoleLogger.systemOut("Using JAXB Factory '" + factory.getClass().getName() + "'");
				// Passes the mappings registered so far, which may be null if
				// addDefaultPackageMapping was never called.
				factory.setDefaultPackageSchemas(defaultPackageSchemas);
			}
			catch (Throwable e)
			{
				// if the configured JAXB Context Factory cannot be loaded we have a serious problem
				System.out.println("Failed to load '" + factoryName + "'");
				e.printStackTrace();
			}
		}

		if (factory == null)
			throw new JAXBException("Failed to find an instance of " + IJAXBContextFactory.class.getName() + " Using factory name:" + factoryName);
		else
			return factory;
	}

	/**
	 * The class infos are rebuilt on every call to getJaxbClassInfos; a null class adds a null
	 * entry to the list.
	 */
	public static IJavaClassCollection createJavaClassCollection(final Class<?>... classes)
	{
		IJavaClassCollection collection = new IJavaClassCollection.Stub()
		{

			@Override
			public List<IJaxbClassInfo> getJaxbClassInfos()
			{
				List<IJaxbClassInfo> infos = new ArrayList<IJaxbClassInfo>();
				for (Class<?> clazz : classes)
				{
					infos.add(JAXBContextFactory.createJaxbClassInfo(clazz));
				}
				return infos;
			}
		};
		return collection;
	}

	/**
	 * 
	 * @param clazz
	 *            An xml annotated class
	 * @return A IJaxbClassInfo representing this class, or null if clazz is null.
	 */
	public static IJaxbClassInfo createJaxbClassInfo(final Class<?> clazz)
	{
		// The class is already loaded, so hasClass is always true and loadClass never fails.
		if (clazz != null)
		{
			return new IJaxbClassInfo()
			{

				public QName getTypeName()
				{
					return XMLNamespaceUtils.getSchemaTypeName(clazz);
				}

				public QName getElementName()
				{
					return XMLNamespaceUtils.getSchemaElementName(clazz);
				}

				@Override
				public Class<?> loadClass() throws JAXBException
				{
					return clazz;
				}

				@Override
				public boolean hasClass()
				{
					return true;
				}

				@Override
				public String getClassName()
				{
					return clazz.getName();
				}
			};
		}
		else
			return null;
	}

	/**
	 * 
	 * @param packageName
	 *            The package we are adding under
	 * @param namespace
	 *            The namespace to use for all classes in this package
	 * @param prefix
	 *            The prefix to use for all classes in this namespace
	 */
	public static void addDefaultPackageMapping(String packageName, String namespace, String prefix)
	{
		// Mappings must be added before the first getInstance call to reach the factory; adding
		// the same package again replaces its schema.
		if (defaultPackageSchemas == null)
			defaultPackageSchemas = new HashMap<String, XmlSchema>();
		defaultPackageSchemas.put(packageName, new XmlSchemaAnnotation(namespace, prefix));
	}

}
