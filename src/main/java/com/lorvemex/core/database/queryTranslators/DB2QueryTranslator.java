/*
 * Produces DB2-specific SQL and value handling on top of the shared query translator base. Schema
 * building maps data types to DB2 column types, storing booleans as SMALLINT and all four date
 * kinds as TIMESTAMP, and reading values back turns integer booleans into Boolean. Error codes
 * from SQLExceptions are mapped onto the project's exception types. Helpers build DB2 forms of
 * paging, substrings, concatenation, date arithmetic, padding, column conversion and DDL such as
 * primary keys, truncation and column drops, with constraint names shortened by abbreviateName.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.RecordAlreadyExistsException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.updaters.IRetrievedColumnDetails;
import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DB2QueryTranslator
        extends BaseQueryTranslator {
    private static final String[] RESERVED_WORDS = {"USER", "START", "END"};
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so this single shared instance
     * is only used inside formatDate's lock. Its pattern yields the text that the TIMESTAMP('...')
     * literals in getValueString expect.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String formatDate(Object date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    public DatabaseException translateException(SQLException e, String message, String problemSQL) {
        // Chooses the exception type from the SQLException's error code, and every branch attaches
        // the failing SQL. Any code without a case falls back to a generic DatabaseException that
        // carries the driver's message plus the caller's.
        switch (e.getErrorCode()) {
            case -913:
            case -911:
                return new DatabaseLockException("Database locked. " + message, e, problemSQL);
            case -803:
                return new RecordAlreadyExistsException("An item with that key already exists. " + message, e, problemSQL);
            case -612:
            case -601:
                return new DatabaseException("ObjectAlreadyExists", "An object with that name already exists. " + message,
                                             e, problemSQL);
            case -539:
            case -205:
                return new DatabaseException("ObjectDoesNotExist", "An object with that name does not exist. " + message, e,
                                             problemSQL);
            case -204:
                return new DatabaseException("TableDoesNotExist", "The table requested does not exist. " + message, e,
                                             problemSQL);
            default:
                return new DatabaseException("SQLException", e.getMessage() + " " + message, e, problemSQL);
        }
    }

    @Override
    public int getJDBCType(DataType type) {
        // BOOLEAN binds as SMALLINT, matching the column type from getTypeString; every other type
        // keeps the base mapping.
        switch (type) {
            case BOOLEAN:
                return Types.SMALLINT;
            default:
                return super.getJDBCType(type);
        }
    }

    public String getTypeString(DataType type)
            throws UnsupportedTypeException {
        // Several types share a column type: BYTE and BOOLEAN both become SMALLINT, while STRING,
        // VERSION, QNAME and ENUM all become VARCHAR with no length given here. Types without a
        // case throw UnsupportedTypeException.
        switch (type) {
            case BOOLEAN:
                return "SMALLINT";
            case STRING:
                return "VARCHAR";
            case BYTE:
                return "SMALLINT";
            case INTEGER:
                return "INT";
            case LONG:
                return "BIGINT";
            case DOUBLE:
                return "DOUBLE";
            case FLOAT:
                return "REAL";
            case DATE:
            case UTC_DATE:
            case LOCAL_TIME:
            case LOCAL_DATE:
                return "TIMESTAMP";
            case CLOB:
                return "CLOB";
            case BLOB:
                return "BLOB";
            case VERSION:
                return "VARCHAR";
            case QNAME:
                return "VARCHAR";
            case ENUM:
                return "VARCHAR";
            default:
                throw new UnsupportedTypeException("Type " + type + " is not supported in " + getClass().getName());
        }
    }

    public String[] getReservedWords() {
        return RESERVED_WORDS;
    }

    public boolean isLimitSupported() {
        return true;
    }

    public boolean isOffsetSupported() {
        return true;
    }

    /**
     * getLimitSQL writes the limit into the SQL text as a literal, so it is reported as not bound.
     */
    public boolean isLimitBound() {
        return false;
    }

    public boolean isOffsetBound() {
        return true;
    }

    public String getLimitSQL(String selectSQL, int offset, int limit, String orderByClause) {
        // With no offset, the DB2 FETCH FIRST form is enough: limit 10 appends FETCH FIRST 10 ROWS
        // ONLY to selectSQL. Any other offset uses the base class's limit SQL.
        if (offset == 0) {
            return selectSQL + " FETCH FIRST " + limit + " ROWS ONLY";
        } else {
            return getBaseLimitSQL(selectSQL, offset, limit, orderByClause);
        }
    }

    public String getSubstringIndexSQL(String searchString, String columnName) {
        // searchString is placed inside single quotes as a literal. LOCATE returns its 1-based
        // position within the column, or 0 when it is absent.
        return "LOCATE('" + searchString + "'," + columnName + ")";
    }

    public String getPrimaryKeyString(String tableName, String primaryKeyColumns) {
        // The table name is abbreviated to at most 15 characters, so PK_ plus that name stays
        // within 18 characters.
        return "ALTER TABLE " + tableName + " ADD CONSTRAINT PK_" + abbreviateName(tableName, 15) + " PRIMARY KEY (" +
               primaryKeyColumns + ")";
    }

    /**
     * If the name is no longer than <tt>maxLength</tt> it will be left alone. If it is longer it will abbreviate it,
     * by repeatedly removing the last character of the longest word until the name is the right length.
     *
     * @param oldName   The old name, something like WhereUsedSummary
     * @param maxLength The maximum desired length of the name.
     * @return The new abbreviated name
     */
    protected String abbreviateName(String oldName, int maxLength) {
        // split the name into words, either at underscores or at capital letters
        String[] wordArray;
        // Records which split was used, so the words are rejoined with underscores only when they
        // were split on them.
        boolean hasUnderscrores = false;

        if (oldName.indexOf('_') >= 0) {
            // Names containing an underscore are split only there, and capital letters are then
            // ignored.
            wordArray = StringUtils.splitString(oldName, "_");
            hasUnderscrores = true;
        } else {
            List<String> words = new ArrayList<String>();
            String word = "";

            for (int i = 0; i < oldName.length(); i++) {
                char ch = oldName.charAt(i);

                // A capital letter after the first position starts a new word, so WhereUsedSummary
                // yields Where, Used and Summary. A run of capitals splits into single letters,
                // for example ABC gives A, B and C.
                if (Character.isUpperCase(ch) && (i > 0)) {
                    words.add(word);
                    word = "";
                }

                word = word + ch;
            }

            words.add(word);
            wordArray = words.toArray(new String[0]);
        }

        // Shorten until we get down to maxLength or less
        for (int length = oldName.length(); length > maxLength; length--) {
            // Get the longest word
            int longestIndex = 0;
            // Each pass of the outer loop removes one character, and the strict comparison picks
            // the first of several equally long words. Example: WhereUsedSummary is 16 long, so
            // with maxLength 15 one pass trims Summary to Summar, giving WhereUsedSummar.
            int longestLength = 0;

            for (int i = 0; i < wordArray.length; i++) {
                if (longestLength < wordArray[i].length()) {
                    longestLength = wordArray[i].length();
                    longestIndex = i;
                }
            }

            // Shorten it
            wordArray[longestIndex] = wordArray[longestIndex].substring(0, wordArray[longestIndex].length() - 1);
        }

        // create new name
        String newName = "";

        for (int i = 0; i < wordArray.length; i++) {
            // Underscores count toward the length checked in the shortening loop and are put back
            // here, so the result is as long as that count.
            if ((i > 0) && hasUnderscrores) {
                newName += "_";
            }

            newName += wordArray[i];
        }

        return newName;
    }

    @Override
    public String getNullString() {
        return "";
    }

    @Override
    protected String getDefaultStringForType(DataType columnType) {
        switch (columnType) {
            case DATE:
            case UTC_DATE:
            case LOCAL_TIME:
            case LOCAL_DATE:
                // Date-like columns default to the current timestamp; other types use the base
                // default.
                return "DEFAULT CURRENT TIMESTAMP";
            default:
                return super.getDefaultStringForType(columnType);
        }
    }

    public String getSubstringSQL(String columnName, String offset, String length) {
        return "SUBSTR(" + columnName + "," + offset + "," + length + ")";
    }

    public String getConcatSQL(String column1, String column2) {
        return "CONCAT(" + column1 + "," + column2 + ")";
    }

    public String getAddDaysSQL(String column, int days) {
        // Builds a DB2 labeled duration, so column d and 5 give d + 5 DAYS, and -5 gives d + -5
        // DAYS.
        return column + " + " + days + " DAYS";
    }

    public String getTruncateSQL(String tableName) {
        // Empties the table by reactivating it as not logged with an empty table, instead of
        // running a TRUNCATE statement.
        return "ALTER TABLE " + tableName + " ACTIVATE NOT LOGGED INITIALLY WITH EMPTY TABLE";
    }

    @Deprecated
    public String getAlterColumnLengthSQL(String tableName, String columnName, DataType dataType, Integer newLength)
            throws UnsupportedTypeException {
        // Only types that the base class reports as length-alterable get SQL. A VARCHAR with new
        // length 40 ends in SET DATA TYPE VARCHAR(40).
        if (isColumnLengthAlterable(dataType)) {
            return "ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " SET DATA TYPE " +
                   getTypeString(dataType) + "(" + newLength + ")";
        } else {
            throw new UnsupportedTypeException("Type " + dataType + " does not support changing column length in " +
                                               getClass().getName());
        }
    }

    /**
     * Identity columns are used instead of sequences, so keys come from GENERATED BY DEFAULT AS
     * IDENTITY and are read back through getIdentityQuery.
     */
    public boolean getSupportsIdentityColumn() {
        return true;
    }

    public boolean getSupportsSequences() {
        return false;
    }
    
    public String getIdentityColumnString() throws UnsupportedTypeException {
        return "GENERATED BY DEFAULT AS IDENTITY";
    }

    /**
     * Get a query which retrieves the last generated Identity value.
     * If the table name isn't needed, simply ignore the parameter and return a constant query. 
     * @param tableName the table that the identity was generated from
     * @return a query which can be run to retrieve the last identity value
     */
    public String getIdentityQuery(String tableName) {
        // IDENTITY_VAL_LOCAL returns the value last generated on the same connection, so this must
        // run on the connection that did the insert.
        return "VALUES IDENTITY_VAL_LOCAL()";
    }

    public String getIdentityColumnName() {
        return "1";
    }

    /**
     * Retrieves a value from the result set, converting integer booleans into booleans.
     */
    @Override
    protected Object doRetrieveVariable(ResultSet rs, IPropertyMapping mapping, DataType type, String columnName)
            throws SQLException, DatabaseException {
        switch (type) {
            case BOOLEAN: {
                // Boolean is stored as an Integer 1 or 0.
                Object obj = rs.getObject(columnName);

                // Only an Integer is converted, with non-zero meaning true.
                if (obj instanceof Integer) {
                    return ((Integer) obj).intValue() != 0;
                }
            }
            // The break sits outside the case block, so a BOOLEAN holding null or a non-Integer
            // object also reaches the base retrieval below.
            break;
        }

        return super.doRetrieveVariable(rs, mapping, type, columnName);
    }

    public boolean getUseUnicodePrefix() {
        return false;
    }

    public String getCheckTableQuery(String tableName) {
        return "SELECT tabschema, tabname FROM syscat.tables WHERE type = 'T' and tabname = '" + tableName.toUpperCase() +
               "'";
    }

    public String getFunctionString(String[] function, String data, DataType columnType) {
        // no context - just return straight conversion
        return function[0] + data + function[1];
    }

    public String convertValue(IRetrievedColumnDetails fromDetails, IRetrievedColumnDetails toDetails) {
        // Builds the expression that copies a column into a changed column definition, escaping
        // reserved words in the source name first. Only VARCHAR targets are rewritten; any other
        // target gets the bare column.
        String columnName = escapeReservedWords(fromDetails.getColumnName());

        if (toDetails.getColumnTypeName().equals("VARCHAR")) {
            if (fromDetails.getColumnTypeName().equals("VARCHAR")) {
                if (toDetails.getColumnSize() < fromDetails.getColumnSize()) {
                    // Shrinking a VARCHAR keeps the leading characters, so 50 to 20 gives
                    // SUBSTR(col,1,20).
                    columnName = "SUBSTR(" + columnName + ",1," + toDetails.getColumnSize() + ")";
                }
            } else if (fromDetails.getColumnTypeName().equals("INTEGER") ||
                       fromDetails.getColumnTypeName().equals("BIGINT") ||
                       fromDetails.getColumnTypeName().equals("SMALLINT") ||
                       fromDetails.getColumnTypeName().equals("REAL") ||
                       fromDetails.getColumnTypeName().equals("DOUBLE")) {
                // Numbers are turned into text with CHAR, trimmed of trailing blanks and cast to
                // the target size, for example CAST(RTRIM(CHAR(col)) AS VARCHAR(10)).
                columnName = "CAST(RTRIM(CHAR(" + columnName + ")) AS VARCHAR(" + toDetails.getColumnSize() + "))";
            }

            // When a nullable source feeds a NOT NULL target, NULLs are replaced with '-' so the
            // copied rows meet the constraint.
            if (!toDetails.getAllowNull() && fromDetails.getAllowNull()) {
                columnName = "COALESCE(" + columnName + ",'-')";
            }
        }

        return columnName;
    }

    public String getDaysDiff(String date1, String date2) {
        // A bare ? parameter marker is cast to TIMESTAMP so that DAYS receives a typed argument;
        // column expressions are used as given.
        if (date1.equals("?")) {
            date1 = "CAST(? AS TIMESTAMP)";
        }

        if (date2.equals("?")) {
            date2 = "CAST(? AS TIMESTAMP)";
        }

        // DAYS gives a day number for each value, so the result is whole days from date2 to date1,
        // positive when date1 is later.
        return "(DAYS(" + date1 + ") - DAYS(" + date2 + "))";
    }

    public String cast(String value, DataType type) {
        switch (type) {
            case STRING:
                // STRING casts to a fixed VARCHAR(20), INTEGER uses the INT function, and any
                // other type throws.
                return "CAST(" + value + " AS VARCHAR(20))";
            case INTEGER:
                return "INT(" + value + ")";
            default:
                throw new UnsupportedOperationException("Date type: " + type + " is not currently supported by this translator");
        }
    }

    public String subtractDays(String date1, String days) {
        return "(" + date1 + " - " + days + " DAYS)";
    }

    public String toDate(String date, IQueryTranslator.DateFormat format) {
        switch (format) {
            case YYYYMMDD:
                // A day-only eight-digit string gets six zeros appended for the time, so both
                // formats reach TIMESTAMP as a 14-digit value. date is inserted inside quotes as a
                // literal.
                return "TIMESTAMP('" + date + "'||'000000')";
            case YYYYMMDDhhmmss:
                return "TIMESTAMP('" + date + "')";
            default:
                throw new UnsupportedOperationException("Format: " + format + " is not currently supported by this translator");
        }
    }

    public String concat(String value1, String value2) {
        return "CONCAT(" + value1 + "," + value2 + ")";
    }

    @Override
    public String getValueString(Object data, DataType dataType) {
        // NULL literals are given a type by cast: BOOLEAN and every numeric kind as INT, date
        // kinds as TIMESTAMP, and everything else as CHAR.
        if (data == null) {
            switch (dataType) {
                case BOOLEAN:
                case BYTE:
                case INTEGER:
                case LONG:
                case DOUBLE:
                case FLOAT:
                    return "CAST(NULL AS INT)";
                case DATE:
                case UTC_DATE:
                case LOCAL_TIME:
                case LOCAL_DATE:
                    return "CAST(NULL AS TIMESTAMP)";
                default:
                    return "CAST(NULL AS CHAR)";
            }
        }

        // Dates are written through the shared format as TIMESTAMP literals, and LocalTime and
        // LocalDate are unwrapped to their Date first. Any other value, or a type without a case,
        // goes to the base formatting.
        switch (dataType) {
            case DATE:
            case UTC_DATE:
                if (data instanceof Date) {
                    return "TIMESTAMP('" + formatDate(data) + "')";
                }
                break;
            case LOCAL_TIME:
                if (data instanceof Date) {
                    return "TIMESTAMP('" + formatDate(data) + "')";
                }

                if (data instanceof LocalTime) {
                    return "TIMESTAMP('" + formatDate(((LocalTime) data).getDate()) + "')";
                }
				break;
            case LOCAL_DATE:
				if (data instanceof Date) {
					return "TIMESTAMP('" + formatDate(data) + "')";
				}

				if (data instanceof LocalDate) {
					return "TIMESTAMP('" + formatDate(((LocalDate) data).getDate()) + "')";
				}
				break;
        }

        return super.getValueString(data, dataType);
    }

	public String getWideBlankString()
	{
		// Gives an empty string typed as VARCHAR with length 255.
		return "VARCHAR('',255)";
	}

	public String lpad(String value, char padChar, int padLength)
	{
		StringBuilder padString = new StringBuilder(padLength);

		for (int i = 0; i < padLength; i++)
		{
			padString.append(padChar);
		}

		// The pad text is padLength copies of padChar, quoted as a literal and concatenated in
		// front of value.
		String padded = concat("'" + padString.toString() + "'", value);

		// Values at least padLength long are returned unchanged, and shorter ones keep the last
		// padLength characters of the padded text. Example: value 7, padChar 0, padLength 3 pads
		// to 0007 (length 4), and substr from 4 - 3 + 1 = 2 gives 007.
		String sql = "(CASE WHEN length({0}) < {1} THEN substr({2}, length({2}) - {1} + 1) ELSE {0} END)";

		// MessageFormat fills {0} with value, {1} with padLength and {2} with the CONCAT
		// expression.
		sql = MessageFormat.format(sql, value, padLength, padded);

		return sql;
	}
    
    public String getDropColumnQuery(String tableName, String... columns)
    		throws DatabaseException
    {
    	// At least one column is required; null or empty input throws before any SQL is built.
    	if (columns == null || columns.length == 0)
    	{
    		throw new DatabaseException("InvalidData",
    				"There should be at least one column name to drop from table " + tableName);
    	}

    		StringBuilder buf = new StringBuilder("ALTER TABLE ");
    		buf.append(tableName);

    		// All columns are dropped in one statement, each name escaped if reserved. Table T
    		// with columns A and B gives ALTER TABLE T DROP COLUMN A DROP COLUMN B.
    		for (int i = 0; i < columns.length; i++)
    		{
    			String column = columns[i];
    			buf.append(" DROP COLUMN ").append(escapeReservedWords(column));
    		}
    	return buf.toString();
    }
    
    /**
     * DB2 needs the limited query wrapped in a virtual table so that it can be used
     * with the ROW_NUMBER() window function.
     */
    public boolean getLimitRequiresVirtualTable() {
        return true;
    }
}
