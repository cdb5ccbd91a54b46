/*
 * Adapts the inherited DB2 SQL generation to Apache Derby by overriding the pieces whose text or
 * behaviour differs. Driver errors are sorted by SQL state into lock, duplicate-key and named-kind
 * DatabaseExceptions. Paging, DDL (truncate, add and drop column, table lookup), correlated
 * updates, date arithmetic, casts and lock hints are each built as plain SQL strings that callers
 * splice into larger statements. Truncation depends on the databaseVersion field from the parent
 * class, so that version must be set before getTruncateSQL is called.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.RecordAlreadyExistsException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DerbyQueryTranslator extends DB2QueryTranslator {
    
    /**
     * Boundary for getTruncateSQL: servers older than this get DELETE FROM instead of TRUNCATE
     * TABLE.
     */
    private static final IVersion VERSION_10_7 = Version.getInstance("10.7");
    
    /**
     * Identifiers matching these words are escaped by escapeReservedWords before they go into
     * generated DDL and UPDATE text.
     */
    private static final String[] RESERVED_WORDS = {"End", "Hour", "Minute", "Primary", "Second", "Space", "Start",
        "Temporary", "Transaction", "User", "XML", "Year"};
    
    @Override
    public DatabaseException translateException(SQLException e, String message, String problemSQL) {
        // Lock states are checked first so deadlocks and lock timeouts surface as
        // DatabaseLockException, which callers can catch apart from ordinary failures.
        String state = e.getSQLState();
        if("40001".equals(state) || "40XL1".equals(state) || "40XL2".equals(state)) {
            return new DatabaseLockException("Database locked. " + message, e, problemSQL);
        } else if("23505".equals(state)) {
            return new RecordAlreadyExistsException("An item with that key already exists. " + message, e, problemSQL);
        } else if("42X05".equals(state) || "42Y55".equals(state)) {
            return new DatabaseException("TableDoesNotExist", "The table requested does not exist. " + message, e, problemSQL);
        } else if("42X84".equals(state)) {
            return new DatabaseException("IndexCannotBeDropped", "The index cannot be dropped. " + message, e, problemSQL);
        } else if("X0Y32".equals(state)) {
            return new DatabaseException("ObjectAlreadyExists", "An object with that name already exists. " + message, e, problemSQL);
        } else if("42X14".equals(state) || "42X65".equals(state) || "42X86".equals(state)) {
            return new DatabaseException("ObjectDoesNotExist", "An object with that name does not exist. " + message, e, problemSQL);
        } else {
            // Any state not listed falls through to a generic exception whose text starts with the
            // driver's own message.
            return new DatabaseException("SQLException", e.getMessage() + " " + message, e);
        }
    }
    
    @Override
    public String getConcatSQL(String column1, String column2) {
        return "(" + column1 + " || " + column2 + ")";
    }
    
    @Override
    public String getAddDaysSQL(String column, int days) {
        return "{fn TIMESTAMPADD(sql_tsi_day," + days + "," + column + ")}";
    }
    
    @Override
    public String getTruncateSQL(String tableName) {
        if(databaseVersion.compareTo(VERSION_10_7) < 0) {
            return "DELETE FROM " + tableName;
        } else {
            return "TRUNCATE TABLE " + tableName;
        }
    }
    
    @Override
    public String[] getReservedWords() {
        return RESERVED_WORDS;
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
        return false;
    }
    
    @Override
    public boolean isOffsetBound() {
        return false;
    }
    
    @Override
    public String getLimitSQL(String selectSQL, int offset, int limit, String orderByClause) {
        // With offset 0 the shorter FETCH FIRST form is used; for example offset 20, limit 10
        // appends " OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY". The numbers are written as literals,
        // which is why both bound flags return false.
        if(offset == 0) {
            return selectSQL + " FETCH FIRST " + limit + " ROWS ONLY";
        } else {
            return selectSQL + " OFFSET " + offset + " ROWS FETCH NEXT " + limit + " ROWS ONLY";
        }
    }
    
    @Override
    public boolean getUseUnicodePrefix() {
        return false;
    }
    
    @Override
    public String getCheckTableQuery(String tableName) {
        // The name is upper-cased to match how unquoted identifiers are stored in the catalog, and
        // TABLETYPE 'T' limits the match to ordinary tables.
        return "SELECT SCHEMAID, TABLENAME FROM SYS.SYSTABLES WHERE TABLETYPE = 'T' and TABLENAME = '" + tableName.toUpperCase() + "'";
    }
    
    public String getAddColumnQuery(String tableName, List<IColumn> columns) throws UnsupportedTypeException {
        // Only an empty or single-element list gets past this check, so the ", " separator below
        // never applies.
        if(columns.size() >  1) {
            throw new UnsupportedOperationException("Apache Derby only support a single column in an alter table statement");
        }
        StringBuilder buf = new StringBuilder("ALTER TABLE ").append(tableName);
        Iterator<IColumn> i = columns.iterator();
        while(i.hasNext()) {
            IColumn column = i.next();
            buf.append(" ADD ").append(escapeReservedWords(column.getName())).append(' ').append(getTypeString(column.getDataType()));
            // A length is appended only when it is positive and the type accepts one, for example
            // VARCHAR(50).
            if(column.getDataLength() > 0 && getSupportsColumnLength(column.getDataType())) {
                buf.append('(').append(column.getDataLength()).append(')');
            }
            if(!column.isNullable()) {
                buf.append(" NOT NULL");
                
                if(StringUtils.isEmpty(column.getDefaultColumnValue())) {
                    /** A NOT NULL column added to an existing table needs a default, so fall back to the type's default. */
                    buf.append( " " + getDefaultStringForType(column.getDataType()));
                } else {
                    // The configured default is quoted as text before being wrapped by
                    // getDefaultString.
                    buf.append(" " + getDefaultString(null, quoteText(column.getDefaultColumnValue())));
                }
            }
            if(i.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }
    
    @Override
    public String getDropColumnQuery(String tableName, String... columns) throws DatabaseException {
        // Null, empty or multi-name input is rejected, so exactly columns[0] is dropped.
        if(columns == null || columns.length != 1) {
            throw new DatabaseException("InvalidData", "There should be exactly one column name to drop from table " + tableName);
        }
        StringBuilder buf = new StringBuilder("ALTER TABLE ").append(tableName);
        buf.append(" DROP COLUMN ").append(escapeReservedWords(columns[0]));
        return buf.toString();
    }
    
    public String getUpdateFromQuery(String updateTable, Map<String, String> updateColumns, String joinTable, Map<String, String> joinColumns) {
        StringBuilder buf = new StringBuilder("UPDATE ");
        buf.append(updateTable).append(" SET ");
        
        Iterator<Map.Entry<String, String>> uci = updateColumns.entrySet().iterator();
        while(uci.hasNext()) {
            Map.Entry<String, String> updateColumn = uci.next();
            String uc = escapeReservedWords(updateColumn.getKey());
            String sc = escapeReservedWords(updateColumn.getValue());
            
            // Each target column gets a correlated subquery, and COALESCE keeps the current value
            // when no joined row matches. For example {A: B} with join {K: K2} gives "UPDATE T SET
            // A = COALESCE((SELECT B FROM J WHERE T.K = J.K2), A)".
            buf.append(uc).append(" = COALESCE((SELECT ").append(sc).append(" FROM ").append(joinTable).append(" WHERE ");
            
            Iterator<Map.Entry<String, String>> jci = joinColumns.entrySet().iterator();
            while(jci.hasNext()) {
                Map.Entry<String, String> joinColumn =  jci.next();
                String ujc = escapeReservedWords(joinColumn.getKey());
                String sjc = escapeReservedWords(joinColumn.getValue());
                
                // Every join pair is qualified with its table name so the subquery compares the
                // outer row with the joined row.
                buf.append(updateTable).append('.').append(ujc).append(" = ").append(joinTable).append('.').append(sjc);
                if(jci.hasNext()) {
                    buf.append(" AND ");
                }
            }
            buf.append("), ").append(uc).append(')');
            
            if(uci.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    @Override
    public String getDaysDiff(String date1, String date2) {
        // date2 is passed first so the day count is positive when date1 is the later date.
        return "{fn TIMESTAMPDIFF(SQL_TSI_DAY, " + date2 + ", " + date1 + ")}";
    }

    @Override
    public String cast(String value, DataType type) {
        switch(type) {
            case STRING: {
                // CHAR(100) pads with trailing blanks, which RTRIM removes so the result compares
                // like a plain string.
                return "RTRIM(CAST(" + value + " AS CHAR(100)))";
            }
            case INTEGER: {
                return "CAST(" + value + " AS INTEGER)";
            }
            default: {
                throw new UnsupportedOperationException("Data type: " + type + " is not currently supported by this translator");
            }
        }
    }

    @Override
    public String subtractDays(String date1, String days) {
        // TIMESTAMPADD only adds, so the count is negated to move the date back.
        return "{fn TIMESTAMPADD(SQL_TSI_DAY, -(" + days + "), " + date1 + ")}";
    }

    @Override
    public String toDate(String date, DateFormat format) {
        switch(format) {
            case YYYYMMDD: {
                // Six zero digits are appended so an eight-digit date takes the fourteen-digit
                // form the second case accepts, which sets the time to midnight.
                return "TIMESTAMP('" + date + "'||'000000')";
            }
            case YYYYMMDDhhmmss: {
                return "TIMESTAMP('" + date + "')";
            }
            default: {
                throw new UnsupportedOperationException("Format: " + format + " is not currently supported by this translator");
            }
        }
    }

    @Override
    public String concat(String str1, String str2) {
        return "(" + str1 + " || " + str2 + ")";
    }
    
    public String getQueryLockHint(LockType lockType, LockGranularity granularity, boolean hasJoin, boolean hasGroupBy, boolean hasHaving, boolean hasOrderby) {
        // Only update and exclusive locks produce a hint; every other lock type returns an empty
        // string.
        switch(lockType) {
            case UPDATE_LOCK:
            case EXCLUSIVE_LOCK: {
                // FOR UPDATE is added only to simple selects, so any join, grouping, HAVING or
                // ordering drops the hint and returns an empty string.
                if(!hasJoin && !hasGroupBy && !hasHaving && !hasOrderby) {
                    return " FOR UPDATE ";
                }
                break;
            }
        }
        return "";
    }
    
    public boolean getSupportsColumnDeltas() {
        return false;
    }
}
