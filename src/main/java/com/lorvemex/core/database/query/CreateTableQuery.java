package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * CreateTableQuery is used to build create table queries. Note
 * that getSQL() returns a List of strings which represent the various
 * statements that need to be run (e.g. firstly creating the table and
 * then adding the primary key constraint). 
 * The bind method declared in the 
 * IBaseQuery interface should never be called for create table queries 
 * (if you need to do this then use a prepared statement instead)
 * 
 * 
 */
public class CreateTableQuery implements ICreateTableQuery {
	private static Logger logger = Logger.getLogger(CreateTableQuery.class.getName()); 
	private IQueryTranslator translator = null;
	private String tableName = "";
	private List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
	private Vector<IIndex>indexes = new Vector<IIndex> ();
	private static final boolean developmentMode = PropertyRegistry.getDevelopmentMode();

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL
	 * 		  (used to format SQL for a particular database)
	 */
	public CreateTableQuery(IQueryTranslator translator) {
		this.translator = translator;
	}

	/**
	 * @see com.lorvemex.core.database.query.baseQueries.IBaseQuery#getSQL()
	 * 
	 * @return A List of strings representing the queries needed to create the table
	 * 		   with the supplied fields and primary key.
	 */
	public List<String> getSQL() throws DatabaseException {
		// The CREATE TABLE statement is always first; primary key, index and sequence statements
		// follow in that order and must run after it.
		List<String> retVal = new ArrayList<String>();
		String primaryKeyColumns = "";
		
		// Table names use the column-name limit; over 30 characters only logs unless development
		// mode is on.
		validateTableNameLength(tableName);
		
		StringBuilder out = new StringBuilder();
		
		//HSQLDB is big for CACHED (on disk table) tables but unsupported by other databases
		if(StringUtils.compareStrings("HSQLDB", translator.getDatabaseType() )){
			out.append("CREATE CACHED TABLE ");	
		} else {
			out.append("CREATE TABLE ");
		}
		
		out.append(translator.escapeReservedWords(this.tableName));
		out.append("(");
		// These flags drive separators; a comma goes before every column except the first, so the
		// list never starts or ends with one.
		boolean firstCol = true;
		boolean firstPK = true;
		boolean haveIdentity = false;
		
		try{
		
			for(Iterator<ColumnDefinition> iter = this.columns.iterator(); iter.hasNext();) {
			    
				if(!firstCol)
					out.append(", ");
				firstCol = false;
					
				ColumnDefinition col = iter.next();
				
				validateColumnNameLength(col.getColumnName());
				
				// Check only one identity column.
				if(col.isIdentity()) {
					if (haveIdentity)
						throw new DatabaseException("FailedToCreate"
								, "Failed to create item."
								+ " - Only one identity column permitted per table.");
					haveIdentity = true;
				}
				
				out.append(translator.escapeReservedWords(col.getColumnName()));
				out.append(' ');
				
				out.append(translator.getTypeString(col.getType()));
				// A precision of 0 omits the size, e.g. precision 10 gives "VARCHAR-like type
				// (10)" while 0 gives the bare type.
				if(col.getPrecision() != 0) {
					out.append(" (");
					out.append(col.getPrecision());
					out.append(")");
				}
				
				// When the database lacks identity columns the keyword is skipped here and a
				// sequence is added at the end instead.
				if(col.isIdentity() && translator.getSupportsIdentityColumn()) {
					out.append(' ');
					out.append(translator.getIdentityColumnString());	
				}
				
				//if null isnt allowed, declare a default value for the col. 
				//This wont affect the insert but gives easier migration to MSSQL
				//on which 'not null' causes major problems for CMS tables created on other providers
		
				// Never set default if nullable is null or isIdentity otherwise
				// we see 105 errors from insert method.
				if(!col.getAllowNull() && !col.isIdentity()){
					out.append(' ');
					out.append(translator.getDefaultString(col.getType(), null)); 	
				}
				out.append(' ');
			    out.append( col.getAllowNull() ? this.translator.getNullString() : this.translator.getNotNullString() );	
				// Key column names are joined unescaped with commas, e.g. ID and CODE give
				// "ID,CODE".
				if(col.isKey()) {
					if(firstPK == false)
						primaryKeyColumns += ',';
					firstPK = false;
					primaryKeyColumns += col.getColumnName();
				}
			}
		}catch (UnsupportedTypeException use){
			// Unsupported types surface as DatabaseException so callers handle a single exception
			// type.
			throw new DatabaseException("FailedToCreate", "Failed to create item." +  " - Failed to create table create SQL due to unsupported type." , use);
		}
		// Called even with an empty key list; the translator decides whether to emit an inline key
		// clause.
		out.append(this.translator.getPrimaryKeyInCreateTableString(primaryKeyColumns));
		out.append(") " + translator.getCreateTableSuffix());
		retVal.add(out.toString());
		
		// An empty string from the translator means the key was already declared inline, so no
		// separate statement is added.
		if(primaryKeyColumns.length() != 0){
			String primaryKeyStr = translator.getPrimaryKeyString(this.tableName, primaryKeyColumns);
			if(primaryKeyStr.length() != 0 ) {
				retVal.add(primaryKeyStr);
			}
		}

		retVal.addAll(getAddIndexSQLs());

		// Identity columns are ignored by most databases if there is no sequence in place so now we need to manually add it
		if (haveIdentity && !translator.getSupportsIdentityColumn() && translator.getSupportsSequences()){
			// The sequence starts at 1 and is only added when identity columns are unsupported but
			// sequences are.
			retVal.add(translator.getSequenceString(this.tableName, 1L));
		}
		
		//return a list of sql statements to run
		return retVal;
	}

	/**
	 * Gets the sql to add indexes
	 * 
	 * @return The list of add index queries.
	 * @throws DatabaseException
	 */
	public List<String> getAddIndexSQLs() throws DatabaseException {
		// Validates index columns by default so an index naming an undefined column is dropped,
		// not sent to the database.
		return getAddIndexSQLs(true);
	}
	
	/**
	 * Gets the sql to add indexes
	 * 
	 * @param validateColumns Whether we should validate the columns.
	 * @return The list of add index queries.
	 * @throws DatabaseException
	 */
	public List<String> getAddIndexSQLs(boolean validateColumns) throws DatabaseException {
		List<String> retVal = new ArrayList<String>();

		for (IIndex index : indexes) {

			// Avoid indexes with no columns
			if(!index.getColumnNames().hasNext()){
				continue;
			}

			validateIndexNameLength(index.getIndexName());

			boolean allColumnsExist = true;
			
			StringBuilder columnBuffer = new StringBuilder();
			boolean hasAtLeastOneColumn = false;
			for(Iterator<String> columnNameIter = index.getColumnNames(); columnNameIter.hasNext();) {
				if (hasAtLeastOneColumn)
					columnBuffer.append(',');
				hasAtLeastOneColumn = true;
				
				String columnName = columnNameIter.next();
				
				// Check each column exists for this index.
				if (validateColumns && !checkColumnExists(columnName.toUpperCase())){
					allColumnsExist = false;
					logger.log(Logger.LOG_WARNING, "The column " + columnName + " does not exist for index " + index.getIndexName() );
					// Stops at the first missing column; the index is skipped further down rather
					// than emitted partly built.
					break;
				}
				
				columnBuffer.append(translator.escapeReservedWords(columnName));
			}
			
			List<String> includeColumns = new ArrayList<String>();
			boolean hasAtLeastOneIncludeColumn = false;
			for(Iterator<String> columnNameIter = index.getIncludeColumnNames(); columnNameIter.hasNext();){
				hasAtLeastOneIncludeColumn = true;
				
				String columnName = columnNameIter.next();
				
				// Check each column exists for this index.
				if (validateColumns && !checkColumnExists(columnName.toUpperCase())){
					allColumnsExist = false;
					logger.log(Logger.LOG_WARNING, "The include column " + columnName + " does not exist for index " + index.getIndexName() );
					break;
				}				
				
				includeColumns.add(translator.escapeReservedWords(columnName));
			}
			
			String indexIncludeColumnSQL = translator.getIndexIncludeColumnSQL(includeColumns);
			// Include columns become ordinary key columns only when the translator returns null
			// include SQL and the index asks for it.
			if(index.getAlwaysAddIncludeColumns() && hasAtLeastOneIncludeColumn && null == indexIncludeColumnSQL)	{
				// The include columns are to be added as normal index columns, so do it
				for(String column : includeColumns){
					columnBuffer.append(',');
					columnBuffer.append(column);
				}
			}

			// If any of the columns are invalid, we don't want to return the SQL
			if (!allColumnsExist && validateColumns){
				logger.log(Logger.LOG_WARNING, "Not returning SQL for index '" + index.getIndexName() + "' on table '" + tableName + "' due to one or more invalid columns in the index definition." );
				continue;
			}
			
			StringBuilder indexBuffer = new StringBuilder();
			
			indexBuffer.append("CREATE ");
			if (index.getIsUnique())
				indexBuffer.append("UNIQUE ");
			indexBuffer.append("INDEX ");
			// The index name is appended unescaped, unlike table and column names.
			indexBuffer.append(index.getIndexName());
			indexBuffer.append(" ON ");
			indexBuffer.append(translator.escapeReservedWords(tableName));
			indexBuffer.append(" (");
			indexBuffer.append(columnBuffer.toString());
			indexBuffer.append(")");
			
			// Include SQL is appended only when the translator supports include columns.
			if (hasAtLeastOneIncludeColumn && translator.getSupportsIndexIncludedColumns()){
				indexBuffer.append(" ");
				indexBuffer.append(indexIncludeColumnSQL);
			}
			
			retVal.add(indexBuffer.toString());
		}

		return retVal;
	}
	
	/**
	 * Checks whether the supplied column name has already
	 * been defined on this table.
	 * 
	 * @param testColumn The name of the column to check.
	 * @return true if the column exists, otherwise false.
	 */
	private boolean checkColumnExists(String testColumn) {
		for (ColumnDefinition def : columns) {
			if (def.getColumnName().equalsIgnoreCase(testColumn))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Validates that the supplied table name is not too long
	 * for all supported RDBMSs.
	 * 
	 * @param tableName The table name.
	 * @throws DatabaseException If the table name is too long.
	 */
	private void validateTableNameLength(String tableName)
			throws DatabaseException {
		// All three name checks share MAX_COLUMN_NAME_LENGTH; 31 characters fails, 30 passes.
		if (tableName.length() > ColumnDefinition.MAX_COLUMN_NAME_LENGTH) {
			String errorMessage = "Error : The Table name '"
				+ tableName + "' is longer than "
				+ ColumnDefinition.MAX_COLUMN_NAME_LENGTH
				+ " characters. This may not be created on some databases";

			logger.log(Logger.LOG_ERROR, errorMessage);
			// Outside development mode an over-long name is only logged and the SQL is still
			// produced.
			if (developmentMode)
				throw new DatabaseException("FailedToCreate", errorMessage);
		}
	}
	
	/**
	 * Validates that the supplied column name is not too long
	 * for all supported RDBMSs.
	 * 
	 * @param columnName The column name.
	 * @throws DatabaseException If the column name is too long.
	 */
	private void validateColumnNameLength(String columnName)
			throws DatabaseException {
		if (columnName.length() > ColumnDefinition.MAX_COLUMN_NAME_LENGTH) {
			String errorMessage = "Error : The Column name '"
				+ columnName + "' is longer than "
				+ ColumnDefinition.MAX_COLUMN_NAME_LENGTH
				+ " characters on the table '" + this.tableName
				+ "'. This may not be created on some databases";

			logger.log(Logger.LOG_ERROR, errorMessage);
			if (developmentMode)
				throw new DatabaseException("FailedToCreate", errorMessage);
		}
	}
	
	/**
	 * Validates that the supplied index name is not too long
	 * for all supported RDBMSs.
	 * 
	 * @param indexName The index name.
	 * @throws DatabaseException If the index name is too long.
	 */
	private void validateIndexNameLength(String indexName)
			throws DatabaseException {
		if (indexName.length() > ColumnDefinition.MAX_COLUMN_NAME_LENGTH) {
			String errorMessage = "Error : The Index name '"
				+ indexName + "' is longer than "
				+ ColumnDefinition.MAX_COLUMN_NAME_LENGTH
				+ " characters on the table '" + this.tableName
				+ "'. This may not be created on some databases";

			logger.log(Logger.LOG_ERROR, errorMessage);
			if (developmentMode)
				throw new DatabaseException("FailedToCreate", errorMessage);
		}
	}
	
	/**
	 * Returns the table name.
	 * 
	 * @return Returns the table name.
	 */
	public String getTableName() {
		return this.tableName;
	}
	
	/**
	 * Sets the table name.
	 * 
	 * @param tableName The table name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * Adds a column to the list.
	 * 
	 * @param columnName The name of the new column.
	 * @param type The data type of the new column.
	 * @param precision The column precision.
	 * @param allowNull Is the column nullable?
	 */
	public void addColumn(String columnName, DataType type, int precision, boolean allowNull) {
		// Plain columns are never keys or identity columns.
		columns.add(new ColumnDefinition(columnName, type, precision, false, allowNull));
	}
	
	/**
	 * Adds a key column to the list.
	 * 
	 * @param columnName The name of the new column.
	 * @param type The data type of the new column.
	 * @param precision The column precision.
	 * @param isIdentity Is this an identity column?
	 */
	public void addKeyColumn(String columnName, DataType type, int precision, boolean isIdentity) {
		// Key columns are always NOT NULL, so they never receive the NULL string.
		columns.add(new ColumnDefinition(columnName, type, precision, true, false, isIdentity));
	}

	/**
	 * Indexes are only read when SQL is generated, so they may be added before or after columns.
	 */
	public void addIndex(IIndex index) {
		indexes.add(index);
		
	}

	


}
