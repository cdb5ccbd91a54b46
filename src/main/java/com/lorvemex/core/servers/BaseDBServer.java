package com.lorvemex.core.servers;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IListDAO;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.XmlDatabaseCursorListDAO;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.persistence.DefaultMappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ServerConfigurationUtils;
import com.lorvemex.core.utilities.StringUtils;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Abstract base for database-backed entity servers. Every operation is delegated to an
 * IDBServerImpl; this class adds server name lookup, cache selection and mapping version checks
 * before delegating.
 */
public abstract class BaseDBServer<K extends IEntityKey, T extends IKeyedEntity<K>> implements IDBServer<K, T>,
        IServerConstruction, IExportServer {
    private static Logger logger = Logger.getLogger(BaseDBServer.class.getName());

    /**
     * Shared by all instances and filled in lazily by the first constructor call. There is no
     * synchronisation, so two threads may both load the class; each stores an equivalent
     * constructor.
     */
    private static Constructor<IDBServerImpl<?, ?>> implCtor = null;

    private IDBServerImpl<K, T> impl;

    private QName serverName;

    private Boolean useCache = null;

    @SuppressWarnings("unchecked")
    protected BaseDBServer() {
        try {
            // The implementation class is found by name, this class's name plus "Impl", through
            // the thread context class loader, so it must be visible to that loader.
            if (implCtor == null) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                Class<IDBServerImpl<?, ?>> cls = (Class<IDBServerImpl<?, ?>>) loader.loadClass(BaseDBServer.class.getName() + "Impl");
                implCtor = cls.getConstructor();
            }
            // If loading or instantiation fails, the exception is only printed, impl stays null
            // and later calls fail with NullPointerException.
            impl = (IDBServerImpl<K, T>) implCtor.newInstance();
            // The impl keeps a back reference to this server, so it is set before the constructor
            // returns.
            impl.setOwner(this);
        } catch (Exception e) {
            // Nothing that we can do here apart from bomb the JVM.
            e.printStackTrace();
        }
    }

    /**
     * Lets a subclass supply its own implementation instead of the one found by name; impl must
     * not be null.
     */
    protected BaseDBServer(IDBServerImpl<K, T> impl) {
        this.impl = impl;
        this.impl.setOwner(this);
    }

    @Override
    public QName getServerQName() throws DatabaseException {
        // A name set through setServerQName takes precedence. A name found through the factory is
        // not stored here, so the lookup runs again on every call.
        if (this.serverName != null) {
            return this.serverName;
        }

        try {
            List<QName> serverNames = DBServerFactory.getInstance().getServerQName(this.getClass().getName());
            // The factory must map this class name to exactly one server name; zero or several
            // entries both raise InvalidServerName.
            if (serverNames.size() != 1) {
                throw new DatabaseException("InvalidServerName", "Invalid server name.: found multiple entries for '" + this.getClass().getName() + "'");
            }
            return serverNames.get(0);
        } catch (UnknownServerException ex) {
            throw new DatabaseException("InvalidServerName", "Invalid server name.", ex);
        }
    }

    @Override
    public void setServerQName(QName serverName) {

        this.serverName = serverName;
    }

    public T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException {

        // When caching is configured off, a plain READ_LOCK becomes READ_LOCK_NO_CACHE. Other lock
        // types pass through unchanged.
        if (!getUseCache() && lockType == LockType.READ_LOCK) {
            // This will cause the cursor DAO to initialise with configuration that supresses caching.
            return impl.load(key, LockType.READ_LOCK_NO_CACHE);
        } else {
            return impl.load(key, lockType);
        }
    }

    /**
     * Every write path checks the mapping version first, so an outdated mapping is rejected before
     * anything is written. Deletes and purges skip this check.
     */
    public void save(T entity) throws DatabaseException {
        validateVersion();
        impl.save(entity);
    }

    public boolean saveIfNewer(T entity) throws DatabaseException {
        validateVersion();
        return impl.saveIfNewer(entity);
    }

    public void saveBatch(Iterable<T> entities) throws DatabaseException {
        validateVersion();
        impl.saveBatch(entities);
    }

    public void insert(T entity) throws DatabaseException {
        validateVersion();
        impl.insert(entity);
    }

    public int update(T entity) throws DatabaseException {
        validateVersion();
        return impl.update(entity);
    }

    public void delete(K key) throws DatabaseException, NoSuchRecordException {
        impl.delete(key);
    }

    public void delete(IListCriteria criteria) throws DatabaseException {
        impl.delete(criteria);
    }

    public int delete(IListCriteria criteria, boolean usePageInfo) throws DatabaseException {
        return impl.delete(criteria, usePageInfo);
    }

    public boolean checkExists(K key) throws DatabaseException {
        return impl.checkExists(key);
    }
    
    public Set<K> checkBatchExists(Iterable<K> entityKeys) throws DatabaseException {
        return impl.checkBatchExists(entityKeys);
    }

    public Set<T> checkBatchEntityExists(Iterable<T> entities) throws DatabaseException {
    	return impl.checkBatchEntityExists(entities);
    }

    public int purge(Date purgeDate) throws DatabaseException {
        return impl.purge(purgeDate);
    }

    public void deleteAll() throws DatabaseException {
        impl.deleteAll();
    }

    public void truncate() throws DatabaseException {
        impl.truncate();
    }

    @Override
    public IListMetaData getListMetaData(String listName) throws DatabaseException {
        return impl.getListMetaData(listName);
    }

    @Override
    public IEntityMapping getEntityMapping() {
        return impl.getEntityMapping();
    }

    /**
     * Counts rows for the named list. The work runs in its own transaction that is committed in
     * the finally block, even if the count throws.
     */
    public int countAll(String listName, IListCriteria criteria) throws DatabaseException {

        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction transaction = session.beginTransaction();
        try {
            IInMemoryPagedListDAO list = session.createListDAO();
            list.setListMetaData(getListMetaData(listName));
            // No data columns are requested and caching is turned off, since only the count is
            // needed.
            list.setDataColumns(new String[0]);
            list.setEntityQName(getServerQName());
            list.setCacheable(false);

            return list.count(criteria);
        } finally {
            transaction.commit();
        }
    }

    public List<IKeyedListElement> list(String listName, IListCriteria criteria, List<String> dataColumns) throws DatabaseException {
        return this.list(listName, criteria, dataColumns, true, LockType.READ_LOCK);
    }

    /**
     * An unknown or empty export type string falls back to XML. The configureListForExport hook
     * runs only when criteria are not null.
     */
    public ICursorDataList<IKeyedListElement<?>> export(IListCriteria criteria, String exportTypeString, Date startDate, Date endDate)
            throws DatabaseException {

        IDataAccessSession session = DataAccessContext.getCurrentSession();

        ExportType exportType = getExportTypeEnum(exportTypeString, ExportType.XML);

        ICursorListDAO<IKeyedListElement<?>> listDAO = createExportCursorList(session, exportType);

        if (criteria != null) {
            configureListForExport(listDAO, criteria);
        }

        return exportWithListDAO(listDAO, criteria, exportType, startDate, endDate);
    }

    /**
     * Unlike the string overload, this one never calls configureListForExport, and it takes its
     * type and date range from exportCriteria.
     */
    public <E extends IEntityKey> ICursorDataList<IKeyedListElement<?>> export(IListCriteria criteria, IExportCriteria<E> exportCriteria)
            throws DatabaseException {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        ExportType exportType = exportCriteria.getExportType();
        ICursorListDAO<IKeyedListElement<?>> listDAO = createExportCursorList(session, exportType);
        return exportWithListDAO(listDAO, criteria, exportType, exportCriteria.getEarliestUpdate(), exportCriteria.getLatestUpdate());
    }

    /**
     * Create the appropriate DB cursor list for the specified export type
     * @param session
     * @param exportType
     * @return
     * @throws DatabaseException
     */
    @SuppressWarnings("rawtypes")
    protected final ICursorListDAO<IKeyedListElement<?>> createExportCursorList(IDataAccessSession session, ExportType exportType)
            throws DatabaseException {
        ICursorListDAO<IKeyedListElement<?>> listDAO;

        // XML exports use the XML cursor DAO. Every other type uses the session's generic cursor
        // DAO.
        if (ExportType.XML == exportType) {
            listDAO = new XmlDatabaseCursorListDAO(session);
        } else {
            listDAO = session.createCursorListDAO();
        }
        return listDAO;
    }

    /**
     * Perform the export using the provided cursor DAO; a separate export method
     * is required to allow extending servers to complete any custom configuration
     * of the DAOs before performing the export.
     * @param listDAO
     * @param criteria
     * @param exportType
     * @param startDate
     * @param endDate
     * @return
     * @throws DatabaseException
     */
    public ICursorDataList<IKeyedListElement<?>> exportWithListDAO(ICursorListDAO<IKeyedListElement<?>> listDAO, IListCriteria criteria,
            ExportType exportType, Date startDate, Date endDate) throws DatabaseException {

        return impl.export(listDAO, criteria, exportType, startDate, endDate);
    }

    protected List<IKeyedListElement> list(String listName, IListCriteria criteria, List<String> dataColumns, boolean allowCaching)
            throws DatabaseException {
        // Caching is used only when both the server configuration and the caller allow it.
        return impl.list(listName, criteria, dataColumns, getUseCache() && allowCaching);
    }

    protected List<IKeyedListElement> list(String listName, IListCriteria criteria, List<String> dataColumns, boolean allowCaching,
            LockType lockType) throws DatabaseException {
        return impl.list(listName, criteria, dataColumns, getUseCache() && allowCaching, lockType);
    }

    protected ICursorDataList<IKeyedListElement<?>> listWithCursor(String listName, IListCriteria criteria, List<String> dataColumns,
            boolean allowCaching, LockType lockType) throws DatabaseException {
        return impl.listWithCursor(listName, criteria, dataColumns, getUseCache() && allowCaching, lockType);
    }

    /**
     * Hook method which is called after the criteria have been applied to the
     * list during the list query, allowing subclasses to configure the list
     * (e.g. setting limits, retrieving items)
     * @param listName
     * @param list
     * @param criteria
     * @throws DatabaseException
     */
    protected void configureList(String listName, IListDAO list, IListCriteria criteria) throws DatabaseException {
        // Default implementation - just invoke the other configure method
        this.configureList(list);
    }

    /**
     * Hook method called on cursors for export so that implementing servers can
     * customise the cursor before the export.
     * @param list
     * @param criteria
     * @throws DatabaseException
     */
    protected void configureListForExport(ICursorListDAO<IKeyedListElement<?>> list, IListCriteria criteria) throws DatabaseException {
        // NOOP
    }

    /**
     * Hook method which is called after the DAO for the list is created, allowing the
     * subclass to configure the DAO. (e.g. setting additional column values which should be
     * returned in the query). Subclasses which do not require any specific configuration on the DAOs
     * do not need to override.
     * @param list    The list DAO to configure.
     * @throws DatabaseException
     */
    protected void configureList(IListDAO list) throws DatabaseException {
        // Default implement does not require any additional config
    }

    protected String getColumnName(IQueryTranslator translator, ITableMapping mapping, String propertyName) throws DatabaseException {
        return impl.getColumnName(translator, mapping, propertyName);
    }

    @SuppressWarnings("null")
    protected ExportType getExportTypeEnum(String exportTypeString, ExportType defaultExportType) {
        ExportType exportType = null;
        if (StringUtils.notEmpty(exportTypeString)) {
            try {
                exportType = ExportType.valueOf(exportTypeString);
            } catch (Exception ex) {
                exportType = defaultExportType;
            }
        } else {
            exportType = defaultExportType;
        }
        return exportType;
    }

    protected boolean getUseCache() {
        // The configuration is read once and then kept. If the lookup fails, useCache stays null,
        // so the lookup is retried on the next call.
        if (useCache == null) {
            try {
                useCache = ServerConfigurationUtils.getUseCache(getServerQName());
                if (!useCache) {
                    // Record with the logger that caching has been disabled for
                    // this class.
                    logger.log(Logger.LOG_DEBUG, "Caching disabled for " + getServerQName());
                }
            } catch (DatabaseException e) {
                // This shouldn't happen - but if we can't determine whether to
                // use the cache, use the cache.
            }
        }
        // When the configuration could not be read, the cache is used.
        return useCache == null || useCache;
    }

    /**
     * Method which subclasses can override in order to return the minimum supported
     * version for the entity mapping supported from this server.  Supports the validation
     * that we are not using features from newer versions on an old mapping.
     *
     * If the method returns null, no validation will take place (default behaviour).
     */
    protected IVersion getMinimumSupportedVersion() {
        return null;
    }

    /**
     * Does nothing unless a subclass returns a minimum version. When the server configuration has
     * no mapping, the default mapping for this server name is used instead.
     */
    protected void validateVersion() throws DatabaseException {
        IVersion minimumVersion = getMinimumSupportedVersion();
        if (minimumVersion == null) {
            return;
        }

        IEntityMapping mapping = getEntityMapping();
        if (mapping == null) {
            // The mapping section is not defined in the server configuration so let's try looking in the defaults
            DefaultMappingManager mgr = (DefaultMappingManager) DefaultMappingManager.getInstance();
            mapping = mgr.getMapping(getServerQName());
        }

        // If no mapping is found anywhere, this counts as an unspecified version and is rejected.
        if (mapping == null) {
            throw new DatabaseException("UnsupportedVersion",
                    MessageFormat.format("This server requires a minimum entity mapping version of {0}, trying to use version {1}.",
                            minimumVersion.toString(), "UNSPECIFIED"));
        }
        // Only a mapping older than the minimum fails; an equal or newer version passes.
        if (mapping.getVersion().compareTo(minimumVersion) < 0) {
            throw new DatabaseException("UnsupportedVersion", MessageFormat.format(
                    "This server requires a minimum entity mapping version of {0}, trying to use version {1}.", minimumVersion.toString(),
                    mapping.getVersion()));
        }
    }

    /**
     * This method takes a result set and returnse the data in a list. The ResultSet can also be parsed before the list is returned
     * through columnProperties so that certain columns can be combined or put into a property named description.
     * @param rs The result set from the DB query
     * @param translator List the result set must have the columns specified in this list
     * @param productMappings The entity mappings
     * @param columnProperties These properties will be placed in the key value (if multiple properties they will be concatenated and seperated by /)
     * @param descriptionProperty If this is set it will be put in the description column
     * @return
     */
    public IPagedList<IKeyedListElement<?>> listResultSet(ResultSet rs, IQueryTranslator translator, IEntityMapping productMappings,
            String[] columnProperties, String descriptionProperty) throws UnknownEntityException, SQLException, DatabaseException {
        return impl.listResultSet(rs, translator, productMappings, columnProperties, descriptionProperty);
    }

    /**
     * Gets the entity ids that are used for this server.
     * @param mapping
     * @return
     */
    @Override
    public List<IPropertyMapping> getIdMappings(ITableMapping mapping) {
        return impl.getIdMappings(mapping);
    }

    /**
     * Clear the state of the licensing feature (regardless of the previous status).
     * The next query will force a reload of the licence.
     */
    public static void forceLicenceReload() {
        // BaseDBServerImpl is the licence-protected class supplied at run time through the licence
        // manager, so it is reached through the class loaded by the constructor; before any load
        // there is no licence state to clear.
        if (implCtor != null) {
            try {
                implCtor.getDeclaringClass().getMethod("forceLicenceReload").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to reset the licence state", e);
            }
        }
    }

	/**
	 * Returns null when the implementation does not support content info.
	 */
	public ServerContentInfo getContentInfo() throws DatabaseException {
        if (this.impl instanceof IServerContentInfoSupport) {
            return ((IServerContentInfoSupport) this.impl).getContentInfo();
        } else {
            return null;
        }
	}
}
