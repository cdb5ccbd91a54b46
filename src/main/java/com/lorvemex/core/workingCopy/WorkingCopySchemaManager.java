/*
 * Builds one combined entity mapping for a working-copy table from its table definition, then
 * creates or drops that table's schema and saves or deletes its registry entry. createEntry sets
 * up four fixed columns, then calls combineMapping for each entity definition that is not
 * filter-only; that copies the entity's key property mappings under prefixed, uppercased,
 * length-limited unique column names. createTables, dropTables and updateRegistry share one
 * pattern: reuse an open data-access session or open one, begin a transaction, roll back and
 * rethrow on failure, and commit in finally. The single SchemaManager field serves both the schema
 * create and drop calls.
 */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.ColumnDefinition;
import com.lorvemex.core.database.schema.SchemaManager;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.utilities.XMLUtils;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryServer;
import com.lorvemex.core.workingCopy.registry.WorkingCopyRegistryDetail;
import com.lorvemex.core.workingCopy.registry.WorkingCopyRegistryEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Object to manage the database schema for the working copy tables.
 * 
 */
class WorkingCopySchemaManager
{
    /**
     * Shared by createTables and dropTables to create or drop the schema described by an entry's
     * mapping.
     */
    private SchemaManager schemaManager = new SchemaManager();
   
    /**
     * The returned entry is not saved and no table is created here; createTables and
     * updateRegistry do that with the entry.
     */
    IWorkingCopyRegistryEntry createEntry(IWorkingCopyTableDef tableDef) throws DatabaseException
    {
        IWorkingCopyRegistryEntry entry = new WorkingCopyRegistryEntry();
             
        // A PropertyValidationException from any setter in the try block below is caught and
        // ignored, so the entry is still built from whatever was set before the failure.
        IEntityMapping mapping = new EntityMapping(); // Hopefully all these will succeed!!
        
        try
        {
            mapping.setTableName(tableDef.getTableName());
            mapping.setPrimaryKeyType(KeyType.GUID);
            mapping.setMappedEntityQName(WorkingCopyDataEntry.ENTITY_QNAME);
            
            // GUID primary key column, kept within the entry ID length limit from
            // WorkingCopyDataEntry.
            IPropertyMapping dataKeyMapping = new PropertyMapping();
            dataKeyMapping.setColumnName("ID");
            dataKeyMapping.setPropertyName("id");
            dataKeyMapping.setColumnType(DataType.STRING);
            dataKeyMapping.setIsPrimaryKey(true);
            dataKeyMapping.setLength(WorkingCopyDataEntry.MAX_ENTRY_ID_LENGTH);
            dataKeyMapping.setPersistenceType(2);
            mapping.getPropertyMappings().add(dataKeyMapping);
            
            // Marked as a key, but not as the primary key, so rows are also keyed by the session
            // that owns them.
            IPropertyMapping sessionIDMapping = new PropertyMapping();
            sessionIDMapping.setColumnName("Session_ID");
            sessionIDMapping.setPropertyName("sessionId");
            sessionIDMapping.setColumnType(DataType.STRING);
            sessionIDMapping.setLength(100);
            sessionIDMapping.setPersistenceType(2);
            sessionIDMapping.setIsKey(true);
            mapping.getPropertyMappings().add(sessionIDMapping);
            
            IPropertyMapping statusMapping = new PropertyMapping();
            statusMapping.setColumnName("Status");
            statusMapping.setPropertyName("status");
            statusMapping.setColumnType(DataType.ENUM);
            statusMapping.setEnumClassname(IWorkingCopyDataEntry.Status.class.getName());
            statusMapping.setLength(20);
            statusMapping.setPersistenceType(2);
            mapping.getPropertyMappings().add(statusMapping);
            
            // No property name is set; the CLOB column is flagged as holding the object as XML.
            IPropertyMapping xmlMapping = new PropertyMapping();
            xmlMapping.setColumnName("XML");
            xmlMapping.setColumnType(DataType.CLOB);
            xmlMapping.setIsObjectXML(true);
            mapping.getPropertyMappings().add(xmlMapping);
            
            // Keyed by name type ("column" here) and shared across every combineMapping call, so
            // prefixed column names stay unique across all entity definitions of the table.
            Map<String, Set<String>> usedNameMap = new HashMap<String, Set<String>>();
            // Create a unique compound key index over the combined key columns.
            IIndex compoundKeyIndex = new Index();
            // For a table named WC_ORDERS this gives the index name WC_ORDERS_U.
            compoundKeyIndex.setIndexName(tableDef.getTableName() + "_U");
            compoundKeyIndex.setIsUnique(true); 
    
            for(IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs())
            {
                // Filter-only definitions add no key columns and no registry detail.
                if(entityDef.isFilterOnly())
                {
                    continue;
                }
                combineMapping(entry, mapping, compoundKeyIndex, entityDef, usedNameMap);
            }   
        }
        catch (PropertyValidationException e)
        {    		
    	}
        
        try
        {
            // Validation failures from these setters are also ignored, so an entry with some
            // fields unset can be returned.
            entry.setVersion(WorkingCopyTableManager.WORKING_COPY_TABLE_VERSION);
            entry.setDateCreated(new Date());
            entry.setLastAccessed(new Date());
            entry.setMapping(mapping);
            entry.setTableDefinition(tableDef);
        }
        catch (PropertyValidationException e)
        {
    	}

        return entry;
    }

    /**
     * Both the schema drop and the registry delete run after beginTransaction on the current
     * session, so a DatabaseException or RuntimeException from either rolls back that transaction
     * and is rethrown.
     */
    void dropTables(IWorkingCopyRegistryServer server, IWorkingCopyRegistryEntry entry) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;

        try
        {
            // session stays null when a session is already open, so only a session opened here is
            // handed to safeClose.
            if(!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            
            transaction = DataAccessContext.getCurrentSession().beginTransaction();

            IDBConnection connection = (IDBConnection)DataAccessContext.getCurrentSession().getConnection();
            schemaManager.dropEntitySchema(connection, entry.getMapping());
            
            server.delete(entry.getKey());
        }
        catch(DatabaseException ex)
        {
            DatabaseUtils.safeRollback(transaction);
            // Cleared so the commit in the finally block is given null instead of the rolled-back
            // transaction.
            transaction = null;
            throw ex;
        }
        catch(RuntimeException ex)
        {
            DatabaseUtils.safeRollback(transaction);
            transaction = null;
            throw ex;
        }
        finally
        {
            DatabaseUtils.safeCommit(transaction);
            DatabaseUtils.safeClose(session);
        }
    }
    
    /**
     * Stamps the entry's creation date before creating the schema, but does not save the entry.
     */
    void createTables(IWorkingCopyRegistryServer server, IWorkingCopyRegistryEntry entry) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;

        try
        {
            if(!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            
            transaction = DataAccessContext.getCurrentSession().beginTransaction();
            
            IDBConnection connection = (IDBConnection)DataAccessContext.getCurrentSession().getConnection();
            
    		try
    		{
    	        entry.setDateCreated(new Date());
    		} 
    		catch (PropertyValidationException e)
    		{
    		}

            schemaManager.createEntitySchema(connection, entry.getMapping());
        }
        catch(DatabaseException ex)
        {
            DatabaseUtils.safeRollback(transaction);
            // Cleared so the finally block's commit does not receive the rolled-back transaction.
            transaction = null;
            throw ex;
        }
        finally
        {
            DatabaseUtils.safeCommit(transaction);
            DatabaseUtils.safeClose(session);
        }
    }
    
    /**
     * Any exception while copying or renaming a key mapping is wrapped in a DatabaseException with
     * code ConfigurationError.
     */
    private void combineMapping(IWorkingCopyRegistryEntry entry, IEntityMapping compoundMapping, IIndex compoundKeyIndex, IWorkingCopyEntityDef entityDef, Map<String, Set<String>> usedNameMap) throws DatabaseException
    {
        String colPrefix = entityDef.getColumnPrefix();
        
        // The entity's own mapping is looked up by its working-copy entity name, and its key
        // property mappings become extra key columns.
        IEntityMapping entityMapping = MappingManager.getInstance().getMapping(entityDef.getWorkingCopyEntityName()); 

        for (final IPropertyMapping mapping: entityMapping.getKeyPropertyMappings())
        {
            try
            {
                // Each key mapping is passed through XMLUtils.xmlCopy, and the result is renamed
                // and added in place of the looked-up mapping.
                Object newMappingObj = XMLUtils.xmlCopy(mapping);
                IPropertyMapping newMapping = (IPropertyMapping)newMappingObj;
                    
                // With prefix OL and source column Product_Code this is OL_Product_Code, which
                // getUniqueName returns as OL_PRODUCT_CODE.
                String newColumnName = colPrefix + "_" + newMapping.getColumnName();
                // Truncate the new column name if required to 30 characters
                newColumnName = getUniqueName(newColumnName, "column", usedNameMap, ColumnDefinition.MAX_COLUMN_NAME_LENGTH);

                newMapping.setColumnName(newColumnName);
                // For a base entity whose local part is Order and a property orderId, this gives
                // originalKeys[Order].orderId.
                String newPropertyName = "originalKeys[" + entityDef.getWorkingCopyBaseEntityName().getLocalPart() + "]." + newMapping.getPropertyName();
                newMapping.setPropertyName(newPropertyName);
                newMapping.setIsKey(true);
                newMapping.setIsPrimaryKey(false);
                newMapping.setPersistenceType(2);
                // The copied columns are nullable keys, never the primary key; ID stays the only
                // primary key.
                newMapping.setAllowNull(true);
                
                compoundMapping.getPropertyMappings().add(newMapping);
                compoundKeyIndex.addColumnName(newColumnName);
            }
            catch(Exception e)
            {
                throw new DatabaseException("ConfigurationError", "Exception while combining mapping", e);
            }            
        }
        
        // One detail is recorded per combined entity definition, with the version of the entity
        // mapping used.
        entry.getDetails().add(new WorkingCopyRegistryDetail(entityDef.getWorkingCopyEntityName(), entityMapping.getVersion()));
    }
             

    
    /**
     * Truncates to maxLength (no limit when maxLength is 0 or less), uppercases, and appends 1, 2,
     * ... until the name is unused for that type, shortening the base so the suffix still fits;
     * the result is recorded as used. Example with maxLength 10: ab_CUSTOMERID becomes AB_CUSTOME;
     * if that is taken, AB_CUSTOM1; at suffix 10 the base is cut to 8 characters.
     */
    private String getUniqueName(String name, String type, Map<String, Set<String>> usedNameMap, int maxLength)
    {
        Set <String> usedNameSet = usedNameMap.get(type);
        if(usedNameSet == null)
        {
            usedNameSet = new HashSet<String>();
            usedNameMap.put(type, usedNameSet);
        }
        
        int i = 1;
        int l = name.length();

        String resultName;
        
        String suffix = "";
        
        if(maxLength <= 0)
        {
            resultName = name;
        }
        else
        {
            resultName = name.substring(0, Math.min(l, maxLength));
        }
        // Names are stored and compared uppercase, so names that differ only in case count as
        // duplicates.
        resultName = resultName.toUpperCase();
        
        while(usedNameSet.contains(resultName))
        {
          suffix = String.valueOf(i++);
          
          if(maxLength <= 0)
            resultName = name + suffix;
          else
            resultName = name.substring(0, Math.min(l, maxLength - suffix.length())) + suffix;
            
          resultName = resultName.toUpperCase();
        }
        
        usedNameSet.add(resultName);
        
        return resultName;
    }
    
    /**
     * Stamps lastAccessed and saves the entry inside one transaction on the current or a newly
     * opened session.
     */
    void updateRegistry(IWorkingCopyRegistryServer server, IWorkingCopyRegistryEntry entry) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;

        try
        {
            if(!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            
            transaction = DataAccessContext.getCurrentSession().beginTransaction();
            
    		try
    		{
    	        entry.setLastAccessed(new Date());
    		} 
    		catch (PropertyValidationException e)
    		{
    		}
    		
            server.save(entry);
        }
        catch(DatabaseException ex)
        {
            DatabaseUtils.safeRollback(transaction);
            // Cleared so the finally block commits nothing after the rollback.
            transaction = null;
            throw ex;
        }
        finally
        {
            DatabaseUtils.safeCommit(transaction);
            DatabaseUtils.safeClose(session);
        }

    }
}
