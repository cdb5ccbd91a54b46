/*
 * Declares one capability a server can add: listing the locale keys that match an IListCriteria,
 * with database failures raised as DatabaseException.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

public interface ILocalisedServer {

	
	public List<ILocaleKey> listLocales(IListCriteria criteria)
	throws DatabaseException;
	
}
