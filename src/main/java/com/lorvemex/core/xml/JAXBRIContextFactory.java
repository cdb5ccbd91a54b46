/*
 * Builds one JAXB reference-implementation context from the JAXB-annotated classes of the given
 * collections, falling back step by step when that fails. It first tries all classes together; if
 * that fails it builds a test context for each package on its own, then one context from the
 * packages that passed, and throws only when that also fails or nothing is left. The annotation
 * reader marks Throwable's stack trace transient and carries the schemas given to
 * setDefaultPackageSchemas, so that setter must be called before createContext for them to apply.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.factories.IJavaClassCollection;
import com.lorvemex.core.utilities.Logger;
import com.sun.xml.bind.api.JAXBRIContext;
import com.sun.xml.bind.v2.ContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.XmlType;

public class JAXBRIContextFactory implements IJAXBContextFactory {

	/**
	 * Null until setDefaultPackageSchemas is called; passed to every reader this factory creates.
	 */
	private Map<String, XmlSchema> defaultPackageSchemas;


	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IJAXBContextFactory#createContext(java.lang.ClassLoader, com.lorvemex.core.factories.IJavaClassCollection[])
	 */
	@Override
    public JAXBContext createContext(ClassLoader classLoader, IJavaClassCollection... javaClassCollection) throws JAXBException {
		long startTime = System.currentTimeMillis();

		final TransientAnnotationReader reader = new TransientAnnotationReader();
		reader.setDefaultPackageSchemas( defaultPackageSchemas );

		// Marking the stackTrace field and getStackTrace method transient keeps exception stack
		// traces out of the binding; if the reflection lookup fails, the reader is used without
		// them.
		try{
			reader.addTransientField( Throwable.class.getDeclaredField("stackTrace") );
			reader.addTransientMethod( Throwable.class.getDeclaredMethod("getStackTrace") );
		}catch( Exception e ){
		}

		Map<String, Object> jaxbConfig = new HashMap<String, Object>();
		// The same config map, and so the same reader, is reused for every context attempt below.
		jaxbConfig.put( JAXBRIContext.ANNOTATION_READER, reader );
		List<Class<?>> classes = new ArrayList<Class<?>>();

		// A collection whose getClasses throws is reported and skipped, and the remaining
		// collections still contribute.
		for ( IJavaClassCollection classCollection: javaClassCollection ){
			try {
				classes.addAll( classCollection.getClasses() );
			}catch (Throwable t) {
				System.out.println("Problem encountered with " + classCollection.getClass().getName() + ". Error = " + t.getMessage());
			}
		}

		List<Class<?>> jaxbClasses = new ArrayList<Class<?>>();
		for ( Class<?> entityClass: classes ){
			// Only classes carrying XmlType, XmlRootElement or XmlRegistry are kept; the list is
			// not deduplicated.
			if (entityClass.getAnnotation( XmlType.class ) != null || 
					entityClass.getAnnotation( XmlRootElement.class ) != null ||
					entityClass.getAnnotation( XmlRegistry.class ) != null ){
				jaxbClasses.add( entityClass );
			}
		}

		// Create a context with all classes
		if ( jaxbClasses.size() > 0 ){
			try{
				JAXBContext context = ContextFactory.createContext( jaxbClasses.toArray( new Class[0] ), jaxbConfig);

				System.out.println("JAXBContext creation took " + (System.currentTimeMillis() - startTime) + " ms.");
				return context;
			}catch (Throwable t) {
				// The failure is logged but not thrown, so control moves on to the per-package
				// attempts.
				Logger.getLogger(JAXBContextCache.class.getName()).log(Logger.LOG_ERROR, "***** Error Initialising JAXB Context ***** ", t);
			}
		}

		// An exception occurred, try and create a context for each package
		Map<String, List<Class<?>>> packages = new TreeMap<String, List<Class<?>>>();
		// A TreeMap keeps the packages in name order, so they are tried alphabetically.
		for ( Class<?> jaxbClass: jaxbClasses ){
			List<Class<?>> packageClasses = packages.get( jaxbClass.getPackage().getName() );
			if ( packageClasses == null ){
				// The assignment inside put both stores the new list and keeps it for the add
				// below.
				packages.put( jaxbClass.getPackage().getName(), packageClasses = new ArrayList<Class<?>>() );
			}
			packageClasses.add(jaxbClass);
		}

		// Now, try and create a context for each package
		List<Class<?>> errorFreeClasses = new ArrayList<Class<?>>();
		for ( String packageName: packages.keySet() ){
			try{
				// This per-package context is only a probe and is discarded; its classes join
				// errorFreeClasses only if it builds. For packages a and b where b fails, the
				// final context holds a's classes only.
				ContextFactory.createContext( packages.get(packageName).toArray( new Class[0] ), jaxbConfig);
				errorFreeClasses.addAll( packages.get(packageName) );
			}catch (Throwable t) {
				System.out.println("***** Error initialising context for package '" + packageName + "' ***** ");
				Logger.getLogger(JAXBContextCache.class.getName()).log(Logger.LOG_ERROR, "**** Error initialising context for package '" + packageName + "' *****", t);
			}
		}

		// Try to create context without offending packages
		if ( errorFreeClasses.size() > 0 ){
			// Classes from different packages can still clash with each other, so this combined
			// build may fail even when each package passed alone.
			try{ 
				JAXBContext context = ContextFactory.createContext(errorFreeClasses.toArray( new Class[0] ) , jaxbConfig );
				System.out.println("JAXBContext creation took " + (System.currentTimeMillis() - startTime) + " ms. (Context was created after eliminating erroneous classes))");
				return context;
			}catch (Throwable t) {
				Logger.getLogger(JAXBContextCache.class.getName()).log(Logger.LOG_ERROR, "***** Error Initialising JAXB Context ***** ", t);
			}
		}

		// Reached when no annotated classes were found, every package failed, or the final
		// combined build failed.
		throw new JAXBException("Failed to create JAXBContext");
	}


    public IJAXBRuntimeAnnotationReader createAnnotationReader(){
		// Readers from here get the default package schemas but not the stack trace transients
		// that createContext adds.
		final TransientAnnotationReader reader = new TransientAnnotationReader();
		reader.setDefaultPackageSchemas( defaultPackageSchemas );
		return reader;
	}
	
	/**
	 * @return the INamespacePrefixMapper
	 */
	@Override
    public INamespacePrefixMapper createPrefixMapper(){
		// Each call returns a new mapper, so mappings added to one are not seen by another.
		return new NamespacePrefixMapperImpl();
	}


	@Override
    public void setDefaultPackageSchemas( Map<String, XmlSchema> xmlSchemas ){
		// The reference is stored, not copied, and only readers created after this call receive
		// it.
		defaultPackageSchemas = xmlSchemas;
	}


}
