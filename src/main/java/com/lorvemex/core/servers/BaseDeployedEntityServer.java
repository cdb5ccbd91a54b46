/*
 * Presents several servers as one. Reads walk the held servers in order and stop at the first that
 * answers. Each write goes to the single server returned by getModificationServer. That hook
 * returns null by default, so unless a subclass overrides it, every write throws
 * UnsupportedOperationException. Listing, counting and list metadata are refused outright. A
 * constructor fills the server list once, and the list is read through getServers, which
 * subclasses may replace.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseDeployedEntityServer<K extends IEntityKey, T extends IKeyedEntity<K>> implements IServer<K, T> {

	/**
	 * Copies the given server references into this object's own list, so later additions to the
	 * passed collection do not change the lookup set.
	 */
	protected BaseDeployedEntityServer(Collection<IServer<K, T>> servers) {
		this.servers.addAll(servers);
	}

	/**
	 * Array order becomes lookup order: passing a primary server and then a fallback makes load
	 * and checkExists ask the primary first.
	 */
	@SafeVarargs
	protected BaseDeployedEntityServer(IServer<K, T>... servers) {
		this.servers.addAll(Arrays.asList(servers));
	}

	/**
	 * Initialised at declaration, which runs before either constructor body, so the addAll calls
	 * never see null.
	 */
	private List<IServer<K, T>> servers = new ArrayList<>();

	@Override
	public boolean checkExists(K key) throws DatabaseException {
		// An empty list yields false.
		for (IServer<K, T> server : getServers()) {
			if (server.checkExists(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException {
		for (IServer<K, T> server : getServers()) {
			// A null result or a NoSuchRecordException moves on to the next server, while any
			// other DatabaseException stops the search and propagates.
			try {
				T result = server.load(key, lockType);
				if (result != null) {
					return result;
				}
			} catch (NoSuchRecordException ex) {
				// Try the next server
			}
		}
		// Reached when no server returned an entity, including when the list is empty.
		throw new NoSuchRecordException(key);
	}

	/**
	 * Override to name the one server that receives saves, inserts, updates, deletes and
	 * truncates; the null default makes this server read-only.
	 */
	protected IServer<K, T> getModificationServer() {
		return null;
	}

	/**
	 * Both lookup loops call this instead of reading the field, so an override changes which
	 * servers are searched.
	 */
	protected List<IServer<K, T>> getServers() {
		return servers;
	}

	@Override
	public void save(T entity) throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		server.save(entity);
	}

	@Override
	public boolean saveIfNewer(T entity) throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		return server.saveIfNewer(entity);
	}

	@Override
	public void insert(T entity) throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		server.insert(entity);
	}

	@Override
	public int update(T entity) throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		return server.update(entity);
	}

	@Override
	public void delete(K key) throws DatabaseException, NoSuchRecordException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		server.delete(key);
	}

	@Override
	public void delete(IListCriteria criteria) throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		server.delete(criteria);
	}

	@Override
	public int delete(IListCriteria criteria, boolean usePageInfo) throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		return server.delete(criteria, usePageInfo);
	}

	@Override
	public void deleteAll() throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		server.deleteAll();
	}

	@Override
	public void truncate() throws DatabaseException {
		IServer<K, T> server = this.getModificationServer();
		if (server == null) {
			throw new UnsupportedOperationException();
		}
		server.truncate();
	}

	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
		throw new UnsupportedOperationException();
	}

	public int countAll(String listName, IListCriteria criteria) throws DatabaseException {
		throw new UnsupportedOperationException();
	}

	public IListMetaData getListMetaData(String listName) throws DatabaseException {
		throw new UnsupportedOperationException();
	}
}
