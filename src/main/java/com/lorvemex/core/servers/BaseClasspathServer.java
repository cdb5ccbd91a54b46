/*
 * Serves keyed entities from XML resources found through a class loader, for reading only. load
 * turns a key into a relative path with the path constructor and tries each search folder in order
 * until the loader finds a resource. It then deserializes the XML, unwraps a JAXBElement if
 * present and casts the result to the entity type. Read-locked loads consult and fill one shared
 * entity cache, prepared when the class initializes, unless caching is switched off. Listing,
 * counting, saving and deleting throw UnsupportedOperationException.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.objectCache.EntityCache;
import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.resources.ResourceLogger;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.bind.JAXBElement;

public abstract class BaseClasspathServer<K extends IEntityKey, T extends IKeyedEntity<K>> implements IServer<K, T>
{
    private static final Logger logger = Logger.getLogger(BaseClasspathServer.class);

    /**
     * Cache name shared by every instance and by subclasses that do not override getCacheID.
     */
    private static final String ENTITY_CACHE_ID = BaseClasspathServer.class.getName() + ".ENTITY_CACHE";
    private static final String[] DEFAULT_SEARCH_FOLDERS = new String[]{
            "META-INF/deployments/",
            "/WEB-INF/deployments/"};

    private final ClassLoader loader;
    private final IFilePathConstructor<IEntityKey> keyPathConstructor;
    private final String[] searchFolders;

    /**
     * Per-instance switch read on each load; when false, every load reads and parses the resource
     * again.
     */
    private boolean cacheEnabled = true;

    static
    {
        EntityCache.prepareCache(ENTITY_CACHE_ID);
    }

    /**
     * Captures the context class loader of the thread that constructs the server, not the one that
     * later calls load.
     */
    public BaseClasspathServer()
    {
        //By default use the current thread's classloader
        this(Thread.currentThread().getContextClassLoader(), null, null);
    }

    public BaseClasspathServer(ClassLoader loader)
    {
        this(loader, null, null);
    }

    /**
     * Null folders or a null path constructor fall back to the defaults. The loader is stored
     * without a null check, so a null loader surfaces as a DatabaseException from resolveURL.
     */
    public BaseClasspathServer(ClassLoader loader, String[] searchFolders, IFilePathConstructor<IEntityKey> keyPathConstructor)
    {
        if (searchFolders == null)
        {
            searchFolders = DEFAULT_SEARCH_FOLDERS;
        }
        this.searchFolders = searchFolders;

        if (keyPathConstructor == null)
        {
            keyPathConstructor = new EntityKeyFilePathConstructor();
        }
        this.keyPathConstructor = keyPathConstructor;

        this.loader = loader;
    }

    @Override
    public boolean checkExists(K key) throws DatabaseException
    {
        // Any failure is wrapped in a new DatabaseException, including a DatabaseException already
        // thrown by resolveURL; a missing resource just returns false.
        try
        {
            URL u = resolveURL(key);
            return u != null;
        }
        catch (Exception ex)
        {
            throw new DatabaseException(ex);
        }
    }

    @Override
    public T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException
    {
        // Declared outside the try so the catch blocks can log the resolved URL, or null when the
        // failure came before resolution.
        URL u = null;

        try
        {
            T entity = null;
            //Load the entity from the cache if possible
            if (lockType == LockType.READ_LOCK && isCacheEnabled())
            {
                // The lookup uses the requested key, while the put below uses entity.getKey();
                // later loads hit the cache only if the two are equal.
                entity = (T) CacheManager.getCacheEntity(getCacheID(), key);
                if (entity != null)
                {
                    return entity;
                }
            }

            u = resolveURL(key);

            if (u == null)
            {
                ResourceLogger.logResourceNotFound(getClass(), key, null);
                throw new NoSuchRecordException(key);
            }

            IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

            Object serializable;
            // The stream is closed as soon as parsing ends, including when parsing throws.
            try (InputStream in = u.openStream())
            {
                serializable = deserializer.createFromXML(in);
            }

            // The deserializer may return the root wrapped in a JAXBElement; the entity is its
            // value.
            if (serializable instanceof JAXBElement)
            {
                serializable = ((JAXBElement) serializable).getValue();
            }

            // T erases to IKeyedEntity, so only that type is checked here; a non-entity fails and
            // is wrapped in a DatabaseException, while a different entity type fails later at the
            // caller.
            entity = (T) serializable;
            //Put the entity in the cache if necessary.
            if (lockType == LockType.READ_LOCK && isCacheEnabled())
            {
                // Only read-locked loads are cached; other lock types always reread the resource
                // and leave the cache untouched.
                CacheManager.putCacheEntity(getCacheID(), entity.getKey(), entity);
            }

            ResourceLogger.logResourceLoaded(getClass(), key, u.toString());

            return entity;
        }
        catch (DatabaseException ex)
        {
            // DatabaseExceptions are logged and rethrown unchanged; any other exception gets the
            // same log call and is then wrapped.
            ResourceLogger.logResourceFailed(getClass(), key, u != null ? u.toString() : null);
            throw ex;
        }
        catch (Exception ex)
        {
            ResourceLogger.logResourceFailed(getClass(), key, u != null ? u.toString() : null);
            throw new DatabaseException(ex);
        }
    }

    protected String getCacheID()
    {
        return ENTITY_CACHE_ID;
    }

    protected boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    protected void setCacheEnabled(boolean cacheEnabled)
    {
        this.cacheEnabled = cacheEnabled;
    }

    protected URL resolveURL(K key) throws DatabaseException
    {
        try
        {
            // The path is the same for every folder: with path p and the default folders, the
            // loader is asked for META-INF/deployments/p, then /WEB-INF/deployments/p, and the
            // first non-null URL wins.
            String filename = keyPathConstructor.getFilePath(key);


            for (String folder : searchFolders)
            {
                URL u = loader.getResource(folder + filename);

                if (u != null)
                {
                    return u;
                }
            }
            return null;
        }
        catch (Exception ex)
        {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Listing, counting and list metadata throw UnsupportedOperationException whatever the
     * arguments.
     */
    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    public int countAll(String listName, IListCriteria criteria) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    public IListMetaData getListMetaData(String listName) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Every write and delete method from here to the end throws UnsupportedOperationException, so
     * entities can be loaded and checked but not changed through this server.
     */
    @Override
    public void save(T entity) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean saveIfNewer(T entity) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insert(T entity) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(T entity) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(K key) throws DatabaseException, NoSuchRecordException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(IListCriteria criteria) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(IListCriteria criteria, boolean usePageInfo) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteAll() throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void truncate() throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }
}
