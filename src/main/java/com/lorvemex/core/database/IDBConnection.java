package com.lorvemex.core.database;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.updaters.ITableUpdater;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Interface that is the common behaviour for all database connections for the
 * framework to use.
 */
public interface IDBConnection extends IConnection {

    /**
     * Called to create an SQL statement on the database.
     *
     * @return Statement The statement object.
     * @exception DatabaseException if there is an error executing the SQL.
     */
    Statement createStatement() throws DatabaseException;

    /**
     * Called to create an SQL statement on the database with the specified
     * concurrency.
     * 
     * @param resultSetType the type of ResultSet as defined by the constants in
     *            {@link java.sql.ResultSet}.
     * @param resultSetConcurrency the concurrency of ResultSet as defined by
     *            the constants in {@link java.sql.ResultSet}.
     * 
     * @return Statement The statement object.
     * @exception DatabaseException if there is an error executing the SQL.
     */
    Statement createStatement(int resultSetType, int resultSetConcurrency) throws DatabaseException;

    /**
     * Called to get a prepared statement for a given SQL.
     *
     * @param sql the SQL.
     * @param scrollable as to whether the statement can be scrolled, ie
     *            supporting cursors that support record translation.
     * @return the Prepared statement for the given SQL.
     * @exception DatabaseException if there is an error executing the SQL.
     */
    PreparedStatement prepareStatement(String sql, boolean scrollable) throws DatabaseException;

    /**
     * As prepareStatement but with the additional ability to allow the
     * concurrency of the statement to be set.
     */
    PreparedStatement prepareStatement(String sql, boolean scrollable, int resultSetType,
            int resultSetConcurrency) throws DatabaseException;

    /**
     * Called to get a prepared callable statement for a given SQL.
     *
     * @param sql the SQL.
     * @return the prepared callable statement for the given SQL.
     * @exception DatabaseException if there is an error executing the SQL.
     */
    CallableStatement prepareCall(String sql) throws DatabaseException;

    /**
     * Get the number of nested transaction begins made on this connection.
     *
     * @return The number of nested begins.
     */
    int getTransactionDepth();

    /**
     * Called to determine if a rollback has been called on the connection.
     *
     * @return as to whether a rollback has been called on the
     *         connection.
     */
    boolean getRollbackCalled();

    /**
     * @return The query translator
     */
    IQueryTranslator getQueryTranslator() throws DatabaseException;

    /**
     * @return The table updater
     */
    ITableUpdater getTableUpdater() throws DatabaseException;

    /**
     * Returns database metadata for this connection. Implements JDBC method of
     * the same name.
     *
     * @return metaData for underlying database
     *
     * @throws SQLException error occurs
     */
    DatabaseMetaData getMetaData() throws SQLException;

    /**
     * @return An identification string associated with the connection, can be used by Query Translators to
     * customise SQL derivation.
     */
    String getConnectionString();
}
