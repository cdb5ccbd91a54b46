package com.lorvemex.core.xml;

import com.lorvemex.core.factories.IJavaClassCollection;
import com.lorvemex.core.logging.ConsoleLogger;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.xml.bind.DefaultJaxbInfoRegistry;
import com.lorvemex.xml.bind.IJaxbClassInfo;
import com.sun.xml.bind.api.JAXBRIContext;
import com.sun.xml.bind.v2.ContextFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlSchema;

/**
 * Builds JAXB contexts with the JAXB reference implementation (com.sun.xml.bind) from the classes of
 * the class infos.
 */
public class JAXBLorvemexContextFactory implements IJAXBContextFactory {
	
	private static Logger logger = Logger.getLogger( JAXBLorvemexContextFactory.class );

	/**
	 * Create a new instance of {@link javax.xml.bind.JAXBContext}, that contains
	 * information about the given list of classes.
	 * 
	 * @param classes
	 *      This specifies the set of classes that must be recognized by
	 *      the JAXB provider.
	 * @param properties
	 * 		JAXB property map
	 * @throws JAXBException
	 * 		if error on creating JAXBContext
	 */
	public static JAXBContext createContext(Class[] classes, Map properties) throws JAXBException{
		return createContext(null, properties, classes);
	}
	
	/**
	 * Create a new instance of {@link javax.xml.bind.JAXBContext}, 
	 * using the ObjectFactory classes available for the given contextPath.
	 *     
	 * @param contextPath
	 * 		contains a list of java package names that contain schema derived
     *		classes
	 * @param classLoader
     *		This class loader will be used to locate the implementation classes.
	 * @param properties
	 * 		JAXB property map
     * @throws JAXBException 
     * 		if an ObjectFactory class cannot be found for a package, or if an error
     *      was encountered while creating the JAXBContext.
	 */
	public static JAXBContext createContext(String contextPath, 
			ClassLoader classLoader,
			Map properties) throws JAXBException{

		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Packages are separated by ':'; for example "a.b:c.d" loads a.b.impl.ObjectFactory and
		// c.d.impl.ObjectFactory.
		StringTokenizer tokens = new StringTokenizer( contextPath, ":");
		try{
			while( tokens.hasMoreTokens() ) {
				final String pkg = tokens.nextToken();
				classes.add( classLoader.loadClass(pkg + ".impl.ObjectFactory") );
			}
		}catch (ClassNotFoundException e) {
			// One missing ObjectFactory fails the whole call; no partial context is built.
			throw new JAXBException(e);
		}
		return createContext(null, properties, classes.toArray( new Class[classes.size()] ));
	}

	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IJAXBContextFactory#createContext(java.lang.ClassLoader, com.lorvemex.core.factories.IJavaClassCollection[])
	 */
	@Override
    public JAXBContext createContext( ClassLoader classLoader, IJavaClassCollection... javaClassCollection ) throws JAXBException {
		// The class loader is passed on but the static overload does not use it.
		return createContext(classLoader, null, null, javaClassCollection);
	}
	
	/**
	 * Create a new instance of {@link javax.xml.bind.JAXBContext}, that contains
	 * information about the classes in the classes parameter or the given list of javaClassCollection classes. 
	 *     
	 * @param classLoader
     * 		class loader (not used)
	 * @param properties
	 * 		JAXB property map
	 * @param otherClasses
	 * 		javax jaxb annotated classes to add to the jaxb context
	 * @param javaClassCollection
	 * 		javax jaxb annotated class collections along with any other classes 
	 * 		which may be added by that collection
     * @throws JAXBException 
     * 		if an error was encountered while creating the JAXBContext.
	 */
	public static JAXBContext createContext( ClassLoader classLoader, Map properties, Class[] otherClasses,
    		IJavaClassCollection... javaClassCollection ) throws JAXBException{
		
		long startTime = System.currentTimeMillis();
		
		final LorvemexTransientAnnotationReader reader = new LorvemexTransientAnnotationReader();
		try{
			// Marking Throwable's stack trace transient keeps it out of the binding, so exceptions
			// can be bound without their stack frames.
			reader.addTransientField( Throwable.class.getDeclaredField("stackTrace") );
			reader.addTransientMethod( Throwable.class.getDeclaredMethod("getStackTrace") );
		}catch( Exception e ){
			logger.log( Logger.LOG_WARNING, "Exception configuring LorvemexTransientAnnotationReader", e );
		}
		
		Map<String, Object> jaxbConfig = new HashMap<String, Object>();
		jaxbConfig.put( JAXBRIContext.ANNOTATION_READER, reader );
		// Caller properties are merged after these defaults, so a caller can override the
		// annotation reader. The com.sun runtime has no namespace remap property and rejects
		// properties it does not know.
		if(null!=properties && !properties.isEmpty()){
			logger.log( Logger.LOG_DEBUG, "Processing additional properties");
			jaxbConfig.putAll(properties);
		}
		
		List<IJaxbClassInfo> classInfos = new ArrayList<IJaxbClassInfo>();
		Set<Class> classes = new HashSet<Class>();
		Set<String> classNames = new HashSet<String>();
		Set<String> infoClassNames = new HashSet<String>();
		
		if(null!=javaClassCollection){
			logger.log( Logger.LOG_DEBUG, "Processing java class collections" );
			for ( IJavaClassCollection classCollection: javaClassCollection ){
				try{
					// Add the classes of infos whose class is available
					for ( IJaxbClassInfo info: classCollection.getJaxbClassInfos() ){
						if ( info.hasClass() ){
							Class<?> clazz = info.loadClass();
							classes.add( clazz );
							classNames.add(clazz.getName());
						}
					}
					
					// Add the infos whose class is not available directly
					for ( IJaxbClassInfo info: classCollection.getJaxbClassInfos() ){
						// Only unloadable infos not already seen are kept, so each class name ends
						// up either as a loaded class or as one registry info, never both.
						if ( !classNames.contains(info.getClassName()) && !infoClassNames.contains(info.getClassName()) ){
							classInfos.add( info );
							infoClassNames.add(info.getClassName());
						}
					}
				}catch (Throwable t) {
					logger.log( Logger.LOG_WARNING, "JAXBLorvemexContext:Problem encountered with " + classCollection.getClass().getName(), t );
					System.out.println("JAXBLorvemexContext:Problem encountered with " + classCollection.getClass().getName() + ". Error = " + t.getMessage());

        }
			}
		}

		if ( null!=otherClasses && otherClasses.length > 0 ){
			logger.log( Logger.LOG_DEBUG, "Processing additional classes" );
			classes.addAll( Arrays.asList(otherClasses) );
		}

		// Fails only when nothing at all was gathered; a context with only registry infos and no
		// loaded classes is still attempted.
		if(classInfos.isEmpty() && classes.isEmpty()){
			throw new JAXBException( "Failed to create jaxb context" ); 
		}
		
		final DefaultJaxbInfoRegistry registry = new DefaultJaxbInfoRegistry();
		registry.getInfos().addAll( classInfos );
		
		final List<DefaultJaxbInfoRegistry> registries = new ArrayList<DefaultJaxbInfoRegistry>();
		registries.add(registry);
		// The com.sun runtime binds loaded classes only, so classes described only by info are not
		// in the context.
		
		try{			
			// Create the context
			JAXBContext context = ContextFactory.createContext( classes.toArray( new Class[0] ), jaxbConfig );			
			logger.log( Logger.LOG_DEBUG, "JAXBLorvemexContext:Creation took " + (System.currentTimeMillis() - startTime) + " ms." );
			ConsoleLogger.systemOut("JAXBLorvemexContext:Creation took " + (System.currentTimeMillis() - startTime) + " ms.");
			return context;
			
		}catch (Throwable t) {
			// Logged under JAXBContextCache's name, so these errors appear in that logger's
			// output.
			Logger.getLogger(JAXBContextCache.class.getName()).log(Logger.LOG_ERROR, "***** Error Initialising JAXB Context ***** \n" + t, t);
            			
            throw new JAXBException( "***** Error Initialising JAXB Context ***** ", t);
		}
	}
	
	public IJAXBRuntimeAnnotationReader createAnnotationReader(){
		return new LorvemexTransientAnnotationReader();
	}

	/**
	 * @return the INamespacePrefixMapper
	 */
	@Override
	public INamespacePrefixMapper createPrefixMapper(){
		return new LorvemexNamespacePrefixMapperImpl();
	}

	@Override
	public void setDefaultPackageSchemas( Map<String, XmlSchema> xmlSchemas ) {
		logger.log( Logger.LOG_WARNING, "JAXBLorvemexContext:Default Package Schemas not supported" );
		System.out.println("JAXBLorvemexContext:Default Package Schemas not supported");
	}

}
