/*
 * Server contract that lists every entity together with its extensions, narrowed by the given list
 * criteria.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;

import java.util.List;

public interface IProcessExtensionServer {

    List<IKeyedListElement> listAllWithExtensions(IListCriteria criteria) 
        throws DatabaseException;

}
