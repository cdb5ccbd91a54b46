/*
 * Produces the MySQL flavour of SQL fragments for the shared query-translator base class, building
 * each piece as a plain string for the caller to run. Column types come from getTypeString, and
 * every string-like type shares one VARCHAR or NVARCHAR choice. That choice is made once per JVM
 * by asking the database for its character set, then cached in a static field that all instances
 * share. Date values are written inline through a single locked formatter. MySQL error codes are
 * turned into the core's exception types. Paging uses LIMIT, with values either bound as
 * parameters or written inline.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.RecordAlreadyExistsException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.updaters.IRetrievedColumnDetails;
import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class MySQLQueryTranslator extends BaseQueryTranslator {

    private static final Logger logger = Logger.getLogger(MySQLQueryTranslator.class.getName());

    /**
     * Returned by getReservedWords; goes with the backtick quote characters that the two
     * quote-character methods return.
     */
    private static final String[] RESERVED_WORDS = new String[]{"Primary", "Start", "End"};

    /**
     * SimpleDateFormat is not thread safe, so this single static instance is only used while
     * holding its lock (see formatDate). It formats in the JVM default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Takes Object because SimpleDateFormat.format accepts a Date as an Object. Its yyyy-MM-dd
     * HH:mm:ss output matches the '%Y-%c-%d %H:%i:%s' parse pattern used in getValueString.
     */
    private static String formatDate(Object date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * Property key; when it is set to false, getStringType skips the database query and uses
     * NVARCHAR straight away.
     */
    private static final String MYSQL_CHECK_UTF8MB4_CHARACTER_SET = "QueryTranslator.MySQL.CheckUtf8mb4CharacterSet";
    private static final String STRING_TYPE_NVARCHAR = "NVARCHAR";
    private static final String STRING_TYPE_VARCHAR = "VARCHAR";
    private static final String CHARSET_UTF8MB4 = "utf8mb4";

    /**
     * Null means the choice has not been made yet. It is written only inside getStringType and
     * shared by every instance and thread.
     */
    private static String defaultStringType = null;

    @Override
    public String[] getReservedWords() {
        return RESERVED_WORDS;
    }

    @Override
    public char getStartQuoteCharacter() {
        return '`';
    }

    @Override
    public char getEndQuoteCharacter() {
        return '`';
    }

    @Override
    public DatabaseException translateException(SQLException e, String message, String problemSQL) {
        // Sorts MySQL vendor error codes into the core's exception kinds, and each message keeps
        // the caller's message. Codes that are not listed fall through to a generic
        // DatabaseException whose message starts with the driver's own text.
        switch (e.getErrorCode()) {
            case 1050:
            case 1060:
            case 1061:
                return new DatabaseException("ObjectAlreadyExists", "An object with that name already exists. " + message, e, problemSQL);
            case 1051:
            case 1109:
            case 1146:
                return new DatabaseException("TableDoesNotExist", "The table requested does not exist. " + message, e, problemSQL);
            case 1062:
                return new RecordAlreadyExistsException("An item with that key already exists. " + message, e, problemSQL);
            case 1091:
                return new DatabaseException("ObjectDoesNotExist", "An object with that name does not exist. " + message, e, problemSQL);
            case 1205:
            case 1213:
                return new DatabaseLockException("Database locked. " + message, e, problemSQL);
        }
        return new DatabaseException("SQLException", e.getMessage() + " " + message, e, problemSQL);
    }

    @Override
    public String getTypeString(DataType type) throws UnsupportedTypeException {
        // STRING, VERSION, QNAME and ENUM all resolve through getStringType, so they always get
        // the same SQL type. All four date kinds share DATETIME. No length is added here; callers
        // such as getAlterColumnLengthSQL append "(n)" themselves. A DataType value not listed
        // here throws UnsupportedTypeException.
        switch (type) {
            case STRING:
                return getStringType();
            case BYTE:
                return "TINYINT";
            case INTEGER:
                return "INT";
            case LONG:
                return "BIGINT";
            case DOUBLE:
                return "DOUBLE";
            case FLOAT:
                return "FLOAT";
            case BOOLEAN:
                //also used by BIT type
                return "BOOLEAN";
            case DATE:
                return "DATETIME";// 1000 - 9999
            case UTC_DATE:
                return "DATETIME";// 1000 - 9999
            case LOCAL_TIME:
                return "DATETIME";// 1000 - 9999
            case LOCAL_DATE:
                return "DATETIME";// 1000 - 9999
            case CLOB:
                return "LONGTEXT";
            case BLOB:
                return "MEDIUMBLOB";
            case VERSION:
                return getStringType();
            case QNAME:
                return getStringType();
            case ENUM:
                return getStringType();
        }
        throw new UnsupportedTypeException("Type " + type + " is not supported in " + getClass().getName());
    }

    /**
     * The first null check avoids taking the class lock once a value is cached. The second check,
     * inside the lock, stops two threads from both running the query. The result is VARCHAR only
     * when the check is enabled, the query returns a row and its second column equals "utf8mb4"
     * exactly. Every other outcome gives NVARCHAR: no row, another character set, the check turned
     * off, or a DatabaseException or SQLException. Failures are cached too, so the query is not
     * tried again.
     */
    private static String getStringType() {
        if (defaultStringType != null) {
            return defaultStringType;
        }
        synchronized (MySQLQueryTranslator.class) {
            if (defaultStringType != null) {
                return defaultStringType;
            }
            boolean checkCharacterSet = PropertyRegistry.getCoreConfigs().getBooleanProperty(MYSQL_CHECK_UTF8MB4_CHARACTER_SET, true);
            if (checkCharacterSet) {
                // SHOW VARIABLES returns the columns Variable_name and Value, which is why column
                // 2 is read below.
                String sql = "SHOW VARIABLES WHERE Variable_name = \"character_set_database\"";

                // Check character set
                try (IDataAccessSession session = DataAccessContext.getSession()) {
                    try (Statement stmt = ((IDBConnection) session.getConnection()).createStatement()) {
                        try (ResultSet resultSet = stmt.executeQuery(sql)) {
                            if (resultSet.next()) {
                                String characterSet = resultSet.getString(2);
                                if (CHARSET_UTF8MB4.equals(characterSet)) {
                                    defaultStringType = STRING_TYPE_VARCHAR;
                                    return defaultStringType;
                                }
                            }
                        }
                    }
                } catch (DatabaseException | SQLException ex) {
                    logger.log(Logger.LOG_ERROR, "Could not check database character set. Defaulting to " + STRING_TYPE_NVARCHAR, ex);
                }
            }

            logger.log(Logger.LOG_DEBUG, "Defaulting to " + STRING_TYPE_NVARCHAR + " character set");
            defaultStringType = STRING_TYPE_NVARCHAR;
        }

        return defaultStringType;
    }

    @Override
    public String getValueString(Object data, DataType dataType) {
        if (data != null) {
            switch (dataType) {
                case DATE:
                case UTC_DATE:
                    if (data instanceof Date) {
                        return "STR_TO_DATE('" + formatDate(data) + "','%Y-%c-%d %H:%i:%s')";
                    }
                    break;
                case LOCAL_TIME:
                    if (data instanceof Date) {
                        return "STR_TO_DATE('" + formatDate(data) + "','%Y-%c-%d %H:%i:%s')";
                    }
                    if (data instanceof LocalTime) {
                        return "STR_TO_DATE('" + formatDate(((LocalTime) data).getDate()) + "','%Y-%c-%d %H:%i:%s')";
                    }
                    break;
                case LOCAL_DATE:
                    if (data instanceof Date) {
                        return "STR_TO_DATE('" + formatDate(data) + "','%Y-%c-%d %H:%i:%s')";
                    }
                    if (data instanceof LocalDate) {
                        return "STR_TO_DATE('" + formatDate(((LocalDate) data).getDate()) + "','%Y-%c-%d %H:%i:%s')";
                    }
                    break;
                default:
                    break;
            }
        }
        return super.getValueString(data, dataType);
    }

    @Override
    public String getPrimaryKeyInCreateTableString(String primaryKeyColumns) {
        if ((primaryKeyColumns == null) || (primaryKeyColumns.trim().length() == 0)) {
            return "";
        }
        return ", PRIMARY KEY (" + primaryKeyColumns + ")";
    }

    @Override
    public String getPrimaryKeyString(String tableName, String primaryKeyColumns) {
        return "";
    }

    @Override
    public boolean isLimitSupported() {
        return true;
    }

    @Override
    public boolean isOffsetSupported() {
        return true;
    }

    @Override
    public boolean isLimitBound() {
        return true;
    }

    @Override
    public boolean isOffsetBound() {
        return true;
    }

    @Override
    public int getLimitValue(int offset, int limit) {
        return limit;
    }

    @Override
    public int getOffsetValue(int offset) {
        return offset;
    }

    @Override
    public String getLimitSQL(String selectSQL, int offset, int limit, String orderByClause) {
        if (offset == 0) {
            return selectSQL + " LIMIT ?";
        } else {
            return selectSQL + " LIMIT ?,?";
        }
    }

    @Override
    public String getLimitSQLNotBound(String selectSQL, int offset, int limit, String orderByClause) {
        if (offset == 0) {
            return selectSQL + " LIMIT " + limit;
        } else {
            return selectSQL + " LIMIT " + offset + "," + limit;
        }
    }

    @Override
    public String getSubstringIndexSQL(String searchString, String columnName) {
        // LOCATE returns the 1-based position of the search text in the column, or 0 when it is
        // absent. The N prefix makes the search text a national-character literal.
        return "LOCATE(N'" + searchString + "'," + escapeReservedWords(columnName) + ")";
    }

    @Override
    public String getConcatSQL(String column1, String column2) {
        return "CONCAT(" + escapeReservedWords(column1) + "," + escapeReservedWords(column2) + ")";
    }

    @Override
    public String getAddDaysSQL(String column, int days) {
        // ADDDATE with an integer second argument adds that many days, so a negative value moves
        // the date back.
        return "ADDDATE(" + escapeReservedWords(column) + "," + days + ")";
    }

    @Override
    public String getDropIndexSQL(String tableName, String indexName) {
        // MySQL's DROP INDEX needs the owning table, which is why the table name follows ON.
        return "DROP INDEX " + escapeReservedWords(indexName) + " ON " + escapeReservedWords(tableName);
    }

    /**
     * @deprecated use {@link #getAlterColumnLengthSQL(String, String, DataType, int, boolean, String) } instead.
     */
    @Deprecated
    @Override
    public String getAlterColumnLengthSQL(String tableName, String columnName, DataType dataType, Integer newLength) throws UnsupportedTypeException {
        // Adds the length only when newLength is non-null. It adds no NULL, NOT NULL or DEFAULT
        // clause.
        if (isColumnLengthAlterable(dataType)) {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE ").append(escapeReservedWords(tableName)).append(" MODIFY ").append(escapeReservedWords(columnName)).append(" ").append(getTypeString(dataType));

            if (newLength != null) {
                sql.append("(").append(newLength).append(")");
            }
            return sql.toString();
        }
        throw new UnsupportedTypeException("Type " + dataType + " does not support changing column length in " + getClass().getName());
    }

    @Override
    public String getAlterColumnLengthSQL(String tableName, String columnName, DataType dataType, int newLength, boolean allowNull, String defaultColumnValue) throws UnsupportedTypeException {

        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ").append(escapeReservedWords(tableName)).append(" MODIFY ").append(escapeReservedWords(columnName)).append(" ").append(getTypeString(dataType));

        if (isColumnLengthAlterable(dataType)) {
            sql.append("(").append(newLength).append(")");

            if (!allowNull) {
                sql.append(" NOT NULL");
                // Add defaults where necessary
                if (StringUtils.isEmpty(defaultColumnValue)) {
                    sql.append(" ").append(getDefaultStringForType(dataType));
                } else {
                    sql.append(" ").append(getDefaultString(null, quoteText(defaultColumnValue)));
                }
            }
            return sql.toString();
        }
        throw new UnsupportedTypeException("Type " + dataType + " does not support changing column length in " + getClass().getName());
    }

    @Override
    public String getAlterColumnNullableSQL(String tableName, String columnName, DataType dataType, boolean allowNull) throws UnsupportedTypeException {
        StringBuilder buf = new StringBuilder();
        buf.append("ALTER TABLE " + (escapeReservedWords(tableName) + " MODIFY " + escapeReservedWords(columnName) + " " + getTypeString(dataType)));
        buf.append(" ");
        buf.append(allowNull ? getNullString() : getNotNullString());
        return buf.toString();
    }

    @Override
    protected String getDefaultStringForType(DataType columnType) {
        switch (columnType) {
            case DATE:
                return "DEFAULT '19700101'";
            case UTC_DATE:
                return "DEFAULT '19700101'";
            case LOCAL_TIME:
                return "DEFAULT '19700101'";
            case LOCAL_DATE:
                return "DEFAULT '19700101'";

            default:
                return super.getDefaultStringForType(columnType);
        }
    }

    @Override
    public boolean getSupportsIdentityColumn() {
        return true;
    }

    @Override
    public boolean getSupportsSequences() {
        return false;
    }

    @Override
    public String getIdentityColumnString() throws UnsupportedTypeException {
        return "AUTO_INCREMENT";
    }

    public boolean supportsPrimaryKeyInTableCreate() {
        return true;
    }

    /**
     * LAST_INSERT_ID is kept per connection, so this query must run on the same connection as the
     * insert whose AUTO_INCREMENT value is wanted.
     */
    @Override
    public String getIdentityQuery(String tableName) {
        return "SELECT LAST_INSERT_ID() AS id";
    }

    @Override
    public String getEscapedCharacterSyntax() {
        return "";
    }

    @Override
    public String getCheckTableQuery(String tableName) {
        // Matches the table only within the current schema, through database(). The name is placed
        // inside the quotes as given.
        return "SELECT * FROM information_schema.tables WHERE table_schema = database() AND table_name = '" + tableName + "'";
    }

    @Override
    public String getUpdateFromQuery(String updateTable, Map<String, String> updateColumns, String joinTable, Map<String, String> joinColumns) {
        StringBuilder buf = new StringBuilder("UPDATE ");
        buf.append(escapeReservedWords(updateTable)).append(" t1 JOIN ").append(escapeReservedWords(joinTable)).append(" t2 ON ");

        Iterator<Map.Entry<String, String>> i = joinColumns.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> joinColumn = i.next();
            String t1 = escapeReservedWords(joinColumn.getKey());
            String t2 = escapeReservedWords(joinColumn.getValue());
            buf.append("t1.").append(t1).append(" = t2.").append(t2);
            if (i.hasNext()) {
                buf.append(" AND ");
            }
        }

        buf.append(" SET ");

        Iterator<Map.Entry<String, String>> i2 = updateColumns.entrySet().iterator();
        while (i2.hasNext()) {
            Map.Entry<String, String> updateColumn = i2.next();
            String t1 = escapeReservedWords(updateColumn.getKey());
            String t2 = escapeReservedWords(updateColumn.getValue());
            buf.append("t1.").append(t1).append(" = t2.").append(t2);
            if (i2.hasNext()) {
                buf.append(", ");
            }
        }

        return buf.toString();
    }

    @Override
    public String getFunctionString(String[] function, String data, DataType columnType) {
        switch (columnType) {
            default:
                return function[0] + data + function[1]; // For most things #1 : #2 around the data should be fine!
        }
    }

    @Override
    public String convertValue(IRetrievedColumnDetails fromDetails, IRetrievedColumnDetails toDetails) {
        String columnName = escapeReservedWords(fromDetails.getColumnName());
        // If converting to a varchar
        if (toDetails.getColumnTypeName().equals("VARCHAR")) {// varchar to varchar then cut off if too long!
            if (fromDetails.getColumnTypeName().equals("VARCHAR")) {// cut down size
                if (toDetails.getColumnSize() < fromDetails.getColumnSize()) {
                    columnName = "SUBSTRING(" + columnName + ",1," + toDetails.getColumnSize() + ")";
                }
            } else if (fromDetails.getColumnTypeName().equals("INT") || fromDetails.getColumnTypeName().equals("BIGINT") || fromDetails.getColumnTypeName().equals("TINYINT") || fromDetails.getColumnTypeName().equals("BIT")) {
                // CAST integers to varchar - just leave it and assume implicit conversion
            } else if (fromDetails.getColumnTypeName().equals("FLOAT") || fromDetails.getColumnTypeName().equals("DOUBLE")) {

            }
            // Replace nulls when the target column does not allow them
            if (!toDetails.getAllowNull() && fromDetails.getAllowNull()) {
                columnName = "COALESCE(" + columnName + ",N'-')";
            }
        }
        return columnName;
    }

    @Override
    public String getDaysDiff(String date1, String date2) {
        // DATEDIFF returns date1 minus date2 in whole days and ignores the time parts.
        return "DATEDIFF(" + date1 + ", " + date2 + ")";
    }

    @Override
    public String cast(String value, DataType type) {
        switch (type) {
            case STRING:// Cast to character
                return "CAST(" + value + " AS CHAR)";
            case INTEGER:
                return "CAST(" + value + " AS UNSIGNED)";
            default:
                throw new UnsupportedOperationException("Date type: " + type + " is not currently supported by this translator");
        }
    }

    @Override
    public String subtractDays(String date1, String days) {
        // SUBDATE takes the given number of days off the date.
        return "SUBDATE(" + date1 + ", " + days + ")";
    }

    @Override
    public String toDate(String date, IQueryTranslator.DateFormat format) {
        switch (format) {
            case YYYYMMDD:
                return "STR_TO_DATE('" + date + "','%Y%m%d')";
            case YYYYMMDDhhmmss:
                return "STR_TO_DATE('" + date + "','%Y%m%d%H%i%s')";
            default:
                throw new UnsupportedOperationException("Format: " + format + " is not currently supported by this translator");
        }
    }

    @Override
    public String concat(String first, String second) {
        return "CONCAT(" + first + "," + second + ")";
    }

    @Override
    public String lpad(String value, char padChar, int padLength) {
        // Wraps value in extra parentheses so a compound expression stays one argument. The pad
        // character goes inside single quotes.
        return "lpad((" + value + "), " + padLength + ", '" + padChar + "')";
    }

    @Override
    public String getCreateTableSuffix() {
        StringBuilder suffix = new StringBuilder("ENGINE=InnoDB");
        String rowFormat = PropertyRegistry.getCoreConfigs().getProperty("QueryTranslator.MySQL.RowFormat");
        if (StringUtils.notEmpty(rowFormat)) {
            suffix.insert(0, "ROW_FORMAT=" + rowFormat + " ");
        }
        return suffix.toString();
    }

    @Override
    public boolean getSupportsColumnDeltas() {
        return false;
    }

    @Override
    public boolean isEquivalentType(String type, String otherType) {
        // Treat NVARCHAR as equivalent to VARCHAR and BIT as equivalent to BOOLEAN
        if (STRING_TYPE_NVARCHAR.equals(type)) {
            type = STRING_TYPE_VARCHAR;
        } else if ("BIT".equals(type)) {
            type = "BOOLEAN";
        }
        if (STRING_TYPE_NVARCHAR.equals(otherType)) {
            otherType = STRING_TYPE_VARCHAR;
        } else if ("BIT".equals(otherType)) {
            otherType = "BOOLEAN";
        }

        return super.isEquivalentType(type, otherType);
    }

    @Override
    public boolean getSupportsColumnLength(DataType dataType) {
        switch (dataType) {
            case FLOAT:
            case BOOLEAN:
            case DATE:
            case UTC_DATE:
            case LOCAL_TIME:
            case LOCAL_DATE:
                return false;
        }

        return true;
    }

    @Override
    public String getQueryLockHint(LockType lockType, LockGranularity granularity, boolean hasJoin, boolean hasGroupBy, boolean hasHaving, boolean hasOrderby) {
        switch (lockType) {
            case UPDATE_LOCK:
            case EXCLUSIVE_LOCK:
                return " FOR UPDATE ";
            default:
                return "";
        }
    }

    @Override
    public String getDayOfWeekSQL(String dateColumn) {
        return "DAYOFWEEK(" + escapeReservedWords(dateColumn) + ")";
    }

    @Override
    public String getDatabaseSize() {
        return "SELECT table_schema AS `DB_Name`, ROUND(SUM(data_length + index_length) / 1024 / 1024, 1) AS `DB_Size_in_MB` FROM information_schema.tables where table_schema=database();";
    }

    @Override
    public String getFragmentationRatio() {
        // Divides free space by the data plus index size. The DATA_FREE > 0 filter leaves out
        // tables with nothing to reclaim, and the most fragmented tables come first.
        return "SELECT TABLE_NAME as Table_Name, (data_free/(index_length+data_length)) as Frag_Ratio FROM information_schema.tables WHERE DATA_FREE > 0 AND TABLE_SCHEMA=database() ORDER BY Frag_Ratio DESC;";
    }

    @Override
    public String getTableSize() {
        // Gives one row per table in the current schema, with its data plus index size in
        // megabytes.
        return "SELECT Table_Name, ROUND((data_length + index_length) / 1024 / 1024, 1) as Size FROM information_schema.tables where table_schema=database();";
    }

    @Override
    public String getLargestTables() {
        // Same sizes as getTableSize, sorted by size in descending order and limited to the ten
        // largest tables.
        return "SELECT Table_Name, ROUND((data_length + index_length) / 1024 / 1024, 1) as Size FROM information_schema.tables where table_schema=database() ORDER BY size DESC LIMIT 10;";
    }
}
