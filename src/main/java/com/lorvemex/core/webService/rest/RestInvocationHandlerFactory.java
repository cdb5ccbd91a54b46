package com.lorvemex.core.webService.rest;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * This is an invocation handler factory. Depending on the Property Registry, it
 * will instantiate and return i.e. RestInvocationHandlerFactoryImpl
 */
public class RestInvocationHandlerFactory {

	private static Logger logger = Logger
			.getLogger( RestInvocationHandlerFactory.class.getName() );

	public static final String DEFAULT_FACTORY_CLASS_NAME = "com.lorvemex.commonUI.webService.RestInvocationHandlerFactoryImpl";

	public static final String FACTORY_TYPE = "RestInvocationHandlerFactory";

	private static IRestInvocationHandlerFactory factory = null;

	/**
	 * Gets the RestInvocationHandlerFactory implementation specified in the
	 * Property Registry.
	 * 
	 * @return
	 */
	public static IRestInvocationHandlerFactory getInstance() {

		// Once a factory has been created it is cached for the life of the class; this check is
		// not synchronized, so two threads may each create one.
		if ( factory != null ) {
			return factory;
		}

		String className = null;
		try {
			// The registry entry for FACTORY_TYPE overrides the default class name.
			className = PropertyRegistry.getFactoryClass( FACTORY_TYPE, DEFAULT_FACTORY_CLASS_NAME );
			factory = (IRestInvocationHandlerFactory) ClassFactory.createInstance( className );
		}
		catch( InstantiationException | IllegalAccessException | ClassNotFoundException e ) {
			// On failure the error is logged and null is returned; the next call tries again
			// because factory stays null.
			logger
					.log( Logger.LOG_ERROR
							,
							"RestInvocationHandlerFactory.getInstance() failed to dynamically create the factory for class "
									+ className, e );
		}

		// Also reached when the class cast fails, but a ClassCastException is not caught and
		// propagates.
		return factory;
	}
}
