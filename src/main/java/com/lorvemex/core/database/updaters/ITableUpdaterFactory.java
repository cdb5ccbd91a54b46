package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;

import java.sql.Connection;

/**
 * ITableUpdaterFactory provides functionality to get the table updater.
 * 
 *
 */
public interface ITableUpdaterFactory {

    /**
     * Picks the updater for the database behind the given JDBC connection.
     */
    public ITableUpdater getTableUpdater(Connection connection) throws DatabaseException;

}
