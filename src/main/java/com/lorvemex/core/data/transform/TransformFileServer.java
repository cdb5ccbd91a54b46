/*
 * Serves transforms read-only from files under a store root, which defaults to the application
 * data home. The inner persister maps a transform key to a relative path with the transform key
 * path constructor, joins it to the root, and returns a URL-backed transform named by the key when
 * that file exists. Loads by QName and id accept only the transform entity QName and a String id,
 * and loads by key accept only transform keys. Every save, insert, update, delete and purge throws
 * UnsupportedOperationException.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;

import javax.xml.namespace.QName;

public class TransformFileServer extends BaseFileServer<ITransformKey, ITransform>
{
	/**
	 * A single persister per server, returned by getEntityPersister. As an inner class, it reads
	 * this server's fileStoreRoot.
	 */
	private TransformFilePersister persister = new TransformFilePersister();

	private String fileStoreRoot;

	public TransformFileServer()
	{
		fileStoreRoot = PropertyRegistry.getApplicationDataHome();
	}
	
	public TransformFileServer(String fileStoreRoot)
	{
		this.fileStoreRoot = fileStoreRoot;
	}

	public IEntityPersister getEntityPersister()
	{
		return persister;
	}

	private class TransformFilePersister implements IEntityPersister
	{
		private IFilePathConstructor<IEntityKey> keyPathConstructor = new TransformKeyFilePathConstructor();

		/**
		 * The lock type and mapping are ignored. A String id such as x becomes TransformKey("x").
		 */
		public IKeyedEntity load(QName entityQName, Serializable id, LockType lockType) throws DatabaseException
		{
			if (!isStoreAvailable(entityQName))
				throw new NoSuchRecordException(entityQName);
			// A non-String id, such as a Long, is reported as a missing record rather than causing
			// a cast failure.
			if (!(id instanceof String))
				throw new NoSuchRecordException(id);

			return doLoad(new TransformKey((String) id));
		}

		public IKeyedEntity load(QName entityQName, Serializable id, LockType lockType, IEntityMapping mapping) throws DatabaseException
		{
			if (!isStoreAvailable(entityQName))
				throw new NoSuchRecordException(entityQName);
			if (!(id instanceof String))
				throw new NoSuchRecordException(id);

			return doLoad(new TransformKey((String) id));
		}

		public IKeyedEntity load(IEntityKey key, LockType lockType) throws DatabaseException
		{
			if (!(key instanceof ITransformKey))
				throw new NoSuchRecordException(key);
			return doLoad((ITransformKey) key);
		}

		public IKeyedEntity load(IEntityKey key, LockType lockType, IEntityMapping mapping) throws DatabaseException
		{
			if (!(key instanceof ITransformKey))
				throw new NoSuchRecordException(key);
			return doLoad((ITransformKey) key);
		}

		public boolean checkExists(IEntityKey key) throws DatabaseException
		{
			// Any other key type simply does not exist here, so the answer is false instead of an
			// exception.
			if (!(key instanceof ITransformKey))
				return false;
			return doCheckExists((ITransformKey) key);
		}

		public boolean checkExists(IEntityKey key, IEntityMapping mapping) throws DatabaseException
		{
			if (!(key instanceof ITransformKey))
				return false;
			return doCheckExists((ITransformKey) key);
		}

		public boolean isStoreAvailable(QName entityQName)
		{
			return Transform.ENTITY_QNAME.equals(entityQName);
		}

		private String getFileStoreRoot()
		{
			return fileStoreRoot;
		}

		private File getFileForKey(ITransformKey key)
		{
			try
			{
				// For a root R and a constructed path p, the result is the file p resolved under
				// R.
				return new File(getFileStoreRoot(), keyPathConstructor.getFilePath(key));
			}
			catch (Exception e)
			{
				// the key could not be mapped to a file path
				return new File("");
			}
		}

		private boolean doCheckExists(ITransformKey key)
		{
			return getFileForKey(key).exists();
		}

		private ITransform doLoad(ITransformKey key) throws DatabaseException
		{
			File file = getFileForKey(key);
			if (!file.exists())
				throw new NoSuchRecordException(file);

			try
			{
				// The key's name, not the file path, becomes the transform's name.
				return new TransformFromURL(key.getName(), file.toURI().toURL());
			}
			catch (MalformedURLException e)
			{
				throw new DatabaseException("UnsupportedOperation", "Failed to prepare transform entity",e);
			}
		}

		public void save(IKeyedEntity entity) throws DatabaseException
		{
			// Transforms here are read-only, so every write-side operation below throws.
			throw new UnsupportedOperationException();
		}

		public boolean save(IKeyedEntity entity, boolean checkLastUpdated) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void save(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public boolean save(IKeyedEntity entity, IEntityMapping mapping, boolean checkLastUpdated) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void insert(IKeyedEntity entity) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void insert(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public int update(IKeyedEntity entity) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public int update(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void delete(QName entityQName, Serializable id) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void delete(QName entityQName, Serializable id, IEntityMapping mapping) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void delete(IEntityKey key) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public void delete(IEntityKey key, IEntityMapping mapping) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public int purge(QName entityQName, Date purgeDate) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}

		public int purge(QName entityQName, Date purgeDate, IEntityMapping mapping) throws DatabaseException
		{
			throw new UnsupportedOperationException();
		}
	}
}
