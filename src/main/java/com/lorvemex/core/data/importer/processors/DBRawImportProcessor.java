/*
 * Loads a delimited text stream straight into one mapped table without transforming it, row by
 * row, inside the caller's session or one it opens. The first raw line, split at its first space,
 * names the entity QName and the table; both are checked, and the table is resolved through a
 * recursive search of the entity mapping. The next line gives the column headers, which shape a
 * parameterised INSERT. Unless initialLoad is set, each row first runs a DELETE keyed on the
 * mapping's key columns, so the row replaces any existing one. Rows commit every batchSize
 * inserts, and the finally block commits or rolls back, notifies listeners and releases resources.
 */
package com.lorvemex.core.data.importer.processors;

import com.csvreader.CsvReader;
import com.lorvemex.core.Version;
import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.ImportProcessorFactory;
import com.lorvemex.core.data.importer.ImportResult;
import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.DeferredValueFilterClause;
import com.lorvemex.core.database.list.IConfiguredFilterClause;
import com.lorvemex.core.database.list.IDeferredValueFilterClause;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Imports raw, untransformed CSV data directly into a mapped database table.
 * The first line holds the entity QName and the table name, the second the column headers.
 *
 */
public class DBRawImportProcessor extends AbstractDBImportProcessor {
	public static final String PROCESSOR_TYPE = "RAW"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(DBXMLImportProcessor.class.getName());

	/**
	 * Delimiter handed to the CsvReader when process starts, so a change takes effect on the next
	 * call.
	 */
	private char columnDelimiter;
	/**
	 * When true the CsvReader's text qualifier is off, so quote characters are kept as part of
	 * values.
	 */
	private boolean treatQuoteAsNormal;

	/**
	 * Inserts per committed batch; zero or less keeps the whole import in one transaction.
	 */
	private int batchSize;
	/**
	 * When true the per-row DELETE is skipped and rows are only inserted.
	 */
	private boolean initialLoad;
	private QName serverQName;

	private Map<String, Object> transformParameters;

	/**
	 * Listeners are told of the entity's start once the headers are validated, and of its end in
	 * the finally block.
	 */
	private List<IImportProcessorListener> listeners;


	/**
	 * Defaults are a comma delimiter, quotes as qualifiers, one transaction, replace-by-key mode
	 * and no listeners.
	 */
	public DBRawImportProcessor() {
		this.columnDelimiter = ',';
		this.treatQuoteAsNormal = false;
		this.batchSize = 0;
		this.initialLoad = false;
		this.serverQName = null;
		this.transformParameters = null;

		//by default we do not want anyone listening.
		this.listeners = new ArrayList<IImportProcessorListener>();
	}

	/**
	 * Returns a fresh result on each call. Header validation failures throw before any transaction
	 * begins. A row that fails to convert or save fails the whole call, but rows in batches
	 * already committed stay committed.
	 */
	@Override
	public IImportResult process(InputStream stream, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite, boolean ignoreLastUpdated) throws DataImportException {
		ImportResult result = new ImportResult();
		boolean success = true;
		boolean newSession = false;
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		CsvReader reader = null;
		PreparedStatement insertStatement = null;
		PreparedStatement deleteStatement = null;
		QName entityQName = null;

		try {
			if (DataAccessContext.isSessionOpen()) {
				session = DataAccessContext.getCurrentSession();
			}
			else {
				session = DataAccessContext.openSession();
				// newSession records ownership so the finally block closes only a session opened
				// here.
				newSession = true;
			}

			InputStreamReader fileInputStreamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
			BufferedReader bufferedReader = new BufferedReader(fileInputStreamReader);

			// The first line is read raw before the CsvReader wraps the same buffered reader, so
			// the CSV parser starts at the header row.
			String header = bufferedReader.readLine();

			reader = new CsvReader(bufferedReader);
			// Turns off the CsvReader size safety checks, so long values or many columns are read
			// rather than rejected.
			reader.setSafetySwitch(false);
			reader.setDelimiter(columnDelimiter);
			reader.setUseTextQualifier(!treatQuoteAsNormal);

			// The header needs at least three characters and a space. For "{urn:a}Item ITEM_T" the
			// split gives entity "{urn:a}Item" and table "ITEM_T". Everything after the first
			// space, further spaces included, becomes the table name.
			if (header == null || header.length() < 3 || header.indexOf(' ') == -1) {
				throw new DataImportException("InvalidData", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
								+ " - Invalid entity QName / table name: " + header); //$NON-NLS-1$
			}
			String entityNameString = header.substring(0, header.indexOf(' '));
			String tableName = header.substring(header.indexOf(' ') + 1);

			// The entity part must contain '{', as in the QName "{namespace}local" form, and no
			// comma before QName.valueOf parses it.
			if ((entityNameString.indexOf('{') == -1) || (entityNameString.indexOf(',') != -1)) {
				throw new DataImportException("InvalidData", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
								+ " - Invalid entity QName: " + entityNameString); //$NON-NLS-1$
			}
			entityQName = QName.valueOf(entityNameString);
			if (!checkRestrictedImports(entityQName)) {
				throw new DataImportException("InvalidData", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
								+ " - Restricted entity QName: " + entityNameString); //$NON-NLS-1$
			}
			// tableMapping may be the entity itself or a nested collection, subclass, sub-entity
			// or join mapping found by findTableMapping.
			ITableMapping tableMapping = findTableMapping(MappingManager.getInstance().getMapping(entityQName), tableName);
			if (tableMapping == null) {
				throw new DataImportException("InvalidData", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
								+ " - Could not find table mapping for entity name: " + entityQName //$NON-NLS-1$
								+ " and table: " + tableName); //$NON-NLS-1$
			}

			// The transaction starts only after all header checks pass.
			transaction = session.beginTransaction();
			IDBConnection dbConnection = (IDBConnection) session.getConnection();
			IQueryTranslator queryTranslator = dbConnection.getQueryTranslator();

			for (IImportProcessorListener listener : listeners) {
				listener.startEntity(entityQName);
			}

			// Reads the second line of the stream as column names; their order fixes both the
			// INSERT column list and the parameter positions.
			reader.readHeaders();
			String[] columns = reader.getHeaders();
			String columnsText = ""; //$NON-NLS-1$
			String valuesText = ""; //$NON-NLS-1$

			// Each header must resolve to a mapped column. Headers "ID,NAME" yield a column list
			// of the two escaped column names and values "?,?", so placeholder i+1 lines up with
			// header i.
			for (String currentColumn : columns) {
				IPropertyMapping columnMapping = tableMapping.getColumnMapping(currentColumn);
				if (columnMapping == null) {
					throw new DataImportException("InvalidData", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
									+ " - Invalid column name: " + currentColumn); //$NON-NLS-1$
				}

				if (columnsText.length() > 0) {
					columnsText += ","; //$NON-NLS-1$
				}
				columnsText += queryTranslator.escapeReservedWords(columnMapping.getColumnName());

				if (valuesText.length() > 0) {
					valuesText += ","; //$NON-NLS-1$
				}
				valuesText += "?"; //$NON-NLS-1$
			}

			IDeleteQuery deleteQuery = null;
			List<IDeferredValueFilterClause> keyFilterClauses = null;
			Map<String, IDeferredValueFilterClause> keyFiltersByColumn = new HashMap<String, IDeferredValueFilterClause>();
			// keyFiltersByColumn lets the row loop find a key's filter by column name. A key
			// column missing from the headers keeps the null value set during the per-row reset.
			if (!initialLoad) {
				//add DELETE statement
				keyFilterClauses = new ArrayList<IDeferredValueFilterClause>();
				// Delete filters are created in the order of the mapping's key properties, and the
				// row loop binds them in that same order once each record has been read.
				for (IPropertyMapping columnMapping : tableMapping.getPropertyMappings()) {
					if (columnMapping.getIsKey()) {
						IDeferredValueFilterClause keyFilter = new DeferredValueFilterClause(columnMapping.getColumnName(), ComparisonOperators.EQUALS, columnMapping.getColumnType());
						keyFilter.setNullableColumn(columnMapping.getAllowNull());
						keyFilterClauses.add(keyFilter);
						keyFiltersByColumn.put(columnMapping.getColumnName(), keyFilter);
					}
				}

				deleteQuery = getDeleteQuery(dbConnection, queryTranslator, tableMapping, keyFilterClauses);
				// Prepared once and reused for every row until a batch commit closes it.
				deleteStatement = dbConnection.prepareStatement(deleteQuery.getSQL(), true);
			}

			//add INSERT statement
			StringBuilder insertStatementText = new StringBuilder();
			insertStatementText
							.append("INSERT INTO ") //$NON-NLS-1$
							.append(queryTranslator.escapeReservedWords(tableMapping.getTableName()))
							.append(" (") //$NON-NLS-1$
							.append(columnsText)
							.append(") VALUES (") //$NON-NLS-1$
							.append(valuesText)
							.append(")"); //$NON-NLS-1$
			// The statement holds one placeholder per header column.
			insertStatement = dbConnection.prepareStatement(insertStatementText.toString(), true);

			// bind each record's column values and write the row
			while (reader.readRecord()) {
				// JDBC parameter indices start at 1, and bindFilter returns the next free index
				// for the following filter.
				int jdbcRowIdx = 1;

				// Clears the previous row's key values so none of them carries into this row's
				// DELETE.
				if (deleteStatement != null) {
					deleteStatement.clearParameters();
					for (IDeferredValueFilterClause keyFilter : keyFilterClauses) {
						keyFilter.clearValues();
						keyFilter.setValue(null);
					}
				}
				insertStatement.clearParameters();

				for (int columnIdx = 0; columnIdx < columns.length; columnIdx++) {
					// Values are trimmed, so a blank or whitespace-only field binds NULL instead
					// of being parsed.
					String value = reader.get(columnIdx).trim();
					Object columnValue = null;
					IPropertyMapping columnMapping = tableMapping.getColumnMapping(columns[columnIdx]);

					if (StringUtils.isEmpty(value)) {
						columnValue = null;
					}
					else {
						// Conversion follows the mapped column type. A number that fails to parse
						// throws NumberFormatException, which fails the import. Types not listed,
						// such as STRING, CLOB or BLOB, stay as text.
						switch (columnMapping.getColumnType()) {
							case INTEGER :
								columnValue = Integer.valueOf(value);
								break;
							case LONG :
								columnValue = Long.valueOf(value);
								break;
							case FLOAT :
								columnValue = Float.valueOf(value);
								break;
							case DOUBLE :
								columnValue = Double.valueOf(value);
								break;
							case BOOLEAN :
								// Boolean.valueOf gives true only for "true" in any letter case,
								// so "yes" or "1" store false.
								columnValue = Boolean.valueOf(value);
								break;
							case DATE :
								// Dates must be in the Timestamp.valueOf form "yyyy-mm-dd
								// hh:mm:ss[.f]"; any other text throws IllegalArgumentException,
								// which fails the import.
								columnValue = Timestamp.valueOf(value);
								break;
							case VERSION :
								columnValue = Version.getInstance(value);
								break;
							case QNAME :
								columnValue = QName.valueOf(value);
								break;
							case ENUM :
								columnValue = value;
								break;
							default :
								columnValue = value;
								break;
						}
					}

					//set delete statement key values
					if ((deleteStatement != null) && columnMapping.getIsKey()) {
						keyFiltersByColumn.get(columnMapping.getColumnName()).clearValues();
						keyFiltersByColumn.get(columnMapping.getColumnName()).setValue(columnValue);
					}

					//bind insert statement values
					queryTranslator.bindVariable(insertStatement, columnIdx + 1, columnValue, columnMapping.getColumnType());
				}

				if (deleteStatement != null) {
					for (IDeferredValueFilterClause keyFilter : keyFilterClauses) {
						// Filters are bound in list order, the same order getDeleteQuery added
						// them, so each value lands at its own placeholder.
						jdbcRowIdx = deleteQuery.bindFilter(deleteStatement, jdbcRowIdx, keyFilter);
					}
					// The DELETE runs before the INSERT, so a row with the same key is replaced
					// rather than duplicated.
					deleteStatement.executeUpdate();
				}

				insertStatement.executeUpdate();
				// Counts every inserted row; both the batch test below and the final batch count
				// depend on it.
				result.setAffectedCount(result.getAffectedCount() + 1);

				// With batchSize 500 the commit fires after rows 500, 1000 and so on. The
				// statements are closed, the transaction is committed, and new statements are
				// prepared in the fresh transaction.
				if ((batchSize > 0) && ((result.getAffectedCount() % batchSize) == 0)) {
					DatabaseUtils.safeCloseStatement(insertStatement);
					DatabaseUtils.safeCloseStatement(deleteStatement);

					transaction.commit();
					result.setBatchCount(result.getBatchCount() + 1);

					transaction = session.beginTransaction();
					insertStatement = dbConnection.prepareStatement(insertStatementText.toString(), true);
					if (deleteQuery != null) {
						deleteStatement = dbConnection.prepareStatement(deleteQuery.getSQL(), true);
					}
				}
			}
		}
		catch (IOException ioException) {
			success = false;
			// Read failures, including those raised by the CsvReader, map to FailedToReadInput.
			throw new DataImportException("FailedToReadInput", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to read entity data during the import.", ioException); //$NON-NLS-1$
		}
		catch (SQLException sqlException) {
			success = false;
			throw new DataImportException("FailedToSave", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to save entities during the import.", sqlException); //$NON-NLS-1$
		}
		catch (DatabaseLockException dle) {
			// Lock failures get the DatabaseLock code rather than the general FailedToSave.
			success = false;
			throw new DataImportException("DatabaseLock", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to save entities during the import - resource is currently locked.", dle); //$NON-NLS-1$
		}
		catch (DatabaseException dException) {
			success = false;
			throw new DataImportException("FailedToSave", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to save entities during the import.", dException); //$NON-NLS-1$
		}
		catch (RuntimeException runtimeException) {
			// Conversion errors, such as NumberFormatException or IllegalArgumentException from
			// Timestamp.valueOf, are rethrown unchanged. success is cleared first so the finally
			// block rolls back.
			success = false;
			throw runtimeException;
		}
		finally {
			// Statements are closed before the commit or rollback. The session is closed last, and
			// only if this call opened it.
			result.setSuccess(success);
			if (reader != null) {
				reader.close();
			}
			DatabaseUtils.safeCloseStatement(insertStatement);
			DatabaseUtils.safeCloseStatement(deleteStatement);

			if (success) {
				DatabaseUtils.safeCommit(transaction);
			}
			else {
				DatabaseUtils.safeRollback(transaction);
			}

			// end entity element
			if (entityQName != null) {
				// End notices fire on failure as well as success, once the entity QName has been
				// parsed.
				for (IImportProcessorListener listener : listeners) {
					listener.endEntity(entityQName);
				}
			}

			if (newSession) {
				DatabaseUtils.safeClose(session);
			}
		}

		// Runs only when process did not throw. batchSize 0 gives one batch. With batchSize 500,
		// 1200 rows add a third batch to the two committed in the loop, 1000 rows add none, and 0
		// rows leave the count at 0.
		if ((batchSize == 0) || ((result.getAffectedCount() % batchSize) != 0)) {
			result.setBatchCount(result.getBatchCount() + 1);
		}

		return result;
	}

	/**
	 * Depth-first search where the first match wins: the mapping's own table, then each
	 * collection, subclass and sub-entity mapping recursively, then this level's join tables.
	 * Names compare case-sensitively. Null means no mapping holds the table, which process reports
	 * as InvalidData.
	 */
	protected ITableMapping findTableMapping(IEntityMapping entityMapping, String tableName) throws DataImportException {
		if (tableName.equals(entityMapping.getTableName())) {
			return entityMapping;
		}

		for (ICollectionMapping collectionMapping : entityMapping.getCollectionMappings()) {
			ITableMapping result = findTableMapping(collectionMapping, tableName);
			if (result != null) {
				return result;
			}
		}

		for (ISubClassProperties subClassMapping : entityMapping.getSubClassPropertiesList()) {
			ITableMapping result = findTableMapping(subClassMapping, tableName);
			if (result != null) {
				return result;
			}
		}

		for (ISubEntityMapping subEntityMapping : entityMapping.getSubEntities()) {
			ITableMapping result = findTableMapping(subEntityMapping, tableName);
			if (result != null) {
				return result;
			}
		}

		for (IJoinMapping joinMapping : entityMapping.getJoinMappingList()) {
			if (tableName.equals(joinMapping.getTableName())) {
				return joinMapping;
			}
		}

		return null;
	}

	/**
	 * Builds a new map on each call from data types to java.sql.Types codes. VERSION, QNAME and
	 * ENUM go to VARCHAR, FLOAT goes to REAL and DOUBLE goes to FLOAT.
	 */
	protected Map<DataType, Integer> getSqlTypeMap() {
		Map<DataType, Integer> mappings = new HashMap<DataType, Integer>();
		mappings.put(DataType.STRING, Integer.valueOf(Types.VARCHAR));
		mappings.put(DataType.BYTE, Integer.valueOf(Types.TINYINT));
		mappings.put(DataType.INTEGER, Integer.valueOf(Types.INTEGER));
		mappings.put(DataType.LONG, Integer.valueOf(Types.BIGINT));
		mappings.put(DataType.FLOAT, Integer.valueOf(Types.REAL));
		mappings.put(DataType.DOUBLE, Integer.valueOf(Types.FLOAT));
		mappings.put(DataType.BOOLEAN, Integer.valueOf(Types.BOOLEAN));
		mappings.put(DataType.DATE, Integer.valueOf(Types.DATE));
		mappings.put(DataType.CLOB, Integer.valueOf(Types.CLOB));
		mappings.put(DataType.BLOB, Integer.valueOf(Types.BLOB));
		mappings.put(DataType.VERSION, Integer.valueOf(Types.VARCHAR));
		mappings.put(DataType.QNAME, Integer.valueOf(Types.VARCHAR));
		mappings.put(DataType.ENUM, Integer.valueOf(Types.VARCHAR));
		return mappings;
	}

	@Override
	public String getProcessorType() {
		return PROCESSOR_TYPE;
	}

	@Override
	public void setTemporaryDir(File directory) {
		// this mechanism is not utilized and does not require temporary files
	}

	public char getColumnDelimiter() {
		return columnDelimiter;
	}

	/**
	 * Read when process builds its CsvReader, so it must be set before the call.
	 */
	public void setColumnDelimiter(char columnDelimiter) {
		this.columnDelimiter = columnDelimiter;
	}

	public boolean getTreatQuoteAsNormal() {
		return treatQuoteAsNormal;
	}

	public void setTreatQuoteAsNormal(boolean treatQuoteAsNormal) {
		this.treatQuoteAsNormal = treatQuoteAsNormal;
	}

	@Override
	public int getBatchSize() {
		return batchSize;
	}

	@Override
	public void setBatchSize(int batchSize) {
		// Zero or negative values disable mid-stream commits.
		this.batchSize = batchSize;
	}

	@Override
	public boolean getInitialLoad() {
		return initialLoad;
	}

	@Override
	public void setInitialLoad(boolean initialLoad) {
		// True skips the DELETE step, so rows with existing keys are inserted again rather than
		// replaced.
		this.initialLoad = initialLoad;
	}

	@Override
	public QName getServerQName() {
		return serverQName;
	}

	@Override
	public void setServerQName(QName serverQName) {
		// Stored and returned only; process does not read it.
		this.serverQName = serverQName;
	}

	@Override
	public Map<String, Object> getTransformParameters() {
		return transformParameters;
	}

	@Override
	public void setTransformParameters(Map<String, Object> transformParameters) {
		// Stored and returned only; process does not read it.
		this.transformParameters = transformParameters;
	}

	@Override
	public List<IImportProcessorListener> getListeners() {
		// Returns the live list, so changes made through it alter who is notified.
		return listeners;
	}

	@Override
	public void addListener(IImportProcessorListener listener) {
		// Duplicates are allowed, and each entry is notified once.
		listeners.add(listener);
	}

	@Override
	public void removeListener(IImportProcessorListener listener) {
		// Removes only the first equal entry.
		listeners.remove(listener);
	}


	/**
	 * Builds a DELETE on the mapping's table with null matching enabled and the key filters added
	 * in list order, which is the order process binds them.
	 */
	private IDeleteQuery getDeleteQuery(
					IDBConnection dbConnection,
					IQueryTranslator queryTranslator,
					ITableMapping tableMapping,
					List<? extends IConfiguredFilterClause> keyFilterClauses) throws SQLException, DatabaseException {

		IDeleteQuery deleteQuery = new DeleteQuery(queryTranslator);
		deleteQuery.setSupportNullMatch(true);
		deleteQuery.setTableName(tableMapping.getTableName());
		deleteQuery.addFilters(keyFilterClauses.toArray(new IFilterClause[0]));

		return deleteQuery;
	}


	// allow the class to be run stand alone
	public static void main(String[] args) {
		// Runs the import from the command line through the factory using this class.
		ImportProcessorFactory.executeImportFromCommandLine(args, DBRawImportProcessor.class);
	}

}
