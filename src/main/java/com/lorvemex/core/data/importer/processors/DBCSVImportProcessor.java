/*
 * Imports one CSV file into a single database table inside one transaction. process opens a
 * session and transaction, reads the stream as UTF-8 and passes a CsvReader to processFile.
 * processFile reads a metadata header row naming the entity and table, then a row of column names,
 * and builds one INSERT through prepareStatement that it reuses for every record. Each record's
 * cells are converted by column type in parseValues, and compressProperty may move XML text into a
 * sibling compressed column before binding. Every record must insert exactly one row; the
 * transaction commits only when the whole file succeeds and rolls back otherwise.
 */
package com.lorvemex.core.data.importer.processors;

import com.csvreader.CsvReader;
import com.lorvemex.core.Version;
import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.IDelimitedImportProcessor;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.ImportResult;
import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.data.utils.CSVImportExportUtils;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.dates.SimpleLocalDate;
import com.lorvemex.core.dates.SimpleLocalTime;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.BaseZipUtil;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A {@link IDelimitedImportProcessor} implementation.
 */
public class DBCSVImportProcessor extends AbstractDBImportProcessor implements IDelimitedImportProcessor {

    public static final String PROCESSOR_TYPE = "CSV";

    private static final Logger logger = Logger.getLogger(DBCSVImportProcessor.class.getName());

    /**
     * Passed to the CsvReader in process, so a change takes effect from the next call to process.
     */
    private char columnDelimiter = ',';

    /**
     * When true, process turns off CsvReader's text qualifier, so quote characters are read as
     * ordinary cell data rather than as field delimiters.
     */
    private boolean treatQuoteAsNormal;

    private int batchSize = 1000;

    private Map<String, Object> transformParameters;

    /**
     * getListeners returns this live list, so changes a caller makes through it also change the
     * processor's listeners.
     */
    private final List<IImportProcessorListener> listeners = new ArrayList<>();

    /**
     * Holds what parseFileType extracts from the first header row of the file: version, entity
     * QName and table name.
     */
    private static class FileType {

        private int version;
        private QName entityQName;
        private String tableName;

        public FileType(int version, QName entityQName, String tableName) {
            this.version = version;
            this.entityQName = entityQName;
            this.tableName = tableName;
        }

        /**
         * Read a list of headers and return a FileType object containing the parsed data.
         *
         * @param headers Headers from the CSV file.
         * @throws IOException An exception will be thrown if unexpected data is found while parsing. Common reasons
         * include; a missing header line or an unknown header line.
         */
        public static FileType parseFileType(String[] headers) throws IOException {

            // Version stays 0 when no Version cell is present, while entity and table have no
            // defaults and are checked after the loop.
            int version = 0;
            QName entityQName = null;
            String tableName = null;

            // Each metadata cell has the form Name:value and may start with '#'. For example,
            // "#Table:ORDERS" gives name "Table" and value "ORDERS", and a cell with no colon is
            // skipped without error.
            for (String header : headers) {
                if (header.charAt(0) == '#') {
                    header = header.substring(1);
                }
                // Only the first colon separates name from value, so a value such as
                // "Entity:{urn:a:b}Order" keeps its inner colons and QName.valueOf reads the
                // braces as the namespace.
                int separator = header.indexOf(':');
                if (separator != -1) {
                    String name = header.substring(0, separator);
                    String value = header.substring(separator + 1);

                    switch (name) {
                        case "Version":
                            // A non-numeric version makes parseInt throw NumberFormatException,
                            // which is unchecked; it escapes through process and the transaction
                            // is rolled back.
                            version = Integer.parseInt(value);
                            break;
                        case "Entity":
                            entityQName = QName.valueOf(value);
                            break;
                        case "Table":
                            tableName = value;
                            break;
                        // Any unrecognised name rejects the whole file instead of being ignored.
                        default:
                            logger.log(Logger.LOG_ERROR, "Invalid header line : " + header);
                            throw new IOException("Invalid header line : " + header);
                    }
                }
            }

            // Version is optional, but a file missing either the Entity or the Table cell cannot
            // be mapped to a table.
            if (entityQName == null || tableName == null) {
                logger.log(Logger.LOG_ERROR, "Missing entity or table name header");
                throw new IOException("Missing entity or table name header");
            }

            return new FileType(version, entityQName, tableName);
        }
    }

    /**
     * Pairs the prepared INSERT with a mapping array indexed by CSV column position; columns with
     * no matching table mapping hold null and get no placeholder.
     */
    private static class MappedStatement {

        private IQueryTranslator translator;
        private PreparedStatement stmt;
        private IPropertyMapping[] mappings;

        public MappedStatement(IQueryTranslator translator, PreparedStatement stmt, IPropertyMapping[] mappings) {
            this.translator = translator;
            this.stmt = stmt;
            this.mappings = mappings;
        }

        /**
         * Placeholders are numbered only for mapped columns, in the same order prepareStatement
         * appended them. With mappings [A, null, B], value 0 binds to placeholder 1 and value 2 to
         * placeholder 2, and value 1 is skipped.
         */
        public void bind(Object[] parsedValues) throws DatabaseException, SQLException {
            int bindIndex = 1;
            for (int i = 0; i < parsedValues.length; i++) {
                IPropertyMapping mapping = mappings[i];
                if (mapping != null) {
                    translator.bindVariable(stmt, bindIndex++, parsedValues[i], mapping.getColumnType());
                }
            }
        }
    }

    /**
     * Runs the whole import in one transaction: session, transaction, the connection's query
     * translator, then processFile. The translator is also needed by the SQLException handler.
     */
    @Override
    public IImportResult process(InputStream stream, String sourceName, boolean ignoreUnimportableFlag, boolean forceOverwrite,
            boolean ignoreLastUpdated) throws DataImportException {

        IDataAccessSession session = null;
        IDataAccessTransaction t = null;
        IQueryTranslator translator = null;
        boolean success = false;
        ImportResult importResult = new ImportResult();

        // Try-with-resources closes the reader, and with it the wrapped stream, before the finally
        // block commits or rolls back.
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            session = DataAccessContext.getSession();
            t = session.beginTransaction();

            IDBConnection connection = (IDBConnection) session.getConnection();
            translator = connection.getQueryTranslator();

            CsvReader in = new CsvReader(reader, columnDelimiter);
            in.setUseTextQualifier(!treatQuoteAsNormal);
            int affectedCount = processFile(in, connection, translator, sourceName);
            importResult.setAffectedCount(affectedCount);
            success = true;

        } catch (SQLException ex) {
            success = false;
            // translator is already set here, because SQLException can come only from processFile,
            // which runs after the translator is obtained.
            DatabaseException dex = translator.translateException(ex);
            logger.log(Logger.LOG_ERROR, "Unexpected database exception while importing the CSV file: " + sourceName, dex);
            throw new DataImportException("Unknown",
                    "Unexpected database exception while importing the CSV file: " + sourceName, dex);
        } catch (IOException | DatabaseException ex) {
            success = false;
            logger.log(Logger.LOG_ERROR, "Unexpected exception while exporting the CSV file: " + sourceName, ex);
            throw new DataImportException("Unknown",
                    "Unexpected exception while exporting the CSV file: " + sourceName, ex);
        } finally {
            // Success is only set once the whole file has been processed. Any exception (for
            // example a NumberFormatException from parsing, or a DataImportException) leaves it
            // false, so the work done so far is rolled back while the exception still propagates.
            importResult.setSuccess(success);
            // The session is closed whether the transaction is committed or rolled back.
            if (success) {
                DatabaseUtils.safeCommit(t);
            } else {
                DatabaseUtils.safeRollback(t);
            }
            DatabaseUtils.safeClose(session);
        }
        // Reached only when no exception escaped, so the returned result always has success set
        // and the count of inserted records.
        return importResult;
    }

    @Override
    public void setTemporaryDir(File dir) {
        // This processor does not use a temporary directory
    }

    @Override
    public String getProcessorType() {
        return PROCESSOR_TYPE;
    }

    /**
     * Get the batch size for the processor.
     *
     * @return Returns the batch size for the processor.
     */
    @Override
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Set the batch size for the processor.
     *
     * @param batchSize Batch size for the processor.
     */
    @Override
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    @Override
    public char getColumnDelimiter() {
        return columnDelimiter;
    }

    @Override
    public void setColumnDelimiter(char columnDelimiter) {
        this.columnDelimiter = columnDelimiter;
    }

    @Override
    public void setTreatQuoteAsNormal(boolean treatQuoteAsNormal) {
        this.treatQuoteAsNormal = treatQuoteAsNormal;
    }

    @Override
    public boolean getTreatQuoteAsNormal() {
        return treatQuoteAsNormal;
    }

    @Override
    public List<IImportProcessorListener> getListeners() {
        return listeners;
    }

    @Override
    public Map<String, Object> getTransformParameters() {
        return transformParameters;
    }

    @Override
    public void setTransformParameters(Map<String, Object> parameters) {
        this.transformParameters = parameters;
    }

    @Override
    public void addListener(IImportProcessorListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IImportProcessorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the two header rows in order, resolves the target table, prepares the INSERT, then
     * inserts records one at a time and returns how many were inserted.
     */
    private int processFile(CsvReader in, IDBConnection connection, IQueryTranslator translator, String fileName) throws
            DataImportException, IOException, DatabaseException, SQLException {

        if (!in.readHeaders()) {
            logger.log(Logger.LOG_ERROR, "Failed to read CSV headers for CSV file: " + fileName);
            throw new DataImportException("InvalidData", "Failed to read CSV headers for CSV file: " + fileName);
        }

        // The metadata row must be parsed before the second readHeaders call, which replaces the
        // headers held by the reader with the column names.
        FileType fileType = FileType.parseFileType(in.getHeaders());

        if (!in.readHeaders()) {
            logger.log(Logger.LOG_ERROR, "Failed to read column names from the CSV file: " + fileName);
            throw new DataImportException("InvalidData", "Failed to read column names from the CSV file: " + fileName);
        }
        String[] columnNames = in.getHeaders();

        // The entity is looked up by the QName from the Entity cell; the table is then chosen
        // within that entity by the Table cell.
        IEntityMapping mapping = MappingManager.getInstance().getMapping(fileType.entityQName);

        if (mapping == null) {
            String msg = String.format("Could not find entity mapping for entity: %s in the CSV file: %s", fileType.entityQName, fileName);
            logger.log(Logger.LOG_ERROR, msg);
            throw new DataImportException("InvalidData", msg);
        }

        ITableMapping tableMapping = CSVImportExportUtils.findTableMapping(mapping, fileType.tableName);

        if (tableMapping == null) {
            String msg = String.format("Could not find table mapping for table: %s on entity: %s for CSV file: %s", fileType.tableName,
                    fileType.entityQName, fileName);
            logger.log(Logger.LOG_ERROR, msg);
            throw new DataImportException("InvalidData", msg);
        }

        // The statement is prepared once and reused for every record, so all records must follow
        // the column layout of the header row.
        MappedStatement mappedStatement = prepareStatement(connection, translator, tableMapping, columnNames);

        int recordCount = 0;
        // Each record is parsed, bound and executed straight away with executeUpdate; a failure on
        // any record aborts the rest of the file.
        while (in.readRecord()) {
            String[] rawValues = in.getValues();
            Object[] parsedValues = parseValues(rawValues, mappedStatement.mappings);
            mappedStatement.bind(parsedValues);
            int updatedRows = mappedStatement.stmt.executeUpdate();
            // An insert that reports any count other than 1 stops the import, and process then
            // rolls back all rows inserted before it.
            if (updatedRows != 1) {
                String msg = String.format("Unexpected number of rows updated: %s while importing the CSV file: %s", updatedRows, fileName);
                logger.log(Logger.LOG_ERROR, msg);
                throw new DataImportException("InvalidData", msg);
            }
            recordCount++;
        }

        return recordCount;
    }

    /**
     * Builds an INSERT that lists only the CSV columns found in the table mapping, in CSV order,
     * and returns it with the positional mapping array used later for binding.
     */
    private static MappedStatement prepareStatement(IDBConnection connection, IQueryTranslator translator, ITableMapping tableMapping,
            String[] columnNames) throws DatabaseException {

        // Keys are upper-cased, and CSV names are upper-cased before lookup, so "OrderId" in the
        // file matches a mapped column "ORDERID". If two mappings share a name, the later one
        // replaces the earlier.
        Map<String, IPropertyMapping> propertyToColumnNameMap = new HashMap<>();

        for (IPropertyMapping mapping : tableMapping.getPropertyMappings()) {
            propertyToColumnNameMap.put(mapping.getColumnName().toUpperCase(), mapping);
        }

        // The array has one slot per CSV column, and a slot is null when no mapping matches that
        // column.
        IPropertyMapping[] mappings = new IPropertyMapping[columnNames.length];
        int columnNumber = 0;
        for (String columnName : columnNames) {
            mappings[columnNumber++] = propertyToColumnNameMap.get(columnName.toUpperCase());
        }

        // The escape is applied to the table name alone. Column names are escaped one
        // by one below. If no CSV column matches a mapping, the result is an empty column list.
        StringBuilder sql = new StringBuilder("INSERT INTO " + translator.escapeReservedWords(tableMapping.getTableName()) + " (");
        StringBuilder values = new StringBuilder();
        boolean firstColumn = true;
        // For CSV columns ID, Extra, NAME where Extra is unmapped, this yields the escaped form of
        // INSERT INTO table (ID,NAME) VALUES (?,?).
        for (IPropertyMapping mapping : mappings) {

            if (mapping != null) {
                if (!firstColumn) {
                    sql.append(",");
                    values.append(",");
                }
                firstColumn = false;

                sql.append(translator.escapeReservedWords(mapping.getColumnName()));
                values.append("?");
            }
        }
        sql.append(") VALUES (").append(values).append(")");

        PreparedStatement stmt = connection.prepareStatement(sql.toString(), false);

        return new MappedStatement(translator, stmt, mappings);
    }

    /**
     * Cells in unmapped columns stay null; mapped cells are converted by column type, then the
     * compression pass may rewrite values in place.
     */
    private Object[] parseValues(String[] rawValues, IPropertyMapping[] mappings) throws DataImportException {

        Object[] parsedValues = new Object[rawValues.length];

        for (int i = 0; i < rawValues.length; i++) {

            if (mappings[i] != null) {
                parsedValues[i] = mapStringToValue(rawValues[i], mappings[i]);
            }
        }
        return compressProperty(mappings, parsedValues);
    }

    /**
     * uncompressedIndex moves in step with the loop, so it is the position of the current mapping
     * in both arrays. Null mappings fail the instanceof test and are passed over. Only String
     * values whose mapping is object XML stored compressed in a separate column are passed to
     * compress.
     */
    private Object[] compressProperty(IPropertyMapping[] mappings, Object[] parsedValues) throws DataImportException {
        int uncompressedIndex = -1;
        for (IPropertyMapping property : mappings) {
            uncompressedIndex++;

            if ((parsedValues[uncompressedIndex] instanceof String) && (property instanceof ICompressedPropertyMapping)
                    && property.getIsObjectXML()) {

                ICompressedPropertyMapping uncompressedProperty = (ICompressedPropertyMapping) property;
                if (uncompressedProperty.getCompressInSeparateColumn()) {
                    compress(mappings, parsedValues, property, uncompressedIndex);
                }
            }
        }
        return parsedValues;
    }

    /**
     * Finds the first other column for the same property that is marked as the compressed form and
     * whose value is still null. The source column itself never matches, because its value is a
     * non-null String. If no such column is found, the value is left unchanged.
     */
    private static void compress(IPropertyMapping[] mappings, Object[] parsedValues, IPropertyMapping property, int uncompressedIndex)
            throws DataImportException {

        int compressedIndex = -1;
        for (IPropertyMapping otherProperty : mappings) {
            compressedIndex++;

            if ((otherProperty instanceof ICompressedPropertyMapping) && property.getIsObjectXML() && parsedValues[compressedIndex] == null) {
                ICompressedPropertyMapping otherCompressedProperty = (ICompressedPropertyMapping) otherProperty;

                if ((otherCompressedProperty.getIsCompressedProperty() || otherCompressedProperty.getCompressionOfAnotherColumn())
                        && otherProperty.getPropertyName().equals(property.getPropertyName())) {
                    // The text is encoded as UTF-8 before compression, so the stored bytes are the
                    // compressed form of its UTF-8 encoding.
                    byte[] uncompressedValue = ((String) parsedValues[uncompressedIndex]).getBytes(StandardCharsets.UTF_8);
                    byte[] compressedValue;
                    try {
                        compressedValue = BaseZipUtil.compress(uncompressedValue);
                    } catch (IOException e) {
                        throw new DataImportException("InvalidData", "Error compressing data", e);
                    }
                    // The source column becomes an empty string, not null, and its content now
                    // exists only in compressed form in the sibling column.
                    parsedValues[uncompressedIndex] = "";
                    parsedValues[compressedIndex] = compressedValue;
                    break;
                }
            }
        }
    }

    /**
     * An empty cell or a cell of exactly "-" becomes null for every column type. Any other text is
     * converted by the mapping's column type. Numeric parse failures throw NumberFormatException
     * rather than DataImportException, but they still abort and roll back the import.
     */
    private Object mapStringToValue(String value, IPropertyMapping mapping) throws DataImportException {

        Object rawValue = null;

        if (!StringUtils.isEmpty(value) && !value.equals("-")) {
            switch (mapping.getColumnType()) {

                case STRING:
                case CLOB:
                    rawValue = value;
                    break;

                case BYTE:
                    rawValue = Byte.parseByte(value);
                    break;

                case INTEGER:
                    rawValue = Integer.parseInt(value);
                    break;

                case LONG:
                    rawValue = Long.parseLong(value);
                    break;

                case FLOAT:
                    rawValue = Float.parseFloat(value);
                    break;

                case DOUBLE:
                    rawValue = Double.parseDouble(value);
                    break;

                case BOOLEAN:
                    rawValue = parseBoolean(value);
                    break;

                case DATE:
                case UTC_DATE:
                    rawValue = parseDate(value);
                    break;

                case BLOB:
                    try {
                        rawValue = Base64.decode(value);
                    } catch (IOException e) {
                        logger.log(Logger.LOG_ERROR, "Failed to decode binary data", e);
                        throw new DataImportException("InvalidData", "Failed to decode binary data", e);
                    }
                    break;

                case VERSION:
                    rawValue = Version.getInstance(value);
                    break;

                case QNAME:
                    rawValue = QName.valueOf(value);
                    break;

                case ENUM:
                    try {
                        // The enum class is loaded by name from the mapping, and Enum.valueOf
                        // needs the exact constant name, throwing IllegalArgumentException for any
                        // other text.
                        Class<Enum> enumClass = (Class<Enum>) Class.forName(mapping.getEnumClassname());

                        rawValue = Enum.valueOf(enumClass, value);
                    } catch (ClassNotFoundException e) {
                        logger.log(Logger.LOG_ERROR, "Unsupported enum type: " + mapping.getEnumClassname(), e);
                        throw new DataImportException("InvalidData", "Unsupported enum type: " + mapping.getEnumClassname(), e);
                    }
                    break;

                case LOCAL_TIME:
                    // Requires exactly three colon-separated parts, for example "13:05:09" gives
                    // 13, 5 and 9. The ranges of the numbers are not checked here.
                    String[] timeTokens = value.split(":");
                    if (timeTokens.length != 3) {
                        logger.log(Logger.LOG_ERROR, "Found a local time property with an invalid format: " + value);
                        throw new DataImportException("InvalidData", "Found a local time property with an invalid format: " + value);
                    }
                    rawValue = new SimpleLocalTime(Integer.parseInt(timeTokens[0]), Integer.parseInt(timeTokens[1]),
                            Integer.parseInt(timeTokens[2]));
                    break;

                case LOCAL_DATE:
                    // Requires exactly three dash-separated parts, which are passed in order to
                    // SimpleLocalDate. A value with a leading minus sign splits into an extra
                    // empty part and fails the count check.
                    String[] dateTokens = value.split("-");
                    if (dateTokens.length != 3) {
                        logger.log(Logger.LOG_ERROR, "Found a local date property with an invalid format: " + value);
                        throw new DataImportException("InvalidData", "Found a local date property with an invalid format: " + value);
                    }
                    rawValue = new SimpleLocalDate(Integer.parseInt(dateTokens[0]), Integer.parseInt(dateTokens[1]),
                            Integer.parseInt(dateTokens[2]));
                    break;

                default:
                    logger.log(Logger.LOG_ERROR, "Found a property with an unknown data type");
                    throw new DataImportException("InvalidData", "Found a property with an unknown data type");
            }
        }

        return rawValue;
    }

    /**
     * Both DATE and UTC_DATE columns use this ISO 8601 parser; a null Calendar from DateUtils is
     * reported as an unsupported format.
     */
    private static Date parseDate(String value) throws DataImportException {

        Calendar calendar = DateUtils.parseISO8601Date(value);

        if (calendar != null) {
            return calendar.getTime();
        } else {
            logger.log(Logger.LOG_ERROR, "Unsupported Date format type: " + value);
            throw new DataImportException("InvalidData", "Unsupported Date format type: " + value);
        }
    }

    /**
     * "1" and "0" are handled first. Any other text goes to Boolean.parseBoolean, which returns
     * true only for "true" ignoring case, so "yes" or "Y" imports as false.
     */
    private static boolean parseBoolean(String value) {

        if (value.equals("1")) {
            return true;
        } else if (value.equals("0")) {
            return false;
        } else {
            return Boolean.parseBoolean(value);
        }
    }
}
