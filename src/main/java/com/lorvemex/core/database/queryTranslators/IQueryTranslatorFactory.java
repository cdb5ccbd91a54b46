package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;

import java.sql.Connection;
import java.util.Map;

/**
 * A factory to get the query translator for the specific database. Maintains a list of query translators per database. This query translator factory is thread
 * safe.
 */
public interface IQueryTranslatorFactory
{
    /**
     * Gets the query translator for the database specified in the connection.
     * 
     * @param connection The database connection.
     * @return The query translator.
     * @throws DatabaseException Thrown if the database has not been configured for.
     */
    IQueryTranslator getQueryTranslator(Connection connection) throws DatabaseException;

    /**
     * Returns the query translator for the given database type. If a query translator for the database type does not exist, then it returns null.
     * 
     * @param databaseType The database type, e.g. Sybase SQLAnywhere
     * @return The query translator for the database type.
     * @throws DatabaseException Thrown if the database has not been configured for.
     */
    IQueryTranslator getQueryTranslator(String databaseType) throws DatabaseException;

    /**
     * Gets the map of query translators by database type.
     * 
     * @return The map of query translators by database type.
     */
    Map<String, String> getQueryTranslatorMap();
}
