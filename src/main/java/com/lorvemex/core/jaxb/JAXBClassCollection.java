package com.lorvemex.core.jaxb;

import com.lorvemex.core.packages.IPackageJAXBClassDef;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The global register of JAXB classes declared by packages, keyed by class name, with lookups from
 * a class to its element and type names and from a type name back to the class. Classes declared
 * by name are loaded only when first needed. The core bootstrap classes are registered when the
 * register is created.
 */
public class JAXBClassCollection implements IJAXBClassCollection
{
	private static final Logger logger = Logger.getLogger(JAXBClassCollection.class.getName());

	/**
	 * Named by string, like the other core extensions, so this class needs no compile time
	 * dependency on the classes it registers.
	 */
	private static final String CORE_CLASSES_REGISTRAR_CLASSNAME = "com.lorvemex.core.jaxb.JAXBCoreClassesRegistrar";
	/**
	 * Built when the class initialises. The registrar is passed this directly because getInstance
	 * returns null until this constructor has finished.
	 */
	private static final JAXBClassCollection instance = new JAXBClassCollection();

	/**
	 * A LinkedHashMap keeps snapshots in registration order. Re-registering a class name replaces
	 * its entry but keeps its original position. All access synchronises on this map.
	 */
	private final Map<String, ClassInfo> classInfos = new LinkedHashMap<String, ClassInfo>();

	private JAXBClassCollection()
	{
		try
		{
			((IJAXBClassesRegistrar) ClassFactory.createInstance(CORE_CLASSES_REGISTRAR_CLASSNAME)).registerClasses(this);
		}
		catch (Exception e)
		{
			// The failure is only logged, so the register still comes up, but without the core
			// classes.
			logger.log(Logger.LOG_VITAL_INFORMATION, "Unable to register the core JAXB classes. Could not make: " + CORE_CLASSES_REGISTRAR_CLASSNAME);
		}
	}

	/**
	 * @return the global register
	 */
	public static JAXBClassCollection getInstance()
	{
		return instance;
	}

	@Override
	public void registerJAXBClass(IPackageJAXBClassDef jaxb, ClassLoader loader)
	{
		// A missing namespace gives the empty namespace. A missing name leaves that QName null, so
		// the class cannot be looked up by it.
		QName typeQName = jaxb.getTypeName() == null ? null : new QName(nullToEmpty(jaxb.getTypeNamespace()), jaxb.getTypeName());
		QName elementQName = jaxb.getName() == null ? null : new QName(nullToEmpty(jaxb.getNamespace()), jaxb.getName());
		ClassInfo info = new ClassInfo(jaxb.getClassName(), typeQName, elementQName);
		info.def = jaxb;
		info.loader = loader;
		synchronized (classInfos)
		{
			// The key is the class name, so a later registration of the same class replaces the
			// earlier one.
			classInfos.put(info.className, info);
		}
	}

	@Override
	public void registerJAXBClass(QName typeQName, QName nsElementQName, Class<?> clazz)
	{
		ClassInfo info = new ClassInfo(clazz.getName(), typeQName, nsElementQName);
		info.clazz = clazz;
		synchronized (classInfos)
		{
			classInfos.put(info.className, info);
		}
	}

	/**
	 * @return the registered element name of the class, or null when it is not registered
	 */
	@Override
	public QName getClassQName(Class<?> clazz)
	{
		ClassInfo info = find(clazz);
		return info == null ? null : info.elementQName;
	}

	/**
	 * @return the local part of the registered type name of the class, or null when it is not
	 *         registered
	 */
	@Override
	public String getTypeByClass(Class<?> clazz)
	{
		ClassInfo info = find(clazz);
		return info == null || info.typeQName == null ? null : info.typeQName.getLocalPart();
	}

	/**
	 * @param type the local part of a type name, or a full name in the form {namespace}local
	 * @return the registered class of that type, or null
	 */
	@Override
	public Class<?> getClassByTypeName(String type)
	{
		if (type == null)
		{
			return null;
		}
		// Iterates a copy, so class loading happens without holding the lock. The first match in
		// registration order wins. A match that fails to load is logged and the search goes on to
		// later entries.
		for (ClassInfo info : snapshot())
		{
			// QName.toString gives "{urn:a}order" for namespace urn:a, and just "order" when the
			// namespace is empty.
			if (info.typeQName != null && (type.equals(info.typeQName.getLocalPart()) || type.equals(info.typeQName.toString())))
			{
				try
				{
					return info.loadClass();
				}
				catch (JAXBException e)
				{
					logger.log(Logger.LOG_ERROR, "Failed to load JAXB class " + info.className, e);
				}
			}
		}
		return null;
	}

	/**
	 * @return the XML name of the class: its registered element name, else the name of its
	 *         XmlRootElement or XmlType annotation, else null
	 */
	public String getJAXBNameForClass(Class<?> clazz)
	{
		QName qName = getClassQName(clazz);
		if (qName != null)
		{
			return qName.getLocalPart();
		}
		XmlRootElement root = clazz.getAnnotation(XmlRootElement.class);
		// "##default" is the annotation default and means no explicit name. An empty XmlType name
		// is an anonymous type.
		if (root != null && !"##default".equals(root.name()))
		{
			return root.name();
		}
		XmlType type = clazz.getAnnotation(XmlType.class);
		if (type != null && !"##default".equals(type.name()) && type.name().length() > 0)
		{
			return type.name();
		}
		return null;
	}

	/**
	 * @return the registered classes that can be loaded
	 */
	@Override
	public List<Class<?>> getClasses()
	{
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (ClassInfo info : snapshot())
		{
			try
			{
				// Classes that fail to load are logged and left out, so this list can be shorter
				// than getClassNames.
				classes.add(info.loadClass());
			}
			catch (JAXBException e)
			{
				logger.log(Logger.LOG_ERROR, "Failed to load JAXB class " + info.className, e);
			}
		}
		return classes;
	}

	@Override
	public List<String> getClassNames()
	{
		List<String> names = new ArrayList<String>();
		for (ClassInfo info : snapshot())
		{
			names.add(info.className);
		}
		return names;
	}

	/**
	 * @return the distinct packages of the registered classes
	 */
	@Override
	public List<String> getPackageNames()
	{
		List<String> names = new ArrayList<String>();
		for (ClassInfo info : snapshot())
		{
			int dot = info.className.lastIndexOf('.');
			// A class in the default package gives the empty package name "".
			String packageName = dot < 0 ? "" : info.className.substring(0, dot);
			if (!names.contains(packageName))
			{
				names.add(packageName);
			}
		}
		return names;
	}

	@Override
	public List<IJaxbClassInfo> getJaxbClassInfos()
	{
		return new ArrayList<IJaxbClassInfo>(snapshot());
	}

	private ClassInfo find(Class<?> clazz)
	{
		if (clazz == null)
		{
			return null;
		}
		synchronized (classInfos)
		{
			return classInfos.get(clazz.getName());
		}
	}

	/**
	 * Copied under the lock, so callers iterate without it and never see a concurrent change
	 * mid-loop.
	 */
	private List<ClassInfo> snapshot()
	{
		synchronized (classInfos)
		{
			return new ArrayList<ClassInfo>(classInfos.values());
		}
	}

	private static String nullToEmpty(String value)
	{
		return value == null ? "" : value;
	}

	/**
	 * A registered class, loaded through its package definition when first asked for.
	 */
	private static class ClassInfo implements IJaxbClassInfo
	{
		private final String className;
		private final QName typeQName;
		private final QName elementQName;
		/**
		 * Volatile so that a class loaded by one thread is seen by the others. Loading is not
		 * locked, so two threads may both call getJavaClass, and the later write stands.
		 */
		private volatile Class<?> clazz;
		private IPackageJAXBClassDef def;
		private ClassLoader loader;

		ClassInfo(String className, QName typeQName, QName elementQName)
		{
			this.className = className;
			this.typeQName = typeQName;
			this.elementQName = elementQName;
		}

		@Override
		public String getClassName()
		{
			return className;
		}

		/**
		 * @return true when the class is loaded or can be loaded
		 */
		@Override
		public boolean hasClass()
		{
			// Entries registered with a Class have no def, so they never reach this branch.
			if (clazz == null && def != null)
			{
				clazz = def.getJavaClass(loader);
			}
			return clazz != null;
		}

		@Override
		public Class<?> loadClass() throws JAXBException
		{
			// Unlike hasClass, a failed load here throws rather than returning a flag.
			if (clazz == null)
			{
				clazz = def.getJavaClass(loader);
				if (clazz == null)
				{
					throw new JAXBException("Failed to load class " + className);
				}
			}
			return clazz;
		}

		@Override
		public QName getElementName()
		{
			return elementQName;
		}

		@Override
		public QName getTypeName()
		{
			return typeQName;
		}
	}
}
