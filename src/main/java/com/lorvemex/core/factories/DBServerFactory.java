package com.lorvemex.core.factories;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

/**
 * Default implementation of IServerFactory. <br>
 * 
 * 
 */
public class DBServerFactory extends BaseServerFactoryManager implements
		IDBServerFactory, IServerFactoryManager {
	private static final Logger logger = Logger.getLogger(DBServerFactory.class);
	private IServerDetailsServerFactory serverDetailsServerFactory = null;
	private IDynamicEntityServerFactory dynamicEntityDBServerFactory = null;
	/**
	 * The eager singleton is the fallback whenever the module context is absent or supplies no DB
	 * server factory.
	 */
	private static DBServerFactory instance = new DBServerFactory();

	/**
	 * Default ctor
	 */
	public DBServerFactory() {
		serverDetailsServerFactory = new ServerDetailsServerFactory();
		getRegistry().registerFactory(serverDetailsServerFactory);

		// Dynamic entities are attempted only when the server details factory has not flagged them
		// unsupported; on failure the getter returns null.
		if (!ServerDetailsServerFactory.dynamicEntitiesNotSupported) {
			// Try to create dynamic entity factory class
			try {
				// Loaded by name at runtime, so a missing dynamic entity module is logged and
				// skipped instead of stopping construction.
				dynamicEntityDBServerFactory = (IDynamicEntityServerFactory) ClassFactory
						.createInstance("com.lorvemex.core.entities.dynamic.factories.DynamicEntityDBServerFactory");
				getRegistry().registerFactory(dynamicEntityDBServerFactory);
			} catch (Exception e) {
				// If the class can't be created, log it and carry on
				// without dynamic entities
				logger.log(Logger.LOG_ERROR,
						"Unable to create dynamic entity server factory", e);
			}
		}

	}

	/**
	 * Singleton accessor, normally not required
	 * 
	 * @return IServerFactory
	 */
	public static IServerFactory getInstance() {
		IFactoryContext facContext = null;
		// A factory supplied by the module context takes priority over the static instance.
		if (ModuleContext.getModuleContext() != null) {
			facContext = ModuleContext.getModuleContext().getFactoryContext();
		}

		if (facContext != null && facContext.getDBServerFactory() != null) {
			return facContext.getDBServerFactory();
		} else {
			return instance;
		}
	}

	/**
	 * Singleton accessor to the server factory manager
	 * 
	 * @return IServerFactoryManager
	 */
	public static IServerFactoryManager getManager() {
		IServerFactory fac = getInstance();
		// If the context factory is not a manager, fall back to the static instance, so this never
		// returns null.
		if (fac != null && fac instanceof IServerFactoryManager) {
			return (IServerFactoryManager) fac;
		} else {
			return instance;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IServerDetailsServerFactory getServerDetailsServerFactory() {
		return serverDetailsServerFactory;

	}

	/**
	 * @return returns the dynamic entity server factory
	 */
	public IDynamicEntityServerFactory getDynamicEntityServerFactory() {
		return dynamicEntityDBServerFactory;
	}

}
