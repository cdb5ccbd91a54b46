package com.lorvemex.core.utilities;

import java.beans.Introspector;
import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

public class XMLNamespaceUtils {

	private static Logger logger = Logger.getLogger(XMLNamespaceUtils.class);
	
	public static QName getSchemaElementName(Class<?> clazz) {
		if (clazz == null)
			return null;
		
		// Looked up by annotation class name rather than class, matching the
		// class-loader-independent variant.
		Annotation xmlRootElement = JavaUtils.getAnnotation(clazz, XmlRootElement.class.getName());
		
		if (xmlRootElement != null) {
			String ns = XMLNamespaceUtils.resolveJaxbNamespaceFromAnnotation(xmlRootElement, clazz.getPackage());
			
			try {
				String name = (String) ReflectionFunctions.invokeMethod(xmlRootElement, "name", new Object[]{});
				if ("##default".equals(name))
					name = Introspector.decapitalize(clazz.getSimpleName());
				
				// No namespace is required: ns may be null if the namespace could not be read.
				if (name == null)
					return null;
				
				return new QName(ns, name);
			} catch (ReflectionException e) {
				logger.log(Logger.LOG_ERROR, "Error reading XMLType name from " + clazz, e);
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the correct jaxb namespace by interrogating the namespace value
	 * from the annotation.
	 *
	 * @param xmlType
	 * 		the xml type to interrogate.
	 * @param packageObj
	 * 		the package to retrieve the namespace from in the case
	 * 		where the namespace is defaulted.
	 * @return
	 * 		the namespace to use when marshalling/unmarshalling the object.
	 */
	public static String resolveJaxbNamespace(
			final XmlType xmlType
			, final Package packageObj) {
		
		String namespaceUri = null;
		
		if (xmlType != null) {
			String namespace = xmlType.namespace();
			
			// "##default" is the JAXB marker for an unset namespace; it is replaced by the
			// package's XmlSchema namespace, which may be null.
			if (namespace.equals("##default")
					&& packageObj != null) {
				namespaceUri = XMLNamespaceUtils.getNamespace(packageObj);
			} else {
				namespaceUri = namespace;
			}
		}		
		
		return namespaceUri;
	}
	
	/**
	 * Returns the correct jaxb namespace by interrogating the namespace value
	 * from the annotation.
	 *
	 * @param xmlType
	 * 		the xml type to interrogate.
	 * @param packageObj
	 * 		the package to retrieve the namespace from in the case
	 * 		where the namespace is defaulted.
	 * @return
	 * 		the namespace to use when marshalling/unmarshalling the object.
	 */
	public static String resolveJaxbNamespaceFromAnnotation(
			final Annotation xmlType
			, final Package packageObj) {
		
		String namespaceUri = null;
		
		if (xmlType != null) {
			try {
				// A ReflectionException leaves the namespace null rather than propagating.
				String namespace = (String) ReflectionFunctions.invokeMethod(xmlType, "namespace", new Object[]{});
				
				if (namespace.equals("##default")
						&& packageObj != null) {
					namespaceUri = XMLNamespaceUtils.getNamespace(packageObj);
				} else {
					namespaceUri = namespace;
				}
			} catch (ReflectionException e) {
				// the namespace could not be read, leave it unresolved
			}
		}		
		
		return namespaceUri;
	}


	/**
	 * Resolves the namespace for the annotation as per the rules:
	 *
	 * xmlRootElement.namespace, or the package namespace when defaulted
	 *
	 * @param xmlRootElement
	 * 		the annotation representing the entity to interrogate.
	 * @param packageObj
	 * 		the package where the entity (and associated package info) reside.
	 * @return
	 * 		the namespace for the entity.
	 */
	public static String resolveJaxbNamespace(
			final XmlRootElement xmlRootElement
			, final Package packageObj) {

		String namespaceUri = null;

		if (xmlRootElement != null) {
			String namespace = xmlRootElement.namespace();

			if (namespace.equals("##default")
					&& packageObj != null) {
				namespaceUri = XMLNamespaceUtils.getNamespace(packageObj);
			} else {
				namespaceUri = namespace;
			}
		}

		return namespaceUri;
	}

	/**
	 * Returns the namespace (if found) for a package.
	 *
	 * @param packageObj
	 * 		the package to check for a namespace.
	 * @return
	 * 		the namespace if found or null if check back through the
	 * 		package hierarchy does not turn up a declared namespace.
	 */
	public static String getNamespace(
			final Package packageObj) {

		String namespaceUri = null;

		if (packageObj != null) {
			XmlSchema xmlSchemaAnn = packageObj.getAnnotation(XmlSchema.class);

			if (xmlSchemaAnn != null) {
				namespaceUri = xmlSchemaAnn.namespace();

				if (namespaceUri != null) {
					return namespaceUri;
				}
			}

			// try the parent package.
			String packageName = packageObj.getName();

			// Walks up one package segment at a time, e.g. a.b.c then a.b then a; stops when a
			// parent package is not defined by the class loader.
			if (packageName.lastIndexOf(".") > 0) {
				String parentPackage = packageName.substring(0, packageName.lastIndexOf("."));

				// Package.getPackage returns null for packages with no loaded classes, which ends
				// the walk early.
				Package parent = Package.getPackage(parentPackage);

				if (parent != null) {
					return getNamespace(parent);
				}
			}
		}

		return namespaceUri;
	}


	/**
	 * Returns the namespace for an object, taken from the XmlType annotation
	 * of its class, or else from its XmlRootElement annotation.
	 *
	 * @param obj
	 * 		the object to derive the namespace for.
	 * @return
	 * 		the namespace or null.
	 */
	public static String findNamespace(final Object obj) {
		if (obj != null) {
			return XMLNamespaceUtils.findNamespace(obj.getClass());
		}

		return null;
	}

	public static String findNamespace(Class<?> clazz) {
		if (clazz == null)
			return null;

		// XmlType takes priority over XmlRootElement when a class has both.
		XmlType xmlType = clazz.getAnnotation(XmlType.class);

		if (xmlType != null) {
			return resolveJaxbNamespace(xmlType, clazz.getPackage());
		} else {
			XmlRootElement xmlRootElement = clazz.getAnnotation(XmlRootElement.class);

			if (xmlRootElement != null) {
				return resolveJaxbNamespace(xmlRootElement, clazz.getPackage());
			}
		}

		return null;
	}

	/**
	 * Uses annotation lookup by name, so annotations loaded by another class loader are still
	 * found; values are then read reflectively.
	 */
	public static String findNamespaceCLIndependent(Class<?> clazz) {
		
		if (clazz == null)
			return null;

		Annotation xmlType = JavaUtils.getAnnotation(clazz, XmlType.class.getName());

		if (xmlType != null) {
			return resolveJaxbNamespaceFromAnnotation(xmlType, clazz.getPackage());
		} else {
			Annotation xmlRootElement = JavaUtils.getAnnotation(clazz, XmlRootElement.class.getName());

			if (xmlRootElement != null) {
				return resolveJaxbNamespaceFromAnnotation(xmlRootElement, clazz.getPackage());
			}
		}

		return null;
	}
	
	/**
	 * The same as getSchemaElementName, but reads the XmlType name and namespace instead.
	 */
	public static QName getSchemaTypeName(Class<?> clazz) {
		if (clazz == null)
			return null;
		
		Annotation xmlType = JavaUtils.getAnnotation(clazz, XmlType.class.getName());
		
		if (xmlType != null) {
			String ns = resolveJaxbNamespaceFromAnnotation(xmlType, clazz.getPackage());
			
			try {
				String name = (String) ReflectionFunctions.invokeMethod(xmlType, "name", new Object[]{});
				if ("##default".equals(name))
					name = Introspector.decapitalize(clazz.getSimpleName());
				
				if (name == null)
					return null;
				
				return new QName(ns, name);
			} catch (ReflectionException e) {
				logger.log(Logger.LOG_ERROR, "Error reading XMLType name from " + clazz, e);
				return null;
			}
		}
		
		return null;
	}
}
