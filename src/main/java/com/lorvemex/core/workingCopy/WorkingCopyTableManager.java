/*
 * Singleton that keeps per-session working copies of entities in working-copy tables, one row per
 * entry, with the entry serialised as XML under a session id and a status, and later applies those
 * changes to the live entities. Each public operation opens a data-access session if none is open
 * and begins a transaction on the current one. It rolls back on DatabaseException and commits in a
 * finally block, so calls made from inside another operation run in the caller's session. A
 * registry server, looked up through EntityServerProxy, holds one registry entry per working-copy
 * table with its table definition and mapping. prepareWorkingCopy creates that entry and its
 * tables and caches it; the other operations fetch it through entryManager. Loaded data entries
 * are cached per table and session. Saves, deletes and discards evict or clear that cache, so
 * later loads read the database again.
 */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.CustomFilterClause;
import com.lorvemex.core.database.list.IPageableList;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.SelectQueryBuilder;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ObjectValueFilter;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry.Status;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryServer;
import com.lorvemex.core.workingCopy.registry.WorkingCopyRegistryEntry;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.objectCache.CacheMode;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clients reach the single instance through getWorkingCopyTableManager; the constructor is
 * private, so no other instance can be made outside this class.
 */
public class WorkingCopyTableManager implements IWorkingCopyTableManager
{
    /**
     * Created eagerly when the class loads, together with its three helper managers.
     */
    private static final IWorkingCopyTableManager INSTANCE = new WorkingCopyTableManager();

    public static IWorkingCopyTableManager getWorkingCopyTableManager()
    {
        return INSTANCE;
    }
    
    private static final Logger logger = Logger.getLogger(WorkingCopyTableManager.class);
    
    /**
     * Not read anywhere in this class.
     */
    static final int WORKING_COPY_TABLE_VERSION = 1;
    /**
     * Property names used by callers in list criteria; PROPERTY_STATUS is the filter name that
     * getStatusSet reads in both list methods.
     */
    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_SESSION_ID = "sessionId";
    public static final String PROPERTY_STATUS = "status";
    /**
     * Column names in the working-copy table; COLUMN_SESSION_ID and COLUMN_XML are written into
     * the raw SQL built by commitWorkingCopyEntries and discardWorkingCopyEntries.
     */
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_SESSION_ID = "Session_ID";
    public static final String COLUMN_STATUS = "Status";
    public static final String COLUMN_XML = "XML";
    
    /**
     * Registry cache timeouts: 60*60*1000 gives 3600000 and 60*1000 gives 60000, so development
     * mode keeps registry entries one sixtieth as long.
     */
    private static final int RUNTIME_MODE_CACHE_TIMEOUT = 60*60*1000;
    private static final int DEVELOPMENT_MODE_CACHE_TIMEOUT = 60*1000;
    /**
     * Read once when the class loads; changing the property afterwards does not change the timeout
     * chosen in the static block.
     */
    private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();
    
    /**
     * Both names equal the class name. Registry entries are cached under this id and keyed by
     * table name. Data entries use the prefix inside getCacheId, for example
     * "com.lorvemex.core.workingCopy.WorkingCopyTableManager:WC_ORDERS:42" for table WC_ORDERS and
     * session 42.
     */
    static final String REGISTRY_ENTRY_CACHE_ID = WorkingCopyTableManager.class.getName();
    static final String DATA_ENTRY_CACHE_PREFIX = WorkingCopyTableManager.class.getName();
    
    /**
     * Runs after developmentMode has been initialised because static initialisers execute in
     * textual order. It prepares only the registry entry cache, which prepareWorkingCopy fills.
     */
    static
    {
        int cacheTimeout = RUNTIME_MODE_CACHE_TIMEOUT;
        if (developmentMode)
        {
            cacheTimeout = DEVELOPMENT_MODE_CACHE_TIMEOUT;
        }
        CacheManager.prepareCache(REGISTRY_ENTRY_CACHE_ID, cacheTimeout, 1000, CacheMode.UNSAFE);
    }
    
    /**
     * Creates and drops working-copy tables and writes registry entries; used only by
     * prepareWorkingCopy here.
     */
    private WorkingCopySchemaManager schemaManager = new WorkingCopySchemaManager();
    /**
     * Builds and runs the list, count and live-data queries used by the list methods and by
     * deleteConstituent.
     */
    private WorkingCopyListManager listManager = new WorkingCopyListManager();
    /**
     * Fetches, validates and completes registry entries; it is also passed to createResultList so
     * the list can load entries.
     */
    private WorkingCopyEntryManager entryManager = new WorkingCopyEntryManager();
    
    /**
     * Empty because all per-instance state comes from the field initialisers.
     */
    private WorkingCopyTableManager()
    {
        
    }
    
    /**
     * Lists only rows stored in the working-copy table for the session, filtered by the statuses
     * named in the status filter. It returns live rows only when the session holds them as working
     * rows.
     */
    @Override
    public List<IWorkingCopyDataEntry> listWorking(IWorkingCopySessionKey sessionKey, IListCriteria criteria) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        boolean openedSession = false;
        try
        {
            // Remembers whether this call opened the session, so only a session opened here is
            // closed in the finally block.
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
                openedSession = true;
            }
            transaction = DataAccessContext.getCurrentSession().beginTransaction();
            IDBConnection connection = (IDBConnection) DataAccessContext.getCurrentSession().getConnection();
            
            IWorkingCopyRegistryServer server = null;
            try
            {
                server = (IWorkingCopyRegistryServer) EntityServerProxy.getServer(WorkingCopyRegistryEntry.ENTITY_QNAME);
            }
            catch (UnknownServerException ex)
            {
                throw new DatabaseException("UnknownServer", "Unknown server for working copy registry: "+WorkingCopyRegistryEntry.ENTITY_QNAME, ex);
            }
            
            // The registry entry supplies the table definition and mapping that the list manager
            // needs to query this working-copy table.
            IWorkingCopyRegistryEntry entry = entryManager.getEntry(server, sessionKey.getWorkingCopyTableName(), true);
            
            // Without page info the page spans from row 0 to Integer.MAX_VALUE rows, which lets
            // the pageable list show everything as one page.
            int offset = 0;
            int rowCount = Integer.MAX_VALUE;
            if (criteria.getPageInfo() != null)
            {
                offset = criteria.getPageInfo().getRowOffset();
                rowCount = criteria.getPageInfo().getRowCount();
            }
            
            // Defaults to all statuses when no usable status filter is given; see getStatusSet.
            EnumSet<Status> statusSet = getStatusSet(criteria.getFilter(PROPERTY_STATUS));
            List<IWorkingCopyDataEntryKey> workingList = listManager.listWorkingRecords(connection, sessionKey, entry, criteria, statusSet);
            
            // Turns the matching keys into entry objects; entryManager is passed along so the list
            // can resolve entries through the registry.
            List<IWorkingCopyDataEntry> resultList = listManager.createResultList(workingList, criteria, sessionKey, entry, entryManager);
    
            // The total is counted only for pageable results, so plain lists avoid the extra count
            // query.
            if (resultList instanceof IPageableList)
            {
                int workingTotal = listManager.getWorkingRecordCount(connection, entry, sessionKey, criteria, statusSet);
                
                IPageableList<IWorkingCopyDataEntry> pagedList = (IPageableList<IWorkingCopyDataEntry>) resultList;
                pagedList.setCurrentRowOffset(offset);
                pagedList.setRowsPerPage(rowCount);
                pagedList.setTotalRows(workingTotal);
            }
            
            return resultList;
        }
        catch (DatabaseException ex)
        {
            // The transaction is set to null after rollback so the commit in the finally block
            // receives null instead of the rolled-back transaction.
            DatabaseUtils.safeRollback(transaction);
            transaction = null;
            throw ex;
        }
        finally
        {
            // Reached on success as well as after a rethrow, so the successful path commits here.
            DatabaseUtils.safeCommit(transaction);
            if (openedSession)
            {
                DatabaseUtils.safeClose(session);
            }
        }
    }

    /**
     * Merges working-copy rows with live rows into one paged list. Rows with status NEW, which
     * exist only in the working table, come first, and live rows (modified or unmodified) follow.
     * The overall offset is split between the two sources.
     */
    @Override
    public List<IWorkingCopyDataEntry> listAll(IWorkingCopySessionKey sessionKey, IListCriteria criteria) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            transaction = DataAccessContext.getCurrentSession().beginTransaction();
            IDBConnection connection = (IDBConnection) DataAccessContext.getCurrentSession().getConnection();
            
            IWorkingCopyRegistryServer server = null;
            try
            {
                server = (IWorkingCopyRegistryServer) EntityServerProxy.getServer(WorkingCopyRegistryEntry.ENTITY_QNAME);
            }
            catch (UnknownServerException ex)
            {
                throw new DatabaseException("UnknownServer", "Unknown server for working copy registry: "+WorkingCopyRegistryEntry.ENTITY_QNAME, ex);
            }
            
            IWorkingCopyRegistryEntry entry = entryManager.getEntry(server, sessionKey.getWorkingCopyTableName(), true);
            
            // Each element is an array of keys; a working row contributes a one-element array
            // holding its working-copy key. The live query supplies its own arrays.
            List<IEntityKey[]> fullList = new ArrayList<IEntityKey[]>();
            
            int offset = 0;
            int rowCount = Integer.MAX_VALUE;
            if (criteria.getPageInfo() != null)
            {
                offset = criteria.getPageInfo().getRowOffset();
                rowCount = criteria.getPageInfo().getRowCount();
            }
            
            // if we need new records, get them
            EnumSet<Status> statusSet = getStatusSet(criteria.getFilter(PROPERTY_STATUS));
            
            int workingTotal = 0;
            int workingCount = 0;
            // NEW rows are fetched only when the status filter allows NEW; their count is still
            // needed for the live offset even if the page lies wholly past them.
            if (statusSet.contains(Status.NEW))
            {
                IListCriteria workingCriteria = new ListCriteria();
                workingCriteria.setFilters(criteria.getFilters());
                workingCriteria.setOrderByProperties(criteria.getOrderByProperties());
                workingCriteria.setGroupByColumns(criteria.getGroupByColumns());
                workingCriteria.setSuppressDefaultOrderBy(criteria.getSuppressDefaultOrderBy());
                // The working query gets the caller's offset unchanged because NEW rows occupy the
                // first workingTotal positions of the merged list.
                workingCriteria.setPageInfo(new PageInfo(offset,rowCount));
                workingTotal = listManager.getWorkingRecordCount(connection, entry, sessionKey, workingCriteria, EnumSet.of(Status.NEW));
                
                // When the offset is at or beyond the number of NEW rows, none of them fall on
                // this page. Example: offset 40 with 30 NEW rows skips the working query.
                if (offset < workingTotal)
                {
                    List<IWorkingCopyDataEntryKey> workingList = listManager.listWorkingRecords(connection, sessionKey, entry, workingCriteria, EnumSet.of(Status.NEW));
                    workingCount = workingList.size();
                    for (IWorkingCopyDataEntryKey key : workingList)
                    {
                        // Wraps each working key as a single-key array so both sources share the
                        // IEntityKey[] element type.
                        fullList.add(new IEntityKey[] { key });
                    }
                }
            }
            
            int liveTotal = 0;
            int liveCount = 0;
            
            // if we need live records, get them
            if (statusSet.contains(Status.MODIFIED) || statusSet.contains(Status.UNMODIFIED))
            {
                IListCriteria liveCriteria = new ListCriteria();
                liveCriteria.setFilters(criteria.getFilters());
                liveCriteria.setOrderByProperties(criteria.getOrderByProperties());
                liveCriteria.setGroupByColumns(criteria.getGroupByColumns());
                liveCriteria.setSuppressDefaultOrderBy(criteria.getSuppressDefaultOrderBy());
                // Moves the offset past the NEW rows and asks only for the rows still missing.
                // Example: offset 25, rowCount 10, 30 NEW rows, 5 returned, gives a live page at
                // max(25-30,0)=0 with 10-5=5 rows. With offset 40 the live page starts at 10.
                liveCriteria.setPageInfo(new PageInfo(Math.max(offset - workingTotal,0), rowCount - fullList.size()));
                liveCriteria.setJoinCriteria(criteria.getJoinCriteria());
                
                SelectQueryBuilder queryBuilder = listManager.prepareLiveQuery(connection, sessionKey, entry, liveCriteria, statusSet);
                liveTotal = listManager.executeCountSQL(connection, queryBuilder);
                // -1 marks that the live query was not run; the total calculation below tests for
                // it.
                liveCount = -1;
                // Skips the live fetch when NEW rows already filled the page, but the live count
                // above still runs so the total stays correct.
                if (fullList.size() < rowCount)
                {
                    List<IEntityKey[]> liveList = listManager.executeLiveQuery(connection, queryBuilder, sessionKey, entry);
                    liveCount = liveList.size();
                    fullList.addAll(liveList);
                }
            }
            
            List<IWorkingCopyDataEntry> resultList = listManager.createResultList(fullList, criteria, sessionKey, entry, entryManager);
    
            // Totals: when both counts are known, the total is their sum. When the live count is
            // -1, the total is the NEW count, or it is inferred from how full the page came back.
            if (resultList instanceof IPageableList)
            {
                IPageableList<IWorkingCopyDataEntry> pagedList = (IPageableList<IWorkingCopyDataEntry>) resultList;
                pagedList.setCurrentRowOffset(offset);
                pagedList.setRowsPerPage(rowCount);
                if (liveTotal == -1 && workingTotal <= 0)
                {
                    // We don't know the full count, so have to determine whether we have found the full amount of records
                    if (liveCount  == -1)
                    {
                        //We have only new records; they fetched out the requested number of records;
                        //so we don't know the full amount of records
                        pagedList.setTotalRows(-1);
                    }
                    else if (liveCount + workingCount == rowCount)
                    {
                        //The number of live records is equal to the counts that we requested
                        //so, there may be more rows than that
                        pagedList.setTotalRows(-1);
                    }
                    else
                    {
                        //There are less rows than the counts that we requested; so that must be all of them
                        pagedList.setTotalRows(offset + fullList.size());
                    }
                }
                else if (liveTotal == -1)
                {
                    // Only the NEW rows were counted, so their count is used as the total.
                    pagedList.setTotalRows(workingTotal);
                }
                else
                {
                    // Also reached when the live branch was skipped by the status filter, because
                    // liveTotal then stays 0.
                    pagedList.setTotalRows(liveTotal + workingTotal);
                }
            }
            
            return resultList;
        }
        catch (DatabaseException ex)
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
     * Converts the status filter into the set of statuses to list. Example: values {NEW, MODIFIED}
     * give exactly those two. A missing filter, null values or a single null value give every
     * status. An empty values array gives an empty set, which in listAll fetches neither source.
     */
    private EnumSet<Status> getStatusSet(IListFilter statusFilter)
    {
        EnumSet<Status> statusSet = null;
        // A filter holding one null value counts as "no filter", so it selects all statuses
        // instead of an empty set.
        if (statusFilter != null && statusFilter.getValues() != null && (statusFilter.getValues().length != 1 || statusFilter.getValue() != null))
        {
            statusSet = EnumSet.noneOf(Status.class);
            for (Object val : statusFilter.getValues())
            {
                statusSet.add((Status) val);
            }
        }
        
        // Reached when the filter was absent or carried no usable values.
        if (statusSet == null)
        {
            statusSet = EnumSet.allOf(Status.class);
        }
        return statusSet;
    }
    
    /**
     * Passing null lists means the caller is not told which entities were deleted or saved.
     */
    @Override
    public void commitWorkingCopyEntries(IWorkingCopySessionKey sessionKey) throws DatabaseException
    {
        commitWorkingCopyEntries(sessionKey, null, null);
    }
    
    /**
     * Applies every working-copy row of the session to the live entity servers, then discards the
     * session's rows and cache. The deleted and saved lists, when not null, are filled with the
     * entities that were deleted or saved.
     */
    @Override
    public void commitWorkingCopyEntries(IWorkingCopySessionKey sessionKey, List<IEntity> deletedEntities, List<IEntity> savedEntities) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            IDataAccessSession currentSession = DataAccessContext.getCurrentSession();
            transaction = currentSession.beginTransaction();
            IDBConnection connection = (IDBConnection) currentSession.getConnection();
            IQueryTranslator translator = currentSession.getQueryTranslator();
            ISelectQuery query = new SelectQuery(translator, LockType.READ_LOCK);
            query.setTableName(sessionKey.getWorkingCopyTableName());
            query.addColumn(COLUMN_XML);
            // The session id is embedded as a quoted SQL literal; doubling any single quote keeps
            // it inside that literal.
            CustomFilterClause sessionFilter = new CustomFilterClause(COLUMN_SESSION_ID + " = '"+String.valueOf(sessionKey.getSessionId()).replace("'", "''")+"'");
            query.addFilter(sessionFilter);
            
            List<IWorkingCopyDataEntry> entryList = new ArrayList<IWorkingCopyDataEntry>();
            String sql = query.getSQL();
            try
            {
                Statement stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
                while (rs.next())
                {
                    // The XML column is read as a CLOB through the translator, and each row
                    // deserialises into one data entry.
                    String xml = (String) translator.retrieveVariable(rs, DataType.CLOB, COLUMN_XML);
                    IWorkingCopyDataEntry entry = (IWorkingCopyDataEntry) deserializer.createFromXML(xml);
                    entryList.add(entry);
                }
            }
            catch (SQLException e)
            {
                throw translator.translateException(e, "Exception while executing SQL: "+sql);
            }
            catch (XMLParseException e)
            {
                //TODO: Throw something more sensible
                throw new DatabaseException(e);
            }
            
            // process the entries ordered by their status
            Collections.sort(entryList, new Comparator<IWorkingCopyDataEntry>(){

                @Override
                public int compare(IWorkingCopyDataEntry o1, IWorkingCopyDataEntry o2)
                {
                    // Sorts by the ordinal of Status, so entries are applied in the order the
                    // Status constants are declared.
                    return o1.getStatus().ordinal() - o2.getStatus().ordinal();
                }});
            
            IWorkingCopyRegistryServer server = getWorkingCopyServer();
            IWorkingCopyRegistryEntry registryEntry = entryManager.getEntry(server, sessionKey.getWorkingCopyTableName(), true);
            IWorkingCopyTableDef tableDef = registryEntry.getTableDefinition();
            
            try
            {
                for (IWorkingCopyDataEntry entry : entryList)
                {
                    switch (entry.getStatus())
                    {
                        case DELETED:
                        {
                            // Only deletes recorded under exactly one original key are applied;
                            // entries with several original keys are passed over.
                            // deleteConstituent records its deletes in the single-key form.
                            if (entry.getOriginalKeys().size() == 1)
                            {
                                for (IEntityKey deleteKey : entry.getOriginalKeys().values())
                                {
                                    IServer entityServer = EntityServerProxy.getServer(deleteKey.getKeyedEntityQName());
                                    entityServer.delete(deleteKey);
                                }
                                
                                // The constituents added here are those stored in the entry, not
                                // reloaded from the live server.
                                if (deletedEntities != null)
                                {
                                    for (IEntity deleteEntity : entry.getConstituents().values())
                                    {
                                        deletedEntities.add(deleteEntity);
                                    }                                
                                }
                            }
                            break;
                        }
                        case MODIFIED:
                        // UNMODIFIED and EMPTY entries match no case and are left untouched; the
                        // discard that follows still removes them.
                        case NEW:
                        {
                            for (IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs())
                            {
                                // Constituents are stored under the local part of each entity
                                // definition's base entity name, which is the same name used for
                                // original keys.
                                IKeyedEntity<?> entity = entry.getConstituents().get(entityDef.getWorkingCopyBaseEntityName().getLocalPart());
                                // Constituents that are missing or whose key is still empty are
                                // skipped for this entity definition.
                                if (entity == null || entity.getKey().isEmpty())
                                {
                                    continue;
                                }
                                IServer entityServer = EntityServerProxy.getServer(entity.getEntityQName());
                                entityServer.save(entity);
                                
                                if (savedEntities != null)
                                {
                                    savedEntities.add(entity);
                                }
                                
                                // When a modified entity's key has changed and its definition asks
                                // for it, the live record under the old key is deleted after the
                                // save. Otherwise both the old and the new record remain.
                                if (entityDef.getDeleteOriginalOnKeyChange() && entry.getStatus().equals(Status.MODIFIED))
                                {
                                    IEntityKey originalKey = entry.getOriginalKeys().get(entityDef.getWorkingCopyBaseEntityName().getLocalPart());
                                    Object newKey = entity.getKey();
                                    if (newKey != null && originalKey != null && !newKey.equals(originalKey))
                                    {
                                        entityServer = EntityServerProxy.getServer(originalKey.getKeyedEntityQName());
                                        entityServer.delete(originalKey);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            catch (UnknownServerException e)
            {
                throw new DatabaseException (e);
            }
            
            // Runs inside the same current session, so the removal of the session's rows commits
            // or rolls back together with the changes applied above.
            discardWorkingCopyEntries(sessionKey);
        }
        catch (DatabaseException ex)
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
     * Removes one working-copy row and evicts it from the session's data cache, so the next
     * getWorkingCopyEntry rebuilds it from live data.
     */
    @Override
    public void discardWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }

            IDataAccessSession currentSession = DataAccessContext.getCurrentSession();
            transaction = currentSession.beginTransaction();
            
            IWorkingCopyRegistryServer server = getWorkingCopyServer();
            IWorkingCopyRegistryEntry registryEntry = entryManager.getEntry(server, key.getWorkingCopyTableName(), true);
            
            // The registry entry's mapping tells the session which working-copy table and columns
            // the key maps to.
            currentSession.delete(key, registryEntry.getMapping());
            
            String cacheId = getCacheId(key);
            // getCacheId takes a session key; the entry key supplies the table name and session id
            // used to pick the cache.
            CacheManager.removeCacheEntity(cacheId, key);
        }
        catch (DatabaseException ex)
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
     * Removes every row of one session from its working-copy table with a single DELETE filtered
     * on the session id, then drops that session's whole data cache.
     */
    @Override
    public void discardWorkingCopyEntries(IWorkingCopySessionKey sessionKey) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            
            IDataAccessSession currentSession = DataAccessContext.getCurrentSession();
            transaction = currentSession.beginTransaction();
            IDBConnection connection = (IDBConnection) currentSession.getConnection();
            IQueryTranslator translator = currentSession.getQueryTranslator();
            
            DeleteQuery deleteQuery = new DeleteQuery(translator);
            deleteQuery.setTableName(sessionKey.getWorkingCopyTableName());
            // Same session-id quoting as in commitWorkingCopyEntries, so both select and delete
            // the same set of rows.
            CustomFilterClause sessionClause = new CustomFilterClause(COLUMN_SESSION_ID + " = '"+String.valueOf(sessionKey.getSessionId()).replace("'", "''")+"'");
            deleteQuery.addFilter(sessionClause);
                        
            String sql = deleteQuery.getSQL();
       
            try
            {
                PreparedStatement pstmt = connection.prepareStatement(sql, false);
                pstmt.execute();
            }
            catch (SQLException e)
            {
                throw translator.translateException(e, "Exception while executing SQL: "+sql);
            }
            
            String cacheId = getCacheId(sessionKey);
            // Clears the cache only after the DELETE succeeded; on SQLException the exception is
            // thrown before this line.
            CacheManager.clearCache(cacheId);
        }
        catch (DatabaseException ex)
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
     * Returns the stored working-copy entry if one exists. Otherwise it builds an unsaved entry
     * from the live data of each original key. The built entry is marked UNMODIFIED only when
     * every key resolved to live data and none is pending deletion, and NEW otherwise.
     */
    @Override
    public IWorkingCopyDataEntry getWorkingCopyEntry(IWorkingCopyDataEntryKey workingCopyKey) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            IDataAccessSession currentSession = DataAccessContext.getCurrentSession();
            transaction = currentSession.beginTransaction();
            
            IWorkingCopyRegistryServer server = getWorkingCopyServer();
            IWorkingCopyRegistryEntry registryEntry = entryManager.getEntry(server, workingCopyKey.getWorkingCopyTableName(), true);
            
            IWorkingCopyDataEntry entry = null;
            try
            {
                // Goes through load, so a cached copy is returned before the database is queried.
                entry = load(currentSession, workingCopyKey, registryEntry.getMapping());
                return entry;
            }
            catch (NoSuchRecordException e)
            {
                // Built in memory only; nothing is saved here, and a caller must pass it to
                // saveWorkingCopyEntry to persist it.
                entry = new WorkingCopyDataEntry(workingCopyKey);
                try
                {
                    entry.setStatus(Status.NEW);
                }
                catch (PropertyValidationException e1)
                {
                    // this should never happen
                }
                    
                // Starts true, so an entry whose key has no original keys ends up UNMODIFIED with
                // no constituents.
                boolean foundAllKeys = true;
                Map<String, IEntityKey> originalKeys = new HashMap<String, IEntityKey>();
                for (IEntityKey key : workingCopyKey.getOriginalKeys().values())
                {
                    // The map is reused; each pass holds only the current original key, to probe
                    // the single-key entry that deleteConstituent would have written.
                    originalKeys.clear();
                    originalKeys.put(key.getKeyedEntityQName().getLocalPart(), key);
                    WorkingCopyDataEntryKey entryKey = new WorkingCopyDataEntryKey(workingCopyKey.getSessionId(), workingCopyKey.getWorkingCopyTableName(), originalKeys);
                    try
                    {                        
                        IWorkingCopyDataEntry testEntry = load(currentSession, entryKey, registryEntry.getMapping());
                        // A pending delete of this constituent makes the combined entry NEW and
                        // leaves that constituent out. Example: with original keys for Order and
                        // Customer, a DELETED Customer row leaves only Order in the entry.
                        if (testEntry.getStatus() == Status.DELETED)
                        {
                            // no entry found 
                            foundAllKeys = false;
                        }
                        else
                        {
                            String name = key.getKeyedEntityQName().getLocalPart();
                            entry.getConstituents().put(name, testEntry.getConstituents().get(name));
                        }
                    }
                    catch (NoSuchRecordException e1)
                    {
                        try
                        {
                            // With no working row for this key, the constituent is read from the
                            // live data through the session.
                            @SuppressWarnings("unchecked")
                            IKeyedEntity<IEntityKey> entity = (IKeyedEntity<IEntityKey>) currentSession.load(key, LockType.READ_LOCK);
                            String name = entity.getKey().getKeyedEntityQName().getLocalPart();
                            entry.getConstituents().put(name, entity);
                        }
                        catch (NoSuchRecordException ex)
                        {
                            // no entry found - should be unlikely in this case
                            foundAllKeys = false;
                        }
                        
                    }
                }
                
                // Example: if both Order and Customer resolve, the entry becomes UNMODIFIED; if
                // either is missing, it stays NEW.
                if (foundAllKeys)
                {
                    try
                    {
                        entry.setStatus(Status.UNMODIFIED);
                    }
                    catch (PropertyValidationException e1)
                    {
                        // this should never happen
                    }
                }
                
                // Stores a hash of the assembled constituents so that saveWorkingCopyEntry can
                // tell later whether anything changed.
                entry.calculateEntityHash();
                return entry;
            }
        }
        catch (DatabaseException ex)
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
     * One cache per working-copy table and session, so clearing it in discardWorkingCopyEntries
     * affects no other session.
     */
    private static String getCacheId(IWorkingCopySessionKey sessionKey)
    {
        return DATA_ENTRY_CACHE_PREFIX +":"+sessionKey.getWorkingCopyTableName()+":"+sessionKey.getSessionId();
    }
    
    /**
     * Returns an entry from the session's data cache or loads it with READ_LOCK_NO_CACHE. It
     * stores the entry's hash before caching it, so cached entries always carry a hash for
     * comparison. NoSuchRecordException from the session load propagates to the caller.
     */
    static IWorkingCopyDataEntry load(IDataAccessSession session, IWorkingCopyDataEntryKey workingCopyKey, IEntityMapping mapping) throws NoSuchRecordException, DatabaseException
    {
        String cacheId = getCacheId(workingCopyKey);
        IWorkingCopyDataEntry entry = (IWorkingCopyDataEntry) CacheManager.getCacheEntity(cacheId, workingCopyKey);
        if (entry != null)
        {
            return entry;
        }
        
        // Reads past the session's own caching so this class's cache is the only cached copy.
        entry = (IWorkingCopyDataEntry) session.load(workingCopyKey, LockType.READ_LOCK_NO_CACHE, mapping);
        entry.calculateEntityHash();
        if (entry != null)
        {
            CacheManager.putCacheEntity(cacheId, workingCopyKey, entry);
        }
        return entry;
    }

    /**
     * Persists one entry and evicts its cached copy. For MODIFIED or UNMODIFIED entries it first
     * compares the stored hash with a fresh one: an unchanged entry is not written, and a changed
     * one is marked MODIFIED before saving.
     */
    @Override
    public void saveWorkingCopyEntry(IWorkingCopyDataEntry entry) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            // The status check happens before any session is opened, so the skip and the EMPTY
            // error return without touching the database.
            switch (entry.getStatus())
            {
                case MODIFIED:
                case UNMODIFIED:
                {
                    long oldHash = entry.getEntityHash();
                    long newHash = entry.calculateEntityHash();
                    // The hash was recorded by load or getWorkingCopyEntry; equal hashes mean no
                    // constituent changed since then.
                    if (oldHash == newHash)
                    {
                        logger.log(Logger.LOG_TRACE, "Ignoring save of entry: "+entry.getKey()+" as the hash didn't change");
                        return;
                    }
                    else
                    {
                        try
                        {
                            entry.setStatus(Status.MODIFIED);
                        }
                        catch (PropertyValidationException e)
                        {
                            // this should never happen
                        }
                    }
                    break;
                }
                // An EMPTY entry cannot be stored and is rejected with a configuration error.
                case EMPTY:
                {
                    throw new DatabaseException("ConfigurationError", "Attempted to save an empty working copy entry: "+entry.getKey());
                }
                default:
                    break;
            }
            
            // NEW and DELETED entries reach here without a hash check and are always written.
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            IDataAccessSession currentSession = DataAccessContext.getCurrentSession();
            transaction = currentSession.beginTransaction();

            IWorkingCopyRegistryServer server = getWorkingCopyServer();
            IWorkingCopyRegistryEntry registryEntry = entryManager.getEntry(server, entry.getWorkingCopyTableName(), true);
            // The registry mapping directs the save to the working-copy table for the entry.
            currentSession.save(entry, registryEntry.getMapping());
            
            String cacheId = getCacheId(entry.getKey());
            // Evicted after the save so the next load reads the row just written instead of a
            // stale copy.
            CacheManager.removeCacheEntity(cacheId, entry.getKey());
            
        }
        catch (DatabaseException ex)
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
     * Undoes a pending delete by removing the single-key row that deleteConstituent stores for
     * that entity key.
     */
    @Override
    public void discardConstituentDelete(IWorkingCopySessionKey sessionKey, IEntityKey key) throws DatabaseException
    {
        
        Map<String, IEntityKey> keysToDelete = new HashMap<String, IEntityKey>();
        keysToDelete.put(key.getKeyedEntityQName().getLocalPart(), key);
        IWorkingCopyDataEntryKey deleteKey = new WorkingCopyDataEntryKey(sessionKey, keysToDelete);
        discardWorkingCopyEntry(deleteKey);
    }

    /**
     * Records the deletion of one live entity in the working copy. Rows of any status that
     * reference the entity are handled first: MODIFIED rows are marked DELETED and NEW rows are
     * removed. A single-key entry for the entity itself is then flagged DELETED, and
     * commitWorkingCopyEntries applies it later.
     */
    @Override
    public void deleteConstituent(IWorkingCopySessionKey sessionKey, IEntityKey key) throws DatabaseException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        try
        {
            if (!DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.openSession();
            }
            IDataAccessSession currentSession = DataAccessContext.getCurrentSession();
            transaction = currentSession.beginTransaction();
            IDBConnection connection = (IDBConnection) currentSession.getConnection();
            
            IWorkingCopyRegistryServer server = getWorkingCopyServer();
            IWorkingCopyRegistryEntry registryEntry = entryManager.getEntry(server, sessionKey.getWorkingCopyTableName(), true);
            IWorkingCopyTableDef tableDef = registryEntry.getTableDefinition();

            // The key's entity must be part of this table's definition and must not be
            // filter-only; otherwise a configuration error is thrown.
            IWorkingCopyEntityDef entityDef = tableDef.findWorkingCopyEntityDef(key.getKeyedEntityQName());
            if (entityDef == null)
            {
                throw new DatabaseException("ConfigurationError", "Entity '"+ key.getKeyedEntityQName()+"' is not part of working copy: "+tableDef.getTableName());
            }
            if (entityDef.isFilterOnly())
            {
                throw new DatabaseException("ConfigurationError", "Entity '"+ key.getKeyedEntityQName()+"' is only used for filtering");
            }
            
            // if the entity is linked to by another entity in the working copy then that entity must also be deleted
            
            // first we need to find out what is linked to

            IListCriteria criteria = new ListCriteria();
            
            // Key values are taken from the key object through getters named by the entity's key
            // property mappings.
            IEntityMapping entityMapping = MappingManager.getInstance().getMapping(key.getKeyedEntityQName());
            for (IPropertyMapping mapping : entityMapping.getKeyPropertyMappings())
            {
                Object value = PropertyAccessFunctions.invokeGetter(key, mapping.getPropertyName());
                // Working-copy columns carry the entity definition's prefix. Example: prefix ORD
                // and key column ID give a filter on ORD_ID with the key's value.
                criteria.getFilters().add(new ObjectValueFilter(entityDef.getColumnPrefix()+"_"+mapping.getColumnName(), value));
            }
                    
            // All statuses are searched so every row that references the key is found.
            List<IWorkingCopyDataEntryKey> affectedRecords = listManager.listWorkingRecords(connection, sessionKey, registryEntry, criteria, EnumSet.allOf(Status.class));

            for (IWorkingCopyDataEntryKey affectedKey : affectedRecords)
            {
                IWorkingCopyDataEntry entry = getWorkingCopyEntry(affectedKey);
                // UNMODIFIED, DELETED and EMPTY rows are left as they are. Saves go straight
                // through the session, not through saveWorkingCopyEntry, so no hash comparison is
                // made.
                switch (entry.getStatus())
                {
                    case MODIFIED:
                    {
                        try
                        {
                            entry.setStatus(Status.DELETED);
                        }
                        catch (PropertyValidationException e)
                        {
                            // this should never happen
                        }
                        currentSession.save(entry, registryEntry.getMapping());
                        break;
                    }
                    // A NEW row exists only in the working copy, so it is removed outright instead
                    // of being flagged.
                    case NEW:
                    {
                        currentSession.delete(affectedKey, registryEntry.getMapping());
                        break;
                    }
                }
            }
            
            // flag the top-level entry as deleted
            
            Map<String, IEntityKey> keysToDelete = new HashMap<String, IEntityKey>();
            // Uses the same single-key form that getWorkingCopyEntry probes and that
            // commitWorkingCopyEntries accepts for deletes.
            keysToDelete.put(key.getKeyedEntityQName().getLocalPart(), key);
            IWorkingCopyDataEntryKey deleteKey = new WorkingCopyDataEntryKey(sessionKey, keysToDelete);
            IWorkingCopyDataEntry deleteEntry = getWorkingCopyEntry(deleteKey);
            // If no row exists, getWorkingCopyEntry builds one from live data, and the save below
            // persists it as DELETED. An entry already DELETED is not written again.
            if (deleteEntry.getStatus() != Status.DELETED)
            {
                try
                {
                    deleteEntry.setStatus(Status.DELETED);
                }
                catch (PropertyValidationException e)
                {
                    // this should never happen
                }
                currentSession.save(deleteEntry, registryEntry.getMapping());
            }
            
        }
        catch (DatabaseException ex)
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
     * Makes sure the working-copy table for a definition exists and is registered. A complete
     * registry entry is reused as is. A stored entry that no longer matches the definition has its
     * tables dropped and rebuilt. The result is completed, written to the registry and cached
     * under the table name.
     */
    @Override
    public void prepareWorkingCopy(IWorkingCopyTableDef tableDef) throws DatabaseException
    {
        IWorkingCopyRegistryServer server = getWorkingCopyServer();
        
        // false is passed here instead of true as elsewhere, because the entry may not exist yet
        // and null is handled below.
        IWorkingCopyRegistryEntry entry = entryManager.getEntry(server, tableDef.getTableName(), false);
        if (entry != null && entry.isComplete())
        {
            return;
        }
        
        // Validation failure drops the old tables, and entry is set to null so the creation branch
        // below runs.
        if (entry != null && !entryManager.validateEntry(server, entry, tableDef))
        {
            logger.log(Logger.LOG_WARNING, "Working copy table definition for table: "+tableDef.getTableName()+" has changed; the table will be re-created.");
            schemaManager.dropTables(server, entry);
            entry = null;
        }
        
        // A new entry gets its tables created before it is completed and registered.
        if (entry == null)
        {
            logger.log(Logger.LOG_DEBUG, "Creating registry entry for table: "+tableDef.getTableName());
            entry = schemaManager.createEntry(tableDef);
            logger.log(Logger.LOG_DEBUG, "Creating table for entry: "+tableDef.getTableName());
            
            schemaManager.createTables(server, entry);
        }
        else
        {
            logger.log(Logger.LOG_DEBUG, "Reusing persisted entry: "+tableDef.getTableName());
        }

        // TODO: defer until there is an attempt to insert a new record
        entryManager.completeEntry(entry);

        // The registry is updated before the cache is filled, so the cached entry matches what was
        // stored.
        schemaManager.updateRegistry(server, entry);
        
        // Finally then put the entry in the cache
        CacheManager.putCacheEntity(REGISTRY_ENTRY_CACHE_ID, tableDef.getTableName(), entry);
    }

    /**
     * Returns the definition stored in the table's registry entry, or null when no entry is
     * returned.
     */
    @Override
    public IWorkingCopyTableDef getTableDefinition(String tableName) throws DatabaseException
    {
        IWorkingCopyRegistryServer server = getWorkingCopyServer();
        IWorkingCopyRegistryEntry registryEntry = entryManager.getEntry(server, tableName, true);
        // Guards against a null entry from entryManager.getEntry.
        if (registryEntry != null)
        {
            return registryEntry.getTableDefinition();
        }
        else
        {
            return null;
        }
    }

    /**
     * Shared lookup of the registry server; turns UnknownServerException into a DatabaseException
     * so callers deal with a single exception type.
     */
    IWorkingCopyRegistryServer getWorkingCopyServer() throws DatabaseException
    {
        try
        {
            return (IWorkingCopyRegistryServer) EntityServerProxy.getServer(WorkingCopyRegistryEntry.ENTITY_QNAME);
        }
        catch (UnknownServerException ex)
        {
            throw new DatabaseException("UnknownServer", "Unknown server for working copy registry: "+WorkingCopyRegistryEntry.ENTITY_QNAME, ex);
        }
    }

}
