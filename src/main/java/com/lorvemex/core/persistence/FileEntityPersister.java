package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchFileRecordException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.objectCache.EntityCache;
import com.lorvemex.core.objectCache.RemoteEntityCache;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.resources.ResourceLogger;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * An entity persister which is used to store and retrieve entities to and from
 * the flat file system. Entities will be persisted to an application-specific
 * location, or a location specified by the constructor argument as XML files
 * with an structure or naming which is dependent on the key type. Entities
 * found at these locations will be loaded using the same criteria.
 * 
 * @see #save(IKeyedEntity, boolean)
 * @see #load(IEntityKey, LockType)
 */
public class FileEntityPersister implements IEntityPersister {

	/**
	 * Relative data folder name; not read by this class, which builds paths from
	 * getFileStoreRoot() and the key path constructor.
	 */
	public static String DATA_DIR = "Data";

	private static Logger logger = Logger.getLogger(FileEntityPersister.class.getName());

	private String fileStoreRoot;

	private IFilePathConstructor<IEntityKey> keyPathConstructor = new EntityKeyFilePathConstructor();

	private static String cacheId = "EntityCache";

	private boolean cacheDisabled = false;

	static {
		// Caches are registered once when the class loads, so every instance shares the same
		// "EntityCache" through CacheManager.
		EntityCache.prepareCache(cacheId);
		EntityCache.prepareCache("EntityMissingsCache");
		RemoteEntityCache.prepareCache("RemoteEntityCache");
	}

	/**
	 * Constructs an entity persister which will use the application-specific
	 * data directory as its root and default namings.
	 */
	public FileEntityPersister() {
		// Defaults used.
	}

	/**
	 * Constructs an entity persister which will use the application-specific
	 * data directory as its root, and will specify whether caching is required
	 * and default namings.
	 * 
	 * @param disableCaching
	 *            true if the cache is to be disabled.
	 */
	public FileEntityPersister(boolean disableCaching) {
		this.cacheDisabled = disableCaching;
	}

	/**
	 * Constructs an entity persister which will use the specified folder
	 * location as the root and default namings.
	 * 
	 * @param fileStoreRoot
	 *            - the location which will be used to store files.
	 */
	public FileEntityPersister(String fileStoreRoot) {
		this.fileStoreRoot = fileStoreRoot;
	}

	/**
	 * Constructs an entity persister which will use the application-specific
	 * data directory as its root and will use the specified file naming
	 * conventions.
	 * 
	 * @param filePathConstructor
	 *            - the file naming convention used by this persister.
	 */
	public FileEntityPersister(IFilePathConstructor<IEntityKey> filePathConstructor) {
		if (filePathConstructor != null) {
			this.keyPathConstructor = filePathConstructor;
		}
	}

	/**
	 * Constructs an entity persister.
	 * 
	 * @param fileStoreRoot
	 *            - the location at which this persister will store data.
	 * @param filePathConstructor - the file naming convention used by this persister.
	 */
	public FileEntityPersister(String fileStoreRoot, IFilePathConstructor<IEntityKey> filePathConstructor) {
		this.fileStoreRoot = fileStoreRoot;
		if (filePathConstructor != null) {
			this.keyPathConstructor = filePathConstructor;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IEntityPersister#save(IKeyedEntity)
	 */
	@Override
	public void save(IKeyedEntity entity) throws DatabaseException {
		save(entity, null, false);
	}

	public boolean save(IKeyedEntity entity, boolean checkLastUpdated) throws DatabaseException {
		return save(entity, null, checkLastUpdated);
	}

	public void save(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
		save(entity, mapping, false);
	}

	@Override
	public boolean save(IKeyedEntity entity, IEntityMapping mapping, boolean checkLastUpdated) throws DatabaseException {
		IEntityKey key = entity.getKey();
		if (key == null) {
			throw new DatabaseException("InvalidKey", "Key is null");
		}
		
		// The key is given the entity's id before the filename is built, so the path reflects the
		// entity's current id.
		key.setId(entity.getId());

		String filename = constructFilename(key);
		File localFile = new File(filename);
		String directoryName = localFile.getParent();
		File directory = new File(directoryName);
		
		// mkdirs() may return false if another thread created the folder first; the exists() check
		// before it only partly covers that race.
		if (!directory.exists() && !directory.mkdirs()) { 
			throw new DatabaseException("FailedToCreateDirectory", "Could not make directory: " + directory);
		}

		FileOutputStream fos = null;
		if (filename == null) {
			throw new DatabaseException("InvalidFilename", "Filename is null");
		}

		try {
			// The file is opened with append set to false, so any earlier contents for this key
			// are truncated and replaced.
			fos = new FileOutputStream(localFile, false);
		} catch (FileNotFoundException fnfe) {
			logger.log(Logger.LOG_ERROR, "Failed to save entity (open) " + entity.getEntityQName().getLocalPart() + " " + key.toString(), fnfe);
			throw new DatabaseException("FailedToSave", "Could not save", fnfe);
		}

		// When the file cannot be opened, the failure is logged and a DatabaseException is
		// thrown.
		if (fos != null) {

			try {
				XMLSerializerUtil.getInstance().writeXML(entity, fos);
			} catch (XMLSerializationException e) {
				logger.log(Logger.LOG_ERROR, "Failed to save entity (xml) " + entity.getEntityQName().getLocalPart() + " " + key.toString(), e);
				throw new DatabaseException("FailedToSave", "Could not save", e);
			}

			// The cache entry is removed after writing so the next READ_LOCK load re-reads the new
			// file instead of a stale object.
			if (!cacheDisabled) {
				// remove from cache.		
				CacheManager.removeCacheEntity(getCacheId(), entity.getKey());
			}

			try {
				fos.close();
			} catch (IOException e) {
				logger.log(Logger.LOG_ERROR, "Failed to save entity (close) " + entity.getEntityQName().getLocalPart() + " " + key.toString(), e);
				throw new DatabaseException("FailedToSave", "Could not save", e);
			}
			

		}

		// Returns true on every path that does not throw; checkLastUpdated is not consulted.
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Inserts are treated as saves, overwriting any existing entity. Check the
	 * presence of the entity beforehand if required.
	 * 
	 * @see IEntityPersister#insert(IKeyedEntity)
	 */
	@Override
	public void insert(IKeyedEntity entity) throws DatabaseException {
		// Inserting overwrites an existing file, because save opens it without appending.
		save(entity);
	}

	public void insert(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
		save(entity);
	}

	@Override
	public int update(IKeyedEntity entity) throws DatabaseException {
		save(entity);
		// Always reports one row, whether or not a file existed before.
		return 1;
	}

	public int update(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
		save(entity);
		return 1;
	}

	/**
	 * In this overload the id is used directly as the file path, so a non-String id fails the cast
	 * below and is not wrapped as a DatabaseException.
	 */
	public IKeyedEntity<?> load(QName entityQName, Serializable id, LockType lockType) throws DatabaseException, NoSuchRecordException {
		IKeyedEntity<?> entity = null;
		
		FileInputStream stream = null;		
		try {
			// The cache is only consulted for read locks and String ids; any other lock type
			// always reads the file.
			if (lockType == LockType.READ_LOCK && id instanceof String && !cacheDisabled) {
				entity = (IKeyedEntity<?>) CacheManager.getCacheEntity(getCacheId(), entityQName, id.toString());				
				if (entity != null) {
					return entity;
				}
			}
			
			String filename = (String) id;
			File localFile = new File(filename);
			if (!localFile.exists()) {
				throw new NoSuchRecordException(filename);
			}

			stream = new FileInputStream(localFile);
			entity = loadFromXML(stream);

			if (lockType == LockType.READ_LOCK && !cacheDisabled) {
				// add to cache
				CacheManager.putCacheEntity(getCacheId(), entity.getKey(), entity);
			}
		} catch (UnknownEntityException e) {
			throw new DatabaseException("FailedToLoad", "Could not load:" + entityQName + " " + id, e);
		} catch (XMLParseException e) {
			throw new DatabaseException("FailedToLoad", "Could not load:" + entityQName + " " + id, e);
		} catch (FileNotFoundException fnfe) {
			throw new DatabaseException("FailedToLoad", "Could not load " + fnfe);			
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioe) {
					// ignore
				}
			}
		}


		return entity;
		
	}

	@Override
	public IKeyedEntity<?> load(IEntityKey key, LockType lockType) throws DatabaseException, NoSuchRecordException {

		IKeyedEntity<?> entity = null;
		String filename = constructFilename(key);
		FileInputStream stream = null;
		
		try {

			if (lockType == LockType.READ_LOCK && !cacheDisabled) {
				entity = (IKeyedEntity<?>) CacheManager.getCacheEntity(getCacheId(), key);
				if (entity != null) {
					return entity;
				}
			}
				
			File localFile = new File(filename);
			if (!localFile.exists()) {
				throw new NoSuchFileRecordException(key, filename);
			}

			stream = new FileInputStream(localFile);
			entity = loadFromXML(stream);
			
			// A mismatch between the stored key and the lookup key is only logged; the entity is
			// still returned and cached under the lookup key.
			if (entity.getKey().equals(key)) {
				// OK
			} else {
				logger.log(Logger.LOG_DEBUG, "Key on entity (" + entity.getKey().toString() + ") does not match look up key (" + key.toString() + "). Filename:" + filename);
			}

			if (lockType == LockType.READ_LOCK && !cacheDisabled) {
				// add to cache
				CacheManager.putCacheEntity(getCacheId(), key, entity);
			}

			ResourceLogger.logResourceLoaded(FileEntityPersister.class, key, filename);
		} catch (UnknownEntityException e) {
			ResourceLogger.logResourceFailed(FileEntityPersister.class, key, filename);
			throw new DatabaseException("FailedToLoad", "Could not load:" + key.getKeyedEntityQName().getLocalPart() + " " + key.toString() + " Filename:" + filename, e);
		} catch (XMLParseException e) {
			ResourceLogger.logResourceFailed(FileEntityPersister.class, key, filename);
			throw new DatabaseException("FailedToLoad", "Could not load:" + key.getKeyedEntityQName().getLocalPart() + " " + key.toString() + " Filename:" + filename, e);
		} catch (NoSuchRecordException nsre) {
			ResourceLogger.logResourceNotFound(FileEntityPersister.class, key, filename);
			throw nsre;
		} catch (Throwable t) {
			ResourceLogger.logResourceFailed(FileEntityPersister.class, key, filename);
			throw new DatabaseException("FailedToLoad", "Could not load:" + key.getKeyedEntityQName().getLocalPart() + " " + key.toString() + " Filename:" + filename, t);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioe) {
					// ignore
				}
			}
		}

		return entity;
	}

	@Override
	public IKeyedEntity load(IEntityKey key, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
		return load(key, lockType);
	}

	@Override
	public IKeyedEntity load(QName entityQName, Serializable id, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
		return load(entityQName, id, lockType);
	}

	public void delete(QName entityQName, Serializable id) throws DatabaseException {
		// not implemented
	}

	@Override
	public void delete(QName entityQName, Serializable id, IEntityMapping mapping) throws DatabaseException {
		// not implemented
	}

	@Override
	public void delete(IEntityKey key) throws DatabaseException {
		String filename = constructFilename(key);
		File file = new File(filename);
		// The result of delete() is ignored, so a missing or locked file does not raise an error;
		// the cache entry is removed either way.
		file.delete();

		CacheManager.removeCacheEntity(getCacheId(), key);
	}

	@Override
	public void delete(IEntityKey key, IEntityMapping mapping) throws DatabaseException {
		delete(key);
	}

	@Override
	public int purge(QName entityQName, Date purgeDate) throws DatabaseException {
		if (entityQName != null && purgeDate != null) {
			String entityName = entityQName.getLocalPart();
			// The first letter is upper-cased to match the folder naming, e.g. "product" becomes
			// "Product", with the root joined directly in front.
			if (entityName.length() > 0) {
				String firstChar = entityName.substring(0, 1);
				entityName = firstChar.toUpperCase() + entityName.substring(1);
			}

			String rootDir = BaseFileUtils.normalizePath(getFileStoreRoot() + entityName);
			return purgeDirectory(new File(rootDir), purgeDate);
		}

		// With a null name or null date nothing is purged and 0 is returned.
		return 0;
	}

	public int purge(QName entityQName, Date purgeDate, IEntityMapping mapping) throws DatabaseException {
		return purge(entityQName, purgeDate);
	}

	@Override
	public boolean checkExists(IEntityKey key) throws DatabaseException {
		return new File(constructFilename(key)).exists();
	}

	@Override
	public boolean checkExists(IEntityKey key, IEntityMapping mapping) throws DatabaseException {
		return checkExists(key);
	}

	@Override
	public boolean isStoreAvailable(QName entityQName) {
		return true;
	}

	public String constructFilename(IEntityKey key) throws DatabaseException {
		try {
			// Any error from the path constructor, including a null key, is reported as an
			// InvalidKey DatabaseException.
			return getFileStoreRoot() + keyPathConstructor.getFilePath(key);
		} catch (Exception ex) {
			throw new DatabaseException("InvalidKey", "The specified key is invalid.", "Key:" + key, ex);
		}
	}

	protected String getFileStoreRoot() {

		// The returned root always ends in a separator, so key paths can be appended directly,
		// e.g. "/data" becomes "/data/".
		if (StringUtils.notEmpty(fileStoreRoot)) {
			if (fileStoreRoot.endsWith("\\") || fileStoreRoot.endsWith("/")) {
				return fileStoreRoot;
			} else {
				return fileStoreRoot + File.separatorChar;
			}
		} else {
			return getDefaultFileStoreRoot() + File.separatorChar;
		}
	}

	private String getCacheId() {
		return cacheId;
	}

	private IKeyedEntity loadFromXML(InputStream inputStream) throws XMLParseException, UnknownEntityException {
		Object serializable = null;
		serializable = XMLDeserializerUtil.getInstance().createFromXML(inputStream);
		// The deserializer may return either a JAXB wrapper or the object itself; this unwraps the
		// first case before checking the type.
		if (serializable instanceof JAXBElement) {
			serializable = ((JAXBElement) serializable).getValue();
		}

		if (serializable instanceof IKeyedEntity) {
			return (IKeyedEntity) serializable;
		}

		throw new UnknownEntityException("Entity is not a keyed entity");
	}

	private int purgeDirectory(File directory, Date purgeDate) throws DatabaseException {
		try {
			int count = 0;
			// A missing directory counts as nothing purged.
			if (directory == null || !directory.exists()) {
				return count;
			}
	
			// delete any existing files underneath the directory.
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						count += purgeDirectory(file, purgeDate);
					} else {
						// Only files modified strictly before purgeDate are deleted; directories
						// are recursed into instead.
						if (file.lastModified() < purgeDate.getTime()) {
							if (file.delete()) {
								count++;
								logger.log(Logger.LOG_DEBUG, "Purged " + file.getCanonicalPath());
							} else {
								logger.log(Logger.LOG_WARNING, "Failed to purge " + file.getCanonicalPath());
							}
						}
					}
				}
			}
	
			// The folder is listed again after deleting so that, once emptied, the folder itself
			// is removed; its deletion is not added to the count.
			files = directory.listFiles();
			if (files == null || files.length == 0) {
				// directory is now empty, so remove it as well.
				if (!directory.delete()) {
					logger.log(Logger.LOG_WARNING, "Failed to purge " + directory.getCanonicalPath());
				}
			}

			return count;
		} catch (IOException e) {
			throw new DatabaseException("FailedToDelete", "Failed to delete item.", e);
		}
	}

	public static String getDefaultFileStoreRoot() {
		return PropertyRegistry.getApplicationDataHome();
	}

}
