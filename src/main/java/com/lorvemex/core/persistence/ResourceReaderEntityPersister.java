package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * Entity Persister that loads the specified entity from the resources as an XML file.
 */
public class ResourceReaderEntityPersister implements IEntityPersister {

	/**
	 * Null when built with a null reader; getResourceReader then supplies a deployment context on
	 * each call instead of storing one.
	 */
	private IResourceReader resourceReader;
	/**
	 * Replaced only by a non-null argument in the two-argument constructor, so lookups always have
	 * a path constructor.
	 */
	private IFilePathConstructor<IEntityKey> keyPathConstructor = new EntityKeyFilePathConstructor();
	/**
	 * Cache region shared by both load methods for read-locked entities; changing it after loads
	 * have run leaves earlier entries in the old region.
	 */
	private String cacheId = "EntityCache";

	/**
	 * Constructor
	 * 
	 * @param resourceReader
	 */
	public ResourceReaderEntityPersister(IResourceReader resourceReader) {
		this.resourceReader = resourceReader;
	}

	/**
	 * Constructor
	 * 
	 * @param resourceReader
	 * @param keyPathConstructor the key file path constructor
	 */
	public ResourceReaderEntityPersister(IResourceReader resourceReader,
			IFilePathConstructor<IEntityKey> keyPathConstructor) {
		this.resourceReader = resourceReader;
		// A null path constructor keeps the default rather than leaving the field unset.
		if (keyPathConstructor != null) {
			this.keyPathConstructor = keyPathConstructor;
		}
	}

	/**
	 * @return the resource reader used for the static entity
	 */
	public IResourceReader getResourceReader() {
		// A new context is built on every call while no reader is set, using the calling thread's
		// context class loader.
		if (resourceReader == null) {
			// Do we need a deployment context?
			return new CorePackageDeploymentContext(
					Thread.currentThread().getContextClassLoader());
		} else {
			return resourceReader;
		}
	}

	/**
	 * @param resourceReader sets the specific resource used to retrieve static entities
	 */
	public void setResourceReader(IResourceReader resourceReader) {
		this.resourceReader = resourceReader;
	}

	@Override
	public boolean checkExists(IEntityKey key) throws DatabaseException {
		try {
			// Uses the same "deployments" path rule as load(IEntityKey, LockType), so existence
			// matches what that load would find.
			String kePath = constructFilename(key);
			Iterator<IFileResource> iter  = getResourceReader().
					getFileResourceIterator(kePath);
			// True when at least one resource matches the path; the resource is not parsed here.
			return iter.hasNext();
		} catch (Exception e) {
			// Any failure, including an invalid key from constructFilename, surfaces as a
			// DatabaseException.
			throw new DatabaseException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.IEntityPersister#checkExists(com.lorvemex.core.entities.IEntityKey, com.lorvemex.core.persistence.mapping.IEntityMapping)
	 */
	@Override
	public boolean checkExists(IEntityKey key, IEntityMapping mapping)
			throws DatabaseException {
		return checkExists(key);
	}

	public void delete(QName entityQName, Serializable id) throws DatabaseException {
		// We can't delete from here
	}

	@Override
	public void delete(QName entityQName, Serializable id,
			IEntityMapping mapping) throws DatabaseException {
		// We can't delete from here
	}

	@Override
	public void delete(IEntityKey key) throws DatabaseException {
		// We can't delete from here 
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.IEntityPersister#delete(com.lorvemex.core.entities.IEntityKey, com.lorvemex.core.persistence.mapping.IEntityMapping)
	 */
	@Override
	public void delete(IEntityKey key, IEntityMapping mapping) throws DatabaseException {
		// We can't delete from here
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.IEntityPersister#insert(com.lorvemex.core.entities.IKeyedEntity)
	 */
	@Override
	public void insert(IKeyedEntity entity) throws DatabaseException {
		// We can't insert with this Persister
	}

	public void insert(IKeyedEntity entity, IEntityMapping mapping)
			throws DatabaseException {
		// We can't insert with this Persister
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.IEntityPersister#update(com.lorvemex.core.entities.IKeyedEntity)
	 */
	@Override
	public int update(IKeyedEntity entity) throws DatabaseException {
		// We can't update with this Persister
		return 0;
	}

	public int update(IKeyedEntity entity, IEntityMapping mapping)
			throws DatabaseException {
		// We can't update with this Persister
		return 0;
	}

	@Override
	public boolean isStoreAvailable(QName entityQName) {
		// Always true because the store is the resource reader rather than a connection that can
		// go down.
		return true;
	}

	public IKeyedEntity load(QName entityQName, Serializable id, LockType lockType)
			throws DatabaseException, NoSuchRecordException {

		IKeyedEntity<?> entity = null;

		try {

			// Only read-locked loads use the cache; other lock types always read the resource and
			// never populate the cache.
			if (lockType == LockType.READ_LOCK) {
				// We can try to see if it is in the cache
				if (id instanceof String) {
					entity = (IKeyedEntity) CacheManager.getCacheEntity(getCacheId(), entityQName, id.toString());
					if (entity != null) {
						return entity;
					}
				}
			}
			// The id is used as the resource path as given, without the "deployments" prefix, and
			// must be a String or the cast throws ClassCastException.
			String filename = (String)id;
			Iterator<IFileResource> iter  = getResourceReader().
					getFileResourceIterator(filename);
			// When no resource matches, null is returned rather than NoSuchRecordException.
			if (iter.hasNext()) {
				// Only the first matching resource is read; later matches are ignored.
				IFileResource resource = iter.next();
				try (InputStream in = resource.getInputStream()) {
					entity = loadFromXML(in);
				}
				if (lockType == LockType.READ_LOCK) {
					// Stored under the entity's own key, not the string id used for the lookup
					// above.
					CacheManager.putCacheEntity(getCacheId(), entity.getKey(), entity);
				}
			} 
			return entity;

		} catch (UnknownEntityException e) {
			throw new DatabaseException("FailedToLoad",
					"Could not load:" + entityQName + " " + id, e);
		} catch (XMLParseException e) {
			throw new DatabaseException("FailedToLoad",
					"Could not load:" + entityQName + " " + id, e);
		} catch (FileNotFoundException fnfe) {
			throw new DatabaseException("FailedToLoad",
					"Could not load " + fnfe);
		} catch (IOException ioe) {
			throw new DatabaseException("FailedToLoad",
					"Could not load " + ioe);
		}
	}

	@Override
	public IKeyedEntity load(QName entityQName, Serializable id,
			LockType lockType, IEntityMapping mapping) throws DatabaseException,
			NoSuchRecordException {
		return load(entityQName, id, lockType);
	}

	@Override
	public IKeyedEntity load(IEntityKey key, LockType lockType)
			throws DatabaseException, NoSuchRecordException {

		IKeyedEntity<?> entity = null;
		// Built before the try block, so an invalid key throws the "InvalidKey" DatabaseException
		// from constructFilename and not "FailedToLoad".
		String filename = constructFilename(key);

		try {

			// The cache is checked by key only for read locks, matching the put below.
			if (lockType == LockType.READ_LOCK) {
				// We can try to see if it is in the cache
				entity = (IKeyedEntity) CacheManager.getCacheEntity(getCacheId(), key);
				if (entity != null) {
					return entity;
				}
			}
			Iterator<IFileResource> iter  = getResourceReader().
					getFileResourceIterator(filename);
			// A missing resource gives null, not NoSuchRecordException.
			if (iter.hasNext()) {
				IFileResource resource = iter.next();
				try (InputStream in = resource.getInputStream()) {
					entity = loadFromXML(in);
				}
				if (lockType == LockType.READ_LOCK) {
					// Cached under the caller's key, so the lookup above finds it on the next
					// read-locked load.
					CacheManager.putCacheEntity(getCacheId(), key, entity);
				}
			}
			return entity;

		} catch (UnknownEntityException e) {
			throw new DatabaseException("FailedToLoad",
					"Could not load:" + key.getKeyedEntityQName().getLocalPart() + " " + key.toString() +
					" Filename:" + filename, e);
		} catch (XMLParseException e) {
			throw new DatabaseException("FailedToLoad",
					"Could not load:" + key.getKeyedEntityQName().getLocalPart() + " " + key.toString() +
					" Filename:" + filename, e);
		} catch (Exception fnfe) {
			throw new DatabaseException("FailedToLoad",
					"Could not load:" + key.getKeyedEntityQName().getLocalPart() + " " + key.toString() +
					" Filename:" + filename, fnfe);
		}
	}

	@Override
	public IKeyedEntity load(IEntityKey key, LockType lockType,
			IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
		return load(key, lockType);
	}

	@Override
	public int purge(QName entityQName, Date purgeDate) throws DatabaseException {
		return 0;
	}

	public int purge(QName entityQName, Date purgeDate, IEntityMapping mapping) throws DatabaseException {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.IEntityPersister#save(com.lorvemex.core.entities.IKeyedEntity)
	 */
	@Override
	public void save(IKeyedEntity entity) throws DatabaseException {
		// Not a save store
	}

	public boolean save(IKeyedEntity entity, boolean checkLastUpdated)
			throws DatabaseException {
		// Not a save store
		return false;
	}

	public void save(IKeyedEntity entity, IEntityMapping mapping)
			throws DatabaseException {
		// Not a save store
	}

	@Override
	public boolean save(IKeyedEntity entity, IEntityMapping mapping, boolean checkLastUpdated)
			throws DatabaseException {
		// Not a save store
		return false;
	}

	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String constructFilename(IEntityKey key) throws DatabaseException {
		try {
			// Prefixes every key path with "deployments" and the platform separator, e.g. a path
			// of "a/b.xml" on Unix becomes "deployments/a/b.xml".
			return "deployments" + File.separator + keyPathConstructor.getFilePath(key);
		} catch (Exception ex) {
			throw new DatabaseException("InvalidKey",
					"The specified key is invalid.", "Key:" + key, ex);
		}
	}

	/**
	 * Load the entity from the InputStream
	 * 
	 * @param inputStream the input stream from which we are going to load the entity
	 * @return the entity result loaded
	 * @throws XMLParseException
	 * @throws UnknownEntityException 
	 */
	private IKeyedEntity loadFromXML(InputStream inputStream) throws XMLParseException, UnknownEntityException {
		Object serializable = null;
		serializable = XMLDeserializerUtil.getInstance().createFromXML(inputStream);

		// The deserializer may return a JAXB wrapper; its value holds the entity.
		if (serializable instanceof JAXBElement<?>) {
			serializable = ((JAXBElement<?>)serializable).getValue();
		}

		// Anything that is not a keyed entity is rejected, so load never returns an unkeyed
		// object.
		if (serializable instanceof IKeyedEntity) {
			return (IKeyedEntity<?>) serializable;
		} else {
			throw new UnknownEntityException("Entity is not a keyed entity");
		}
	}
}
