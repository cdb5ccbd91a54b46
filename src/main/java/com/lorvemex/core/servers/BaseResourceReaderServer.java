package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.objectCache.EntityCache;
import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.resources.ResourceLogger;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * {@link IServer} which reads entities from {@link IResourceReader}.
 * <p>
 * The path and name derived from the entity's key is used to reference the
 * resource. See {@link EntityKeyFilePathConstructor} for the default.
 * <p>
 * The base class implements {@link #load(IEntityKey, LockType)} and
 * {@link #checkExists(IEntityKey)} only.
 * <p>
 * Entities loaded with a read lock are cached when the cache is enabled.
 * <p>
 * The search folders are tried in order and the first matching resource is
 * used. By default only the deployments folder is searched.
 */
public abstract class BaseResourceReaderServer<K extends IEntityKey, T extends IKeyedEntity<K>> implements IServer<K, T>
{
   private static final Logger           logger             = Logger.getLogger(BaseResourceReaderServer.class);
   private static final String           ENTITY_CACHE_ID    = BaseResourceReaderServer.class.getName() + ".ENTITY_CACHE";
   private static final String[]         DEFAULT_SEARCH_FOLDERS = new String[] { "deployments/" };

   static
   {
      // The shared cache must exist before any instance reads or writes it, so it is prepared once
      // when the class loads rather than per instance.
      EntityCache.prepareCache(ENTITY_CACHE_ID);
   }

   /**
    * The string key path constructor.
    */
   private final IFilePathConstructor<IEntityKey> keyPathConstructor;

   /**
    * Resource reader which identifies resource files.
    */
   private final IResourceReader         reader;

   private boolean                       cacheEnabled       = true;

   private String [] searchFolders;

   /**
    * Constructor the sets up the resource reader.
    * 
    * @param reader Resource reader.
    */
   public BaseResourceReaderServer(IResourceReader reader)
   {
      // Passing null for both falls back to the deployments folder and the entity key path
      // constructor.
      this(reader, null, null);
   }

   /**
    * Constructor the sets up the resource reader.
    * 
    * @param reader Resource reader.
    * @param searchFolders Folders to search, or <code>null</code> for the default.
    * @param keyPathConstructor Key path constructor, or <code>null</code> for the default.
    */
   public BaseResourceReaderServer(IResourceReader reader, String [] searchFolders, IFilePathConstructor<IEntityKey> keyPathConstructor)
   {
      if (keyPathConstructor == null)
      {
         keyPathConstructor = new EntityKeyFilePathConstructor();
      }
      // Null means the default search folders, while an empty array is kept as given and then no
      // resource is ever found.
      if (searchFolders == null)
      {
         searchFolders = DEFAULT_SEARCH_FOLDERS;
      }
      this.searchFolders = searchFolders;
      this.keyPathConstructor = keyPathConstructor;
      this.reader = reader;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.lorvemex.core.servers.IServer#checkExists(com.lorvemex.core.entities.IEntityKey
    * )
    */
   @Override
   public boolean checkExists(K key) throws DatabaseException
   {

      try
      {
         IFileResource resource = this.resolveResource(key);
         return resource != null;
      }
      catch (Exception ex)
      {
         throw new DatabaseException(ex);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.lorvemex.core.servers.IServer#load(com.lorvemex.core.entities.IEntityKey
    * , com.lorvemex.core.servers.LockType)
    */
   @Override
   public T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException
   {
      InputStream in = null;
      IFileResource resource = null;
      try
      {
         T entity = null;
         // Try to get from cache if we need a read Lock and the cache is enabled
         if(lockType == LockType.READ_LOCK && this.isCacheEnabled())
		 {
			// The cache is looked up by the requested key but filled under the loaded entity's own
			// key, so a hit depends on the two keys matching.
			entity = (T)CacheManager.getCacheEntity(this.getCacheID(), key);
			if(entity != null)
			{
				// A cache hit returns the same instance to every reader, so callers must not
				// change it.
				return entity;
			}
		 }
         resource = resolveResource(key);
         // A missing reader, or no match in any search folder, ends up here as a missing record
         // rather than a database error.
         if (resource == null)
         {
            ResourceLogger.logResourceNotFound(getClass(), key, null);
            throw new NoSuchRecordException(key);
         }
         in = resource.getInputStream();
         // Deserializes whatever root element the file holds; the cast to T below fails with
         // ClassCastException, which is reported as a DatabaseException, if the file holds another
         // type.
         IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

         Object serializable = deserializer.createFromXML(in);
         // Roots without their own element annotation come back wrapped in a JAXBElement, so the
         // wrapper is removed before the cast.
         if (serializable instanceof JAXBElement<?>)
         {
            serializable = ((JAXBElement<?>) serializable).getValue();
         }
         entity = (T) serializable;
         // The entity is cached only after it has been fully deserialized, so a failed parse never
         // leaves a partial entry.
         if(lockType == LockType.READ_LOCK && this.isCacheEnabled())
		 {
			CacheManager.putCacheEntity(this.getCacheID(), entity.getKey(), entity);
		 }		 
         ResourceLogger.logResourceLoaded(getClass(), key, resource.getAbsolutePath());
         return entity;
      }
      catch (DatabaseException ex)
      {
         // DatabaseException is rethrown unwrapped so the caller sees the original error; all
         // other failures are wrapped below.
         ResourceLogger.logResourceFailed(getClass(), key, resource != null ? resource.getAbsolutePath() : null);
         throw ex;
      }
      catch (Exception ex)
      {
         ResourceLogger.logResourceFailed(getClass(), key, resource != null ? resource.getAbsolutePath() : null);
         throw new DatabaseException(ex);
      }
      finally
      {
         // The stream is closed on every path, including a cache hit where it was never opened,
         // and a failure to close does not hide the load result.
         if (in != null)
         {
            try
            {
               in.close();
            }
            catch (IOException exio)
            {
               // Ignorable
            }
         }
      }

   }

   /**
    * Get the cache ID for the keyed entity type. This will allow entity types
    * to use the same cache or separate ones.
    * 
    * @return the cache ID. By default, this is the shared entity cache ID.
    */
   protected String getCacheID()
   {
      // Subclasses can override this to give an entity type its own cache; by default all servers
      // share one, so keys must be unique across the types stored in it.
      return ENTITY_CACHE_ID;
   }

   /**
    * Check whether the cache is used.
    * 
    * @return true if the cache is used. By default, this is enabled.
    */
   protected boolean isCacheEnabled()
   {
      return this.cacheEnabled;
   }

   /**
    * Set whether the cache should be used.
    * 
    * @param cacheEnabled <code>true</code> to enable the cache; otherwise
    *          <code>false</code> to disable the cache. By default, the cache is
    *          enabled.
    */
   protected void setCacheEnabled(boolean cacheEnabled)
   {
      this.cacheEnabled = cacheEnabled;
   }

   /**
    * Resolve the the key to a resource.
    * 
    * @param key Entity key.
    * @return Resource or <code>null</code> if it does not exist.
    * @throws DatabaseException
    */
   protected IFileResource resolveResource(K key) throws DatabaseException
   {
      try
      {
         if (reader == null)
         {
            return null;
         }
         // The relative path comes from the key and is appended to each folder, so each folder
         // must end with a separator such as "deployments/".
         String filename = keyPathConstructor.getFilePath(key);
         // Folders are searched in array order and the first folder with a match wins; later
         // matches and any extra resources in the same folder are ignored.
         for (String folder : this.searchFolders)
         {
            Iterator<IFileResource> resourceIter = reader.getFileResourceIterator(folder + filename);
            if (resourceIter != null && resourceIter.hasNext())
            {
               return resourceIter.next();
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
    * Get the resource reader.
    * 
    * @return Resource reader or <code>null</code> if one was not set.
    */
   protected IResourceReader getResourceReader()
   {
      return reader;
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#listAll(com.lorvemex.core.servers.IListCriteria)
    */
   public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
   {
      // The resource reader server only supports load and checkExists; every list and write
      // operation throws.
      throw new UnsupportedOperationException();
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#countAll(java.lang.String, com.lorvemex.core.servers.IListCriteria)
    */
   public int countAll(String listName, IListCriteria criteria) throws DatabaseException
   {
      throw new UnsupportedOperationException();
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#getListMetaData(java.lang.String)
    */
   public IListMetaData getListMetaData(String listName) throws DatabaseException
   {
      throw new UnsupportedOperationException();
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#save(com.lorvemex.core.entities.IKeyedEntity)
    */
   @Override
   public void save(T entity) throws DatabaseException
   {
      throw new UnsupportedOperationException();
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#saveIfNewer(com.lorvemex.core.entities.IKeyedEntity)
    */
   @Override
   public boolean saveIfNewer(T entity) throws DatabaseException
   {
      throw new UnsupportedOperationException();
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#insert(com.lorvemex.core.entities.IKeyedEntity)
    */
   @Override
   public void insert(T entity) throws DatabaseException
   {
      throw new UnsupportedOperationException();
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#update(com.lorvemex.core.entities.IKeyedEntity)
    */
   @Override
   public int update(T entity) throws DatabaseException 
   {
      throw new UnsupportedOperationException();
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#delete(com.lorvemex.core.entities.IEntityKey)
    */
   @Override
   public void delete(K key) throws DatabaseException , NoSuchRecordException
   {
      throw new UnsupportedOperationException();
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#delete(com.lorvemex.core.servers.IListCriteria)
    */
   @Override
   public void delete(IListCriteria criteria) throws DatabaseException 
   {
      throw new UnsupportedOperationException();
   }

   /* 
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#delete
    */
   @Override
   public int delete(IListCriteria criteria, boolean usePageInfo) throws DatabaseException
   {
      throw new UnsupportedOperationException();
   }


   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#deleteAll()
    */
   @Override
   public void deleteAll() throws DatabaseException 
   {
      throw new UnsupportedOperationException();
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IServer#truncate()
    */
   @Override
   public void truncate() throws DatabaseException 
   {
      throw new UnsupportedOperationException();
   }
}
