package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.persistence.mapping.ITableMapping;

import java.util.Map;

/**
 * ITableUpdater provides functionality to add a table to a database.
 * 
 * 
 * 
 */
public interface ITableUpdater {

    /**
     * Name of the scratch table an updater may build when rebuilding a mapped table.
     */
    String getTemporaryTableName(ITableMapping tableMapping);
    
    /**
     * Creates the table if it doesn't exist in the database, or updates the
     * table if it already exists in the database and there are additional
     * columns in the provided TableMapping object.
     * 
     * @param connection
     *            Connection to the database.
     * @param tableMapping
     *            ITableMapping containing the table settings.
     * @param columnTranslations
     *            Mapping of column names from the pre-upgrade form to the post-upgrade
     *            form.
     * @param verbose
     *            true if the method should log formatted SQL statements being executed
     * @throws DatabaseException
     *             Thrown if there is an unrecoverable problem executing the SQL
     */
    public void updateTable(IDBConnection connection, ITableMapping tableMapping,
            Map<String, String> columnTranslations, boolean verbose) throws DatabaseException;
 
    /**
     * See {@link #updateTable(IDBConnection, ITableMapping, Map, boolean)}    
     * @param swapTables whether tables should be swapped
     * @param dropForeignKeys whether foreign keys should be dropped
     */
    public void updateTable(IDBConnection connection, ITableMapping tableMapping,
            Map<String, String> columnTranslations, boolean verbose, boolean swapTables, boolean dropForeignKeys) throws DatabaseException;
   
    
    /**
     * See {@link #updateTable(IDBConnection, ITableMapping, Map, boolean)}
     * @throws DatabaseException
     */
    public void updateTable(IDBConnection connection, ITableMapping tableMapping,
            Map<String, String> columnTranslations) throws DatabaseException;
    
    /**
     * Creates indexes on db table if they don't exist
     * 
     * @param tableMapping
     * @throws DatabaseException
     */
    public void applyIndexes(IDBConnection connection, final ITableMapping tableMapping) throws DatabaseException;

    /**
     * Renames a table in possibly RDBMS specific syntax
     * 
     * @param oldTableName
     * @param newTableName
     * @throws DatabaseException
     */
    public void renameTable(IDBConnection connection, final String oldTableName, final String newTableName) throws DatabaseException;
    
    /**
     * Returns a true or false value to whether a table exists in the database.
     * 
     */
    public boolean checkTableExists(IDBConnection connection, final String tableName) throws DatabaseException;
    
    /**
     * Drops the named table outright; any data in it is lost.
     */
    public void dropTable(IDBConnection connection, final String tableName) throws DatabaseException;
    
    /**
     * Drops one index by name from the given table.
     */
    public void dropIndex(IDBConnection connection, final String name, final String tablename) throws DatabaseException;
    
    /**
     * Creates an index over the given columns in the given order; unique makes it a unique index.
     */
    public void createIndex(IDBConnection connection, final String indexName, final String tableName, final String[] columns, final boolean unique ) throws DatabaseException;
    

    /**
     * Sets the identity seed of the given column to the given value.
     */
    public void seedIdentityColumn(IDBConnection connection, final String systemIDSeed, final String systemIDColumn, final long value ) throws DatabaseException;

	/**
	 * Drop all indexes from a Table
	 * 
	 * @param connection
	 * @param tableName
	 * @throws DatabaseException
	 */
    public void dropAllIndexes(IDBConnection connection, final String tableName) throws DatabaseException;
  
   
  	/**
     * Drop a column where this column could have a constraint or not.
     * @param connection Connection to the database
     * @param tableName Name of the table to update
     * @param columnToDrop Name of the column to drop
     * @param constraints The type of column constraint to be dropped
     * @throws DatabaseException Database exception thrown if unable to drop column with or without constraint
     */
	void dropColumnWithConstraint(IDBConnection connection, String tableName,
			String columnToDrop , ColumnConstraint... constraints) throws DatabaseException;

}
