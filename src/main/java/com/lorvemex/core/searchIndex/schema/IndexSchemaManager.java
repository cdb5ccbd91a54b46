/*
 * Brings search index cores for a runtime context and device type in line with their index
 * definitions. updateSchema opens a data access session around updateIndexSchema, which lists the
 * matching search index deployments and handles each one in turn. For each deployment the
 * definition is loaded, and a Solr definition gets a SolrIndexUpdateHandler built with this
 * manager's resource reader. When that handler's maintainCore succeeds, the definition's version
 * is written back to the deployment. A failure at a step is logged and ends processing of that
 * deployment, or of the whole run, rather than being thrown.
 */
package com.lorvemex.core.searchIndex.schema;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.deployment.searchIndex.ISearchIndexDeployment;
import com.lorvemex.core.deployment.searchIndex.ISearchIndexDeploymentKey;
import com.lorvemex.core.deployment.searchIndex.ISearchIndexDeploymentServer;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDefinition;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDefinitionKey;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDefinitionServer;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDeployment;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDeploymentKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class designed to get latest version of the index definitions/schema files
 */
public class IndexSchemaManager {
    
    /**
     * Definition type that selects the Solr handler; updateIndex compares it case-sensitively with
     * equals.
     */
    private static final String SOLR_INDEX_TYPE = "Solr";
    
    /**
     * Layout for schema versions: the entity name is a string of up to 255 characters and the
     * version a string of up to 20.
     */
    public static final String SCHEMA_VERSION_TABLE_NAME = "SchemaVersion";
    public static final String ENTITY_NAME_COLUMN_NAME = "Entity_Name";
    public static final DataType ENTITY_NAME_COLUMN_TYPE = DataType.STRING;
    public static final int ENTITY_NAME_COLUMN_LENGTH = 255;
    public static final String VERSION_COLUMN_NAME = "Version";
    public static final DataType VERSION_COLUMN_TYPE = DataType.STRING;
    public static final int VERSION_COLUMN_LENGTH = 20;
    
    //Logger
    private static Logger logger = Logger.getLogger(IndexSchemaManager.class.getName());
    //IResourceReader
    private IResourceReader reader = null;
    
    /**
     * Default constructor
     */
    public IndexSchemaManager() {

    }
    
    /**
     * Initialising constructor
     * 
     * @param reader
     *            IResourceReader implentation
     */
    public IndexSchemaManager(IResourceReader reader) {
        // Passed to each SolrIndexUpdateHandler created in updateIndex; with the default
        // constructor the handler is given null.
        this.reader = reader;
    }
    
    /**
     * Updates the solr indexes for the given deviceType based on deployments for
     * the context name specified
     * 
     * @param contextName
     *            context to use
     * @param deviceType
     *            to update solr indexes for
     */
    public void updateSchema(String contextName, String deviceType) {
        IDataAccessSession session = null;
        try {
            // The session is opened before any deployment is read and closed in the finally block
            // even when the update throws. Any Exception, including runtime ones from casts or
            // handlers, is logged and not rethrown.
            session = DataAccessContext.openSession();
            updateIndexSchema(contextName, deviceType);
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Exception when attempting to update solr indexes", e);

        } finally {
            DatabaseUtils.safeClose(session);
        }

    }
    
    /**
     * Updates the indexes for the given deviceType based on
     * deployments for the context name specified
     * 
     * @param runtimeContext
     *            context to use
     * @param deviceType
     *            to update solr indexes for
     */
    public void updateIndexSchema(String runtimeContext, String deviceType) {
        List<IKeyedListElement> searchIndexDeployments = null;
        // Null here means the load failed; an empty list simply leads to no work.
        searchIndexDeployments = loadSearchIndexDeployments(deviceType, runtimeContext);
        // deployments could not be loaded; the failure has already been logged
        if (searchIndexDeployments == null) {
            return;
        }
        for (IKeyedListElement searchIndexDeployment : searchIndexDeployments) {
            updateIndex(searchIndexDeployment, runtimeContext, deviceType);
        }
    }
    
    private void updateIndex(IKeyedListElement searchIndexDeployment, String runtimeContext, String deviceType) {
        SearchIndexDefinition searchIndexDefinition = null;
        IIndexUpdateHandler indexUpdater = null;
        String solrIndexType = SOLR_INDEX_TYPE;
        // The key must be a SearchIndexDeploymentKey; any other key type throws
        // ClassCastException, which only updateSchema catches.
        SearchIndexDeploymentKey searchIndexDeploymentKey =
                (SearchIndexDeploymentKey) searchIndexDeployment.getKey();
        String searchIndexDefinitionId = searchIndexDeploymentKey.getSearchIndexDefinitionId();
        searchIndexDefinition = loadSearchIndexDefinition(searchIndexDefinitionId);
        if (searchIndexDefinition == null) {
            return;
        }
        // Only a type exactly equal to "Solr" gets a handler; for example, a definition of type
        // "solr" leaves indexUpdater null and the deployment is skipped. getType must not return
        // null here, or equals is called on null.
        if (searchIndexDefinition.getType().equals(solrIndexType)) {
            indexUpdater = new SolrIndexUpdateHandler(this.reader);
        }
        // no handler exists for other index types
        if (indexUpdater == null) {
            return;
        }
        
        // The deployment version below is saved only when maintainCore reports success.
        if (!indexUpdater.maintainCore(searchIndexDeployment, searchIndexDefinition)) {
            return;
        }
        // Records on the deployment the definition version its core now matches.
        saveSearchIndexDeployment(searchIndexDefinition.getVersion(), searchIndexDeploymentKey);
    }
    
    private SearchIndexDefinition loadSearchIndexDefinition(String searchIndexDefinitionId) {
        SearchIndexDefinitionKey searchIndexDefinitionKey = new SearchIndexDefinitionKey();
        SearchIndexDefinitionServer searchIndexDefinitionServer = new SearchIndexDefinitionServer();
        SearchIndexDefinition searchIndexDefinition = null;
        
        try {
            // An invalid id is only logged; the lookup below still runs with the key as it stands.
            searchIndexDefinitionKey.setSearchIndexDefinitionId(searchIndexDefinitionId);
        } catch (PropertyValidationException e) {
            logger.log(Logger.LOG_ERROR, "searchIndexDefinitionId " + searchIndexDefinitionId + " is invalid");
        }
        
        try {
            // Checking existence first lets a missing definition be reported and null returned
            // without calling load. A DatabaseException from either call is reported in the same
            // way.
            if (searchIndexDefinitionServer.checkExists(searchIndexDefinitionKey)) {
                searchIndexDefinition = (SearchIndexDefinition) searchIndexDefinitionServer.load(searchIndexDefinitionKey,
                        LockType.READ_LOCK);
            } else {
                logger.log(Logger.LOG_ERROR, "No SearchIndexDefinition file found matching searchIndexDefinitionId " + searchIndexDefinitionId);
                return null;
            }
        } catch (DatabaseException e) {
            logger.log(Logger.LOG_ERROR, "No SearchIndexDefinition file found matching searchIndexDefinitionId " + searchIndexDefinitionId);
            return null;
        }
        return searchIndexDefinition;
    }
    
    private List<IKeyedListElement> loadSearchIndexDeployments(String deviceType, String runtimeContext) {
        List<IKeyedListElement> results = null;
        
        try {
            ISearchIndexDeploymentServer searchIndexDeploymentDBServer =
                    (ISearchIndexDeploymentServer) EntityServerProxy.getServer(SearchIndexDeployment.ENTITY_QNAME);
            List<IListFilter> listFilters = new ArrayList<IListFilter>();
            // Both filters go on one criteria, so the list is narrowed by both runtime context and
            // device type; the first argument of each filter is the field it matches on.
            listFilters.add(new TextValueFilter("RuntimeContext", runtimeContext));
            listFilters.add(new TextValueFilter("DeviceType", deviceType));
            
            IListCriteria listCriteria = new ListCriteria();
            listCriteria.setFilters(listFilters);
            // list the deployments matching the runtime context and device type
            results = searchIndexDeploymentDBServer.listAll(listCriteria);
        } catch (DatabaseException e) {
            logger.log(Logger.LOG_ERROR, "Could not load SearchIndexDeployments for device type " + deviceType + " and runtime context " + runtimeContext,
                    e);
        } catch (UnknownServerException e) {
            logger.log(Logger.LOG_ERROR, "Could not load SearchIndexDeploymentServer", e);
        }
        // Stays null when either exception was caught, which updateIndexSchema treats as nothing
        // to do.
        return results;
    }
    
    private boolean saveSearchIndexDeployment(IVersion currentVersion, ISearchIndexDeploymentKey searchIndexDeploymentKey) {
        
        try {
            ISearchIndexDeploymentServer searchIndexDeploymentDBServer =
                    (ISearchIndexDeploymentServer) EntityServerProxy.getServer(SearchIndexDeployment.ENTITY_QNAME);
            // The deployment is reloaded from the server instead of reusing the list element, and
            // only its version is changed before the save.
            ISearchIndexDeployment newDeployment =
                    searchIndexDeploymentDBServer.load(searchIndexDeploymentKey, LockType.READ_LOCK);
            newDeployment.setVersion(currentVersion);
            searchIndexDeploymentDBServer.save(newDeployment);
        } catch (PropertyValidationException | DatabaseException e) {
            logger.log(Logger.LOG_ERROR, "Error when saving searchIndexDeployment" + searchIndexDeploymentKey.getSearchIndexDefinitionId(), e);
            return false;
        } catch (UnknownServerException e) {
            logger.log(Logger.LOG_ERROR, "Could not load SearchIndexDeploymentServer", e);
        }
        return true;
    }
}
