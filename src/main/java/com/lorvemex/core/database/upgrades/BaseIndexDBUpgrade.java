/*
 * Drops or re-creates named indexes during a custom upgrade, taking index definitions from the
 * pre-upgrade mapping for drops and from the post-upgrade mapping for re-creation. A name-based
 * overload checks that the needed mapping exists, optionally narrows it to one table through
 * getTableMapping, and then calls processIndexes. processIndexes matches the requested names
 * against the table mapping's indexes, hands each match to a new SchemaManager, and fails
 * afterwards if any name went unmatched. Every path that does not throw returns the transaction it
 * was given, unchanged.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.schema.SchemaManager;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper base class for custom database upgrades that only need to drop
 * and/or recreate indexes. Indexes to drop are looked up in the pre-upgrade
 * mapping, indexes to recreate in the post-upgrade mapping.
 *
 */
public abstract class BaseIndexDBUpgrade extends BaseCustomDBUpgrade {
    
    /**
     * Logs one information line for each index that processIndexes drops or re-creates.
     */
    private static Logger logger = Logger.getLogger(BaseIndexDBUpgrade.class.getName());
    
    /**
     * With only the pre-upgrade URL, the drop overloads can work, while the name-based
     * upgradeIndexes overloads throw a ConfigurationError whenever getPostUpgradeEntityMapping
     * returns null.
     */
    public BaseIndexDBUpgrade(String preUpgradeUrl) throws DatabaseException {
        super(preUpgradeUrl);
    }
    
    // The post upgrade mapping url is required when indexes are to be recreated.
    public BaseIndexDBUpgrade(String preUpgradeUrl, String postUpgradeUrl) throws DatabaseException {
        super(preUpgradeUrl, postUpgradeUrl);
    }
    
    /**
     * Searches only the indexes of the root post-upgrade entity mapping, so indexes on collection
     * or sub-entity tables need an overload that takes a table name or a table mapping.
     */
    protected IDataAccessTransaction upgradeIndexes(IDBConnection dbConnection, IDataAccessTransaction currentTransaction,
            String[] indexNames) throws DatabaseException{
        
        if(getPostUpgradeEntityMapping() == null) {
            throw new DatabaseException("ConfigurationError", "No post-upgrade mapping URL provided to custom DB upgrade class");
        }
        return upgradeIndexes(dbConnection, currentTransaction, getPostUpgradeEntityMapping(), indexNames);
    }
    
    protected IDataAccessTransaction deleteIndexes(IDBConnection dbConnection,
            IDataAccessTransaction currentTransaction, String[] indexNames) throws DatabaseException{
        
        if(getPreUpgradeEntityMapping() == null) {
            throw new DatabaseException("ConfigurationError", "No pre-upgrade mapping URL provided to custom DB upgrade class");
        }
        return deleteIndexes(dbConnection, currentTransaction, getPreUpgradeEntityMapping(), indexNames);
    }
    
    /**
     * Resolves mappingTableName, compared case-insensitively, to the root, a root collection, a
     * sub-entity or a sub-entity collection of the post-upgrade mapping; an unknown name raises a
     * ConfigurationError before any index is touched.
     */
    protected IDataAccessTransaction upgradeIndexes(IDBConnection dbConnection, IDataAccessTransaction currentTransaction,
            String mappingTableName, String[] indexNames) throws DatabaseException{
        
        if(getPostUpgradeEntityMapping() == null) {
            throw new DatabaseException("ConfigurationError", "No post-upgrade mapping URL provided to custom DB upgrade class");
        }
        ITableMapping mapping = getTableMapping(getPostUpgradeEntityMapping(), mappingTableName);
        if(mapping == null) {
            throw new DatabaseException("ConfigurationError", "Could not find any mapping with the"
                    + " provided table name " + mappingTableName);
        }
        return upgradeIndexes(dbConnection, currentTransaction, mapping, indexNames);
    }
    
    /**
     * Uses the same lookup against the pre-upgrade mapping, so a table that appears only in the
     * post-upgrade mapping is reported as not found here.
     */
    protected IDataAccessTransaction deleteIndexes(IDBConnection dbConnection,
            IDataAccessTransaction currentTransaction, String mappingTableName, String[] indexNames) throws DatabaseException{
        
        if(getPreUpgradeEntityMapping() == null) {
            throw new DatabaseException("ConfigurationError", "No pre-upgrade mapping URL provided to custom DB upgrade class");
        }
        ITableMapping mapping = getTableMapping(getPreUpgradeEntityMapping(), mappingTableName);
        if(mapping == null) {
            throw new DatabaseException("ConfigurationError", "Could not find any mapping with the"
                    + " provided table name " + mappingTableName);
        }
        return deleteIndexes(dbConnection, currentTransaction, mapping, indexNames);
    }
    
    /**
     * Takes the mapping directly, so no pre- or post-upgrade null check is made here;
     * processIndexes rejects a null tableMapping.
     */
    protected IDataAccessTransaction upgradeIndexes(IDBConnection dbConnection, IDataAccessTransaction currentTransaction,
            ITableMapping tableMapping, String[] indexNames) throws DatabaseException {
        return processIndexes(dbConnection, currentTransaction, tableMapping, indexNames, true);
    }
    
     protected IDataAccessTransaction deleteIndexes(IDBConnection dbConnection, IDataAccessTransaction currentTransaction,
            ITableMapping tableMapping, String[] indexNames) throws DatabaseException {
        return processIndexes(dbConnection, currentTransaction, tableMapping, indexNames, false);
     }
    
     private IDataAccessTransaction processIndexes(IDBConnection dbConnection, IDataAccessTransaction currentTransaction,
            ITableMapping tableMapping, String[] indexNames, boolean recreateIndex) throws DatabaseException {
         
         // Both checks run before any schema change, so a missing name list or mapping leaves the
         // database untouched.
         if(indexNames == null || indexNames.length == 0) {
            throw new DatabaseException("ConfigurationError", "No index names provided to custom DB upgrade class");
         }

         if (tableMapping == null) {
             throw new DatabaseException("ConfigurationError", "No table mapping provided to custom DB upgrade class");
         }

         SchemaManager schemaMgr = new SchemaManager();
         // The count decides success, and the list only feeds the error message; each matched name
         // is removed so that the message lists just the names that were never found.
         int processedIndexCount = 0;
         List<String> unprocessedIndexes = new ArrayList<>(Arrays.asList(indexNames));
         // Indexes are processed in the mapping's order, not the order of indexNames. Each mapping
         // index is acted on at most once because the inner loop breaks at its first matching
         // name. Example: names {"IX_B", "ix_a"} against mapping indexes IX_A then IX_B handle
         // IX_A first and then IX_B, reaching a count of 2 with no error.
         for (IIndex index : tableMapping.getIndexes()) {
             for (String indexName : indexNames) {
                  if (indexName.equalsIgnoreCase(index.getIndexName())) {
                      if(recreateIndex) {
                        logger.log(Logger.LOG_INFORMATION, "Re/creating new " + index.getIndexName() + " index on table " + tableMapping.getTableName());
                        schemaMgr.recreateIndex(dbConnection, tableMapping, index);                           
                      } else {
                        logger.log(Logger.LOG_INFORMATION, "Dropping " + index.getIndexName() + " index on table " + tableMapping.getTableName());
                        schemaMgr.dropIndex(dbConnection, tableMapping, index);
                      }
                      processedIndexCount++;
                      unprocessedIndexes.remove(indexName);
                      break;
                  }
             }                    
         }

         // This runs only after the loop, so any indexes that did match have already been changed
         // when it throws. A name repeated in indexNames, such as {"IX_A", "ix_a"}, matches the
         // single IX_A index only once, which leaves the count at 1 of 2 and throws.
         if (processedIndexCount < indexNames.length) {
            throw new DatabaseException("ConfigurationError", "Could not find one or more expected indexes "
                    + "in DB upgrade mapping file: " + unprocessedIndexes);            
         }
         
         return currentTransaction;
     }
     
     /**
      * Returns null when no table matches, and the callers turn that into a ConfigurationError.
      * mappingTableName must not be null, because equalsIgnoreCase is called on it.
      */
     private ITableMapping getTableMapping(IEntityMapping rootMapping, String mappingTableName) {
         
        ITableMapping mapping = null;
        if (mappingTableName.equalsIgnoreCase(rootMapping.getTableName())) {
            mapping = rootMapping;
        }
        
        // This loop runs even when the root matched, so a collection with the root's table name
        // replaces the root as the result.
        for(ICollectionMapping collectionMapping: rootMapping.getCollectionMappings()) {
        
            if(mappingTableName.equalsIgnoreCase(collectionMapping.getTableName())){
                mapping = collectionMapping;
                break;
            }
        }
        
        // Sub-entities are searched only when neither the root nor its collections matched.
        if(mapping == null) {
            IEntityList<ISubEntityMapping> subEntities = rootMapping.getSubEntities();
            if(subEntities != null) {
                for(ISubEntityMapping subEntityMapping: subEntities.getAsList()) {
                    if(mappingTableName.equalsIgnoreCase(subEntityMapping.getTableName())) {
                        mapping = subEntityMapping;
                        break;
                    } else if(subEntityMapping.getCollectionMappings() != null) {

                        for(ICollectionMapping collMapping: subEntityMapping.getCollectionMappings()) {
                            if(mappingTableName.equalsIgnoreCase(collMapping.getTableName())){
                                mapping = collMapping;
                                // This break leaves only the collection loop, and the sub-entity
                                // loop goes on, so a later sub-entity or sub-entity collection
                                // that matches replaces this result.
                                break;
                            }
                        }
                    }
                }
            }
        }        
        
         return mapping;
     }

}
