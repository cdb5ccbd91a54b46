package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * Defines the contract to be implemented when creating new Data Access Objects
 * for returning lists of data.
 */
public interface IInMemoryPagedListDAO extends IListDAO {

    /**
     * Returns true if this list can be cached.
     */
    boolean isCacheable();

    /**
     * Sets whether this list can be cached or not.
     */
    void setCacheable(boolean caching);

    /**
     * Return a list of list elements using the supplied list criteria
     */
    List<IKeyedListElement> list(IListCriteria criteria) throws DatabaseException;

    /**
     * Takes the same criteria as list, so the count matches the rows list would return.
     */
    int count(IListCriteria criteria) throws DatabaseException;

    /**
     * Overrides the select column part of the generated SQL.
     */
    void setSelectOutputColumnSql(String selectOutputColumnSql);

    String getSelectOutputColumnSql();
}
