package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityEntityFactory;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.persistence.mapping.EntityMappingKey;
import com.lorvemex.core.persistence.mapping.EntityMappingServer;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMappingServer;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.servers.IDBServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.validators.BrokenRulesValidator;
import com.lorvemex.core.validators.IBrokenRulesValidator;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.xml.namespace.QName;

public class DefaultMappingManager extends MappingManager
{
    private static Logger logger = Logger.getLogger(DefaultMappingManager.class.getName());
    private static Map<QName, IEntityMapping> mappings;
    private static String processSet;
    /**
     * Each QName maps to the DB server classes already asked for it; an entry is removed only when
     * that server returned a mapping.
     */
    private static Map<QName, Set<String>> pastLookups = new HashMap<>(); //record QName lookups and corresponding DBServer (to avoid unnecessary repeats)
    /**
     * One permit serialises updates to pastLookups; reads in usedBefore do not take it.
     */
    private static Semaphore pastLookupMutex = new Semaphore(1);

    static{
        // A static cache shared by every instance and kept until unregistered or overwritten.
        mappings = Collections.synchronizedMap(new HashMap<QName, IEntityMapping>());
        processSet = PropertyRegistry.getProcessSet();
    }

    /**
     * Gets the mapping for the entity.
     * <p/>
     * This will first attempt to find the appropriate mapping in the cache.
     * If it does not find it in the cache it will then attempt to load it from the file server.
     * If it cannot find the mapping using the file server then it will attempt to load the
     * mapping using the database server.
     *
     * @param entity The entity to get the mapping for.
     * @return The entity's mapping.
     * @throws DatabaseException Thrown if no mapping can be found or loaded for the entity.
     * @see IEntity
     * @see IEntityMapping
     */
    @Override
    public IEntityMapping getMapping(IEntity entity) throws DatabaseException
    {
        // The base mapping is found first, then narrowed to a subclass mapping by the entity's
        // differentiator.
        IEntityMapping mapping = lookupBaseMapping(entity.getEntityQName());
        return resolveMapping(mapping, entity);
    }

    /**
     * Gets the mapping for the entity.
     * <p/>
     * This will first attempt to find the appropriate mapping in the cache.
     * If it does not find it in the cache it will then attempt to load it from the file server.
     * If it cannot find the mapping using the file server then it will attempt to load the
     * mapping using the database server.
     *
     * @param entityKey The entity key to get the mapping for.
     * @return The entity's mapping.
     * @throws DatabaseException Thrown if no mapping can be found or loaded for the entity.
     * @see IEntityKey
     * @see IEntityMapping
     */
    @Override
    public IEntityMapping getMapping(IEntityKey entityKey) throws DatabaseException
    {
        IEntityMapping mapping=lookupBaseMapping(entityKey.getKeyedEntityQName());
        return resolveMapping(mapping, entityKey);
    }

    public IEntityMapping getMapping(String entityName) throws DatabaseException
    {
        return lookupBaseMapping(QName.valueOf(entityName));
    }

    @Override
    public IEntityMapping getMapping(QName entityQName) throws DatabaseException
    {
        return lookupBaseMapping(entityQName);
    }

     /**
     * Same as getMapping(QName entityQName) but suppress error logging.
     */
    public IEntityMapping getMappingSuppressErrorLog(QName entityQName) throws DatabaseException
    {
        return lookupBaseMapping(entityQName, true);
    }

    /**
     * Registers an entity mapping with the manager.
     * <p/>
     * This mapping is held in cache until the VM shuts down, it's overwritten,
     * or until it's unregistered.
     *
     * @param mapping The mapping to register.
     * @throws DatabaseException
     * @see IEntityMapping
     */
    public void registerMapping(IEntityMapping mapping) throws DatabaseException
    {
        // Keys are remapped names, so lookups must remap in the same way before reading the cache.
        QName entityName=XMLNamespaces.getRemappedName(mapping.getMappedEntityQName());
        mappings.put(entityName, mapping);
        // Each subclass is cached as well, under its own properties if it defines a mapping,
        // otherwise under the parent mapping.
        for(ISubClassProperties properties:mapping.getSubClassPropertiesList())
        {
            QName subClassQName=properties.getSubClassQName();
            subClassQName=XMLNamespaces.getRemappedName(subClassQName);
            if(properties.getDefinesMapping())
            {
                mappings.put(subClassQName, properties);
            }
            else
            {
                mappings.put(subClassQName, mapping);
            }
        }
    }

    /**
     * Unregisters an entity mapping that was held in the cache.
     *
     * @param entityQName The name of the entity to remove.
     * @throws DatabaseException Thrown if there is a problem with the mapping.
     */
    public void unregisterMapping(QName entityQName) throws DatabaseException
    {
        entityQName=XMLNamespaces.getRemappedName(entityQName);
        mappings.remove(entityQName);
    }

    protected IEntityMapping lookupBaseMapping(QName entityQName) throws DatabaseException
    {
        return lookupBaseMapping(entityQName, false);
    }

    private IEntityMapping lookupBaseMapping(QName entityQName, boolean suppressErrorLog) throws DatabaseException
    {
        IEntityMapping mapping=null;

        // A null name is rejected before remapping or any cache access.
        if(entityQName==null)
        {
            throw new DatabaseException("ConfigurationError", "Entity QName being looked up is null");
        }
        entityQName=XMLNamespaces.getRemappedName(entityQName);

        mapping=mappings.get(entityQName);
        if(mapping!=null)
        {
            return mapping;
        }

        if(mapping==null)
        {
            IDynamicEntityEntityFactory dynamicEntityFactory=EntityFactory.getManager().getDynamicEntityEntityFactory();
            if(dynamicEntityFactory!=null)
            {
                // A dynamic entity mapping found here is not returned directly; it still passes
                // through the file server step.
                IEntityDefinition def=dynamicEntityFactory.getByEntity(entityQName);
                if(def!=null)
                {
                    mapping=def.getEntityMapping();
                }
            }
        }

        // Lookup order is cache, dynamic definition, file server, base entity cache, base entity
        // file, DB server, base entity DB server.
        if(mapping==null)
        {
            mapping=loadFromFileServer(entityQName);
            if(mapping!=null)
            {
                return mapping;
            }
        }

        QName baseEntityName=null;
        if(mapping==null)
        {
            try
            {
                baseEntityName=EntityFactory.getInstance().getBaseEntityName(entityQName);
            }
            catch(UnknownEntityException e)
            {
                // An unknown entity is only logged, and the search goes on without a base name.
                logger.log(Logger.LOG_DEBUG, e.getMessage());
            }
        }

        if(mapping==null && baseEntityName!=null)
        {
            mapping=mappings.get(baseEntityName);
            if(mapping!=null)
            {
                return mapping;
            }
        }

        if(mapping==null && baseEntityName!=null)
        {
            mapping=loadFromFileServer(baseEntityName);
        }

        if(mapping==null)
        {
            mapping=loadFromDBServer(entityQName, suppressErrorLog);
        }

        if(mapping==null && baseEntityName!=null)
        {
            mapping=loadFromDBServer(baseEntityName, suppressErrorLog);
        }

        if(mapping!=null)
        {
            return mapping;
        }

        // Reached only when every source has failed.
        throw new DatabaseException("NoEntityMapping", "There is no mapping specified for " + entityQName + " entities.");
    }

    private IEntityMapping resolveMapping(IEntityMapping mapping, Object obj) throws DatabaseException
    {
        // The first subclass whose differentiator property and value both exist and match wins;
        // otherwise the base mapping is kept.
        if( mapping.getSubClassPropertiesList().size() > 0)
        {
            for(ISubClassProperties subClass:mapping.getSubClassPropertiesList())
            {
                if(subClass.getDifferentiatorProperty()!=null && subClass.getDifferentiatorValue()!=null)
                {
                    if(PersistenceUtils.testDifferentiator(obj, subClass.getDifferentiatorProperty(),
                                                             subClass.getDifferentiatorValue()) )
                    {
                        mapping=subClass;
                        break;
                    }
                }
            }
        }
        return mapping;
    }

    private IEntityMapping loadFromFileServer(QName entityQName) throws DatabaseException
    {
        IEntityMapping mapping=null;

        // The process-set specific server is tried first, then the default server when a process
        // set exists.
        IEntityMappingServer fileReader=new EntityMappingServer(processSet);
        try {
            mapping=fileReader.load(new EntityMappingKey(entityQName), LockType.READ_LOCK);
        }
        catch(NoSuchRecordException nsre) {
            //do nothing, we just fall down to this method's end.
        }
        catch(DatabaseException de) {
            logger.log(Logger.LOG_ERROR, "Error reading mapping XML file for: " + entityQName, de);
            throw new DatabaseException("NoEntityMapping", "Error reading mapping file for: " + entityQName, de);
        }
  
        if(mapping==null && processSet!=null) {
            fileReader=EntityMappingServer.getServer();
            try {
                mapping=fileReader.load(new EntityMappingKey(entityQName), LockType.READ_LOCK);
            }
            catch(NoSuchRecordException e) {
                //do nothing, we just fall down to this method's end.               
            }
            catch(DatabaseException de) {
                logger.log(Logger.LOG_ERROR, "Error reading mapping XML file for: " + entityQName, de);
                throw new DatabaseException("NoEntityMapping", "Error reading mapping file for: " + entityQName, de);            
            }
        }      
  
        //Mapping is invalid if it doesn't contain a table name.
        if(mapping!=null){   
            if(mapping.getTableName()==null) { 
                mapping=null;   
            } else {
               if(this.validateMapping(mapping)) { //returns true upon success
                  // A valid mapping is cached, so later lookups are answered from the cache.
                  this.registerMapping(mapping);
                  return mapping;
                } else {
                   throw new DatabaseException("InvalidEntityMapping", "The mapping for the entity is invalid.");
               }
            }
        }  
        return mapping;
    }

    private IEntityMapping loadFromDBServer(QName entityQName) throws DatabaseException
    {
        return loadFromDBServer(entityQName, false);
    }

    private IEntityMapping loadFromDBServer(QName entityQName, boolean suppressErrorLog) throws DatabaseException
    {
        IEntityMapping mapping=null;
        IDBServer<?, ?> server=null;
        String serverClassName=null;
        try
        {
            server=(IDBServer<?, ?>)DBServerFactory.getInstance().getServerByName(entityQName);
            serverClassName=server.getClass().getName();
            // Each server class is asked only once per QName until it succeeds, so a server that
            // returned nothing is not asked again.
            if(!usedBefore(entityQName, serverClassName)) {
                recordLookup(entityQName, serverClassName);
                mapping=server.getEntityMapping();
                if(mapping!=null) {
                    clearLookup(entityQName, serverClassName); //mapping successfully retrieved, remove the past lookup reference
                }
            }
        }
        catch(UnknownServerException use)
        {
            if(!suppressErrorLog) {
                Logger.getLogger(UnknownServerException.class.getName()).log(Logger.LOG_ERROR, "No server could be found for " + entityQName, use);
            }
            // An unknown server always throws; suppressErrorLog only skips the log entry.
            throw new DatabaseException("NoDatabaseServer", "No server could be found for " + entityQName, use);
        }

        //Mapping is invalid if it doesn't contain a table name.
        if(mapping!=null){
            if(mapping.getTableName()==null){
                mapping=null;
            } else {
               if(this.validateMapping(mapping)) { //returns true upon success
                  this.registerMapping(mapping);
                  return mapping;
                } else {
                   throw new DatabaseException("InvalidEntityMapping", "The mapping for the entity is invalid.");
               }
            }
        }
        return mapping;
    }

    /**
     * All broken rules are logged before this returns, for the entity mapping and for each
     * property mapping.
     */
    private boolean validateMapping(IEntityMapping entityMapping)
    {
        List<IBrokenRule> brokenRules = null;
        boolean valid = true;

        IBrokenRulesValidator validator = BrokenRulesValidator.getInstance();

        brokenRules = validator.validate(entityMapping);

        for(IBrokenRule br : brokenRules )
        {
            logger.log(Logger.LOG_ERROR, "Validation error for '" + entityMapping.getMappedEntityQName().getLocalPart() + "' entity mapping property '" + br.getField() + "', error '" + br.getErrorCode() + "'");
            valid = false;
        }

        for(IPropertyMapping pm : entityMapping.getPropertyMappings() )
        {
            brokenRules = validator.validate(pm);

            for(IBrokenRule br : brokenRules )
            {
                logger.log(Logger.LOG_ERROR, "Validation error for '" + entityMapping.getMappedEntityQName().getLocalPart() + "' property mapping property '" + br.getField() + "', error '" + br.getErrorCode() + "'");
                valid = false;
            }
        }

        return valid;
    }

    private void recordLookup(QName qname, String source)
    {
        try {
            pastLookupMutex.acquire();
            Set<String> sources = pastLookups.get(qname);
            if(sources == null) {
                pastLookups.put(qname, sources = new HashSet<String>());
            }
            sources.add(source);
            pastLookupMutex.release();
        } catch (InterruptedException e) {} //should never happen
    }

    private void clearLookup(QName qname, String source) {
        try {
            pastLookupMutex.acquire();
            Set<String> sources = pastLookups.get(qname);
            if(sources != null && sources.contains(source)) {
                sources.remove(source);
            }
            pastLookupMutex.release();
        } catch (InterruptedException e) {} //should never happen
    }

    private boolean usedBefore(QName qname, String source)
    {
        Set<String> failedSources = pastLookups.get(qname);
        return (failedSources != null && failedSources.contains(source));
    }
}
