/*
 * Package server contract over package keys and packages, adding one operation that lists entries
 * matching the given criteria.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

/**
 * Package server operations.
 */
public interface IPackageServer extends IServer<IPackageKey, IPackage> {
	/**
	 * Failures reading the data surface as DatabaseException.
	 */
	public List<IKeyedListElement> listAll(IListCriteria criteria)
			throws DatabaseException;
}
