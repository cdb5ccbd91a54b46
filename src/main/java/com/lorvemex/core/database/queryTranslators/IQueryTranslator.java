package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.updaters.IRetrievedColumnDetails;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IQueryHint;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * A class that translates {@link IQuery}s into vendor specific SQL.
 */
public interface IQueryTranslator
{
    /**
     * String to use for blank strings.
     */
    String BLANK_STRING = "-";

    /**
     * Maximum length for a column alias, e.g. users.firstname AS FIRSTNAME.
     */
    int MAX_COLUMN_ALIAS_LENGTH = 30;

    /**
     * Maximum length for a table alias, e.g. user_address AS UA.
     */
    int MAX_TABLE_ALIAS_LENGTH = 30;

    /**
     * Initialises the query translator.
     * 
     * @param databaseType The database type, e.g. Sybase SQLAnywhere.
     * @param databaseMetaData The database meta data.
     * @throws DatabaseException Thrown if there is a problem initialising the query translator.
     */
    void initialise(String databaseType, DatabaseMetaData databaseMetaData) throws DatabaseException;

    /**
     * Initialises the connection by setting any properties of the connection. For example. for Microsoft databases, ANSI quoting and paddings will be set at the
     * connection level.
     * 
     * @param connection The connection to be initialised.
     * @throws DatabaseException Thrown if there is a problem initialising the connection.
     */
    void initialiseConnection(Connection connection) throws DatabaseException;

    /**
     * Gets the database type, e.g. Sybase SQLAnywhere.
     * 
     * @return The database type, e.g. Sybase SQLAnywhere.
     */
    String getDatabaseType();

    /**
     * Gets the hint to be added in queries instructing the database to lock the table based on
     * the type of lock and lock granularity.
     * The return of this method can be directly set in the query in case a specific type of lock is needed.
     * Use the getQueryLockHint for generic lock types like share or exclusive.
     * 
     * @param lockType Pessimistic, optimistic or no lock.
     * @param lockGranularity Whether lock should be granted at row or table level.
     * @return Lock hint to be added to the query string.
     */
    String getTableLockHint(LockType lockType, LockGranularity lockGranularity);
    
    /**
     * Gets the hint to be added in queries instructing the database to lock the table based on
     * the type of lock and lock granularity.
     * In case a table hint is required then use the getTableLockHint method.
     * If this is a first call on a table, then it returns exclusive lock type for Oracle and if any table join hint 
     * is specified it returns shared hint.
     * The returned shared hint looks like 'LOCK IN SHARE MODE' and the implementation of DB layer needs to know the 
     * hint, so returning this from the DB layer side. 
     * 
     * @param lockType Pessimistic, optimistic or no lock.
     * @param lockGranularity Whether lock should be granted at row or table level.
     * @param isConcurrentSelect A Concurrent select from the table at any point of time?
     * @param isFirstTable Is this is the first table for lock hints application.
     * @param isOuterTable Is outer table the queries which is not the main select from query.
     * @param isOracle Is it an oracle database.
     * @return Lock hint for DB to be added in the join query.
     */
    String getQueryLockHint(LockType lockType, LockGranularity lockGranularity,
            boolean isConcurrentSelect, boolean isFirstTable, boolean isOuterTable, boolean isOracle);
    

    /**
     * Check if the FROM clause includes lock hints.
     * 
     * @param fromClause The FROM clause to look through.
     * @return Whether the FROM clause includes lock hints.
     */
    boolean checkFromClauseForTableLockHints(String fromClause);

    /**
     * Translates an SQLException to a DatabaseException.
     * 
     * @param e The exception to translate.
     * @return The translated exception.
     */
    DatabaseException translateException(SQLException e);

    /**
     * Translates an SQLException to a DatabaseException.
     * 
     * @param e The exception to translate.
     * @param sql The SQL which was being used on the database connection.
     * @return The translated exception.
     */
    DatabaseException translateException(SQLException e, String sql);

    /**
     * Translates an SQLException to a DatabaseException.
     * 
     * @param e The exception to translate.
     * @param sql The SQL which was being used on the database connection.
     * @param message Other message.
     * @return The translated exception.
     */
    DatabaseException translateException(SQLException e, String sql, String message);

    /**
     * Gets the database-specific type string used when creating a table.
     * 
     * @param dataType The data type to create a column.
     * @return The data type, e.g. INT.
     * @throws UnsupportedTypeException Thrown if a data type cannot be translated.
     */
    String getTypeString(DataType dataType) throws UnsupportedTypeException;

    /**
     * List of reserved words.
     */
    String[] getReservedWords();

    /**
     * Start character used to escape reserved words.
     */
    char getStartQuoteCharacter();

    /**
     * End character used to escape reserved words.
     */
    char getEndQuoteCharacter();

    /**
     * Escapes reserved words in SQL string.
     * 
     * @param sql The SQL string to escape.
     * @return The escaped sql string.
     */
    String escapeReservedWords(String sql);

    /**
     * Used in non-Sybase databases to denote a blank string performed from a sum of spaces.
     */
    String getWideBlankString();

    /**
     * Map a Dialect data type to a JDBC data type.
     * 
     * @param dataType The data type.
     * @return The JDBC data type.
     */
    int getJDBCType(DataType dataType);

    /**
     * Gets the constraint string to specify a primary key of <code>tableName</code>. For example: "constraint
     * PK_TABLE_NAME primary key", where
     * <code>columnNames</code> is a comma-separated list of columns that config up the foreign key.
     * 
     * @param tableName The table name.
     * @param columnNames The indices of columns to include.
     * @return The constraint string
     */
    String getPrimaryKeyString(String tableName, String columnNames);

    /**
     * Gets the constraint string to specify a primary key, as can be used in a create table query. For example: "primary
     * key", where
     * <code>columnNames</code> is a comma-separated list of columns that config up the primary key.
     * 
     * @param columnNames The indices of columns to include.
     * @return The constraint string.
     */
    String getPrimaryKeyInCreateTableString(String columnNames);

    /**
     * Gets the SQL to define the default value of a column.
     * 
     * @param dataType The data type.
     * @param defaultValue The default value.
     * @return The SQL to define the default value of a column.
     */
    String getDefaultString(DataType dataType, String defaultValue);

    /**
     * Gets the SQL to define whether null values are allowed for a column.
     * 
     * @return The SQL to define whether null values are allowed for a column in CREATE TABLE.
     */
    String getNullString();

    /**
     * Gets the SQL to define whether not null values are allowed for a column.
     * 
     * @return The SQL to define whether not null values are allowed for a column in CREATE TABLE.
     */
    String getNotNullString();

    /**
     * Whether a specific number of rows can be returned by the SQL statement by using either a limit, top or similar directive.
     * 
     * @return Whether a specific number of rows can be returned by the SQL statement by using either a limit, top or similar directive.
     */
    boolean isLimitSupported();

    /**
     * Whether an offset from the beginning of the results set can be returned by the SQL statement by using either an offset or similar directive.
     * <p>
     * Offset cannot be bound into a top statement.
     * 
     * @return Whether an offset from the beginning of the results set can be returned by the SQL statement by using either an offset or similar directive.
     */
    boolean isOffsetSupported();

    /**
     * Whether the limit is bound into the SQL statement (i.e. '?' is used for it).
     * 
     * @return Whether the limit is bound into the SQL statement.
     */
    boolean isLimitBound();

    /**
     * Whether the offset is bound into the SQL statement (i.e. '?' is used for it).
     * 
     * @return Whether the offset is bound into the SQL statement.
     */
    boolean isOffsetBound();

    /**
     * Gets the value of the limit if the limit is not bound into the SQL.
     * 
     * @param limit The limit.
     * @param offset The offset.
     * @return The value of the limit if the limit is not bound into the SQL.
     */
    int getLimitValue(int limit, int offset);

    /**
     * Gets the value of the offset if the limit and offset are not bound into the SQL.
     * 
     * @param offset The offset.
     * @return The value of the offset if the offset is not bound into the SQL.
     */
    int getOffsetValue(int offset);

    /**
     * Gets the SQL to limit the query. Note that the limit and offset may also have to be applied directly to the prepared statement, as this is database-specific.
     * 
     * @param sql The SQL to limit.
     * @param limit The maximum no of records to return.
     * @param offset The offset from the start of the results.
     * @param orderByClause SQL for Order by, that maybe used.
     * 
     * @return The SQL to limit the query.
     */
    String getLimitSQL(String sql, int limit, int offset, String orderByClause);

    /**
     * Gets the SQL to limit the query and where neither atoms nor substitution arguments are used. Note that the limit and offset may also have to be applied
     * directly to the prepared statement, as this is database-specific.
     * 
     * @param sql The SQL to limit.
     * @param limit The maximum no of records to return.
     * @param offset The offset from the start of the results.
     * @param orderByClause SQL for Order by, that maybe used.
     * @return The SQL to limit the query.
     */
    String getLimitSQLNotBound(String sql, int limit, int offset, String orderByClause);

    /**
     * Gets the SQL function to return a substring.
     * 
     * @param str The string to find substring of.
     * @param startPosition Start position.
     * @param length Length.
     * @return The SQL function to return a substring.
     */
    String getSubstringSQL(String str, String startPosition, String length);

    /**
     * Whether a virtual table is required for limits and offsets.
     * 
     * @return Whether a virtual table is required for limits and offsets.
     */
    boolean getLimitRequiresVirtualTable();

    /**
     * Gets the length of a string.
     * 
     * @param str The column to find length.
     * @return The SQL function to return the length of a string.
     */
    String getLengthSQL(String str);

    /**
     * Gets the Substring index.
     * 
     * @param delimiter Delimiter message.
     * @param str String to find substring.
     * @return The SQL function to return the substring index.
     */
    String getSubstringIndexSQL(String delimiter, String str);

    /**
     * Gets the concatenated sql of str1 and str2.
     * 
     * @param str1 First String.
     * @param str2 Second String.
     * @return The SQL function to return the concatenation of str1 and str2.
     */
    String getConcatSQL(String str1, String str2);

    /**
     * Gets the SQL function to return the a date plus a number of days.
     * 
     * @param date Date.
     * @param days Days between two dates.
     * @return The SQL function to return the date plus a number of days.
     */
    String getAddDaysSQL(String date, int days);

    /**
     * Gets SQL for Truncating table.
     * 
     * @param tableName Table name.
     * @return The SQL function to Truncate table.
     */
    String getTruncateSQL(String tableName);

    /**
     * Gets SQL to drop an existing index.
     * 
     * @param index Index to drop.
     * @param table Table which the index belongs to.
     * 
     * @return The SQL to drop an existing index.
     */
    String getDropIndexSQL(String index, String table);

    /**
     * Gets SQL to add an index.
     * <p>
     * Identity columns can only be used in unique indices.
     * 
     * @param indexName Name of the Index.
     * @param table Table on which index needs to be created.
     * @param columns columns to which the index needs to be applied.
     * 
     * @return The SQL to create an index.
     */
    String getCreateIndexSQL(String indexName, String table, String... columns);

    /**
     * Gets SQL to add an index.
     * <p>
     * Identity columns can only be used in unique indices.
     * 
     * @param indexName Name of the index.
     * @param table Table on which index needs to be created.
     * @param unique Whether the index is unique.
     * @param columns Columns to which the index needs to be applied.
     * @return The SQL to create an index.
     */
    String getCreateIndexSQL(String indexName, String table, boolean unique, String... columns);

    /**
     * Gets SQL to include columns in an index.
     * 
     * @param columns Columns to include in the index.
     * @return The SQL to include columns in an index.
     */
    String getIndexIncludeColumnSQL(List<String> columns);

    /**
     * Gets SQL to alter column length.
     * 
     * @param tableName Table Name.
     * @param columnName column name.
     * @param dataType data type.
     * @param length length.
     * 
     * @return The SQL to alter column length.
     */
    @Deprecated
    String getAlterColumnLengthSQL(String tableName, String columnName, DataType dataType, Integer length) throws UnsupportedTypeException;

    /**
     * Gets SQL to alter column length.
     * 
     * @param tableName Table Name.
     * @param columnName column name.
     * @param dataType data type.
     * @param length length.
     * @param nullable true if nullable.
     * @param defaultValue default value.
     * @return The SQL to alter column length.
     */
    String getAlterColumnLengthSQL(String tableName, String columnName, DataType dataType, int length, boolean nullable, String defaultValue)
        throws UnsupportedTypeException;

    /**
     * Alters the column nullable.
     * 
     * @param tableName Table Name.
     * @param columnName Column name.
     * @param dataType Data Type.
     * @param nullable True if null allowed.
     * @return The SQL to alter the column nullable.
     */
    String getAlterColumnNullableSQL(String tableName, String columnName, DataType dataType, boolean nullable) throws UnsupportedTypeException;

    /**
     * Binds a variable to a prepared statement.
     * 
     * @param pstmt The prepared statement to be bound.
     * @param paramIndex The index of the parameter to bind.
     * @param value The value to bind.
     * @param dataType The data type to bind.
     * @return Whether the variable was successfully bound to the prepared statement.
     * @throws DatabaseException Thrown if the variable cannot be bound to the prepared statement.
     * @throws SQLException Thrown by the prepared statement.
     */
    boolean bindVariable(PreparedStatement pstmt, int paramIndex, Object value, DataType dataType) throws SQLException, DatabaseException;

    /**
     * Retrieves a variable from the given result set.
     * 
     * @param resultSet The result set to retrieve the variable from.
     * @param propertyMapping The property mapping to retrieve.
     * @return The value.
     * @throws SQLException Thrown if there is a problem retrieving the variable from the result set.
     * @throws DatabaseException Thrown if there is a problem retrieving the variable from the result set.
     */
    Object retrieveVariable(ResultSet results, IPropertyMapping propertyMapping) throws SQLException, DatabaseException;

    /**
     * Retrieves a variable from the given result set.
     * 
     * @param resultSet The result set to retrieve the variable from.
     * @param propertyMapping The property mapping to retrieve.
     * @param dataType The data type to retrieve.
     * @return The value.
     * @throws SQLException Thrown if there is a problem retrieving the variable from the result set.
     * @throws DatabaseException Thrown if there is a problem retrieving the variable from the result set.
     */
    Object retrieveVariable(ResultSet results, IPropertyMapping propertyMapping, DataType dataType) throws SQLException, DatabaseException;

    /**
     * Retrieves a variable from the given result set.
     * 
     * @param resultSet The result set to retrieve the variable from.
     * @param propertyMapping The property mapping to retrieve.
     * @param dataType The data type to retrieve.
     * @param identifier The column name or column index (1-based).
     * @return The value.
     * @throws SQLException Thrown if there is a problem retrieving the variable from the result set.
     * @throws DatabaseException Thrown if there is a problem retrieving the variable from the result set.
     */
    Object retrieveVariable(ResultSet resultSet, IPropertyMapping propertyMapping, DataType dataType, String identifier) throws SQLException, DatabaseException;

    /**
     * Retrieves a variable from the given result set by a column name or column index (1-based).
     * 
     * @param resultSet The result set to retrieve the variable from.
     * @param dataType The data type to retrieve.
     * @param identifier The column name or column index (1-based).
     * @return The value.
     * @throws SQLException Thrown if there is a problem retrieving the variable from the result set.
     * @throws DatabaseException Thrown if there is a problem retrieving the variable from the result set.
     */
    Object retrieveVariable(ResultSet resultSet, DataType dataType, String identifier) throws SQLException, DatabaseException;

    /**
     * The string to enable identity inserts.
     * 
     * @param tableName The name of the table with the identity column.
     * @return The string to enable identity inserts.
     */
    String getIdentityInsertString(String tableName);

    /**
     * Whether the database supports identity columns.
     * 
     * @return Whether the database supports identity columns.
     */
    boolean getSupportsIdentityColumn();

    /**
     * Whether the database supports sequences.
     * 
     * @return Whether the database supports sequences.
     */
    boolean getSupportsSequences();

    /**
     * Whether the database supports including columns in indices.
     * 
     * @return Whether the database supports including columns in indices.
     */
    boolean getSupportsIndexIncludedColumns();

    /**
     * Returns the identity column string.
     * 
     * @return The identity column string.
     * @throws UnsupportedTypeException Thrown if the type is unsupported.
     */
    String getIdentityColumnString() throws UnsupportedTypeException;

    /**
     * Returns the sequence string.
     * 
     * @param sequenceName name of the sequence.
     * @param startValue start value of the sequence.
     * 
     * @return The sequence string.
     */
    String getSequenceString(String sequenceName, long startValue);

    /**
     * Gets a query to check the existence of the table.
     * 
     * @param tableName The table name.
     * @return The query to check the existence of the table.
     */
    String getCheckTableQuery(String tableName);

    /**
     * Gets the query to rename a table.
     * 
     * @param oldTableName Current table name.
     * @param newTableName New table name.
     * @return The query to rename a table.
     */
    String getRenameTableQuery(String oldTableName, String newTableName);

    /**
     * Gets the query to add a column.
     * 
     * @param tableName The table name.
     * @param columns the columns and their details.
     * @return The new query.
     * @throws UnsupportedTypeException Thrown if the type is unsupported.
     */
    String getAddColumnQuery(String tableName, List<IColumn> columns) throws UnsupportedTypeException;

    /**
     * Gets the query to drop a column.
     * 
     * @param tableName Table name.
     * @param columnName Column name.
     * 
     * @return The query to drop a column.
     * @throws DatabaseException
     */
    @Deprecated
    String getDropColumnQuery(String tableName, final String... columnName) throws DatabaseException;

    /**
     * Gets the query to drop a column.
     * 
     * @param tableName Table name.
     * @param columnName Column name.
     * 
     * @return List of queries to drop column(s).
     * @throws DatabaseException if there is an issue getting the queries.
     */
    List<String> getDropColumnQueries(String tableName, final String... columnName) throws DatabaseException;

    /**
     * Gets the query to update one table from other (target and source)
     * 
     * @param targetTableName Target Table Name.
     * @param columnValues Target Table Column Values.
     * @param sourceTableName Source Table Name.
     * @param sourceColumns Source Table Columns.
     * @return Update from query.
     */
    String getUpdateFromQuery(String targetTableName, Map<String, String> columnValues, String sourceTableName, Map<String, String> sourceColumns);

    /**
     * Gets the SQL string for ComparisonOperators.
     */
    String getComparisonOperatorString(ComparisonOperators operator);

    /**
     * Gets the query based on identity constraints.
     * 
     * @return the query.
     */
    String getIdentityQuery(String tableName);

    /**
     * Gets the identity column name.
     * 
     * @return The identity column name.
     */
    String getIdentityColumnName();

    /**
     * Whether we should be using N prefix in front of string literals - to ensure unicode
     * 
     * @return Whether we should be using N prefix in front of string literals - to ensure unicode
     */
    boolean getUseUnicodePrefix();
    
    /**
     * Quote your text with correct character
     * 
     * @return Text which has been quoted
     */
    String quoteText(String str);

    /**
     * Gets the escape character syntax - i.e. the SQL needed to specify the escape character, e.g. ESCAPE ''''.
     * 
     * @return The escape character syntax.
     */
    String getEscapedCharacterSyntax();

    /**
     * Escapes '%' and '_' characters so LIKE filters don't consider them as wildcard characters.
     * 
     * @param stringValue The value to escape
     * @return The escaped value
     */
    String escapeLikeCharacters(String stringValue);
    
    /**
     * Gets join syntax for the given join type.
     * 
     * @param joinType The join type.
     * @return The join syntax.
     */
    String getJoinSyntax(JoinType joinType);
    
    /**
     * Transforms the list of arguments using the specified SQL function.
     * 
     * @param arguments The arguments to pass to the SQL function.
     * @param functionName Name of the SQL function.
     * @param dataType Data type returned by the function.
     * @return The transformed string.
     */
    String getFunctionString(String[] arguments, String functionName, DataType dataType);

    /**
     * Gets the Dialect translated value in the form of a string
     * using source column details and the target column detailsProvided.
     * 
     * @param srcColumnDetails output expected for oracle.
     * @param tgtColumnDetails type to change to.
     * @return The converted string.
     */
    String convertValue(IRetrievedColumnDetails srcColumnDetails, IRetrievedColumnDetails tgtColumnDetails);

    /**
     * Get Vendor specific isNull() checking function.
     * 
     * @param value value to be checked.
     * @param dataType Provide data type.
     * @return The isNull() function string.
     */
    String getIsNullCheck(String value, DataType dataType);
    
    /**
     * Gets the Function translator for the query Translator.
     * 
     * @return The Function Translator.
     */
    IFunctionTranslator getFunctionTranslator();

    /**
     * Get Value String for IN statement.
     * 
     * @param object to be checked.
     * @param datatype Provide data type.
     * @return The value as a string.
     */
    String getValueString(Object object, DataType dataType);
    
    
    /**
     * Gets the array of SQL query hints to be added before FROM clause in the SELECT query.
     * The array may include any lock hints or optimiser hints that are needed to optimise the SELECT query.
     * 
     * @param queryHints The array of hints which needs to be added to the SELECT query before FROM clause.
     * @return The query hint in the form of a concatenated string.
     */
     String getPreFromClauseQueryHints(List<IQueryHint> queryHints);
     
     /**
      * Gets any database specific string to be added after a create table.
      * 
      * @return The string to be added.
      */
     String getCreateTableSuffix();
     
     /**
      * Get suffix required for select of arguments without table.
      * 
      * @return A string to be added at the end of the query.
      */
     String getDualTableSuffix();
     
     /**
      * Whether the database supports columns with deltas - for example UserId -1 for original values to avoid deadlocks.
      * 
      * @return Whether the database supports columns with deltas.
      */
     boolean getSupportsColumnDeltas();
     
     /**
      * Whether the passed in data types are interchangeable.
      * 
      * @param dataType data type.
      * @param columnTypeStr column type string. 
      * 
      * @return True if they are interchangeable.
      */
     boolean isEquivalentType(String dataType, String columnTypeStr);
     
     /**
      * Modifies column size for columns with default length.
      * 
      * @param typeName
      * @param columnSize
      * 
      * @return int column size.
      */
     int decodeColumnSize(String typeName, int columnSize);
     
     /**
      * Whether the data types support length.
      * 
      * @param dataType data type.
      * 
      * @return True if length is supported.
      *
      */
     boolean getSupportsColumnLength(DataType dataType);
     
     /**
      * Get SQL to fetch day of week for given date column.
      * 
      * @param dateColumn Date column name.
      * 
      * @return SQL to fetch day of week.
      */
     String getDayOfWeekSQL(String dateColumn);
     
     /**
      * Returns the SQL to call to Shutdown the DataBase.
      *
      * @return String SQL for Shutdown.
      */
     String getShutdownSQL();
     
     /**
      * Generate a FOR UPDATE string to slip into any select queries in order to lock them for
      * updating.
      * 
      * @return An appropriate FOR UPDATE string for the database.
      */
     @Deprecated
     String getForUpdateString();

     /**
      * Gets for update string with locking specific.
      *
      * @param forUpdate for Update flag.
      * @param forWait Use NOWAIT while obtaining the lock.
      * @param skipLocked If TRUE the row list will retrieve all available records skipping the ones
      *     that are already locked by others.
      * @param withReadOnly Use READ ONLY keyword for DB2.
      * @return for update syntax.
      */
     @Deprecated
    String getForUpdateString(final boolean forUpdate, final boolean forWait, final boolean skipLocked,
             final boolean withReadOnly);

    /**
     * Generate the hint string that need to be added to the queryString to select the records with the specific lock type / lock granularity.
     * <p>
     * This will be spliced into any select queries after the From clause but before any
     * columns to be retrieved from e.g. <code>SELECT 'col1', 'col2', FROM 'table1'
     * getSelectLockHintString() 'col3', 'col4' WHERE 'col5' = 'col6'</code>
     * </p>
     * 
     * @return The lock hint string for the table.
     */
     @Deprecated
     String getSelectLockHintString();

    /**
     * Generate the hint string that need to be added to the queryString to select the records with read uncommitted lock type/ lock granularity.
     * <p>
     * This will be spliced into any select queries after the From clause but before any
     * columns to be retrieved from e.g. <code>SELECT 'col1', 'col2', FROM 'table1'
     * getSelectLockHintString() 'col3', 'col4' WHERE 'col5' = 'col6'</code>
     * </p>
     * 
     * @return The lock hint string for the table.
     */
     @Deprecated
     String getSelectNoLockHintString();

    /**
     * Generate the hint string that need to be added to the queryString to update/ delete records in exclusive lock type/ lock granularity.
     * <p>
     * This will be spliced into any update queries after the table name but before any
     * update statement.
     * e.g. <code>SELECT 'col1', 'col2', FROM 'table1'
     * getSelectLockHintString() 'col3', 'col4' WHERE 'col5' = 'col6'</code>
     * </p>
     * 
     * @return The lock hint string for the table.
     */
     @Deprecated
     String getUpdateLockHintString();

     /**
      * Adds the necessary string to a "WHERE" clause to call for an update on the row (e.g. WITH
      * (UPDLOCK, ROWLOCK)).
      * 
      * @param sql The query to add the lock to
      * @return the update row lock string.
      */
     @Deprecated
     String addUpdateRowlockHint(String sql);

     /**
      * Adds the necessary string to a "WHERE" clause to call for an update on the row (e.g. WITH
      * (SELECT UPDATE ROLCOK)).
      * 
      * @param sql The query to add the lock to
      * @return the select update row lock string.
      */
     @Deprecated
     String addSelectUpdateRowlockHint(String sql);

     /**
      * Adds the necessary string to a "WHERE" clause to call for an select on the row (e.g. WITH (SELECT UPDATE ROLCOK)).
      * 
      * @param sql The sql statement to add the lock to.
      * @return the select row locked sql string.
      */
     @Deprecated
     String addSelectRowlockHint(String sql);
     
      /**
      * Gets size of the database.
      */
     String getDatabaseSize();
     
     
     /**
      * Gets fragmentation index of the tables in the database.
      */
     String getFragmentationRatio();
     
     
      /**
      * Gets size of all the Tables in the database.
      */
     String getTableSize();
     
     /**
      * Gets the largest tables in the database.
      */
     String getLargestTables();
     
     // the date format to use with every data driver.
    public static enum DateFormat
    {
        /**
         * Date-only format, a year, month and day laid out in the order of the constant's name.
         */
        YYYYMMDD,
        /**
         * Date format that adds hours, minutes and seconds after the year, month and day.
         */
        YYYYMMDDhhmmss
    };   
     
}
