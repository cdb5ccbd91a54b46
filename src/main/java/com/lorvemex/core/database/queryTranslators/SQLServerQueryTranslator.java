/*
 * Turns the generic database layer's requests into SQL Server dialect text: type names, bracket
 * quoting, date literals, lock hints, TOP-based row limits, column and key DDL, and maps server
 * error codes onto the layer's exception types. Most methods only build strings from the fragments
 * they are given and return new SQL. getDropColumnQueries is the exception: it reads the system
 * catalog through the current DataAccessContext session to find constraints that must be dropped
 * before their column. initialise records the server version and initialiseConnection sets a
 * per-connection lock timeout. Date formatting goes through one SimpleDateFormat shared under a
 * lock.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.RecordAlreadyExistsException;
import com.lorvemex.core.database.dataTypes.AsciiStreamClobWriter;
import com.lorvemex.core.database.dataTypes.ClobWriter;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.updaters.IRetrievedColumnDetails;
import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query translator for Microsoft SQL Server.
 */
public class SQLServerQueryTranslator extends BaseQueryTranslator {
	/**
	 * Shared by all instances; only the two initialise methods write to it, and only on failure.
	 */
	private static Logger logger = Logger.getLogger(SQLServerQueryTranslator.class.getName());
	
	/**
	 * Names that escapeReservedWords must quote. getReservedWords hands out this same array, so a
	 * caller that writes into it changes it for every instance.
	 */
	private static final String[] RESERVED_WORDS = {
		"End", 
		"Primary", 
		"Start", 
		"Transaction", 
		"User"
		};

	// SimpleDateFormat isn't threadsafe, so all use goes through formatDate
	private static final SimpleDateFormat DATE_FORMAT =
	         new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Locking on the format lets getValueString be called from many threads at once. The pattern
	 * gives year-month-day and 24-hour time with no milliseconds, the layout that style 20 in the
	 * convert calls expects.
	 */
	private static String formatDate(Object date) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	public void initialise(String databaseType, DatabaseMetaData databaseMetaData) throws DatabaseException {
		try {
			this.databaseType = databaseType;
			// Derive the major version from the JDBC product version string
			String versionDescription = databaseMetaData.getDatabaseProductVersion();
			// Only a version text holding " 8." with its leading space is read as 8; anything
			// else, including every later release, is recorded as "9.0".
			String majorVersion = (versionDescription.indexOf(" 8." ) != -1) ? "8" : "9";
			databaseVersion.setVersionString( majorVersion + ".0");
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to derive database version - " + e.getMessage(), e);
			// The SQLException is kept as the cause, so the driver message reaches callers under
			// the "FailedToConnect" code.
			throw new DatabaseException("FailedToConnect", "Failed to derive database version.", e);
		}
	}
	
	public void initialiseConnection(Connection connection) throws DatabaseException {
		try {
			// Must run on each new connection, since the setting lasts only for that session. The
			// value is in milliseconds; a wait past one minute fails with error 1222, which
			// translateException turns into a DatabaseLockException.
			Statement stmt = connection.createStatement();
			// Set database lock time out to one minute
			stmt.executeUpdate("SET LOCK_TIMEOUT 60000");
			stmt.close();
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to initialise connection - " + e.getMessage(), e);
			throw new DatabaseException("FailedToConnect", "Failed to initialise connection.", e);
		}
	}

	public String[] getReservedWords() {
		return RESERVED_WORDS;
	}
	
	/**
	 * Together with getEndQuoteCharacter this gives the [name] form the server uses for quoted
	 * identifiers.
	 */
	public char getStartQuoteCharacter() {
		return '[';
	}

	public char getEndQuoteCharacter() {
		return ']';
	}

	/**
	 * Adds WITH(ROWLOCK) by plain text search, not by parsing. The first "SET", "VALUES" or "WHERE"
	 * that stands as a whole word in the uppercased text is taken as the keyword, so a table or
	 * column name that holds those letters is passed over.
	 */
	public String addUpdateRowlockHint(String sql) {
		// Crude implementation !!!
		String SQL = sql.toUpperCase();
		// Positions found in the uppercased copy are used to cut the original text. Example:
		// "UPDATE T SET a=1" gives posSet 9; substring(0, 8) is "UPDATE T", so the result is
		// "UPDATE T WITH(ROWLOCK) SET a=1", the -1 dropping the space before SET.
		if (SQL.startsWith("UPDATE")) {
			int posSet = indexOfWord(SQL, "SET");
			if (posSet != -1) {
				return sql.substring(0, posSet - 1) +
					" WITH(ROWLOCK) " +
					sql.substring(posSet);
			}
		} else if (SQL.startsWith("INSERT")) {
			// The search for "(" starts at 6 to step past the INSERT keyword. For "INSERT INTO T
			// (a) VALUES (1)" the hint lands before the column list: "INSERT INTO T  WITH(ROWLOCK)
			// (a) VALUES (1)".
			int posOpen = SQL.indexOf("(", 6);
			int posValues = indexOfWord(SQL, "VALUES");
			// With no column list the first "(" belongs to VALUES. For "INSERT INTO T VALUES (1)",
			// posValues is 14, so posOpen becomes 13 and the text becomes "INSERT INTO T
			// WITH(ROWLOCK)  VALUES (1)".
			if ((posValues != -1) && (posValues < posOpen)) {
				// We have an insert of an explicit record - don't want
				// to look at the values in the insert
				posOpen = posValues - 1;
			}
			// An INSERT with neither a bracket nor VALUES is returned unchanged.
			if (posOpen != -1) {
				return sql.substring(0, posOpen) +
					" WITH(ROWLOCK) " +
					sql.substring(posOpen);
			}
		} else if (SQL.startsWith("DELETE")) {
			int posWhere = indexOfWord(SQL, "WHERE");
			if (posWhere != -1) {
				return sql.substring(0, posWhere - 1) +
					" WITH(ROWLOCK) " +
					sql.substring(posWhere);
			} else {
				// A DELETE without WHERE covers the whole table, so the hint simply goes at the
				// end.
				return sql + " WITH(ROWLOCK)";
			}
		}
		// Reached for any other statement and for an UPDATE in which no whole-word SET was found.
		return sql;
	}

	private static int indexOfWord(String sql, String word) {
		// The \b anchors stop "OFFSET" or "RESET_FLAG" from matching "SET". The word is put into
		// the pattern unescaped, which holds because callers pass plain letters only. Returns the
		// first match only.
		Matcher matcher = Pattern.compile("\\b" + word + "\\b").matcher(sql);
		return matcher.find() ? matcher.start() : -1;
	}

	/**
	 * Walks the words from StringUtils.splitString and re-joins each one followed by a single
	 * space, so the result always ends in a space. If the words are SELECT, a, FROM, T, WHERE,
	 * b=1, the result is "SELECT a FROM T WITH(UPDLOCK, ROWLOCK) WHERE b=1 ".
	 */
	public String addSelectUpdateRowlockHint(String sql) {
		// Insert with (updlock, rowlock) after any 'from' or 'join' keywords.
		String FROM_KEYWORD = "FROM";
		String JOIN_KEYWORD = "JOIN";
		String[] words = StringUtils.splitString(sql);
		String newSQL = "";
		for (int i = 0; i < words.length; i++) {
			newSQL = newSQL + words[i] + " ";
			if (words[i].equalsIgnoreCase(FROM_KEYWORD) ||
				words[i].equalsIgnoreCase(JOIN_KEYWORD)) {
				// Moves to the table word. A FROM or JOIN that is the last word leaves nothing to
				// hint, so the text built so far is returned.
				i++;
				if (i == words.length) {
					return newSQL;
				}
				String firstWord = words[i];
				// The bracketed sub-select is copied and the loop goes on through its words, so a
				// FROM inside it gets its own hint.
				if (firstWord.startsWith("(")) {
					// We have a sub-select, we should just continue
					newSQL = newSQL + firstWord + " ";
					continue;
				}
				// A ")" in the table word means it closes a sub-select, as in "T)"; the hint is
				// placed inside the bracket, giving "T WITH(UPDLOCK, ROWLOCK) )".
				int bracketPos = firstWord.indexOf(")");
				if (bracketPos == -1) {
					// We don't have a bracket, what is the next word?
					newSQL = newSQL + firstWord + " ";
					// The word after the table is either a clause keyword or an alias, and the
					// hint must follow the alias if there is one.
					i++;
					if (i == words.length) {
						// Append UPDLOCK and ROWLOCK
						newSQL = newSQL + "WITH(UPDLOCK, ROWLOCK) ";
						return newSQL;
					}
					String secondWord = words[i];
					// A keyword here means the table had no alias, so the hint goes between table
					// and keyword. The keyword is copied at once, so it is never itself tested as
					// FROM or JOIN.
					if (secondWord.equalsIgnoreCase("WHERE") ||
						secondWord.equalsIgnoreCase("GROUP") ||
						secondWord.equalsIgnoreCase("ORDER") ||
						secondWord.equalsIgnoreCase("LEFT") ||
						secondWord.equalsIgnoreCase("RIGHT") ||
						secondWord.equalsIgnoreCase("INNER") ||
						secondWord.equalsIgnoreCase("ON")) {
						newSQL = newSQL + "WITH(UPDLOCK, ROWLOCK) ";
						newSQL = newSQL + secondWord + " ";
					} else {
						bracketPos = secondWord.indexOf(")");
						// The word is taken as an alias: "FROM T x WHERE" becomes "FROM T x
						// WITH(UPDLOCK, ROWLOCK) WHERE", since the next loop step copies WHERE.
						if (bracketPos == -1) {
							// Confused at this point, just append the token
							newSQL = newSQL + secondWord + " ";
							// Append UPDLOCK and ROWLOCK
							newSQL = newSQL + "WITH(UPDLOCK, ROWLOCK) ";
						} else {
							// We have a bracket, append in the correct position!
							newSQL = newSQL + secondWord.substring(0, bracketPos) +
									" WITH(UPDLOCK, ROWLOCK) " +
									secondWord.substring(bracketPos, secondWord.length());
						}
					}
				} else {
					// We have a bracket, append in the correct position!
					newSQL = newSQL + firstWord.substring(0, bracketPos) +
							" WITH(UPDLOCK, ROWLOCK) " +
							firstWord.substring(bracketPos, firstWord.length());
				}
			}
		}
		return newSQL;
	}

	/**
	 * Performs the same walk as addSelectUpdateRowlockHint with WITH(ROWLOCK) as the hint; a
	 * change to the word rules has to be made in both methods to keep them alike.
	 */
	public String addSelectRowlockHint(String sql) {
		// Insert with (rowlock) after any 'from' or 'join' keywords.
		String FROM_KEYWORD = "FROM";
		String JOIN_KEYWORD = "JOIN";
		String[] words = StringUtils.splitString(sql);
		String newSQL = "";
		for (int i = 0; i < words.length; i++) {
			newSQL = newSQL + words[i] + " ";
			if (words[i].equalsIgnoreCase(FROM_KEYWORD) ||
				words[i].equalsIgnoreCase(JOIN_KEYWORD)) {
				i++;
				if (i == words.length) {
					return newSQL;
				}
				String firstWord = words[i];
				if (firstWord.startsWith("(")) {
					// We have a sub-select, we should just continue
					newSQL = newSQL + firstWord + " ";
					continue;
				}
				int bracketPos = firstWord.indexOf(")");
				if (bracketPos == -1) {
					// We don't have a bracket, what is the next word?
					newSQL = newSQL + firstWord + " ";
					i++;
					if (i == words.length) {
						// Append ROWLOCK
						newSQL = newSQL + "WITH(ROWLOCK) ";
						return newSQL;
					}
					String secondWord = words[i];
					if (secondWord.equalsIgnoreCase("WHERE") ||
						secondWord.equalsIgnoreCase("GROUP") ||
						secondWord.equalsIgnoreCase("ORDER") ||
						secondWord.equalsIgnoreCase("LEFT") ||
						secondWord.equalsIgnoreCase("RIGHT") ||
						secondWord.equalsIgnoreCase("INNER") ||
						secondWord.equalsIgnoreCase("ON")) {
						newSQL = newSQL + "WITH(ROWLOCK) ";
						newSQL = newSQL + secondWord + " ";
					} else {
						bracketPos = secondWord.indexOf(")");
						if (bracketPos == -1) {
							// Confused at this point, just append the token
							newSQL = newSQL + secondWord + " ";
							// Append ROWLOCK
							newSQL = newSQL + "WITH(ROWLOCK) ";
						} else {
							// We have a bracket, append in the correct position!
							newSQL = newSQL + secondWord.substring(0, bracketPos) +
									" WITH(ROWLOCK) " +
									secondWord.substring(bracketPos, secondWord.length());
						}
					}
				} else {
					// We have a bracket, append in the correct position!
					newSQL = newSQL + firstWord.substring(0, bracketPos) +
							" WITH(ROWLOCK) " +
							firstWord.substring(bracketPos, firstWord.length());
				}
			}
		}
		return newSQL;
	}

	public DatabaseException translateException(SQLException e, String message, String problemSQL) {
		// Chooses the exception class and code from the server error number. Every branch keeps
		// the SQLException as cause and attaches problemSQL; unlisted numbers fall to a generic
		// "SQLException" code whose message puts the driver text first.
		switch (e.getErrorCode()) {
			case 2601 :
			case 2627 :
				return new RecordAlreadyExistsException(
					"An item with that key already exists. " + message, e, problemSQL);
			case 208 :
			case 3701 :
				return new DatabaseException(
					"TableDoesNotExist", "The table requested does not exist. " + message, e, problemSQL);
			case 1204 :
			case 1205 :
			case 1222 : // LockTimeout
				return new DatabaseLockException("Database locked. " + message, e, problemSQL);
			case 1913 :
			case 2705 :
			case 2714 :
				return new DatabaseException(
					"ObjectAlreadyExists",
					"An object with that name already exists. " + message, e, problemSQL);
			case 3728 : // 3728 = cannot drop constraint as it does not exist
			case 4924 : // ObjectDoesNotExistOnDatabase
				return new DatabaseException(
					"ObjectDoesNotExist", "An object with that name does not exist. " + message, e, problemSQL);
			default :
				return new DatabaseException("SQLException", e.getMessage() + " " + message, e, problemSQL);
		}
	}
	
	// Functional methods
	
	public String getTypeString(DataType type) throws UnsupportedTypeException {
		// Several logical types share one column type: the four date kinds all map to DATETIME,
		// and STRING, VERSION, QNAME and ENUM all to NVARCHAR. Lengths are not added here; callers
		// such as getAddColumnQuery append them when getSupportsColumnLength allows.
		switch (type) {
			case STRING:
				return "NVARCHAR";
			case BYTE:
				return "TINYINT";
			case INTEGER:
				return "INT";
			case LONG:
				return "BIGINT";
			case DOUBLE:
				return "FLOAT";
			case FLOAT:
				return "REAL";
			case BOOLEAN:
				return "BIT";
			case DATE:
				return "DATETIME";
			case UTC_DATE:
				return "DATETIME";
			case LOCAL_TIME:
				return "DATETIME";
			case LOCAL_DATE:
				return "DATETIME";
			case CLOB:
				return "NTEXT";
			case BLOB:
				return "IMAGE";
			case VERSION:
				return "NVARCHAR";
			case QNAME:
				return "NVARCHAR";
			case ENUM :
				return "NVARCHAR";
			default :
				throw new UnsupportedTypeException(
					"Type " + type + " is not supported in " + this.getClass().getName());
		}
	}
	
	/**
	 * Override default functionality because date values have to be converted to a datetime in the value string.
	 */
	@Override
	public String getValueString(Object data, DataType dataType ) {
		// Date values become convert(datetime, '...', 20) expressions, so the server reads the
		// text by the fixed style 20 layout that formatDate produces.
		if (data != null) {
			switch (dataType) {
				case DATE:
				case UTC_DATE:
					if (data instanceof Date) {
						return "convert(datetime, '" + formatDate(data) + "', 20)";	    
					}
					break;
				case LOCAL_TIME :
					if (data instanceof Date) {
						return "convert(datetime, '" + formatDate(data) + "', 20)";	    
					} else if (data instanceof LocalTime) {
						// LocalTime and LocalDate are unwrapped to a Date through getDate before
						// formatting, so they share the same literal form.
						return "convert(datetime, '" + formatDate(((LocalTime)data).getDate()) + "', 20)";	    
					}
					break; 
				case LOCAL_DATE :
					if (data instanceof Date) {
						return "convert(datetime, '" + formatDate(data) + "', 20)";	    
					} else if (data instanceof LocalDate) {
						return "convert(datetime, '" + formatDate(((LocalDate)data).getDate()) + "', 20)";	    
					}
					break; 
				default :
					break;
			}
		}
		
		// Reached for null, for non-date types, and for date types whose value is not one of the
		// handled classes.
		return super.getValueString(data, dataType);
	}
	
	public String getPrimaryKeyString(String tableName, String primaryKeyColumns) {
		// The constraint name is "PK_" plus the table name as given, so each table can hold only
		// one such key; primaryKeyColumns is inserted as already-formatted text.
		return "ALTER TABLE "+tableName+" WITH NOCHECK ADD CONSTRAINT PK_"+tableName+" PRIMARY KEY CLUSTERED (" + primaryKeyColumns + ")";
	}
	
	public boolean isLimitSupported() {
		return true;
	}

	/**
	 * TOP is spliced in after the first 6 characters, or after 15 for "SELECT DISTINCT". Example:
	 * "SELECT a FROM T" with offset 0 and limit 10 gives "SELECT TOP 10 a FROM T". With offset 20
	 * and limit 10 it asks for TOP 30, so the first 20 rows still come back and are not skipped
	 * here.
	 */
	public String getLimitSQL(String selectSQL, int offset, int limit, String orderByClause) {
			// Insert the TOP clause after SELECT or SELECT DISTINCT
			int prefixLength = 6;
			// DISTINCT is recognised only when it starts at index 7, right after "SELECT" and one
			// space; "SELECT DISTINCT" is 15 characters.
			if (selectSQL.toUpperCase().indexOf("DISTINCT") == 7) {
				prefixLength = 15; 
			}
			if (offset > 0) {
				// A DELETE prefix gets the bracketed "TOP (n)" form, which DELETE needs.
				if (selectSQL.substring(0, prefixLength).contains("DELETE")) {
					return selectSQL.substring(0, prefixLength) + " TOP (" + (offset + limit) + ")" + selectSQL.substring(prefixLength);
				}
				return selectSQL.substring(0, prefixLength) + " TOP " + (offset + limit) + selectSQL.substring(prefixLength);
			}
			return selectSQL.substring(0, prefixLength) + " TOP " + limit + selectSQL.substring(prefixLength);
	}

	public String getLengthSQL(String columnName) {
		return "LEN("+columnName+")";
	}
	
	public String getSubstringIndexSQL(String searchString, String columnName) {
		// The position is 1-based, so callers can test "> 0" for a match.
		return "CHARINDEX(N'"+searchString+"',"+columnName+")"; // CHARINDEX returns 0 if not found
	}
	
	public String getConcatSQL(String column1, String column2) {
		// SQL Server joins strings with +, so this is a concatenation whenever both operands are
		// strings.
		return "(" + column1 + " + " + column2 + ")";	
	}
	
	public String getAddDaysSQL(String column, int days) {
		// A negative days value moves the date back.
		return "DATEADD(d," + days + "," + column + ")";
	}

	public String getDropIndexSQL(String tableName, String indexName) {
		// This server's DROP INDEX takes the table.index form.
		return "DROP INDEX " + tableName + "." + indexName;
	}

	public String getIndexIncludeColumnSQL(List<String> columns) {
			
		// A null or empty list yields null so the caller can leave the clause out; otherwise the
		// whole clause, column names included, is uppercased.
		if (null != columns && !columns.isEmpty()) {
			StringBuilder columnSQL = new StringBuilder();
			columnSQL.append("INCLUDE (");
			columnSQL.append(StringUtils.join(columns));
			columnSQL.append(")");
			return columnSQL.toString().toUpperCase();
		}
		return null;
	}
	
	/**
	 * Date columns default to the current date and time.
	 */
	@Override
	protected String getDefaultStringForType(DataType columnType) {
    	// Date columns added as NOT NULL need a default so existing rows get a value; this one is
    	// the server's current time.
    	switch (columnType) {
    		case DATE:
    		case UTC_DATE:
    		case LOCAL_TIME:
    		case LOCAL_DATE:
    			return "DEFAULT GETDATE()";
    		default :
    			return super.getDefaultStringForType(columnType);
    	}
	}
	
	// Capability methods

	public boolean getSupportsIdentityColumn() {
		// With identity columns and no sequences, generated keys are read back through
		// getIdentityQuery.
		return true;
	}

	public boolean getSupportsSequences() {
		return false;
	}

	public boolean getSupportsIndexIncludedColumns() {
		return true;
	}	
	
	// Command methods

	public String getIdentityColumnString() throws UnsupportedTypeException {
		return "IDENTITY";
	}
	
	public String getCheckTableQuery(String tableName) {
		// Returns one row when a user table (xtype 'U') with that name exists, and no rows
		// otherwise.
		return "SELECT * FROM sysobjects WHERE name = N'" + tableName + "' AND xtype = 'U'";
	}

	public String getRenameTableQuery(String tableName, String renamedTableName) {
		// Builds a call to the server's rename procedure: sp_RENAME N'old', N'new'.
		StringBuilder buf = new StringBuilder("sp_RENAME N'");
		buf.append(tableName);
		buf.append("', N'");
		buf.append(renamedTableName);
		buf.append('\'');
		return buf.toString();
	}

	/**
	 * Builds one ALTER TABLE ... ADD with the columns separated by commas, in list order.
	 */
	public String getAddColumnQuery(String tableName, List<IColumn> columns) throws UnsupportedTypeException {
		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf.append(tableName);
		buf.append(" ADD ");

		for (Iterator<IColumn> i = columns.iterator(); i.hasNext();) {
			IColumn column = i.next();
			buf.append(escapeReservedWords(column.getName()));
			buf.append(' ').append(getTypeString(column.getDataType()));

			// A length is written only when it is positive and the type accepts one, e.g.
			// NVARCHAR(50) but never INT(4).
			if (column.getDataLength() > 0 && getSupportsColumnLength(column.getDataType())) {
				buf.append('(').append(column.getDataLength()).append(')');
			}

			// A NOT NULL column always gets a DEFAULT, so the ALTER can fill rows already in the
			// table: the column's own default value, quoted, if set, else the type's default.
			if (!column.isNullable()) {
				buf.append(" NOT NULL");
				if (StringUtils.isEmpty(column.getDefaultColumnValue())) {
					buf.append(" " + getDefaultStringForType(column.getDataType()));
				} else {
					buf.append(" " + getDefaultString(null, quoteText(column.getDefaultColumnValue())));
				}
			}

			if (i.hasNext()) {
				buf.append(", ");
			}
		}

		return buf.toString();
	}
    
    @Deprecated
    public String getDropColumnQuery(String tableName, String... columns) throws DatabaseException {
		// An empty list would give an ALTER with nothing after DROP COLUMN, so it is refused as
		// InvalidData.
		if ((columns == null) || (columns.length == 0)) {
			throw new DatabaseException(
				"InvalidData",
				"There should be at least one column name to drop from table " + tableName);
		}

		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf.append(tableName);
		buf.append(" DROP COLUMN ");

		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			buf.append(escapeReservedWords(column));
			if (i + 1 < columns.length) {
				buf.append(", ");
			}
		}

		return buf.toString();
	}
    
    /**
     * For each column its constraint drops are listed first and its column drop last, since the
     * server will not drop a column that a constraint still refers to; callers must run the list
     * in order.
     */
    public List<String> getDropColumnQueries(String tableName, String... columns) throws DatabaseException {
    	List<String> list = new ArrayList<>();
    	
    	for (String column : columns) {
    		try {
				list.addAll(getDropColumnContraintQueries(tableName, column));
				
			} catch (SQLException e) {
				// The catalog lookup's SQLException is converted here, so callers only see
				// DatabaseException.
				throw translateException(e);
			}
    		 // push alter table after each column's constraint drops
    		 list.add(getDropColumnQuery(tableName, column));
    	}

    	return list;
    }
    
    /**
     * Create list of drop-constraint query for the passed column.
     * @param tableName
     * @param columnName
     * @return
     * @throws DatabaseException
     * @throws SQLException 
     */
    private List<String> getDropColumnContraintQueries(String tableName, String columnName) throws DatabaseException, SQLException {
    	// Joins the table, its child objects, sysconstraints and sys.columns to list every
    	// constraint bound to the column's id. It needs an open session in DataAccessContext; the
    	// statement and result set are closed here, while the connection stays with the session.
    	List<String> dropConstraintSqls = new ArrayList<String>();
    	
    	IDataAccessSession session = DataAccessContext.getSession();
    	String sql = "SELECT SysTables.Name AS Constraint_Name FROM sys.objects SysParentTables INNER JOIN sys.objects SysTables ON SysParentTables.Object_Id = SysTables.Parent_Object_Id INNER JOIN sys.sysconstraints SysConstraints ON SysConstraints.constid = SysTables.object_id INNER JOIN sys.columns SysColumns ON SysColumns.object_id = SysParentTables.object_id AND SysColumns.column_id = SysConstraints.colid WHERE SysParentTables.Name = '" + tableName + "' AND SysColumns.Name = '" + escapeReservedWords(columnName) + "'";
    	// Restrict to the schema in case the table name also exists in another schema
    	DatabaseMetaData metaData = ((IDBConnection) session.getConnection()).getMetaData();
    	// The schema filter is added only when a schema is known; without one, same-named tables
    	// in every schema match.
    	String schema = getDatabaseSchema(metaData);
    	if (StringUtils.notEmpty(schema)) {
    		sql += " AND SysParentTables.schema_id = SCHEMA_ID('" + schema + "')";
    	}
    	try (
    		Statement stmt = ((IDBConnection) session.getConnection()).createStatement();
    		ResultSet resultSet = stmt.executeQuery(sql);
    	) {
    		while (resultSet.next()) {
    			// Each constraint found becomes its own ALTER TABLE ... DROP CONSTRAINT statement.
    			dropConstraintSqls.add("ALTER TABLE " + tableName + " DROP CONSTRAINT " + escapeReservedWords(resultSet.getString("Constraint_Name")));
    		}
    	}
    	
    	return dropConstraintSqls;	
    }

    /**
     * Returns the configured database schema, or "dbo" when connected as "sa".
     * @param metaData
     * @return
     * @throws SQLException
     */
    protected String getDatabaseSchema(DatabaseMetaData metaData) throws SQLException {
    	return getDatabaseSchema(PropertyRegistry.getDatabaseSchema(), metaData);
    }

    protected String getDatabaseSchema(String configuredSchema, DatabaseMetaData metaData) throws SQLException {
    	// A configured schema wins; failing that, a login named "sa" (any case) implies dbo;
    	// otherwise null means no schema filter.
    	if (StringUtils.notEmpty(configuredSchema)) {
    		return configuredSchema;
    	}
    	if (metaData.getUserName().equalsIgnoreCase("sa")) {
    		return "dbo";
    	}
    	return null;
    }
    
	public String getIdentityQuery(String tableName) {
		// @@IDENTITY holds the last identity value made on this connection, so it must run on the
		// same connection as the insert; the value comes back in column "id".
		return "SELECT @@IDENTITY AS id";
	}
	
	// Parameter methods

    public boolean getUseUnicodePrefix() {
    	// String literals get the N prefix so they are sent as Unicode, matching NVARCHAR columns.
    	return true;
    }
    
    @Override
    public int getJDBCType(DataType type) {
    	switch (type) {
    		case BOOLEAN:
    			// BOOLEAN columns are BIT, so parameters are bound with that JDBC type.
    			return Types.BIT;
    		default: return super.getJDBCType(type);
    	}	
    }
    
    // Query functions
    
    public String getFunctionString(String[] function, String data, DataType columnType) {
    	// function[0] and function[1] are the text before and after the argument. A BIT cannot be
    	// summed by the server, so it is converted first: {"SUM(", ")"} with "flag" gives
    	// "SUM(convert(int, flag))".
    	switch(columnType) {
    		case BOOLEAN:
    			// convert bit to true, false
    			return function[0] + "convert(int, " + data + ")" + function[1];
    		default:
    			// just replace the column name
    			return function[0] + data + function[1];
    	}
    }
    
    // Update functions
    
    public String convertValue(IRetrievedColumnDetails fromDetails, IRetrievedColumnDetails toDetails) {
	    // Returns the expression that copies a column's values into its new form; only NVARCHAR
	    // targets are adjusted, and any other target gets the plain escaped name.
	    String columnName = escapeReservedWords(fromDetails.getColumnName());
	    if (toDetails.getColumnTypeName().equals("NVARCHAR")) {
	    	if (fromDetails.getColumnTypeName().equals("NVARCHAR")) {
		        // Shrinking text is cut to fit: a size 100 column copied into size 40 becomes
		        // SUBSTRING(col,1,40).
		        if (toDetails.getColumnSize() < fromDetails.getColumnSize()) {
		        	// Cut the string down
		        	columnName = "SUBSTRING(" + columnName + ",1," + toDetails.getColumnSize() + ")";
		        }
	    	} else if (fromDetails.getColumnTypeName().equals("INT") ||
	    			   fromDetails.getColumnTypeName().equals("BIGINT") ||
	    			   fromDetails.getColumnTypeName().equals("TINYINT") ||
	    			   fromDetails.getColumnTypeName().equals("BIT") ||
	    			   fromDetails.getColumnTypeName().equals("FLOAT") ||
	    			   fromDetails.getColumnTypeName().equals("REAL")) {
	    			    // No need to take action
	    	}
	        // Moving from nullable to NOT NULL would fail on null rows, so nulls are replaced by
	        // the text '-'.
	        if (!toDetails.getAllowNull() && fromDetails.getAllowNull()) {
	        	// Ensure value is not null when update is specified with not null
	        	columnName = "COALESCE(" + columnName + ",N'-')";
	        }
	    }
	    return columnName;
    }

    protected ClobWriter getClobWriter() {
    	// CLOB values are written through an ASCII stream.
    	return new AsciiStreamClobWriter();
    }
    
	public String getDaysDiff( String date1, String date2) {
		// Gives date1 minus date2 in days: positive when date1 is later.
		return "DATEDIFF(day, "+date2+", "+date1+")";
	}

	public String cast( String value, DataType type) {
		switch (type) {
		case STRING :
			return "CAST("+value+" AS CHAR)";
		case INTEGER:
			return "CAST("+value+" AS INT)";
		default :
			throw new UnsupportedOperationException("Date type: "+type+" is not currently supported by this translator");
		}
	}
	
	public String subtractDays( String date1, String days) {
		// For datetime values the server treats a number subtracted from a date as a count of
		// days.
		return "(" + date1 + " - " + days + ")";
	}

	/**
	 * Only the length is checked, not that the text is digits. An eight-character value is split
	 * at 4 and 6 into a quoted 'yyyy/MM/dd' literal, a fourteen-character one into 'yyyy-MM-dd
	 * hh:mm:ss'; null or any other length throws.
	 */
	public String toDate(String date, IQueryTranslator.DateFormat format) {
		switch (format) {
		case YYYYMMDD :
			if (date != null && date.length() == 8) {
				return "'" + date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8) + "'";	
			} else {
				throw new UnsupportedOperationException("Invalid date string " + date + " for format " + format);					
			}
		case YYYYMMDDhhmmss:
			if (date != null && date.length() == 14) {
				return "'" + date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + 
						date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14) +"'";	
			} else {
				throw new UnsupportedOperationException("Invalid date string " + date + " for format " + format);					
			}			
		default :
			throw new UnsupportedOperationException("Format: "+format+" is not currently supported by this translator");
		}
	}

	public String concat(String str1, String str2) {
		return "(" + str1 + " + " + str2 + ")";
	}

	public String lpad( String str1, char padChar, int padLength) {
		// The pad string holds padLength copies of padChar. In the pattern, '' gives one quote;
		// {0} is the expression, {1} the length, {2} the pad. "code", '0', 5 gives "(CASE WHEN
		// len(code) < 5 THEN right('00000' + (code), 5) ELSE code END)"; longer values are left
		// whole.
		StringBuilder padString = new StringBuilder(padLength);
		for (int i=0; i<padLength; i++) {
			padString.append(padChar);
		}
		String sql = "(CASE WHEN len({0}) < {1} THEN right(''{2}'' + ({0}), {1}) ELSE {0} END)";
		sql = MessageFormat.format(sql, str1, padLength, padString);
		return sql;
	}

	@Override
	public boolean isEquivalentType(String type, String otherType) {
		// there maybe a length mismatch between the types. Drop any column size info.
	    if (type != null) {
	   		// Only the text before the first space is kept, so "NTEXT xyz" is compared as "NTEXT".
	   		if (type.indexOf(" ") != -1) {
	    		type = type.substring(0, type.indexOf(" ")); 
	    	}
	    }
	    if (otherType != null) {
	    	if (otherType.indexOf(" ") != -1) {
	    		otherType = otherType.substring(0, otherType.indexOf(" ")); 
	    	}
	    }
	    // DATETIME2 and NTEXT are folded into DATETIME and TEXT before the base comparison, so
	    // either spelling counts as equal; the match is case-sensitive.
	    type = simplifyType(type);
	    otherType = simplifyType(otherType);
	    return super.isEquivalentType(type, otherType);
	}
	
	private String simplifyType( String type) {
		if (type == null) {
			return null;
		}
		switch (type) {
		case "DATETIME2" :
			return "DATETIME";
		case "NTEXT" :
			return "TEXT";			
		default :
			return type;
		}
	}

	@Override
	public boolean getSupportsColumnLength(DataType dataType) {
    	// Numeric, boolean and date types take no length; every other type, including STRING,
    	// DOUBLE, CLOB and BLOB, does.
    	switch (dataType) {
    		case BYTE:
    		case INTEGER:
    		case LONG:
    		case FLOAT:
    		case BOOLEAN:
    		case DATE:
    		case UTC_DATE:
    		case LOCAL_TIME:
    		case LOCAL_DATE:
    			return false;
    		default :
    			return true;
    	}
	}

	public boolean checkFromClauseForTableLockHints(String sql) {
		// A plain case-sensitive text test: it finds the " WITH (" that getTableLockHint produces,
		// or any other " WITH " in the statement.
		return sql != null && sql.contains( " WITH ");
	}

	/**
	 * Joins the lock and granularity hints. UPDATE_LOCK with ROW_LOCK gives " WITH (UPDLOCK,
	 * ROWLOCK) "; when neither maps, the result is "". The surrounding spaces let callers append
	 * it straight after a table name.
	 */
	public String getTableLockHint( LockType lockType, LockGranularity lockGranularity) {
		String lockHint = null;
		switch (lockType) {
		case NO_LOCK :
			lockHint = "NOLOCK";
			break;
		case UPDATE_LOCK :
			lockHint = "UPDLOCK";
			break;
		case EXCLUSIVE_LOCK :
			lockHint = "XLOCK";
			break;
		default :
			lockHint = null;
			break;			
		}
		String granularityHint = null;
		switch (lockGranularity) {
		case ROW_LOCK :
			granularityHint = "ROWLOCK";
			break;
		case TABLE_LOCK :
			granularityHint = "TBLLOCK";
			break;
		default :
			granularityHint = null;
		break;
		}
		if (lockHint == null && granularityHint == null) {
			return "";
		}
		if (lockHint == null) {
			return " WITH (" + granularityHint +") ";
		} else {
			if (granularityHint == null) {
				return " WITH (" + lockHint +") ";
			} else {
				return " WITH (" + lockHint +", "+granularityHint+") ";
			}
		}
	}
	
	public String getAlterColumnLengthSQL(String tableName, String columnName, DataType dataType, int newLength, boolean allowNull, String defaultColumnValue) throws UnsupportedTypeException {
		StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + getTypeString(dataType));

		// The type must allow a length change; otherwise this throws instead of building SQL.
		if (isColumnLengthAlterable(dataType)) {        
			buf.append("(" + newLength + ")");
		} else {
			throw new UnsupportedTypeException("Type " + dataType + " does not support changing column length in "
					+ this.getClass().getName());
		}     
		// Only NOT NULL is written; a nullable column gets no null clause.
		if (!allowNull) {
			buf.append(" NOT NULL");
		}
		return buf.toString();
	}
	
	public String getAlterColumnNullableSQL(String tableName, String columnName, DataType dataType, boolean allowNull) throws UnsupportedTypeException {
		StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + getTypeString(dataType));
		buf.append(" ");
		// The null wording comes from getNullString and getNotNullString, which this translator
		// does not override.
		buf.append(allowNull ? getNullString() : getNotNullString());
		return buf.toString();
	}
	
	public String getDatabaseSize() {
		// File sizes are counted in 8 KB pages, so *8/1024 gives whole megabytes: 12800 pages is
		// 100 MB.
		return "SELECT (SUM(size)*8/1024) AS 'DB_Size_in_MB' FROM sys.databases JOIN sys.master_files ON sys.databases.database_id=sys.master_files.database_id and sys.databases.name = DB_NAME()";
	}
	
	public String getFragmentationRatio() {
		// Lists only named indexes with some fragmentation, worst first.
		return "SELECT T.name as 'Table_Name', DDIPS.avg_fragmentation_in_percent as Frag_Ratio, DDIPS.page_count " + 
			   "FROM sys.dm_db_index_physical_stats (DB_ID(), NULL, NULL, NULL, NULL) AS DDIPS " + 
			   "INNER JOIN sys.tables T on T.object_id = DDIPS.object_id " + 
			   "INNER JOIN sys.schemas S on T.schema_id = S.schema_id " + 
			   "INNER JOIN sys.indexes I ON I.object_id = DDIPS.object_id AND DDIPS.index_id = I.index_id " + 
			   "WHERE DDIPS.database_id = DB_ID()and I.name is not null AND DDIPS.avg_fragmentation_in_percent > 0 " + 
			   "ORDER BY DDIPS.avg_fragmentation_in_percent desc";
	}
	
	public String getTableSize() {
		// used_pages*8/1024.00 gives megabytes, rounded to two decimals; tables starting with "dt"
		// and system-shipped tables are left out.
		return "SELECT t.NAME AS 'Table_Name', CAST(ROUND(((SUM(a.used_pages) * 8) / 1024.00), 2) AS NUMERIC(36, 2)) AS 'Size' " + 
			   "FROM sys.tables t " + 
			   "INNER JOIN sys.indexes i ON t.OBJECT_ID = i.object_id " + 
			   "INNER JOIN sys.partitions p ON i.object_id = p.OBJECT_ID AND i.index_id = p.index_id " + 
			   "INNER JOIN sys.allocation_units a ON p.partition_id = a.container_id " + 
			   "LEFT OUTER JOIN sys.schemas s ON t.schema_id = s.schema_id " + 
			   "WHERE t.NAME NOT LIKE 'dt%'  AND t.is_ms_shipped = 0 AND i.OBJECT_ID > 255 " + 
			   "GROUP BY  t.Name, s.Name, p.Rows " + 
			   "ORDER BY Size DESC, t.Name";
	}

	public String getLargestTables() {
		// The same query as getTableSize limited to ten rows; the two should be kept in step.
		return "SELECT TOP 10 t.NAME AS 'Table_Name', CAST(ROUND(((SUM(a.used_pages) * 8) / 1024.00), 2) AS NUMERIC(36, 2)) AS 'Size' " + 
			   "FROM sys.tables t " + 
			   "INNER JOIN sys.indexes i ON t.OBJECT_ID = i.object_id " + 
			   "INNER JOIN sys.partitions p ON i.object_id = p.OBJECT_ID AND i.index_id = p.index_id " + 
			   "INNER JOIN sys.allocation_units a ON p.partition_id = a.container_id " + 
			   "LEFT OUTER JOIN sys.schemas s ON t.schema_id = s.schema_id " + 
			   "WHERE t.NAME NOT LIKE 'dt%'  AND t.is_ms_shipped = 0 AND i.OBJECT_ID > 255 " + 
			   "GROUP BY t.Name, s.Name, p.Rows " + 
			   "ORDER BY Size DESC, t.Name";
	}

	public String getDayOfWeekSQL(String dateColumn) {
		// DATEPART(dw) numbers weekdays by the session's DATEFIRST setting, so the value for a
		// given day can differ between servers.
		return "DATEPART(dw,"+escapeReservedWords(dateColumn)+")";
	}

}
