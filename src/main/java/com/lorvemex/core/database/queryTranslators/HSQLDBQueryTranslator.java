package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.RecordAlreadyExistsException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.updaters.IRetrievedColumnDetails;
import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Translates database errors to textual meanings and provides the means to escape reserved words in the database.
 */
public class HSQLDBQueryTranslator extends BaseQueryTranslator {
    private static Logger logger =
            Logger.getLogger(HSQLDBQueryTranslator.class.getName());

    /**
     * Produces values such as 2010-01-02 03:04:05, with second precision and no milliseconds, in
     * the JVM default time zone. Every TIMESTAMP literal from getValueString goes through this
     * pattern.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String formatDate(Object date) {
        // SimpleDateFormat is not thread-safe and DATE_FORMAT is one shared static instance, so
        // every call must format inside this lock. A call to DATE_FORMAT.format made elsewhere
        // without it can produce garbled text under concurrent use.
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    public static final String SEQUENCE_NAME_SUFFIX = "_Seq";

    private static final String[] RESERVED_WORDS = {
        "ALL",
        "AND",
        "ANY",
        "AS",
        "AT",
        "AVG",
        "BETWEEN",
        "BOTH",
        "BY",
        "CALL",
        "CASE",
        "CAST",
        "COALESCE",
        "CORRESPONDING",
        "CONVERT",
        "COUNT",
        "CREATE",
        "CROSS",
        "DATE",
        "DEFAULT",
        "DISTINCT",
        "DROP",
        "ELSE",
        "EVERY",
        "EXISTS",
        "EXCEPT",
        "FOR",
        "FROM",
        "FULL",
        "GRANT",
        "GROUP",
        "HAVING",
        "IN",
        "INNER",
        "INTERSECT",
        "INTO",
        "IS",
        "JOIN",
        "LEFT",
        "LEADING",
        "LIKE",
        "MAX",
        "MIN",
        "NATURAL",
        "NOT",
        "NULLIF",
        "ON",
        "ORDER",
        "OR",
        "OUTER",
        "PERIOD",
        "PRIMARY",
        "REFERENCES",
        "RIGHT",
        "SELECT",
        "SET",
        "SOME",
        "STDDEV_POP",
        "STDDEV_SAMP",
        "SUM",
        "TABLE",
        "THEN",
        "TO",
        "TRAILING",
        "TRIGGER",
        "UNION",
        "UNIQUE",
        "USING",
        "VALUES",
        "VAR_POP",
        "VAR_SAMP",
        "WHEN",
        "WHERE",
        "WITH"
        };

     /**
      * Translates the database specific error codes into a textual meaning and wraps them in a {@link
      * DatabaseException}. Some error codes may result in a subclass of {@link DatabaseException} being raised.
      *
      * @param sqlException The SQL exception
      * @param errorMessage The message to report with the exception
      * @param problemSQL The SQL that caused the exception
      *
      * @return DatabaseException A {@link DatabaseException} or a subclass of it that will have a text message
      *         associated with it.
      */
    @Override
    public DatabaseException translateException(SQLException sqlException, String errorMessage, String problemSQL) {
        // Only these three codes get a specific meaning. -104 becomes RecordAlreadyExistsException
        // so callers can catch duplicates separately from other failures.
        switch (sqlException.getErrorCode()) {
            case -5501:
                return new DatabaseException("TableDoesNotExist", "The table requested does not exist. "
                        + errorMessage, sqlException, problemSQL);

            case -5504:
                return new DatabaseException("ObjectAlreadyExists", "An object with that name already exists. "
                        + errorMessage, sqlException, problemSQL);

            case -104:
                return new RecordAlreadyExistsException(errorMessage, sqlException, problemSQL);

            default:
                // Unrecognised codes are logged at debug level with the code, message and SQL, and
                // are still wrapped rather than rethrown.
                logger.log(Logger.LOG_DEBUG,
                           "HSQLDBQueryTranslator:" + sqlException.getErrorCode() + " " + sqlException.getMessage() + " " + errorMessage + " " + problemSQL,
                           sqlException);

                return new DatabaseException("SQLException", sqlException.getMessage() + " " + errorMessage,
                                             sqlException, problemSQL);
        }
    }

    /**
     * Returns the words that are reserved in HSQLDB.
     *
     * @return the reserved words
     */
    @Override
    public String[] getReservedWords() {
        // This returns the shared static array itself, so callers must not modify it.
        return RESERVED_WORDS;
    }

    /**
     * The " character is used in HSQLDB to delimit the start of a table or column to escape it.
     *
     * @return The " character
     */
    @Override
    public char getStartQuoteCharacter() {
        return '"';
    }

    /**
     * The " character is used in HSQLDB to delimit the end of a table or column to escape it.
     *
     * @return The " character
     */
    @Override
    public char getEndQuoteCharacter() {
        return '"';
    }

    /**
     * Returns the HSQLDB type strings for the given data type.
     *
     * @param type the data type
     *
     * @return the HSQLDB type string
     *
     * @exception UnsupportedTypeException will be thrown if the type is not supported.
     */
    @Override
    public String getTypeString(DataType type) throws UnsupportedTypeException {
        // BYTE and BOOLEAN both map to SMALLINT. VERSION, QNAME and ENUM are stored as VARCHAR.
        // Lengths are appended by the caller, as in getAddColumnQuery.
        switch (type) {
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

            case BOOLEAN:
                return "SMALLINT";

            // All four date kinds share TIMESTAMP, which matches the TIMESTAMP literals written by
            // getValueString and the LOCALTIMESTAMP default.
            case DATE:
            case LOCAL_TIME:
            case LOCAL_DATE:
            case UTC_DATE:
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
                throw new UnsupportedTypeException("Type " + type + " is not supported in "
                        + this.getClass().getName());
        }
    }

    /**
     * HSQLDB needs typed nulls and TIMESTAMP literals for dates, so we override the value formatting of this method.
     *
     * @param data the data that represents the value in the insert/where statement.
     * @param dataType the DataType of the data
     *
     * @return the HSQLDB escaped value for the given value.
     */
    @Override
    public String getValueString(Object data, DataType dataType) {
        if (data == null) {
            switch (dataType) {
                case BYTE:
                case INTEGER:
                case LONG:
                case DOUBLE:
                case FLOAT:
                case BOOLEAN:
                    // Every numeric and boolean null is cast as INT, even for BIGINT, DOUBLE or
                    // REAL columns. Date types get a TIMESTAMP null, and everything else gets a
                    // CHAR null.
                    return "CAST(NULL AS INT)";
                case DATE:
                case LOCAL_TIME:
                case LOCAL_DATE:
                case UTC_DATE:
                    return "CAST(NULL AS TIMESTAMP)";
                default:
                    return "CAST(NULL AS CHAR)";
            }
        }

        switch (dataType) {
            case DATE:
            case UTC_DATE:
                // Date and Calendar values become TIMESTAMP literals. Any other object for these
                // types, for example a String, is left to the base formatting.
                if (data instanceof Date) {
                    return "TIMESTAMP('" + formatDate(data) + "')";
                } else if (data instanceof Calendar) {
                    return "TIMESTAMP('" + formatDate(((Calendar) data).getTime()) + "')";
                } else {
                    // Let the base translator deal with the rest of this
                    return super.getValueString(data, dataType);
                }

            case LOCAL_TIME:
                if (data instanceof Date) {
                    return "TIMESTAMP('" + formatDate(data) + "')";
                } else if (data instanceof Calendar) {
                    return "TIMESTAMP('" + formatDate(((Calendar) data).getTime()) + "')";
                } else if (data instanceof LocalTime) {
                    return "TIMESTAMP('" + formatDate(((LocalTime) data).getDate()) + "')";
                } else {
                    // Let the base translator deal with the rest of this
                    return super.getValueString(data, dataType);
                }

            case LOCAL_DATE:
                if (data instanceof Date) {
                    return "TIMESTAMP('" + formatDate(data) + "')";
                } else if (data instanceof Calendar) {
                    return "TIMESTAMP('" + formatDate(((Calendar) data).getTime()) + "')";
                } else if (data instanceof LocalDate) {
                    return "TIMESTAMP('" + formatDate(((LocalDate) data).getDate()) + "')";
                } else {
                    // Let the base translator deal with the rest of this
                    return super.getValueString(data, dataType);
                }

            default:
                return super.getValueString(data, dataType);
        }
    }

    /**
     * Returns the default string for the given data type.
     *
     * @param columnType type of the column.
     *
     * @return the default string for the given date type.
     */
    @Override
    protected String getDefaultStringForType(final DataType columnType) {
        switch (columnType) {
            case DATE:
            case LOCAL_TIME:
            case LOCAL_DATE:
            case UTC_DATE:
                // LOCALTIMESTAMP is the database's current local time without a zone, and it is
                // used for every date type, including UTC_DATE.
                return "DEFAULT LOCALTIMESTAMP";
            default:
                return super.getDefaultStringForType(columnType);
        }
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#isLimitSupported()
     */
    @Override
    public boolean isLimitSupported() {
        return true;
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#isOffsetSupported()
     */
    @Override
    public boolean isOffsetSupported() {
        return true;
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#isLimitBound()
     */
    @Override
    public boolean isLimitBound() {
        return true;
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#isOffsetBound()
     */
    @Override
    public boolean isOffsetBound() {
        return true;
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#getOffsetValue(int)
     */
    @Override
    public int getOffsetValue(int offset) {
        return offset;
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#getLimitSQL(java.lang.String, int, int,
     *      java.lang.String)
     */
    @Override
    public String getLimitSQL(String selectSQL, int offset, int limit, String orderByClause) {
        // We need to change the syntax according to whether we need to use the offset functionality or not
        if (offset == 0) {
            return selectSQL + " LIMIT ?";
        }

        // When offset is non-zero there are two placeholders, in the order offset then limit. When
        // offset is 0 there is only one, for the limit.
        return selectSQL + " LIMIT ?,?";
    }

    /**
     * @see com.lorvemex.core.database.queryTranslators.BaseQueryTranslator#getLimitSQLNotBound(java.lang.String, int,
     *      int, java.lang.String)
     */
    @Override
    public String getLimitSQLNotBound(String selectSQL, int offset, int limit, String orderByClause) {
        // We need to change the syntax according to whether we need to use the offset functionality or
        // not
        if (offset == 0) {
            return selectSQL + " LIMIT " + limit;
        }

        // For example, offset 20 and limit 10 give " LIMIT 20,10". Offset 0 gives " LIMIT 10".
        return selectSQL + " LIMIT " + offset + "," + limit;
    }

    /**
     * Returns the string for performing a substring index.
     *
     * @param searchString search String
     * @param columnName column to search
     *
     * @return substring sql string
     */
    @Override
    public String getSubstringIndexSQL(String searchString, String columnName) {
        return "LOCATE('" + searchString + "'," + columnName + ")";
    }

    /**
     * Returns the string for concatenating two columns or values.
     *
     * @param column1 first column/value to concat
     * @param column2 second column/value to concat
     *
     * @return concat sql string
     */
    @Override
    public String getConcatSQL(String column1, String column2) {
        return "CONCAT(" + column1 + "," + column2 + ")";
    }

    /**
     * Gets the String for the primary key in the CREATE TABLE statement.
     *
     * @param primaryKeyColumns Comma separated list of columns making up the primary key
     *
     * @return primary key String for the CREATE TABLE statement
     */
    @Override
    public String getPrimaryKeyInCreateTableString(String primaryKeyColumns) {
        // A null or blank column list yields an empty string, so no key clause is added.
        if ((primaryKeyColumns != null) && (primaryKeyColumns.trim().length() != 0)) {
            // The primary key is made part of the table definition
            return ", PRIMARY KEY (" + primaryKeyColumns + ")";
        }

        return "";
    }

    /**
     * Gets the alter table String for the primary key.
     *
     * @param tableName name of the table
     * @param primaryKeyColumns Comma separated list of columns making up the primary key
     *
     * @return an empty String, as the primary key is part of the CREATE TABLE statement
     */
    @Override
    public String getPrimaryKeyString(String tableName, String primaryKeyColumns) {
        // The primary key is given in the create but not afterwards
        // so return blank for this.
        return "";
    }

    /**
     * Indicates whether the 'N' prefix is used for unicode string literals.
     *
     * @return false
     */
    @Override
    public boolean getUseUnicodePrefix() {
        return false;
    }

    /**
     * Gets the string to use to check if a table exists or not. Empty string means a table can't be made.
     *
     * @param tableName The name of the table to check
     *
     * @return String to execute to check if the table exists.
     */
    @Override
    public String getCheckTableQuery(String tableName) {
        // The name is upper-cased because HSQLDB keeps unquoted identifiers in upper case in
        // information_schema. A table created with a quoted mixed-case name will not match.
        tableName = StringUtils.toUpperCase(tableName);
        return "SELECT * FROM information_schema.tables WHERE table_type = 'BASE TABLE' AND table_name = '" + tableName
               + "'";
    }

    /**
     * this indicates whether DB supports the identity column feature.
     * @return a boolean variable indicates whether identity column supported or not.
     */
    @Override
    public boolean getSupportsIdentityColumn() {
        return true;
    }

    /**
     * This method gets the identity column definition
     * @return the identity column definition, GENERATED BY DEFAULT AS IDENTITY
     *
     * @throws UnsupportedTypeException will be thrown if get an unsupported type
     */
    @Override
    public String getIdentityColumnString() throws UnsupportedTypeException {
        return "GENERATED BY DEFAULT AS IDENTITY";
    }

    /**
     * Gets the query that returns the last generated identity value.
     *
     * @param tableName name of the table
     *
     * @return the identity query
     */
    @Override
    public String getIdentityQuery(String tableName) {
        // The alias "1" must stay equal to getIdentityColumnName(), because callers read the
        // generated value by that column name.
        return "select top 1 identity() as \"1\" FROM INFORMATION_SCHEMA.SYSTEM_TABLES";
    }

    /**
     * This method gets the name of the identity column
     *
     * @return identity column name is "1" for hsqldb
     */
    @Override
    public String getIdentityColumnName() {
        // Must match the quoted alias in getIdentityQuery.
        return "1";
    }

    @Override
    public boolean getSupportsSequences() {
        return true;
    }

    @Override
    public String getSequenceString(String tableName, long startValue) {
        int MAX_IDENT_LENGTH = 30;

        // With MAX_IDENT_LENGTH 30 and the 4-character suffix, the table-name part is passed a
        // limit of 26, so the name plus "_Seq" stays within 30 characters.
        String sequenceName = StringUtils.truncate(tableName, MAX_IDENT_LENGTH - SEQUENCE_NAME_SUFFIX.length())
                              + SEQUENCE_NAME_SUFFIX;
        // The sequence begins at startValue and steps by 1, with 1 as its minimum.
        return "CREATE SEQUENCE " + sequenceName + " MINVALUE 1 START WITH " + startValue + " INCREMENT BY 1";
    }

    @Override
    public String getFunctionString(String[] function, String data, DataType columnType) {
        switch (columnType) {
            default:
                // The switch has only a default case, so the column type has no effect. function
                // must hold at least two elements, used as prefix and suffix around data.
                return function[0] + data + function[1];
        }
    }

    @Override
    public String convertValue(IRetrievedColumnDetails from, IRetrievedColumnDetails to) {
        String columnName = escapeReservedWords(from.getColumnName());

        if (to.getColumnTypeName().equals("VARCHAR")) {
            // Truncation applies only when both columns are VARCHAR and the target is shorter.
            // SUBSTRING is 1-based, so a 50-to-20 change keeps the first 20 characters.
            if (from.getColumnTypeName().equals("VARCHAR") && (to.getColumnSize() < from.getColumnSize())) {
                // Need to truncate to the size of the target column
                columnName = "SUBSTRING(" + columnName + ",1," + to.getColumnSize() + ")";
            }

            // This runs after truncation so that COALESCE wraps the SUBSTRING expression. A
            // nullable source copied into a NOT NULL VARCHAR gets "-" in place of null.
            // Non-VARCHAR targets return the escaped column unchanged.
            if (!to.getAllowNull() && from.getAllowNull()) {
                // Need to substitute null with "-"
                columnName = "COALESCE(" + columnName + ",N'-')";
            }
        }

        return columnName;
    }

    /**
     * Add days to a date sql string
     *
     * @param column column name passed the column that containing the date value to sum days to
     * @param days integer value for days to add
     *
     * @return SQL String with a conversion to date format and a sum with days.
     */
    @Override
    public String getAddDaysSQL(String column, int days) {
        // This uses HSQLDB's interval syntax. A negative value gives, for example, "col + -3
        // DAYS".
        return column + " + " + days + " DAYS";
    }

    public String subtractDays(String date1, String days) {
        // The result is parenthesised so it can be used inside larger expressions without
        // precedence changes.
        return "(" + date1 + " - " + days + " DAYS)";
    }

    public String getDaysDiff(final String date1, final String date2) {
        // DATEDIFF takes its arguments as (start, end), so date2 comes first and the result is
        // date1 minus date2. If date1 is three days after date2, the result is 3.
        return "DATEDIFF(day, " + date2 + ", " + date1 + ")";
    }

    public String toDate(final String date, final IQueryTranslator.DateFormat format) {
        switch (format) {
            case YYYYMMDD:
                return "TO_DATE('" + date + "','YYYYMMDD')";
            case YYYYMMDDhhmmss:
                return "TO_DATE('" + date + "','YYYYMMDDHH24MISS')";
        }
        // Only these two formats are handled. Any other value reaches this exception.
        throw new UnsupportedOperationException("Format: " + format + " is not currently supported by this translator");
    }

    public String cast(final String value, final DataType type) {
        switch (type) {
            case STRING:
                return "CAST(" + value + " AS CHAR)";
            case INTEGER:
                return "CAST(" + value + " AS INT)";
        }
        // Only STRING and INTEGER casts are produced. All other types reach this exception.
        throw new UnsupportedOperationException("Date type: " + type + " is not currently supported by this translator");
    }

    public String concat(final String str1, final String str2) {
        return "CONCAT(" + str1 + "," + str2 + ")";
    }

    public String lpad(final String str1, final char padChar, final int padLength) {
        // str1 is parenthesised so that a whole expression can be padded. padChar is written
        // inside single quotes.
        return "LPAD((" + str1 + "), " + padLength + ", '" + padChar + "')";
    }

    /** This method returns the alter query for dropping columns from a table.
    * @param tableName name of the table.
    * @param columns column list
    * @return alter query for dropping the columns.
    */
    @Override
    public String getDropColumnQuery(final String tableName, final String... columns) throws DatabaseException {
        // A null or empty column list is rejected with the "InvalidData" code rather than
        // producing an empty string.
        if (columns == null || columns.length == 0) {
            throw new DatabaseException("InvalidData", "There should be at least one column name to drop from table " + tableName);
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            buf.append("ALTER TABLE ");
            buf.append(escapeReservedWords(tableName));
            buf.append(" DROP COLUMN ").append(escapeReservedWords(column));
            buf.append("; ");
            // With one column this is never true, so a single-column call yields exactly one
            // statement.
            if (columns.length > 1 && i < columns.length - 1) {
                buf.append(System.lineSeparator());
            }
        }
        return buf.toString();
    }

    /** This method will get the alter Table query for  list of columns that need to be added to a table.
    * @param tableName tableName to add column
    * @param columns columnlist to be added
    * @return alter query for adding new columns
    * @throws UnsupportedTypeException this will get thrown when the data type is unsupported in HSQLDB
    */
    @Override
    public String getAddColumnQuery(String tableName, List<IColumn> columns) throws UnsupportedTypeException {
        // A null or empty list is reported as UnsupportedTypeException, which is the only
        // exception this method declares.
        if (columns == null || columns.isEmpty()) {
            throw new UnsupportedTypeException("There should be at least one column name to add to table " + tableName);
        }
        StringBuilder buf = new StringBuilder();
        for (Iterator<IColumn> i = columns.iterator(); i.hasNext();) {
            buf.append("ALTER TABLE ");
            buf.append(escapeReservedWords(tableName));
            IColumn column = i.next();
            buf.append(" ADD ").append(escapeReservedWords(column.getName()));
            buf.append(' ').append(getTypeString(column.getDataType()));
            // The length is appended only when it is positive, for example VARCHAR(40). Zero or a
            // negative value leaves the bare type.
            if (column.getDataLength() > 0) {
                buf.append('(').append(column.getDataLength()).append(')');
            }
            // A column added as NOT NULL always gets a DEFAULT, so rows already in the table
            // receive a value. An empty configured default falls back to the per-type default,
            // which is LOCALTIMESTAMP for the date types.
            if (!column.isNullable()) {
                if (StringUtils.isEmpty(column.getDefaultColumnValue())) {
                    buf.append(" " + getDefaultStringForType(column.getDataType()));
                } else {
                    // The configured default goes through quoteText before being wrapped by
                    // getDefaultString.
                    buf.append(" " + getDefaultString(null , quoteText(column.getDefaultColumnValue())));
                }
                buf.append(" NOT NULL");
            }
            buf.append("; ");
            // The line separator goes only between statements, never after the last one. Each
            // statement still ends with "; ".
            if (i.hasNext()) {
                buf.append(System.lineSeparator());
            }
        }
        return buf.toString();
    }

    @Override
    public String getShutdownSQL() {
        return "SHUTDOWN";
    }
}
