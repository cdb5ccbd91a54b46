/*
 * Creates three core runtime objects from fixed class names through ClassFactory, so this package
 * needs no compile-time reference to their implementations. Each method logs and returns null when
 * creation fails, so callers must check for null.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityEntityFactory;
import com.lorvemex.core.servers.IEntityServerService;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

/**
 * Creates extensions to the core package without binding to the implementations in Core RT
 */
public class CoreExtensionsFactory
{

    /**
     * These names are resolved only at run time; a renamed or missing class shows up as a logged
     * failure and a null result, not as a compile error.
     */
    private static final String CORE_ENTITY_DETAILS_REGISTRAR_CLASSNAME =
                    "com.lorvemex.core.factories.CoreEntityDetailsRegistrar";
    private static final String DYNAMIC_ENTITY_FACTORY_CLASSNAME =
                    "com.lorvemex.core.entities.dynamic.factories.DynamicEntityEntityFactory";
    private static final String ENTITY_SERVER_SERVICE_CLASSNAME =
                    "com.lorvemex.core.servers.EntityServerService";

    private static Logger logger = Logger.getLogger(CoreExtensionsFactory.class.getName());

    /**
     * Create an IEntityDetailsRegistrar for the base core package
     *
     * @return the registrar, or null if it could not be created
     */
    public static IEntityDetailsRegistrar createEntityDetailsRegistrar()
    {
        IEntityDetailsRegistrar coreEntityDetailsRegistrar = null;
        try
        {
            // The cast is inside the try, so an instance that does not implement the interface
            // fails with ClassCastException and also yields null.
            coreEntityDetailsRegistrar = (IEntityDetailsRegistrar) ClassFactory.createInstance(CORE_ENTITY_DETAILS_REGISTRAR_CLASSNAME);
        }
        catch (Exception e)
        {
            // Only the class name is logged, at vital-information level; the exception and its
            // stack trace are not.
            logger.log(Logger.LOG_VITAL_INFORMATION, "Unable to register Core entity factory details. Could not make:"
                            + CORE_ENTITY_DETAILS_REGISTRAR_CLASSNAME);
        }
        return coreEntityDetailsRegistrar;
    }

    public static IDynamicEntityEntityFactory createDynamicEntityEntityFactory()
    {
        IDynamicEntityEntityFactory dynamicEntityEntityFactory = null;
        try
        {
            // Same pattern as the registrar: any Exception from creation or the cast leaves the
            // result null.
            dynamicEntityEntityFactory = (IDynamicEntityEntityFactory) ClassFactory.createInstance(DYNAMIC_ENTITY_FACTORY_CLASSNAME);
        }
        catch (Exception e)
        {
            logger.log(Logger.LOG_VITAL_INFORMATION, "Unable to create dynamic entity entity factory. Could not make:"
                            + DYNAMIC_ENTITY_FACTORY_CLASSNAME);
        }
        return dynamicEntityEntityFactory;
    }

    public static IEntityServerService createEntityServerService()
    {
        IEntityServerService entityServerService = null;
        try
        {
            // Any Exception here leaves the result null and logs the entity server service class
            // name.
            entityServerService = (IEntityServerService) ClassFactory.createInstance(ENTITY_SERVER_SERVICE_CLASSNAME);
        }
        catch (Exception e)
        {
            logger.log(Logger.LOG_VITAL_INFORMATION, "Unable to create entity server service. Could not make:"
                            + ENTITY_SERVER_SERVICE_CLASSNAME);
        }
        return entityServerService;
    }
}
