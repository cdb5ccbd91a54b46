/*
 * Server for entity mappings keyed by IEntityMappingKey, with one more listing query that returns
 * keyed list elements matching the criteria, child tables included.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

public interface IEntityMappingServer extends IServer<IEntityMappingKey, IEntityMapping> {

	public abstract List<IKeyedListElement> listAllWithChildTables(IListCriteria value) throws DatabaseException;

}
