package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.Column;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.CheckTableQuery;
import com.lorvemex.core.database.query.CreateTableQuery;
import com.lorvemex.core.database.query.ICheckTableQuery;
import com.lorvemex.core.database.query.ICreateTableQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Base class for tables updating
 */
public abstract class BaseTableUpdater implements ITableUpdater {

	private static Logger logger = Logger.getLogger(BaseTableUpdater.class.getName());
	
	protected IDBConnection connection = null;

	private static class RetrievedIndex {
	
		private String indexName = "";
		private String columnName = "";
		private boolean nonUnique = false;
		private short type = 0;
	
		public RetrievedIndex(String indexName, String columnName, boolean nonUnique, short type) {
			this.indexName = indexName;
			this.columnName = columnName;
			this.nonUnique = nonUnique;
			this.type = type;
		}
	
		public String getIndexName() { return indexName; }
		public String getColumnName() { return columnName; }
		public boolean getNonUnique() { return nonUnique; }
		public short getType() { return type; }
	
	}

	/**
	 * Returns the name of the temporary table used whilst upgrading a table.
	 * The name is 'Temp_Table_' followed by the hex hash code of the table name,
	 * which keeps the name short.
	 * @param mapping the instance's mapping
	 * @return the temporary table name to use whilst doing the upgrade
	 */
	@Override
	public String getTemporaryTableName(ITableMapping mapping) {
		// The hash can be negative, in which case toHexString gives 8 hex digits of the two's
		// complement, so the name is always 'Temp_Table_' plus at most 8 characters. Two table
		// names with the same hashCode map to the same temporary name.
		return "Temp_Table_" + Integer.toHexString(mapping.getTableName().hashCode());
	}

	/**
	 * Update the specified table based on the supplied mapping.
	 * Where no deltas can be applied this will:
	 * 1. Rename the existing table to a 'temp table'
	 * 2. Create a new table based on the column properties in the mapping.
	 * 3. Copy all information from the old to the new tables.
	 * 4. Drop the 'temp table'
	 *
	 * @param connection database connection to use
	 * @param mapping mapping instance of the table to update
	 * @param columnTranslations the list of columns to translate
	 * @throws DatabaseException
	 */
	public final void updateTable(IDBConnection connection, ITableMapping mapping, Map<String, String> columnTranslations) throws DatabaseException {
		updateTable(connection, mapping, columnTranslations, false, true, false);
	}
	
	/**
 	* Update the specified table based on the supplied mapping
	 *
	 * @param connection database connection to use
	 * @param mapping mapping instance of the table to update
	 * @param columnTranslations the list of columns to translate
	 * @param keepOldTable set true to keep a copy of the original table
	 * @throws DatabaseException
	 */
	@Override
	public void updateTable(IDBConnection connection, ITableMapping mapping, Map<String, String> columnTranslations, boolean keepOldTable) throws DatabaseException {
		updateTable(connection, mapping, columnTranslations, keepOldTable, true, false);
	}

	/**
 	* Update the specified table based on the supplied mapping
	 *
	 * @param connection database connection to use
	 * @param mapping mapping instance of the table to update
	 * @param columnTranslations the list of columns to translate
	 * @param keepOldTable set true to keep a copy of the original table
	 * @param useTableDeltas set this to false to suppress delta checks and perform a full data migration instead
	 * @param updateIndexes set this to true to force indexes to be updated
	 * @throws DatabaseException
	 */
	public void updateTable(IDBConnection connection, ITableMapping mapping, Map<String, String> columnTranslations, boolean keepOldTable, boolean useTableDeltas, boolean updateIndexes) throws DatabaseException {
		this.connection = connection;

		// Deltas are only tried when no columns are renamed, because a rename cannot be expressed
		// as add or drop without losing data. A table that does not exist yet also falls through
		// to the full rebuild.
		if (useTableDeltas && (columnTranslations == null || columnTranslations.isEmpty())) {
			if (checkTableExists(connection, mapping.getTableName())) {
				boolean tableUpdated = false;
				// Extra columns are never dropped on this path (false), so a delta update leaves
				// unmapped columns in place.
				tableUpdated = applyColumnDeltas(mapping, false);
				// applyColumnDeltas returns false whenever indexes differ, so with true here
				// indexes are unchanged. This call only adds mapped indexes whose names are
				// missing.
				if (tableUpdated && updateIndexes) {
					// Only the indexes have changed so return if they are successfully added
					tableUpdated = applyIndexes(mapping);
				}
				if (tableUpdated) {
					// Nothing more to do
					return;
				}
			}
		}

		// Full rebuild path, reached when deltas are disabled, column translations are supplied,
		// the table is missing, or a delta could not be applied. The order matters: existing
		// indexes are read and dropped before the rename so the new table can reuse their names,
		// and the primary key is dropped so its constraint name does not clash with the one
		// created on the new table.
		String tableName = mapping.getTableName();
		String tempTableName = getTemporaryTableName(mapping);

		// Existing non-primary-key indexes are copied into the mapping and dropped here, so
		// applyIndexes later recreates them on the new table. Without this step they would stay
		// attached to the renamed temporary table.
		getCurrentIndexes(tableName, mapping);
		dropPrimaryKey(tableName);

		// An identity key may be backed by a sequence named after the table. It is dropped before
		// the table is recreated so the create can make it again; the default implementation does
		// nothing.
		if (mapping.getPrimaryKeyType() == KeyType.IDENTITY) {
			dropSequence(tableName);
		}
		doRenameTable(tableName, tempTableName);
		// Must be computed after indexes were dropped and added to the mapping, so against a table
		// that now holds no secondary indexes, any mapped index with columns counts as a change.
		if (!updateIndexes) {
			updateIndexes = hasMappingIndexChanges(mapping);
		}
		createTableFromEntityMapping(mapping, false);
		// Copy runs before indexes are applied so rows are inserted without index maintenance. A
		// unique index violated by the old data then fails in applyIndexes rather than mid-copy.
		copyData(mapping, tempTableName, tableName, columnTranslations);
		if (!applyIndexes(mapping)) {
			throw new DatabaseException("FailedToUpdate", "Indexes could not be applied to the upgraded table: " + tableName);
		}
		// When keepOldTable is true the temporary table stays under its hash-based name. A later
		// upgrade of the same table will then compute the same name and the rename may collide.
		if (!keepOldTable) {
			doDropTable(tempTableName);
		}
	}
	
	public void applyIndexes(IDBConnection connection, ITableMapping mapping) throws DatabaseException {
		this.connection = connection;		
		if (!applyIndexes(mapping)) {
			throw new DatabaseException("FailedToUpdate", "Indexes could not be applied to the existing table");
		}
	}

	public boolean checkTableExists(IDBConnection connection, String tableName) throws DatabaseException{
		this.connection = connection;
		PreparedStatement checkTableStmt = null;
		ResultSet rs = null;
		try {
			ICheckTableQuery checkTableQuery = new CheckTableQuery(connection.getQueryTranslator());
			checkTableQuery.setTableName(tableName);
			checkTableStmt = connection.prepareStatement(checkTableQuery.getSQL(), true);
			rs = checkTableStmt.executeQuery();
			return rs.next();
		} catch (Exception e) {
			throw new DatabaseException("FailedToCreate", "Failed to create item.".concat(" - " + tableName), e);
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(checkTableStmt);
		}
	}

	/**
	 * Performs the db specific instruction to rename the table.
	 * @param oldTableName
	 * @param newTableName
	 * @throws DatabaseException
	 */
	@Override
	public void renameTable(IDBConnection connection, String oldTableName, String newTableName) throws DatabaseException {
		this.connection = connection;
		doRenameTable(oldTableName, newTableName);
	}

	/**
	 * Get the current indexes that exist for this table.
	 * @param tableName the name of the table to get the indexes for
	 * @return the list of indexes found on the table
	 * @throws DatabaseException
	 */
	protected List<IIndex> getCurrentIndexes(String tableName) throws DatabaseException {
		List<RetrievedIndex> results = new ArrayList<RetrievedIndex>();
		ResultSet rs = null;
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			String catalog = null;
			String schemaName = getDatabaseSchema(metaData);
			
			/*
			 * catalog is ignored if schema is valid
			 */
			if (StringUtils.isEmpty(schemaName)) {
				catalog = getDatabaseCatalogue(metaData);
			}

			// Table name is upper-cased for metadata lookup. This matches databases that store
			// unquoted identifiers in upper case, but a table created with quoted mixed-case names
			// will not be found.
			rs = metaData.getIndexInfo(catalog, schemaName, tableName.toUpperCase(), false, false);

			while (rs.next()) {
				String indexName = rs.getString("INDEX_NAME");
				String columnName = rs.getString("COLUMN_NAME");
				boolean nonUnique = rs.getBoolean("NON_UNIQUE");
				short type = rs.getShort("TYPE");
				
				// Rows with no index name or column, such as some driver-reported entries, are
				// skipped so every collected entry can form a named index.
				if (StringUtils.notEmpty(indexName) && StringUtils.notEmpty(columnName)) {
					results.add(new RetrievedIndex(indexName, columnName, nonUnique, type));
				}
			}
		} catch (SQLException e) {
			throw new DatabaseException("InvalidSQL", "Invalid sql getting existing indexes.", e);
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
		}

		List<IIndex> indexList = new ArrayList<IIndex>();
		Set<String> currentColumns = new HashSet<String>();
		IIndex currentIndex = null;

		try {
			for (RetrievedIndex retrievedIndex : results) {
				String indexName = retrievedIndex.getIndexName();
				String columnName = retrievedIndex.getColumnName();
				boolean nonUnique = retrievedIndex.getNonUnique();
				short type = retrievedIndex.getType();
				// Statistic rows can carry an index name, so they are filtered before grouping to
				// keep them from creating a fake index.
				if (type == DatabaseMetaData.tableIndexStatistic) {
					// This is a special index which is generated automatically. It contains information
					// about table size and is not a 'real' index so ignore.
					continue;
				}
				// Grouping relies on the driver returning rows ordered by index name, as JDBC
				// specifies for getIndexInfo. Rows of one index that are not adjacent would
				// produce duplicate Index entries.
				if (currentIndex == null || (!indexName.equals(currentIndex.getIndexName()))) {
					currentIndex = new Index();
					currentIndex.setIndexNameNoValidation(indexName);
					currentIndex.setIsUnique(!nonUnique);
					indexList.add(currentIndex);
					currentColumns.clear();
				}
				

				// Duplicate column entries within one index are collapsed. A column listed twice,
				// for example by a driver reporting expression parts, is added once.
				if (!currentColumns.contains(columnName)) {
					currentIndex.addColumnName(columnName);
					currentColumns.add(columnName);
				}
			}
		} catch (PropertyValidationException e) {
			// Invalid index details are ignored
		}

		return indexList;
	}

	/**
	 * Get the current indexes that exist for this table. This will store details of all
	 * retrieved indexes and drop them from the database.
	 * @param tableName the name of the table to get the indexes for
	 * @param mapping the mapping to add indexes to
	 * @throws DatabaseException
	 */
	protected void getCurrentIndexes(String tableName, ITableMapping mapping) throws DatabaseException {
		Vector<String> primaryKeyColumns = getCurrentPrimaryKeyColumns(tableName);
		List<IIndex> results = getCurrentIndexes(tableName);

		try {
			for (IIndex index : results) {
				// Only an index that is unique and covers exactly the primary key columns, in any
				// order, is treated as the key's own index and left to dropPrimaryKey.
				if (isIndexPrimaryKey(index, primaryKeyColumns)) {
					continue;
				}
				// The index is added to the mapping before being dropped, so a failing drop still
				// leaves it recorded for re-creation.
				mapping.addIndex(index);
				dropIndex(tableName, index.getIndexName());
			}
		} catch (PropertyValidationException e) {
			// Invalid index details are ignored
		}
	}

	/**
	 * Get the current primary key column names that exist for this table.
	 * @param tableName the name of the table to get the column names for
	 * @throws DatabaseException
	 */
	protected Vector<String> getCurrentPrimaryKeyColumns(String tableName) throws DatabaseException {
		Vector<String> columnNames = new Vector<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			String catalog = null;
			String schema = getDatabaseSchema(metaData);
			
			/*
			 * catalog is ignored if schema is valid
			 */
			if (StringUtils.isEmpty(schema)) {
				catalog = getDatabaseCatalogue(metaData);
			}
			rs = metaData.getPrimaryKeys(catalog, schema, tableName.toUpperCase());
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				columnNames.add(columnName);
			}
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Invalid sql getting existing primary key.", e);
			throw new DatabaseException("InvalidSQL", "Invalid sql getting existing primary key.");
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
		}

		return columnNames;
	}

	private boolean isIndexPrimaryKey(IIndex index, Vector<String> primaryKeyColumns) {
		if (primaryKeyColumns.isEmpty()) {
			return false;
		}
		if (!index.getIsUnique()) {
			return false;
		}
		Vector<String> indexColumns = new Vector<String>();
		Iterator<String> iter = index.getColumnNames();
		while (iter.hasNext()) {
			indexColumns.add(iter.next());
		}

		// Set equality in both directions, so order is ignored. Duplicate entries in either list
		// do not affect the result.
		if (primaryKeyColumns.containsAll(indexColumns) && indexColumns.containsAll(primaryKeyColumns)) {
			return true;
		} else{
			return false;
		}
	}

	protected abstract void dropPrimaryKey(String tableName) throws DatabaseException;
	
	/**
	 * Drop the sequence attached to the specified table
	 * @param tableName
	 * @throws DatabaseException
	 */
	protected void dropSequence(String tableName) throws DatabaseException {}
	
	/**
	 * Perform the db specific instruction to drop an index from the table.
	 * @param tableName the table name to drop the index from
	 * @param indexName the index name that needs to be dropped
	 * @throws DatabaseException
	 */
	protected abstract void dropIndex(String tableName, String indexName) throws DatabaseException;

	/**
	 * Performs the db specific instruction to rename the table.
	 * @param oldTableName
	 * @param newTableName
	 * @throws DatabaseException
	 */
	protected abstract void doRenameTable(String oldTableName, String newTableName) throws DatabaseException;

	/**
	 * Performs the db specific instruction to rename a column
	 * @param connection the connection to use
	 * @param tableName the name of the table to update
	 * @param oldColumnName the original column name
	 * @param newColumnName the new column name
	 * @param columnType the data type of the column
	 * @param columnLength the length of the column
	 * @throws DatabaseException
	 */
	protected abstract void doRenameColumn(IDBConnection connection, String tableName, String oldColumnName, String newColumnName, DataType columnType, int columnLength) throws DatabaseException;
 
	/**
	 * Perform the db specific instructions to drop the table
	 * @param tableName the name of the table to drop
	 * @throws DatabaseException
	 */
	protected abstract void doDropTable(String tableName) throws DatabaseException;

	/**
	 * This creates a new table based on the supplied table mapping.
	 * @param mapping contains the table mapping information
	 * @param addIndexes set to true if any indexes should be added
	 * @throws DatabaseException
	 */
	protected void createTableFromEntityMapping(ITableMapping mapping, boolean addIndexes) throws DatabaseException {
		ICreateTableQuery createTableQuery = new CreateTableQuery(connection.getQueryTranslator());
		createTableQuery.setTableName(mapping.getTableName());

		for (IPropertyMapping column : mapping.getPropertyMappings()) {
			if (column.getIsPrimaryKey()) {
				createTableQuery.addKeyColumn(column.getColumnName(), column.getColumnType(), column.getLength(), mapping.getPrimaryKeyType() == KeyType.IDENTITY);
			} else {
				createTableQuery.addColumn(column.getColumnName(), column.getColumnType(), column.getLength(), column.getAllowNull());
			}
		}

		if (addIndexes) {
			for (IIndex index : mapping.getIndexes()) {
				createTableQuery.addIndex(index);
			}
		}

		// Subclass columns are always created nullable, since rows of other subclasses in the same
		// table have no value for them.
		for (ISubClassProperties subClass : mapping.getSubClassPropertiesList()) {
			for (IPropertyMapping column : subClass.getPropertyMappings()) {
				createTableQuery.addColumn(column.getColumnName(), column.getColumnType(), column.getLength(), true);
			}
			if (addIndexes) {
				for (IIndex index : subClass.getIndexes()) {
					createTableQuery.addIndex(index);
				}
			}
		}

		List<String> createSQLs = createTableQuery.getSQL();
		for (String sql : createSQLs) {
			runScript(sql);
		}
	}

	/**
	 * Copy all data from the old table to the new one.
	 *
	 * @param mapping this is the existing mapping in the database
	 * @param fromName this is the name of the original table from which data is copied
	 * @param toName this is the name of the new table to which data is copied
	 * @param columnTranslations this provides the mapping for translating a column that has been renamed
	 * @throws DatabaseException
	 */	
	protected void copyData(ITableMapping mapping, String fromName, String toName, Map<String, String> columnTranslations) throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();

		List<RetrievedColumnDetails> fromColumnDetails = getCurrentColumns(fromName);
		List<RetrievedColumnDetails> toColumnDetails = getCurrentColumns(toName);

		StringBuilder fromColumns = new StringBuilder();
		StringBuilder toColumns = new StringBuilder();

		// Where the primary key is an identity column that the database doesn't support directly
		// and the old table has no matching key column, add the key first using the
		// translator's identity insert string.
		if (mapping.getPrimaryKeyType() == KeyType.IDENTITY && !translator.getSupportsIdentityColumn()) {
			IPropertyMapping keyColumn = null;
			for (IPropertyMapping column : mapping.getPropertyMappings()) {
				if (column.getIsPrimaryKey()) {
					keyColumn = column;
					break;
				}
			}
			boolean columnMatched = false;
			for (RetrievedColumnDetails fromColumnDetail : fromColumnDetails) {
				String effectiveFromColumnName = fromColumnDetail.getColumnName();
				if (columnTranslations != null) {
					// Translation keys are 'TABLE.COLUMN' upper-cased, while the values are
					// compared upper-cased further on, so callers must supply upper-case values.
					String translation = columnTranslations.get(((mapping.getTableName() + "." + effectiveFromColumnName).toUpperCase()));
					if (translation != null) {
						effectiveFromColumnName = translation;
					}
				}
				// keyColumn is assumed non-null: an IDENTITY mapping without a primary key
				// property would fail here.
				if (keyColumn.getColumnName().equalsIgnoreCase(effectiveFromColumnName)) {
					columnMatched = true;
					break;
				}
			}
			if (!columnMatched) {
				fromColumns.append(translator.getIdentityInsertString(toName));
				toColumns.append(translator.escapeReservedWords(keyColumn.getColumnName()));
			}
		}

		for (RetrievedColumnDetails fromColumnDetail : fromColumnDetails) {
			String effectiveFromColumnName = fromColumnDetail.getColumnName();
			if (columnTranslations != null) {
				String translation = columnTranslations.get(((mapping.getTableName() + "." + fromColumnDetail.getColumnName()).toUpperCase()));
				if (translation != null) {
					// The column has been renamed
					effectiveFromColumnName = translation;
				} else if (columnTranslations.containsValue(fromColumnDetail.getColumnName().toUpperCase())) {
					// This is an old column name. Ignore it.
					continue;
				}
			}
			// Columns with no counterpart in the new table are silently dropped from the copy.
			// Matching ignores case, and the translator converts each value from the old type to
			// the new one.
			for (RetrievedColumnDetails toColumnDetail : toColumnDetails) {
				if (toColumnDetail.getColumnName().equalsIgnoreCase(effectiveFromColumnName)) {
					if (fromColumns.length() > 0) {
						fromColumns.append(",");
						toColumns.append(",");
					}
					fromColumns.append(translator.convertValue(fromColumnDetail, toColumnDetail));
					toColumns.append(translator.escapeReservedWords(toColumnDetail.getColumnName()));
					break;
				}
			}
		}

		// An empty column list means neither table's columns could be read, typically because
		// metadata lookup used the wrong schema or catalog. The copy is refused rather than
		// leaving the new table empty and then dropping the old one.
		if (fromColumns.length() > 0) {
			runPreTableDataCopyScript(mapping, fromName, toName);
			String copyScript = "INSERT INTO " + translator.escapeReservedWords(toName) + " (" + toColumns.toString() + ") SELECT " + fromColumns.toString() + " FROM " + translator.escapeReservedWords(fromName);
			try {
				runScript(copyScript);
			} catch (DatabaseException ex) {
				// Only one retry is made; a second failure propagates from runScript directly.
				if (recoverFromException(ex, "copyData", mapping, fromName, toName)) {
					// Recover successful but the execution failed the first time so try again now
					runScript(copyScript);
				} else {
					// Unable to recover from exception so rethrown
					throw ex;
				}
			}
			runPostTableDataCopyScript(mapping, fromName, toName);
		} else {
			logger.log(Logger.LOG_ERROR, "Unable to copy data to new table.  There must be a problem with the database user / schema / catalog");
			throw new DatabaseException("ConfigurationError", "Configuration error with database mappings.");
		}
	}

	/**
	 * This gets a list of details about the columns existing on a table.
	 * @param tableName the table name to get columns for.
	 * @return the list of RetrievedColumnDetails instances
	 * @throws DatabaseException
	 */
	protected List<RetrievedColumnDetails> getCurrentColumns(String tableName) throws DatabaseException {
		List<RetrievedColumnDetails> columnDetails = new ArrayList<RetrievedColumnDetails>();
		ResultSet rs = null;
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			IQueryTranslator translator = connection.getQueryTranslator();
			String catalog = null;
			String schema = getDatabaseSchema(metaData);
			
			/*
			 * catalog is ignored if schema is valid
			 */
			if (StringUtils.isEmpty(schema)) {
				catalog = getDatabaseCatalogue(metaData);
			}
			rs = metaData.getColumns(catalog, schema, tableName.toUpperCase(), "%");
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				String columnTypeName = rs.getString("TYPE_NAME").toUpperCase();
				// The raw COLUMN_SIZE is passed to the translator, since its meaning differs per
				// type.
				int columnSize = translator.decodeColumnSize(columnTypeName, rs.getInt("COLUMN_SIZE"));
				// A null IS_NULLABLE from the driver would throw here. The value "" (unknown) is
				// treated as not nullable.
				boolean allowNull = rs.getString("IS_NULLABLE").equals("YES");
				columnDetails.add(new RetrievedColumnDetails(columnName, columnTypeName, columnSize, allowNull));
			}
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to get column names.", e);
			throw new DatabaseException("FailedToLoadMetaData", "Failed to get column names for " + tableName, e);
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
		}

		return columnDetails;
	}

	/**
	 * Perform the db specific instruction to drop an index from the table.
	 * @param connection the connection to use
	 * @param tableName
	 * @param indexName
	 * @throws DatabaseException
	 */
	public void dropIndex(IDBConnection connection, String tableName, String indexName) throws DatabaseException {
		this.connection = connection;		
		dropIndex(tableName, indexName);
	}

	/**
	 * Drop all existing indexes on the specified table
	 * @param connection the connection to use
	 * @param tableName the table name of the tables this should drop indexes from
	 */
	@Override
	public void dropAllIndexes(IDBConnection connection, String tableName) throws DatabaseException {
		this.connection = connection;
		List<IIndex> indexList = getCurrentIndexes(tableName);
		// Names are escaped here and then escaped again by implementations that escape in
		// dropIndex. The connection field is set from the supplied connection before the
		// indexes are read.
		tableName = connection.getQueryTranslator().escapeReservedWords(tableName);
		for(IIndex index : indexList) {
			String indexName = connection.getQueryTranslator().escapeReservedWords(index.getIndexName());
			dropIndex(connection, tableName, indexName);
		}
	}
	
	
	/**
	 * Create an index on the specified table
	 * @param connection the connection to use
	 * @param tableName the name of the table under which the index will be created
	 * @param indexName the name of the index
	 * @param columns the names of the columns to based the index on
	 * @param unique set to true if the index is to be unique on the specified columns
	 */
	public void createIndex(IDBConnection connection, String tableName, String indexName, String[] columns, boolean unique) throws DatabaseException {
		this.connection = connection;		
		createIndex(tableName, indexName, columns, unique);
	}

	/**
	 * Create an index on the specified table
	 * @param tableName the name of the table under which the index will be created
	 * @param indexName the name of the index
	 * @param columns the names of the columns to based the index on
	 * @param unique set to true if the index is to be unique on the specified columns
	 * @throws DatabaseException
	 */
	protected void createIndex(String tableName, String indexName, String[] columns, boolean unique) throws DatabaseException {
		StringBuilder createString = new StringBuilder();
		createString.append("CREATE ");
		if (unique) {
			createString.append("UNIQUE ");
		}
		createString.append("INDEX ");
		createString.append(connection.getQueryTranslator().escapeReservedWords(indexName));
		createString.append(" ON ");
		createString.append(connection.getQueryTranslator().escapeReservedWords(tableName));
		createString.append(" (");
		boolean first = true;
		for (String column : columns) {
			if(!first){
				createString.append(",");
			}
			// Column names are appended unescaped, unlike the index and table names.
			createString.append(column);
			first = false;
		}
		createString.append(")");

		// Try to create the index and if it fails because the index already
		// exists, drop the existing index and create it again.
		try {
			runScript(createString.toString());
		} catch (DatabaseException ex) {
			// Only a name clash is retried. Other errors, including a failure of the
			// drop-and-recreate, rethrow the original exception so the caller sees the first
			// cause.
			if (!ex.getErrorCode().equals("ObjectAlreadyExists")) {
				throw ex;
			}

			// Index already exists, try drop it from the table
			logger.log(Logger.LOG_ERROR, "Index already exists somewhere in the database: " + createString.toString());
			logger.log(Logger.LOG_ERROR, "The existing index will be automatically dropped to allow the new one to be created");

			try {
				dropIndex(tableName, indexName);
				runScript(createString.toString());
			} catch (DatabaseException ex2) {
				logger.log(Logger.LOG_ERROR, "Failed to replace existing index", ex2);
				throw ex;
			}
		}
	}

	/**
	 * Drop the specified table
	 * @param connection the connection to use
	 * @param tableName the name of the table to drop
	 * @throws DatabaseException
	 */
	@Override
	public void dropTable(IDBConnection connection, String tableName) throws DatabaseException {
		this.connection = connection;
		doDropTable(tableName);
	}

	/**
	 * This runs a SQL data manipulation script - such as create, drop, alter; but NOT select
	 * @param sql the SQL script to run
	 * @throws DatabaseException
	 */
	protected void runScript(String sql) throws DatabaseException {
		if (sql == null || sql.length() == 0) {
			return;
		}

		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			throw new DatabaseException("InvalidSQL", "Failed to run SQL: " + sql, e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * This runs a SQL data manipulation script, ignoring some errors. 
	 * @param sql The SQL script to run.
	 * @param errorCodes The DatabaseException error codes of any errors to ignore.
	 * @throws DatabaseException
	 * @deprecated Replaced with {@link #runDataScriptIgnoreErrors(java.lang.String, java.lang.String[]) } to prevent confusion with schema updates.
	 */
	@Deprecated
	protected void runScriptIgnoreErrors(String sql, String... errorCodes) throws DatabaseException {
		runDataScriptIgnoreErrors(sql, errorCodes);
	}

	/**
	 * This runs a SQL data manipulation script, ignoring some errors.
	 * @param sql The SQL script to run.
	 * @param errorCodes The DatabaseException error codes of any errors to ignore.
	 * @throws DatabaseException 
	 */
	protected void runDataScriptIgnoreErrors(String sql, String... errorCodes) throws DatabaseException {
		if (StringUtils.isEmpty(sql)) {
			return;
		}
		
		Statement stmt = null;

		try {
			stmt = connection.createStatement();
			stmt.execute(sql);
		} catch (SQLException sqle) {
			// Errors are matched on the translated DatabaseException code, not on the vendor SQL
			// state, so the codes passed in must be translator codes.
			String errorCode = connection.getQueryTranslator().translateException(sqle).getErrorCode();
			for (String ignore : errorCodes) {
				if (ignore.equals(errorCode)) {
					return;
				}
			}
			throw new DatabaseException("InvalidSQL", "Failed to run SQL: " + sql, sqle);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * This runs a SQL select script and returns the first value in the first row.
	 * If the script is empty or the result set is empty then null is returned.
	 * @param sql the SQL script to run
	 * @throws DatabaseException
	 */
	protected Object runQueryScript(String sql) throws DatabaseException {
		if (sql == null || sql.length() == 0) {
			return null;
		}

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				return rs.getObject(1);
			} else {
				return null;
			}
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to run SQL.", e);
			throw new DatabaseException("InvalidSQL", "Failed to run SQL: " + sql);
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Run any scripts required before the table data copy. This will be invoked
	 * immediately before the actual data copy.
	 * <p/>
	 * NOTE: Prior to this method being called existing data in the table will
	 * have been copied to a temporary table.
	 *
	 * By default this method does not actually do anything and is just provided
	 * for cases the developer wants to override this method and run some custom scripts.
	 * @param mapping the instance's mapping
	 * @param fromName the table name of the old table
	 * @param toName the table name of the new table
	 * @throws DatabaseException
	 */
	protected void runPreTableDataCopyScript(ITableMapping mapping, String fromName, String toName) throws DatabaseException{}

	/**
	 * Run any scripts required after the table data copy.
	 * By default this method does not actually do anything and is just provided
	 * for cases the developer wants to override this method and run some custom scripts.
	 * @param mapping the instance's mapping
	 * @param fromName the table name of the old table
	 * @param toName the table name of the new table
	 * @throws DatabaseException 
	 */
	protected void runPostTableDataCopyScript(ITableMapping mapping, String fromName, String toName) throws DatabaseException {}

	/**
	 * Allows the system to recover from an exception and retry the operation that previously failed
	 *
	 * @param ex the exception that has been thrown
	 * @param methodName the name of the method that is being recovered from
	 * @param data data relevant to the method that is being recovered from
	 * @return true if recovery was successful, otherwise false
	 */
	protected boolean recoverFromException(DatabaseException ex, String methodName, Object... data) {
		// By default there is no APPLICABLE recover action so just return false
		return false;
	}

	/**
	 * This applies deltas to a database if required rather than replace the original table
	 * with a copy and copy the data across;
	 *
	 * @param mapping this is the existing mapping in the database
	 * @param dropExtraColumns set this to true to drop columns that exist in the database
	 * but have no mapping
	 * @return true if the table was updated using deltas, otherwise false
	 * @throws DatabaseException
	 */
	private boolean applyColumnDeltas(ITableMapping mapping, boolean dropExtraColumns) throws DatabaseException {

		List<RetrievedColumnDetails> columns = getCurrentColumns(mapping.getTableName());

		Map<String, RetrievedColumnDetails> existingColumns = new HashMap<String, RetrievedColumnDetails>();
		for (RetrievedColumnDetails column : columns) {
			existingColumns.put(column.getColumnName().toUpperCase(), column);
		}

		if (existingColumns.isEmpty()) {
			// This shouldn't happen as this table should already be created. In this case this method
			// has been invoked in error
			return false;
		}

		try {
			IQueryTranslator translator = connection.getQueryTranslator();
			List<IColumn> addColumns = new ArrayList<IColumn>();
			List<IColumn> dropColumns = new ArrayList<IColumn>();

			for (IPropertyMapping column : mapping.getPropertyMappings()) {
				// Matched columns are removed so that what remains afterwards is the set of
				// columns present in the database but absent from the mapping.
				RetrievedColumnDetails existingColumn = existingColumns.remove(column.getColumnName().toUpperCase());
				if (existingColumn == null) {
					// A missing identity key column cannot be added as a delta, so a full rebuild
					// is forced.
					if (column.getIsPrimaryKey() && (mapping.getPrimaryKeyType() == KeyType.IDENTITY)) {
						// Identity name changed. Unlikely that a new identity column is added to an existing table.
						return false;
					}
					addColumns.add(new Column(column.getColumnName(), column.getColumnType(), column.getLength(), column.getAllowNull()));
				}
				else {
					boolean areTheSame = true;
					// Any change to nullability, type or length forces the full rebuild, since
					// columns are only ever added or dropped here, never altered.
					if (existingColumn.getAllowNull() != column.getAllowNull()) {
						// Nullability has changed.
						areTheSame = false;
					} else if(!translator.isEquivalentType(existingColumn.getColumnTypeName(), translator.getTypeString(column.getColumnType()))) {
						// Column type has changed.
						areTheSame = false;
					} else if ((column.getLength() != 0) && (existingColumn.getColumnSize() != column.getLength())) {
						// Column length has changed.
						areTheSame = false;
					}
					if (!areTheSame) {
						return false;
					}
				}
			}
			for (ISubClassProperties subClass : mapping.getSubClassPropertiesList()) {
				for (IPropertyMapping column : subClass.getPropertyMappings()) {
					RetrievedColumnDetails existingColumn = existingColumns.remove(column.getColumnName().toUpperCase());
					if (existingColumn == null) {
						// Subclass columns are always nullable, matching createTableFromEntityMapping.
						addColumns.add(new Column(column.getColumnName(), column.getColumnType(), column.getLength(), true));
					} else if (!translator.isEquivalentType(existingColumn.getColumnTypeName(), translator.getTypeString(column.getColumnType()))) {
						return false;
					} else if ((column.getLength() != 0) && (existingColumn.getColumnSize() != column.getLength())) {
						return false;
					}
				}
			}
			for (RetrievedColumnDetails column : existingColumns.values()) {
				dropColumns.add(new Column(column.getColumnName()));
			}

			// Columns are added before index changes are checked. If indexes differ this returns
			// false after the ALTER has already run, and the full rebuild then starts from the
			// widened table.
			if (!addColumns.isEmpty()) {
				if (!translator.getSupportsColumnDeltas()) {
					return false;
				}
				String query = translator.getAddColumnQuery(mapping.getTableName(), addColumns);
				runScript(query);
			}
			if (!dropColumns.isEmpty() && dropExtraColumns) {
				if (!translator.getSupportsColumnDeltas()) {
					return false;
				}
				String query = translator.getDropColumnQuery(mapping.getTableName(), dropColumns.stream().map(IColumn::getName).toArray(String[]::new));
				runScript(query);
			}
			// Any index difference sends the caller to the full rebuild even when the columns
			// matched.
			if (hasMappingIndexChanges(mapping)) {				
				return false;
			}
		} catch (UnsupportedTypeException e) {
			// There are column types that have changed that the system doesn't understand. Therefore don't
			// risk updating the table.
			return false;
		}

		return true;
	}
	
	/**
	 * Returns true if the mapping indexes have changed compared to the indexes in the database
	 * @param mapping the mapping to check against the indexes in the database
	 * @return true if the mapping indexes have changed otherwise false
	 * @throws DatabaseException
	 */
	protected boolean hasMappingIndexChanges(ITableMapping mapping) throws DatabaseException {
		List<IIndex> currentIndexes = getCurrentIndexes(mapping.getTableName());
		Set<String> existingIndexNames = new HashSet<String>();
		for (IIndex currentIndex : currentIndexes) {
			existingIndexNames.add(currentIndex.getIndexName());
		}
		
		for (IIndex index : mapping.getIndexes()) {
			// A mapped index with no columns marks an index that should no longer exist, so its
			// presence in the database counts as a change.
			if (index.getColumnNames().hasNext()) {
				//The mapped index has columns so it's a real index on a table.  
				//Does this index exist in the database? if not we have a change.
				if (!existingIndexNames.contains(index.getIndexName())) {
					return true;
				}
			} else {
				//This index has no columns. If this index exists in the database 
				//we have a change
				if (existingIndexNames.contains(index.getIndexName())) {					
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Apply new indexes to the existing table
	 * @param mapping this is the existing mapping in the database
	 * @return true if all indexes were successfully applied
	 * @throws DatabaseException
	 */
	private boolean applyIndexes(ITableMapping mapping) throws DatabaseException {
		// Columns are registered only so the query can build index SQL against them. Nothing is
		// created from them here.
		ICreateTableQuery createTableQuery = new CreateTableQuery(connection.getQueryTranslator());
		createTableQuery.setTableName(mapping.getTableName());

		for (IPropertyMapping column : mapping.getPropertyMappings()) {
			if (column.getIsPrimaryKey()) {
				createTableQuery.addKeyColumn(column.getColumnName(), column.getColumnType(), column.getLength(), mapping.getPrimaryKeyType() == KeyType.IDENTITY);
			} else {
				createTableQuery.addColumn(column.getColumnName(), column.getColumnType(), column.getLength(), column.getAllowNull());
			}
		}

		List<IIndex> currentIndexes = getCurrentIndexes(mapping.getTableName());
		Set<String> existingIndexNames = new HashSet<String>();
		for (IIndex currentIndex : currentIndexes) {
			existingIndexNames.add(currentIndex.getIndexName());
		}

		// Comparison is by name only. An existing index with the same name but different columns
		// or uniqueness is left unchanged, and mapped indexes with no columns are passed on as
		// well.
		for (IIndex index : mapping.getIndexes()) {
			if (!existingIndexNames.contains(index.getIndexName())) {
				createTableQuery.addIndex(index);
			}
		}

		List<String> queries = createTableQuery.getAddIndexSQLs();

		for (String sql : queries) {
			runScript(sql);
		}

		// Always true; failures surface as a DatabaseException from runScript instead.
		return true;
	}
	

	/**
	 * Returns the current Database Catalogue where the database applies a
	 * specific catalogue. The catalogue is only used when no schema is set.
	 * @param metaData Database metadata for connected database 	 
	 * @return the database catalogue else null
	 */
	protected String getDatabaseCatalogue(DatabaseMetaData metaData) throws SQLException {		
		return null;
	}

	/**
	 * Returns the configured database Schema.
	 * @param metaData Database metadata for connected database	 	 
	 * @return the database schema name otherwise null
	 */
	protected String getDatabaseSchema(DatabaseMetaData metaData) throws SQLException {		
		return getDatabaseSchema(PropertyRegistry.getDatabaseSchema(), metaData);
	}

	/**
	 * Returns the database schema from the configured schema
	 * @param configuredSchema the configured schema for the table
	 * @param metaData Database metadata for connected database
	 * @return the configured schema if not empty, otherwise null
	 */
	protected String getDatabaseSchema(String configuredSchema, DatabaseMetaData metaData) throws SQLException {
		// An empty configured schema becomes null, which JDBC treats as "do not filter by schema",
		// and lets callers fall back to the catalogue.
		return StringUtils.notEmpty(configuredSchema) ? configuredSchema : null;
	}	
	
	/**
	 * Drop the specified column from the table
	 *
	 * @param conn
	 * @param tableName
	 * @param columnName
	 * @throws DatabaseException
	 */
	public void dropColumnWithConstraint(IDBConnection conn, String tableName, String columnName, ColumnConstraint... expectedConstraints) throws DatabaseException {
		IQueryTranslator translator = conn.getQueryTranslator();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			String sql = translator.getDropColumnQuery(tableName, new String[]{columnName});
			stmt.execute(sql);
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Error while Dropping column " + columnName + " in table " + tableName, e);
			throw new DatabaseException("The Column cannot be dropped.", "Error while Dropping column " + columnName + " in table " + tableName, e);
		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

}
