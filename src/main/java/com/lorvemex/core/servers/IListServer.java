package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;

import java.util.List;

/**
 * Runs a named list either fully loaded or through a cursor, for large results.
 */
public interface IListServer {
    /**
     * Executes a list
     *
     * @param listName the name of the list
     * @param criteria the filter
     */
    List<IKeyedListElement> list(String listName, IListCriteria criteria) 
        throws DatabaseException;

    /**
     * Get the cursor list
     *
     * @param listName the name of the list
     * @param criteria the filter
     */
    ICursorDataList<IKeyedListElement<?>> getCursorList(String listName, IListCriteria criteria) 
        throws DatabaseException;

}
