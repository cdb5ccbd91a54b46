/*
 * Translates the program's generic database operations into Oracle SQL text. It maps DataType
 * values to column types and renders date values as TO_DATE literals. It builds DDL for columns,
 * keys and sequences, wraps selects to limit rows, and turns SQLException error codes into the
 * program's DatabaseException types. Most methods override superclass hooks and defer to the
 * superclass for cases they do not handle. Identity values come from a per-table sequence whose
 * name is derived the same way in getSequenceString, getIdentityInsertString and getIdentityQuery,
 * so those three must stay in step.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.RecordAlreadyExistsException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.updaters.IRetrievedColumnDetails;
import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.servers.IIndexHint;
import com.lorvemex.core.servers.IQueryHint;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OracleQueryTranslator extends BaseQueryTranslator {

	/**
	 * Appended to the truncated table name to form the sequence name; its length is subtracted
	 * from the 30-character budget before truncation.
	 */
	public static final String SEQUENCE_NAME_SUFFIX = "_Seq";

	/**
	 * getReservedWords returns this array itself, not a copy, so callers share it.
	 */
	private static final String[] RESERVED_WORDS = new String[] { "DATE", "LEVEL", "NUMBER", "USER", "START", "END"};

	/**
	 * Seconds a FOR UPDATE clause waits for a locked row; both lock-hint methods use it.
	 */
	static final int SQL_LOCK_TIMEOUT_S = 5;

	/**
	 * SimpleDateFormat is not thread-safe, so this shared static instance is only used while
	 * holding its lock (see formatDate).
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The 24-hour HH pattern pairs with the HH24 in every TO_DATE mask that getValueString writes,
	 * so the text and the mask must change together.
	 */
	private static String formatDate(final Object value) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(value);
		}
	}

	private static Logger logger = Logger.getLogger(OracleQueryTranslator.class);

	/**
	 * Only update and exclusive locks produce a clause, e.g. " FOR UPDATE WAIT 5". Granularity and
	 * the four query-shape flags are ignored, and any other lock type yields an empty string, so
	 * callers can append the result unconditionally.
	 */
	@Override
	public String getQueryLockHint(final LockType lockType,
			final LockGranularity granularity, boolean hasJoin, boolean hasGroupBy, boolean hasHaving, boolean hasOrderby) {

		switch (lockType) {
			case UPDATE_LOCK:
			case EXCLUSIVE_LOCK:
				return " FOR UPDATE WAIT " + SQL_LOCK_TIMEOUT_S;
			default:
				return "";
		}
	}

	@Override
	public String addSelectUpdateRowlockHint(final String selectSQL) {
		// Always appends the wait clause, whatever lock was requested, e.g. "SELECT a FROM t"
		// becomes "SELECT a FROM t FOR UPDATE WAIT 5".
		return new StringBuilder().append(selectSQL).append(" FOR UPDATE WAIT ").append(SQL_LOCK_TIMEOUT_S).toString();
	}

	/**
	 * Maps the vendor error code to a typed exception, so callers can react to locks, missing
	 * objects or duplicate keys without parsing messages. Any unmatched code falls through to a
	 * generic "SQLException" exception that carries the driver message.
	 */
	@Override
	public DatabaseException translateException(final SQLException exception, final String message,
			final String problemSQL) {

		switch (exception.getErrorCode()) {
			case 60: // ORA-00060 - Deadlock.
			case 54: // ORA-00054 - Timeout.
			case 99:
				return new DatabaseLockException("Database locked. " + message, exception, problemSQL);

			case 2441: // ORA-02441: Cannot drop nonexistent index
			case 1418: // ORA-01418: Specified index does not exist
			case 904: // ORA-00904: Invalid identifier
				return new DatabaseException("ObjectDoesNotExist", "An object with that name does not exist. "
						+ message, exception, problemSQL);

			case 955: // ORA-00955: Duplicate object exists.
			case 1430: // ORA-01430: Column being added already exists in table.
				return new DatabaseException("ObjectAlreadyExists", "An object with that name already exists. " + message,
						exception, problemSQL);

			case 942: // ORA-00942: Table or View does not exist.
				return new DatabaseException("TableDoesNotExist", "The table requested does not exist. " + message,
						exception, problemSQL);

			case 2289: // ORA-02289: Sequence does not exist.
				return new DatabaseException("SequenceDoesNotExist", "The sequence requested does not exist. " + message,
						exception, problemSQL);

			case 1: // ORA-00001: Unique constraint violated.
			case 1408: // ORA-01408: such column list already indexed.
			case 2260: // ORA-02260: table can have only one primary key.
				return new RecordAlreadyExistsException("An item with that key already exists. " + message,
						exception, problemSQL);
		}

		return new DatabaseException("SQLException", exception.getMessage() + " " + message, exception, problemSQL);
	}

	/**
	 * Returns only the base type; lengths are appended by callers such as getAddColumnQuery and
	 * getAlterColumnLengthSQL. All four date kinds share DATE, so the column itself does not tell
	 * them apart.
	 */
	public String getTypeString(final DataType type) throws UnsupportedTypeException {

		switch (type) {
			case STRING:
				return "NVARCHAR2";
			case BYTE:
				return "NUMBER(3)";
			case INTEGER:
				return "NUMBER(10)";
			case LONG:
				return "NUMBER(20)";
			case BOOLEAN:
				return "NUMBER(1)";
			case DATE:
			case UTC_DATE:
			case LOCAL_TIME:
			case LOCAL_DATE:
				return "DATE";
			case CLOB:
				return "CLOB";
			case BLOB:
				return "BLOB";
			case FLOAT:
				return "FLOAT";
			case DOUBLE:
				// Oracle does not have DOUBLE.
				return "FLOAT";
			case VERSION:
			case QNAME:
			case ENUM:
				//only allowed in string columns so the column type must be NVARCHAR2
				return "NVARCHAR2";
			default:
				throw new UnsupportedTypeException("Type " + type + " is not supported in "
						+ this.getClass().getName());
		}
	}

	/**
	 * Date-like values become TO_DATE literals. A value whose class does not fit its case (a
	 * String for DATE, say) breaks out of the switch and, like null or any other data type, is
	 * rendered by the superclass.
	 */
	@Override
	public String getValueString(final Object value, final DataType dataType) {
		if (value != null) {
			switch (dataType) {
				case DATE:
				case UTC_DATE:
					if (value instanceof Date) { return "TO_DATE('" + formatDate(value)
							+ "','YYYY-MM-DD HH24:MI:SS')"; }
					break;
				case LOCAL_TIME:
					if (value instanceof Date) {
						return "TO_DATE('" + formatDate(value) + "','YYYY-MM-DD HH24:MI:SS')";
					} else if (value instanceof LocalTime) {
						// LocalTime and LocalDate are unwrapped to a Date through getDate so that
						// they go through the same formatter.
						return "TO_DATE('" + formatDate(((LocalTime) value).getDate()) + "','YYYY-MM-DD HH24:MI:SS')";
					}
					break;
				case LOCAL_DATE:
					if (value instanceof Date) {
						return "TO_DATE('" + formatDate(value) + "','YYYY-MM-DD HH24:MI:SS')";
					} else if (value instanceof LocalDate) {
						return "TO_DATE('" + formatDate(((LocalDate) value).getDate()) + "','YYYY-MM-DD HH24:MI:SS')";
					}
					break;
			}
		}

		return super.getValueString(value, dataType);

	}

	@Override
	public int getJDBCType(final DataType dataType) {
		// Booleans are held in a NUMBER(1) column.
		if (dataType == DataType.BOOLEAN) {
			return Types.TINYINT;
		}
		return super.getJDBCType(dataType);
	}

	/**
	 * primaryKeyColumns is inserted as given, so it must already be a comma-separated column list,
	 * e.g. "a, b" gives "ALTER TABLE t ADD PRIMARY KEY (a, b)".
	 */
	public String getPrimaryKeyString(final String tableName, final String primaryKeyColumns) {
		final StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE ").append(tableName);
		buf.append(" ADD PRIMARY KEY ").append("(").append(primaryKeyColumns).append(")");
		return buf.toString();
	}

	/**
	 * All four paging flags are true: limit and offset are both supported and both bound as
	 * parameters.
	 */
	public boolean isLimitSupported() {
		return true;
	}

	public boolean isOffsetSupported() {
		return true;
	}

	public boolean isLimitBound() {
		return true;
	}

	public boolean isOffsetBound() {
		return true;
	}

	/**
	 * With no offset, the select is wrapped and filtered on rownum with one placeholder for the
	 * limit, e.g. "SELECT * FROM (SELECT a FROM t ORDER BY a) WHERE rownum <= ?". Wrapping makes
	 * rownum count rows after the inner ordering. A nonzero offset is delegated to
	 * getBaseLimitSQL.
	 */
	public String getLimitSQL(final String selectSQL, final int offset, final int limit, final String orderByClause) {

		if (offset == 0) {
			final String pagingSelectSQL = selectSQL.trim();
			final StringBuilder pagingSelect = new StringBuilder(pagingSelectSQL.length() + 100);
			pagingSelect.append("SELECT * FROM (");
			pagingSelect.append(pagingSelectSQL);
			pagingSelect.append(") WHERE rownum <= ?");

			return pagingSelect.toString();
		} else {
			return getBaseLimitSQL(selectSQL, offset, limit, orderByClause);
		}
	}

	/**
	 * Same shape as getLimitSQL, but the limit is written as a literal, e.g. limit 10 gives "WHERE
	 * rownum <= 10", so nothing is bound for it.
	 */
	public String getLimitSQLNotBound(final String selectSQL, final int offset, final int limit, final String orderByClause) {
		if (offset == 0) {
			final String pagingSelectSQL = selectSQL.trim();
			final StringBuilder pagingSelect = new StringBuilder(pagingSelectSQL.length() + 100);
			pagingSelect.append("SELECT * FROM (");
			pagingSelect.append(pagingSelectSQL);
			pagingSelect.append(") WHERE rownum <= " + limit);

			return pagingSelect.toString();
		} else {
			return getBaseLimitSQL(selectSQL, offset, limit, orderByClause);
		}
	}

	/**
	 * All three arguments are SQL expressions pasted as given; SUBSTR counts positions from 1.
	 */
	public String getSubstringSQL(final String column, final String start, final String length) {
		return new StringBuffer("SUBSTR(").append(column).append(",").append(start).append(",").append(length).append(
				")").toString();
	}

	public String getSubstringIndexSQL(final String substring,
			final String column) {
		// The substring is placed inside an N'' national-character literal as given; INSTR returns
		// a 1-based position, or 0 when the text is absent.
		return new StringBuffer("INSTR(").append(column).append(",N'").append(substring).append("')").toString();
	}

	/**
	 * Concatenates two SQL strings with the '||' operator, keeping the
	 * operation in parentheses.
	 *
	 * @param string1
	 *            First string in the concat operation.
	 * @param string2
	 *            Second string in the concat operation.
	 * @return the concatenated SQL string.
	 */
	@Override
	public String getConcatSQL(final String string1, final String string2) {
		return new StringBuffer("(").append(string1).append(" || ").append(string2).append(")").toString();
	}

	/**
	 * Creates the SQL part to add number of days to a date column.
	 *
	 * @param column
	 *            Column name to which the days need to be added
	 * @param days
	 *            Number of days to be added to 'column'
	 * @return the SQL part for adding days to 'column'
	 */
	@Override
	public String getAddDaysSQL(final String column, final int days) {
		// Oracle adds a number to a DATE as days, e.g. ("due", 3) gives "due+3" and ("due", -3)
		// gives "due+-3".
		return column + "+" + days;
	}

	/**
	 * Unlike the overload below, this checks alterability before building any SQL, and a null
	 * newLength leaves the type without a length.
	 */
	@Deprecated
	public String getAlterColumnLengthSQL(final String tableName,
			final String columnName, DataType dataType, final Integer newLength)
			throws UnsupportedTypeException {

		if (!isColumnLengthAlterable(dataType)) {
			throw new UnsupportedTypeException(
					"Type "
							+ dataType
							+ " does not support changing column length in "
							+ this.getClass().getName());
		}

		String sql = "ALTER TABLE " + tableName + " MODIFY " + columnName
				+ " " + getTypeString(dataType);
		if (newLength != null) {
			sql += "(" + newLength + ")";
		}
		return sql;
	}

	/**
	 * allowNull and defaultColumnValue are not used, so the statement only changes the type and
	 * length. For a length-alterable STRING and a length of 50, it gives "ALTER TABLE t MODIFY c
	 * NVARCHAR2(50)". getTypeString runs first, so an unmapped type throws from there.
	 */
	@Override
	public String getAlterColumnLengthSQL(final String tableName,
			final String columnName, final DataType dataType,
			final int newLength, final boolean allowNull,
			final String defaultColumnValue) throws UnsupportedTypeException {

		final StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("ALTER TABLE " + tableName + " MODIFY " + columnName
				+ " " + getTypeString(dataType));

		if (isColumnLengthAlterable(dataType)) {
			sqlBuffer.append("(" + newLength + ")");
		} else {
			throw new UnsupportedTypeException(
					"Type "
							+ dataType
							+ " does not support changing column length in "
							+ this.getClass().getName());
		}

		return sqlBuffer.toString();
	}

	/**
	 * dataType is not used; only the NULL or NOT NULL text from the superclass helpers is written.
	 */
	public String getAlterColumnNullableSQL(String tableName,
			String columnName, DataType dataType, boolean setNullable) {

		StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE " + tableName + " MODIFY " + columnName);
		buf.append(" ");
		buf.append(setNullable ? getNullString() : getNotNullString());
		return buf.toString();
	}

	/**
	 * Date columns get the current date and time as their default. getAddColumnQuery then uses
	 * this when it adds a NOT NULL column without a default, which lets the ALTER succeed on
	 * tables that already hold rows.
	 */
	@Override
	protected String getDefaultStringForType(DataType type) {
		switch (type) {
			case DATE:
			case UTC_DATE:
			case LOCAL_DATE:
			case LOCAL_TIME:
				return "DEFAULT SYSDATE";
			default:
				return super.getDefaultStringForType(type);
		}
	}

	/**
	 * With no identity columns but with sequences, generated keys rely on the per-table sequence
	 * built by getSequenceString.
	 */
	@Override
	public boolean getSupportsIdentityColumn() {
		return false; // not supported
	}

	@Override
	public boolean getSupportsSequences() {
		return true;
	}

	@Override
	public String getSequenceString(final String tableName, long startValue) {
		// The table name is truncated to 30 minus 4, that is 26 characters, before "_Seq" is
		// added; getIdentityInsertString and getIdentityQuery must derive exactly the same name.
		final String sequenceName = StringUtils.truncate(tableName,
				30 - SEQUENCE_NAME_SUFFIX.length())
				+ SEQUENCE_NAME_SUFFIX;
		StringBuilder buf = new StringBuilder();
		buf.append("CREATE SEQUENCE ").append(sequenceName)
				.append(" MINVALUE 1");
		buf.append(" START WITH ").append(startValue);
		// CACHE 20 preallocates values in memory, so values can be skipped, for example after an
		// instance restart.
		buf.append(" INCREMENT BY 1 CACHE 20");
		return buf.toString();
	}

	@Override
	public String getIdentityInsertString(final String tableName) {
		final String sequenceName = StringUtils.truncate(tableName,
				30 - SEQUENCE_NAME_SUFFIX.length())
				+ SEQUENCE_NAME_SUFFIX;
		// NEXTVAL advances the sequence each time the expression is evaluated.
		return sequenceName + ".NEXTVAL";
	}

	@Override
	public String[] getReservedWords() {
		return RESERVED_WORDS;
	}

	@Override
	public String getIdentityQuery(final String tableName) {
		final String sequenceName = StringUtils.truncate(tableName,
				30 - SEQUENCE_NAME_SUFFIX.length())
				+ SEQUENCE_NAME_SUFFIX;
		// currval is defined only in a session that has already called NEXTVAL on that sequence,
		// so this query must run after the insert, on the same connection.
		return new StringBuilder().append("SELECT ").append(sequenceName).append(".currval AS ")
				.append("id").append(" FROM DUAL")
				.toString();
	}

	@Override
	public String getCheckTableQuery(final String tableName) {
		// The table name is upper-cased because unquoted Oracle identifiers are stored in upper
		// case. If the user name cannot be read, the error is only logged and the owner filter is
		// left out, so tables of any owner visible in all_tables can match.
		String userName = null;
		try {
			userName = databaseMetaData.getUserName();
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to retrieve user from database meta data.", e);
		}
		String query = "SELECT * FROM all_tables WHERE table_name = '" + tableName.toUpperCase() + "'";
		if (userName != null) {
			query += " AND OWNER = '" + userName + "'";
		}
		return query;
	}

	@Override
	public String getRenameTableQuery(final String oldTableName,
			final String newTableName) {
		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf.append(oldTableName);
		buf.append(" RENAME TO ");
		buf.append(newTableName);
		return buf.toString();
	}

	@Override
	public String getAddColumnQuery(final String tableName,
			final List<IColumn> newColumns) throws UnsupportedTypeException {
		// All columns go into one "ADD (...)" statement, separated by commas; an empty list gives
		// "ADD ()". A NOT NULL column gets a default clause, either from its type or from its
		// quoted default value.
		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf.append(tableName);
		buf.append(" ADD (");
		Iterator<IColumn> i = newColumns.iterator();
		while (i.hasNext()) {
			IColumn column = i.next();
			buf.append(escapeReservedWords(column.getName()));
			buf.append(' ').append(getTypeString(column.getDataType()));
			// if a column length is set and supported by the type, add it to the query
			if (column.getDataLength() > 0 && getSupportsColumnLength(column.getDataType())) {
				buf.append('(').append(column.getDataLength()).append(')');
			}
			if (column.isNullable()) {
				buf.append(" NULL");
			} else {
				if (StringUtils.isEmpty(column.getDefaultColumnValue())) {
					buf.append(" " + getDefaultStringForType(column.getDataType()));
				} else {
					buf.append(" " + getDefaultString(null, quoteText(column.getDefaultColumnValue())));
				}
				buf.append(" NOT NULL");
			}
			if (i.hasNext()) {
				buf.append(',');
			}
		}
		buf.append(')');
		return buf.toString();
	}

	@Override
	public String getDropColumnQuery(final String tableName, final String... dropColumns) throws DatabaseException {
		// Rejects a null or empty array before any SQL is built.
		if (dropColumns == null || dropColumns.length == 0) { throw new DatabaseException("InvalidData",
				"There should be at least one column name to drop from table " + tableName); }
		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf.append(tableName);
		buf.append(" DROP (");
		// Names are escaped and joined with ", ", e.g. ("t", "a", "b") gives "ALTER TABLE t DROP
		// (a, b)".
		for (int i = 0; i < dropColumns.length; i++) {
			String dropColumn = dropColumns[i];
			buf.append(escapeReservedWords(dropColumn));
			if (i + 1 < dropColumns.length) {
				buf.append(", ");
			}
		}
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Updates an inline join view. Each updateColumns entry pairs a target column (the key) of
	 * updateTable, aliased O1, O2 and so on, with a source column (the value) of joinTable,
	 * aliased N1, N2. Each joinColumns entry becomes a "t1.key = t2.value" condition joined with
	 * AND. For example, {a=b} on {id=id} gives "UPDATE (SELECT t1.a AS O1,t2.b AS N1 FROM T t1
	 * INNER JOIN J t2 ON t1.id = t2.id) t SET t.O1 = t.N1". Oracle accepts this only when t1 is
	 * key-preserved in the join.
	 */
	public String getUpdateFromQuery(String updateTable, Map<String, String> updateColumns, String joinTable,
			Map<String, String> joinColumns) {
		int counter = 1;
		StringBuilder buf = new StringBuilder("UPDATE (SELECT ");

		Iterator<Map.Entry<String, String>> i = updateColumns.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, String> updateColumn = i.next();

			String t1 = escapeReservedWords(updateColumn.getKey());
			String t2 = escapeReservedWords(updateColumn.getValue());

			buf.append("t1.").append(t1).append(" AS ").append("O").append(counter).append(",");
			buf.append("t2.").append(t2).append(" AS ").append("N").append(counter++);

			if (i.hasNext()) {
				buf.append(", ");
			}
		}

		buf.append(" FROM ").append(updateTable).append(" t1 INNER JOIN ")
				.append(joinTable).append(" t2 ON ");

		Iterator<Map.Entry<String, String>> i1 = joinColumns.entrySet().iterator();
		while (i1.hasNext()) {
			Map.Entry<String, String> joinColumn = i1.next();

			String t1 = escapeReservedWords(joinColumn.getKey());
			String t2 = escapeReservedWords(joinColumn.getValue());

			buf.append("t1.").append(t1).append(" = t2.")
					.append(t2);

			if (i1.hasNext()) {
				buf.append(" AND ");
			}
		}

		buf.append(") t SET ");

		// The second pass restarts the counter and walks updateColumns again, so each On is set
		// from the matching Nn only if the map iterates in the same order both times.
		counter = 1;
		Iterator<Map.Entry<String, String>> i2 = updateColumns.entrySet().iterator();
		while (i2.hasNext()) {
			i2.next();

			buf.append("t.").append("O").append(counter).append(" = t.");
			buf.append("N").append(counter++);
			if (i2.hasNext()) {
				buf.append(", ");
			}
		}

		return buf.toString();
	}

	@Override
	public String getFunctionString(final String[] function, final String argument, final DataType argumentType) {
		// function holds the text before and after the argument, e.g. {"UPPER(", ")"} with "name"
		// gives "UPPER(name)"; argumentType does not change the result.
		switch (argumentType) {
			default: {
				return function[0] + argument + function[1];
			}
		}
	}

	/**
	 * Builds the expression that copies a column's data into a new column definition. Only an
	 * NVARCHAR2 target is adjusted; any other target gets the escaped column name unchanged.
	 */
	@Override
	public String convertValue(final IRetrievedColumnDetails currentColumnDetails,
			final IRetrievedColumnDetails newColumnDetails) {

		final String newColumnString = newColumnDetails.getColumnTypeName();

		String columnName = escapeReservedWords(currentColumnDetails.getColumnName());

		if (newColumnString.equals("NVARCHAR2")) {
			if (currentColumnDetails.getColumnTypeName().equals("NVARCHAR2")) {
				if (newColumnDetails.getColumnSize() < currentColumnDetails.getColumnSize()) {
					// A shrinking NVARCHAR2 keeps the leading characters, e.g. a size of 100 down
					// to 40 gives "SUBSTR(c,1,40)".
					columnName = "SUBSTR(" + columnName + ",1," + newColumnDetails.getColumnSize() + ")";
				}
			} else if (currentColumnDetails.getColumnTypeName().startsWith("NUMBER")) {} else if (currentColumnDetails
					.getColumnTypeName().startsWith("FLOAT")) {} else {} // Assume anything else can be cast to NVARCHAR2.

			// If casting from nullable column to non-nullable column.
			if (!newColumnDetails.getAllowNull() && currentColumnDetails.getAllowNull()) {
				// Fills nulls so that the NOT NULL target accepts every row; after truncation this
				// yields e.g. "COALESCE(SUBSTR(c,1,40),N'-')".
				columnName = "COALESCE(" + columnName + ",N'-')";
			}
		}

		return columnName;
	}

	@Override
	public String getDaysDiff(String date1, String date2) {
		// A bare bind placeholder is cast to DATE so that the subtraction is date arithmetic.
		// Subtracting two DATE values yields a number of days, which can be fractional.
		if (date1.equals("?")) {
			date1 = "CAST(? AS DATE)";
		}
		if (date2.equals("?")) {
			date2 = "CAST(? AS DATE)";
		}
		return "(" + date1 + " - " + date2 + ")";
	}

	@Override
	public String cast(final String query, final DataType dataType) {
		// Only STRING and INTEGER are handled; every other type leaves the switch and throws.
		switch (dataType) {
			case STRING:
				return "CAST(" + query + " AS CHAR)";
			case INTEGER:
				return "TO_NUMBER(" + query + ")";
		}
		throw new UnsupportedOperationException("Date type: " + dataType + " is not currently supported by this translator");
	}

	@Override
	public String subtractDays(final String date, final String daysToSubtract) {
		// Subtracting a number from a DATE subtracts that many days.
		return "(" + date + " - " + daysToSubtract + ")";
	}

	@Override
	public String toDate(String date, IQueryTranslator.DateFormat dateFormat) {
		// The date text goes into a quoted literal and must match the chosen mask, e.g. YYYYMMDD
		// expects eight digits; any other format throws.
		switch (dateFormat) {
			case YYYYMMDD:
				return "TO_DATE('" + date + "','YYYYMMDD')";
			case YYYYMMDDhhmmss:
				return "TO_DATE('" + date + "','YYYYMMDDHH24MISS')";
		}
		throw new UnsupportedOperationException("Format: " + dateFormat + " is not currently supported by this translator");
	}

	@Override
	public String concat(final String string1, final String string2) {
		return "(" + string1 + " || " + string2 + ")";
	}

	@Override
	public String lpad(final String string1, final char padChar, final int size) {
		// E.g. ("x", '0', 5) gives "lpad((x), 5, '0')"; LPAD also cuts values longer than size
		// down to size.
		return "lpad((" + string1 + "), " + size + ", '" + padChar + "')";
	}

	@Override
	public String getPreFromClauseQueryHints(final List<IQueryHint> queryHints) {
		if (queryHints != null) {
			// Build the optimizer hint comment from the query hints.
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			builder.append("/*+ ");
			for (IQueryHint hint : queryHints) {
				if (!first) {
					builder.append(",");
				}
				if (hint instanceof IIndexHint) {
					IIndexHint indexHint = (IIndexHint) hint;
					builder.append("INDEX (");
					builder.append(indexHint.getTableName());
					builder.append(" ");
					builder.append(indexHint.getIndexName());
					builder.append(")");
				}
				first = false;
			}
			builder.append("*/ ");
			return builder.toString();
		}
		return "";
	}

	@Override
	public String getDualTableSuffix() {
		return "FROM DUAL";
	}

	@Override
	public boolean isEquivalentType(final String type1, final String type2) {
		// Everything from the first "(" is dropped, so lengths and precisions are ignored, e.g.
		// NUMBER(10) and NUMBER(20) both compare as NUMBER; null is passed on unchanged.
		String aType1 = type1;
		if (aType1 != null && aType1.indexOf("(") != -1) {
			// Remove any length properties.
			aType1 = aType1.substring(0, aType1.indexOf("("));
		}
		String aType2 = type2;
		if (aType2 != null && aType2.indexOf("(") != -1) {
			// Remove any length properties.
			aType2 = aType2.substring(0, aType2.indexOf("("));
		}
		return super.isEquivalentType(aType1, aType2);
	}

	@Override
	public int decodeColumnSize(String typeName, int size) {
		// E.g. 200 becomes 100, since integer division assumes two bytes per character.
		if ("NCHAR".equals(typeName) || "NVARCHAR2".equals(typeName)) {
			// Column size is specified in bytes here - we want to return characters.
			return size / 2;
		}

		return super.decodeColumnSize(typeName, size);
	}

	@Override
	public String getDayOfWeekSQL(String dateColumn) {
		// TO_CHAR with 'd' gives the day number 1 to 7; which day counts as 1 depends on the
		// session's NLS territory.
		return "TO_CHAR(" + escapeReservedWords(dateColumn) + ",'d')";
	}
}
