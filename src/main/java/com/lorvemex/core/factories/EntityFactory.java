package com.lorvemex.core.factories;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityEntityFactory;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLNamespaces;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The entity factory for the system. Maintains a factory registry of the
 * registered entity factories and queries them in turn.
 */
public class EntityFactory implements IEntityFactory,IEntityFactoryManager {


    /** A reference to the global logger object. */
    private static Logger logger =
        Logger.getLogger(EntityFactory.class.getName());
    /** Instance of the class. Singleton Pattern. */
    private static EntityFactory instance;
    /**
     * Guards the singleton build in getDefaultInstance against re-entry from code the constructor
     * calls; only read under the class lock, so it only covers same-thread recursion.
     */
    private static boolean initialising = false;

    /**
     * Always non-null after construction; every lookup below iterates its factories in
     * registration order and the first hit wins.
     */
    private IEntityFactoryRegistry factoryRegistry = null;

    /** Entity details entity factory. */
    private IEntityDetailsEntityFactory entityDetailsEntityFactory = null;
    /** Dynamic Entity Factory. */
    private IDynamicEntityEntityFactory dynamicEntityEntityFactory = null;

    public static final String TYPE_NAMESPACES = "Common.Namespaces";
    private static final String[] defaultTypeNamespaces = {"core", "retail", "orders"};

    /**
     * Prefers the entity factory of the current module's factory context and falls back to the
     * process-wide default only when there is no context or it holds none.
     */
    public static IEntityFactory getInstance() {
    	
    	IFactoryContext facContext = null;
    	if (ModuleContext.getModuleContext() != null) {
    		facContext =ModuleContext.getModuleContext().getFactoryContext();
    	}
    	
    	if (facContext != null && facContext.getEntityFactory() != null) {
    		return facContext.getEntityFactory();
    	}
    	
        return getDefaultInstance();
    }
    
    /**
     * Returns the context factory only if it also implements IEntityFactoryManager; otherwise the
     * default singleton is returned even when a context factory exists.
     */
    public static IEntityFactoryManager getManager() {
    	IEntityFactory fac = getInstance();
    	if (fac != null && fac instanceof IEntityFactoryManager) {
    		return (IEntityFactoryManager)fac;
    	}
    	
         return getDefaultInstance();
     }

    /**
     * Lazily builds the default singleton; the instance field is assigned only after the full
     * constructor returns, so a nested call during construction sees it as null.
     */
    private final static synchronized EntityFactory  getDefaultInstance() {
        if (instance != null ) {
            return instance;
        }
        // Re-entrant call while the singleton is being built gets a bare factory.
        if (initialising) {
            // This bare factory has an empty registry and is not cached, so lookups through it
            // during startup find nothing.
            return new EntityFactory(false);
        }
        initialising = true;
        try {
            instance  = new EntityFactory(true);
            return instance;
        } finally {
            // Cleared in finally so a constructor that throws does not leave every later call
            // getting a bare factory.
            initialising = false;
        }
    }

    /**
     * Helper Method to get hold of the Entity object using the ID of the object,
     * which is generally of the form 'namespace:entity name'.
     *
     * @param shortName
     *          Id of the form 'namespace:entity name''.
     * @return Entity Object.
     * @throws UnknownEntityException
     */
    public static IEntity getEntityFromShortName(String shortName) throws UnknownEntityException {
        // Throws UnknownEntityException, from getEntityByName, when no registered factory resolves
        // the name.
        QName qname = XMLNamespaces.getQNameFromShortName(shortName);
        return EntityFactory.getInstance().getEntityByName(qname);
    }

    /**
     * Helper Method which gets the Class in relation to an ID of the entity
     * provided.
     *
     * @param id
     *          Id of the form 'namespace:entity name''.
     * @return Class of the Entity, or null if it could not be found.
     */
    public static Class<?> getQNameClass(String id) {

        Class<?> clazz = null;
        try {
            QName qname = XMLNamespaces.getQNameFromShortName(id);
            // getEntityClass logs and returns null rather than throwing when no factory knows the
            // name, so null here can come from either path.
            clazz = EntityFactory.getInstance().getEntityClass(qname);
        } catch (UnknownEntityException | ClassNotFoundException e) {
            logger.log(Logger.LOG_ERROR, "Unknown id: " + id, e);
            return null;
        }

        return clazz;
    }

    /**
     * With useDefaults false the registry is empty and both extension factories stay null.
     */
    protected EntityFactory(boolean useDefaults) {
        factoryRegistry = new EntityFactoryRegistry();
        if (useDefaults) {

            // Create the default entities.
            entityDetailsEntityFactory = new EntityDetailsEntityFactory();
            // Registered before the registrars run so details entities go into a factory the
            // registry already queries.
            factoryRegistry.registerFactory(entityDetailsEntityFactory);

            // Register any new entity details registrars.
            IEntityDetailsRegistrar coreEntityDetailsRegistrar = CoreExtensionsFactory
                            .createEntityDetailsRegistrar();
            // A null registrar from the extension factory is skipped rather than added.
            if (coreEntityDetailsRegistrar != null) {
                EntityDetailsRegistrar.addRegistrar(coreEntityDetailsRegistrar);
            }

            // Register the details entities.
            EntityDetailsRegistrar.registerEntities(entityDetailsEntityFactory);
            // Get hold of the dynamic entity factory extension.
            dynamicEntityEntityFactory = CoreExtensionsFactory
                            .createDynamicEntityEntityFactory();
            // The dynamic factory is optional; when absent only the details factory is registered.
            if (dynamicEntityEntityFactory != null) {
                factoryRegistry.registerFactory(dynamicEntityEntityFactory);
            }
        }
    }

    public IEntityDetailsEntityFactory getEntityDetailsEntityFactory() {
        return entityDetailsEntityFactory;
    }

    @Override
    public IDynamicEntityEntityFactory getDynamicEntityEntityFactory() {
        return dynamicEntityEntityFactory;
    }

    /**
     * Allows the setting of a specialized Dynamic Entity Factory.
     *
     * @param factory
     */
    public void setDynamicEntityEntityFactory(
                    IDynamicEntityEntityFactory factory) {
        // Re-setting the same instance is a no-op, which avoids unregistering and re-registering
        // it and the serializer resets registration triggers.
        if (dynamicEntityEntityFactory != null
                        && dynamicEntityEntityFactory == factory) {
            // Already registered.
            return;
        }
        // Remove the factory.
        if (dynamicEntityEntityFactory != null) {
            factoryRegistry.unregisterFactory(dynamicEntityEntityFactory);
        }
        dynamicEntityEntityFactory = factory;
        // Passing null unregisters the old factory and then registers null; callers should not
        // rely on null clearing it.
        factoryRegistry.registerFactory(factory);
    }

    /**
     * Allows a class that implements IEntityDetailsEntityFactory to be added to
     * the Entity Factory.
     *
     * @param factory
     *          IEntityDetailsEntityFactory
     */
    public void setEntityDetailsEntityFactory(IEntityDetailsEntityFactory factory) {
        if (entityDetailsEntityFactory != null
                        && entityDetailsEntityFactory == factory) {
            // Already registered.
            return;
        }
        // Remove the factory.
        if (entityDetailsEntityFactory != null) {
            factoryRegistry.unregisterFactory(entityDetailsEntityFactory);
        }
        entityDetailsEntityFactory = factory;
        factoryRegistry.registerFactory(factory);
    }

    /**
     * Returns the entity factory registry.
     *
     * @return IEntityFactoryRegistry
     */
    public IEntityFactoryRegistry getRegistry() {
        return factoryRegistry;
    }

    /**
     * Helper Method to get hold of the Entity object using the objects QName.
     *
     * @param entityName
     *          QNAME for entity to get.
     * @return Entity Object.
     * @throws UnknownEntityException
     */
    @Override
    public IEntity getEntityByName(QName entityName)
                    throws UnknownEntityException {

        // A null name is rejected before remapping since both later steps dereference it.
        if(null == entityName){
            logger.logWithStackTrace(Logger.LOG_ERROR, "EntityFactory.getEntityByName():This should not be called "
                            + "with a null entity qname. Fix it.");
            throw new UnknownEntityException("Null entity qname provided");
        }

        // Empty namespace is refused outright rather than searched for.
        if (StringUtils.isEmpty(entityName.getNamespaceURI())){
            logger.logWithStackTrace(Logger.LOG_ERROR, "EntityFactory.getEntityByName():This should not be called "
                            + "with NamespaceURI null. Fix it.");
            throw new UnknownEntityException("Failed to find entity object for "+ entityName);
        }

        //Get any remapped classes.
        entityName = XMLNamespaces.getRemappedName(entityName);

        IEntity entity = null;
        // Each factory is tried in order; UnknownEntityException and other failures move on to the
        // next one, and only EntityResolveException aborts the whole search.
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try {
                entity = factory.getEntityByName(entityName);
                if (entity != null) {
                    break;
                }
            } catch (EntityResolveException e) {
                // We had an exact match, stop and clean up
                throw e;
            } catch (UnknownEntityException e) {
                continue;/*NOOP*/
            } catch (Throwable e) {
                logger.logWithStackTrace(Logger.LOG_ERROR, "EntityFactory.getEntityByName():Failed to resolve entity. "
                                + entityName.getLocalPart());
                continue;/*NOOP*/
            }
        }

        // Reaching here means no factory returned an entity, including the case of an empty
        // registry.
        if (entity == null) {
            throw new UnknownEntityException("Failed to find entity object for "
                            + entityName);
        }

        return entity;
    }

    /**
     * Helper Method to get hold of the Entity object using the string name and namespace.
     *
     * @param entityName
     *          Name of the entity to get.
     * @return Entity Object.
     * @throws UnknownEntityException
     */
    public IEntity getEntityByName(String entityName, String namespaceURI) throws UnknownEntityException {
        return getEntityByName(new QName(namespaceURI, entityName));
    }

    /**
     * Helper Method to get hold of the Entity class using the string name and namespace.
     *
     * @param entityName
     *          Name of the entity to get.
     * @return Entity class name
     * @throws UnknownEntityException
     */
    public String getEntityClassName(String entityName, String namespaceURI) throws UnknownEntityException {
        return getEntityClassName(new QName(namespaceURI, entityName));
    }

    /**
     * Returns the class name for an entity for the given entity according to a
     * registered factory.
     *
     * @param entityName
     *          QNAME for the entities name.
     * @return Entities class name.
     * @throws UnknownEntityException
     */
    @Override
    public String getEntityClassName(QName entityName) throws UnknownEntityException{
        // Get the class name.

        //Check namespace
        if (StringUtils.isEmpty(entityName.getNamespaceURI())){
            logger.logWithStackTrace(Logger.LOG_ERROR, "EntityFactory.getEntityClassName():This should not be called "
                            + "with NamespaceURI null now. Fix it");
            throw new UnknownEntityException("Failed to find the class name for "
                            + entityName);
        }

        //Get any remapped classes.
        entityName = XMLNamespaces.getRemappedName(entityName);
        String className = null;
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try {
                className = factory.getEntityClassName(entityName);
                if (className != null) {
                    break;
                }
            } catch (EntityResolveException e) {
                // We had an exact match, stop and clean up.
                throw e;
            } catch (UnknownEntityException e) {
                continue;/*NOOP*/
            } catch (Throwable t) {
                logger.log(Logger.LOG_VITAL_INFORMATION,
                    "Exception getting class name for '"
                    + entityName + "'",t);
                continue;/*NOOP*/
            }
        }

        // Returns null, not an exception, when no factory knows the class name; isAssignableFrom
        // depends on that.
        return className;
    }

    @Override
    public QName getBaseEntityName(QName entityName) throws UnknownEntityException{
        // No namespace check here, unlike the other lookups.
        entityName = XMLNamespaces.getRemappedName(entityName);

        QName baseEntityName = null;
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try {
                baseEntityName = factory.getBaseEntityName(entityName);
                if (baseEntityName != null) {
                    break;
                }
            } catch (EntityResolveException e) {
                // We had an exact match, stop and clean up
                throw e;
            } catch (UnknownEntityException e) {
                continue;/*NOOP*/
            } catch (Throwable t) {
                logger.log(Logger.LOG_VITAL_INFORMATION,
                                "Exception finding the base entity name for '"
                                + entityName + "'", t);
                continue;/*NOOP*/
            }
        }

        if (baseEntityName == null) {
            throw new UnknownEntityException(
                            "Failed to find the base entity name for " + entityName);
        }

        return baseEntityName;
    }

    /**
     * Gets the Entity key object instantiated for the entity name.
     *
     * @param entityName
     *          Name of the entity.
     * @return Entity Key.
     * @throws UnknownEntityException
     */
    public IEntityKey getEntityKeyByName(String entityName, String namespaceURI)  throws UnknownEntityException {
        return getEntityKeyByName(new QName(namespaceURI, entityName));
    }

    /**
     * Gets the Entity key object instantiated for the entity name.
     *
     * @param entityName
     *          QNAME for entity to get.
     * @return Entity Key.
     * @throws UnknownEntityException
     */
    @Override
    public IEntityKey getEntityKeyByName(QName entityName)  throws UnknownEntityException {

        //Check namespace
        if (StringUtils.isEmpty(entityName.getNamespaceURI())){
            logger.logWithStackTrace(Logger.LOG_ERROR, "EntityFactory.getEntityKeyByName():This should not be called "
                            + "with NamespaceURI null now. FIX IT");
            throw new UnknownEntityException("Failed to create entity key object for "
                            + entityName);
        }

        entityName = XMLNamespaces.getRemappedName(entityName);

        IEntityKey key = null;
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try {
                key = factory.getEntityKeyByName(entityName);
                if (key != null) {
                    break;
                }
            } catch (EntityResolveException e) {
                // We had an exact match, stop and clean up.
                throw e;
            } catch (UnknownEntityException e) {
                continue;/* NOOP */
            } catch (Throwable t) {
                logger.log(Logger.LOG_VITAL_INFORMATION, "Error creating entity key object for '"
                                + entityName + "'", t);
                continue;/* NOOP */
            }
        }

        if (key == null) {
            throw new UnknownEntityException(
                            "Failed to create entity key object for " + entityName);
        }

        return key;
    }

    @Override
    public String getMessageBaseName(QName entityName) throws UnknownEntityException {
        entityName = XMLNamespaces.getRemappedName(entityName);
        String name = null;
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try {
                name = factory.getMessageBaseName(entityName);
                if (name != null) {
                    break;
                }
            } catch (EntityResolveException e) {
                // We had an exact match, stop and clean up.
                throw e;
            } catch (UnknownEntityException e) {
                continue;/* NOOP */
            } catch (Throwable t) {
                logger.log(Logger.LOG_VITAL_INFORMATION, "Error getting message base for '"
                                + entityName + "'", t);
                continue;/* NOOP */
            }
        }

        if (name == null) {
            throw new UnknownEntityException(
                            "Failed to get the messages base name for " + entityName);
        }

        return name;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lorvemex.core.factories.IEntityFactory#getClasses()
     */
    @Override
    public List<Class<?>> getClasses() {
        List<Class<?>> classes = new ArrayList<>();
        // Failures from one factory are logged and skipped so the rest still contribute; the
        // result may hold duplicates across factories.
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try{
            classes.addAll(factory.getClasses());
            }catch (Throwable t){
                logger.log(Logger.LOG_ERROR, "Entity factory "
                                + factory.getClass().getName()
                                + " is probably outdated!!", t);

            }
        }
        return classes;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lorvemex.core.factories.IEntityFactory#getJaxbClassInfos()
     */
    @Override
    public List<IJaxbClassInfo> getJaxbClassInfos() {
        List<IJaxbClassInfo> infos = new ArrayList<>();
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try{
            infos.addAll(factory.getJaxbClassInfos());
            }catch (Throwable t){
                logger.log(Logger.LOG_ERROR, "Entity factory "
                                + factory.getClass().getName()
                                + " is probably outdated!!", t);

            }
        }
        return infos;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lorvemex.core.factories.IEntityFactory#getClassNames()
     */
    @Override
    public List<String> getClassNames() {
        List<String> classNames = new ArrayList<>();
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try{
            classNames.addAll(factory.getClassNames());
            }catch (Throwable t){
                logger.log(Logger.LOG_ERROR, "Entity factory "
                                + factory.getClass().getName()
                                + " is probably outdated!!", t);

            }
        }
        return classNames;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lorvemex.core.factories.IEntityFactory#getPackageNames()
     */
    @Override
    public List<String> getPackageNames() {
        List<String> packageNames = new ArrayList<>();
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try{
            packageNames.addAll(factory.getPackageNames());
            }catch (Throwable t){
                logger.log(Logger.LOG_ERROR, "Entity factory "
                                + factory.getClass().getName()
                                + " is probably outdated!!", t);

            }
        }
        return packageNames;
    }

    @Override
    public boolean isAssignableFrom(IEntity entity, QName superclassQName) throws UnknownEntityException {
        superclassQName = XMLNamespaces.getRemappedName(superclassQName);
        // getEntityClassName returns null for an unknown name, which leads to the false branch
        // rather than an exception.
        String className = this.getEntityClassName(superclassQName);
        if (className != null) {
            Class<?> superClazz;
            try {
                // Resolved with the thread context class loader, so the answer depends on the
                // calling thread's loader.
                superClazz = ClassFactory.resolveClass(className, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e) {
                throw new UnknownEntityException("Failed to create entity object for "
                                + superclassQName);
            }

            return superClazz.isAssignableFrom(entity.getClass());
        } else {
            logger.log(Logger.LOG_VITAL_INFORMATION, "Could not correctly determine if "
                            + entity.getEntityQName() + " is a subclass of "
                            + superclassQName
                            + ". It could no be found in the entity factory.");
            return false;
        }
    }

    @Override
    public List<QName> getEntityQNamesForBase(QName name) throws UnknownEntityException {
        name = XMLNamespaces.getRemappedName(name);
        List<QName> names = new ArrayList<>();
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            try{
            // Results from all factories are merged; a factory that does not know the base
            // contributes nothing.
            names.addAll(factory.getEntityQNamesForBase(name));
            }
            catch (UnknownEntityException e) {/* NOOP */}
            catch (Throwable t){
                logger.log(Logger.LOG_ERROR, "Entity factory "
                                + factory.getClass().getName()
                                + " is probably outdated!!", t);
            }
        }
        return names;
    }

    @Override
    public Class<?> getEntityClass(QName entityName) throws UnknownEntityException,
                    ClassNotFoundException {
        // No remapping or namespace check is applied here, unlike the other lookups.
        Class<?> clazz = null;
        for (IEntityFactory factory : factoryRegistry.getFactories()) {
            // Stops at the first factory that returns a non-null class.
            if (clazz != null) {
                break;
            }
            try {
                clazz = factory.getEntityClass(entityName);
            } catch (UnknownEntityException | ClassNotFoundException e) {
                logger.log(Logger.LOG_DEBUG, "Could not find class for qname "
                                + entityName + " in factory "
                                + factory.getClass().getName());
            }
        }

        if (clazz == null) {
            logger.log(Logger.LOG_ERROR, "Failed to find class for qname "
                            + entityName);
        }
        // Returns null rather than throwing when no factory knows the name, despite the declared
        // exceptions.
        return clazz;
    }
    
    /**
     * Configured value is a comma list, e.g. "a,b" gives {"a","b"}; entries are not trimmed, so
     * "a, b" keeps the leading space.
     */
    public static String[] getTypeNamespaces() {
    	String configNamespaces = PropertyRegistry.getCoreConfigs().getProperty(TYPE_NAMESPACES);
    	String[] typeNamespaces =  defaultTypeNamespaces;
    	if (StringUtils.notEmpty(configNamespaces)) {
    		typeNamespaces = configNamespaces.split(",");
    	}
    	
    	// When unset or empty, the shared default array is returned, so callers must not modify
    	// it.
    	return typeNamespaces;
    }

}
