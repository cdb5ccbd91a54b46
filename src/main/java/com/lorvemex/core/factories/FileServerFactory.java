/*
 * Supplies the file server factory. getInstance prefers the one held by the current module's
 * factory context and otherwise returns a process-wide default built eagerly when the class loads;
 * building it registers a server details factory in the inherited registry. getManager goes
 * through getInstance and casts only when the result also manages factories, falling back to the
 * default.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.ModuleContext;

public class FileServerFactory extends BaseServerFactoryManager
                implements IFileServerFactory, IServerFactoryManager {

    /** Server details entity factory. */
    private IServerDetailsServerFactory serverDetailsEntityFactory = null;

    /** Instance of the class. Singleton Pattern. */
    private static FileServerFactory instance = new FileServerFactory();

    public static IServerFactory getInstance() {

        IFactoryContext facContext = null;
        if (ModuleContext.getModuleContext() != null) {
            facContext =ModuleContext.getModuleContext().getFactoryContext();
        }

        if (facContext != null && facContext.getFileServerFactory() != null) {
            return facContext.getFileServerFactory();
        }

        return instance;
    }
    
    public static IServerFactoryManager getManager() {
    	IServerFactory fac = getInstance();
    	if (fac != null && fac instanceof IServerFactoryManager) {
    		return (IServerFactoryManager)fac;
    	}
    	
        return instance;
    }


	protected FileServerFactory(){
		super();
        // Create the default entities.
        serverDetailsEntityFactory = new ServerDetailsServerFactory();
        getRegistry().registerFactory(serverDetailsEntityFactory);

	}

    public IServerDetailsServerFactory getServerDetailsServerFactory() {
        return serverDetailsEntityFactory;
    }

    /**
     * Always null; this factory registers only the server details factory.
     */
    public IDynamicEntityServerFactory getDynamicEntityServerFactory() {
        return null;
    }

}
