package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.ImportProcessorFactory;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.javaScript.JSONIterator;
import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.json.serializer.typed.RestTypedJsonInferredMessageHandler;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Imports JSON entities from a stream and saves them in the database,
 * not to an external resource.
 *
 */
public class DBJSONImportProcessor extends AbstractDBImportProcessor {
	public static final String PROCESSOR_TYPE = "JSON"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(DBJSONImportProcessor.class.getName());

	RestTypedJsonInferredMessageHandler restTypedJsonInferredMessageHandler = new RestTypedJsonInferredMessageHandler();


	@Override
	public IImportResult process(InputStream stream, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite, boolean ignoreLastUpdated) throws DataImportException {
		initialize();

		// Starts true and is cleared in every catch, so the finally block commits only when the
		// loop ran to the end without throwing.
		boolean success = true;
		// Set only when this method opened the session itself; a session already open in the
		// context belongs to the caller and is left open.
		boolean newSession = false;
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		JSONIterator jsonIterator = new JSONIterator(stream);

		try {
			if (DataAccessContext.isSessionOpen()) {
				session = DataAccessContext.getCurrentSession();
			}
			else {
				session = DataAccessContext.openSession();
				newSession = true;
			}
			transaction = session.beginTransaction();

			// Iterate through the JSON objects in the stream
			ObjectMapper objectMapper = new ObjectMapper();
			while (jsonIterator.hasNext()) {
				// Convert the JSON data into a string var representation so that it can be processed
				Map<String, Object> jsonObject = jsonIterator.next();
				// Each streamed object is written back to text because the type lookup and the
				// deserializer both work from a JSON string, not from the parsed map.
				String jsonString = objectMapper.writeValueAsString(jsonObject);
				Object entityObject = parseJSON(jsonString);

				//import to db
				boolean processed = importEntityToDB(entityObject, sourceName, ignoreRestrictions, forceOverwrite, ignoreLastUpdated);

				// Commits when the running affected count reaches a multiple of batchSize, so with
				// batchSize 100 a commit follows the 100th, 200th and later saved entities; zero
				// or a negative size means a single commit at the end.
				if (processed && (batchSize > 0) && ((result.getAffectedCount() % batchSize) == 0)) {
					transaction.commit();

					logger.log(Logger.LOG_DEBUG, "Processing source: '" + sourceName + "'. Committed batch " + (result.getBatchCount() + 1)); //$NON-NLS-1$ //$NON-NLS-2$

					// A new transaction is opened at once so the next entity and the final commit
					// in the finally block always have one to use.
					transaction = session.beginTransaction();
					result.setBatchCount(result.getBatchCount() + 1);

					try {
						//pause briefly between batches
						Thread.sleep(10);
					}
					catch (Exception e) {
						//ignore
					}
				}
			}
		}
		catch (DatabaseLockException dle) {
			success = false;
			throw new DataImportException("DatabaseLock", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to save an entity within the import - the resource is currently locked.", dle); //$NON-NLS-1$
		}
		catch (DatabaseException dException) {
			success = false;
			throw new DataImportException("FailedToSave", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to save an entity within the import.", dException); //$NON-NLS-1$
		}
		catch (DataImportException dExceptionRethrow) {
			success = false;
			throw dExceptionRethrow;
		}
		catch (Throwable t) {
			success = false;
			throw new DataImportException("FailedToSave", "Processing source: " + sourceName //$NON-NLS-1$ //$NON-NLS-2$
							+ " - Failed to save an entity within the import.", t); //$NON-NLS-1$
		}
		finally {
			// The finally block runs on success and on failure: it commits or rolls back the open
			// batch, notifies listeners, closes a session opened here and closes the iterator.
			result.setSuccess(success);
			if (success) {
				DatabaseUtils.safeCommit(transaction);
			}
			else {
				DatabaseUtils.safeRollback(transaction);
			}

			// notify end of parsing
			for (QName entityQName : listenerBaseEntityQNames) {
				fireEntityEnd(entityQName);
			}

			if (newSession) {
				DatabaseUtils.safeClose(session);
			}

			if (jsonIterator.isInitialized()) {
				try {
					jsonIterator.close();
				}
				catch (IOException e) {
					logger.log(Logger.LOG_ERROR, "An exception occured when closing the file stream", e); //$NON-NLS-1$
				}
			}
		}

		// A last partial batch, such as 250 entities with batchSize 100, is counted here, giving 3
		// batches in all.
		if ((batchSize > 0) && ((result.getAffectedCount() % batchSize) != 0)) {
			result.setBatchCount(result.getBatchCount() + 1);
		}

		return result;
	}

	/**
	 * Reads the type identifier from the JSON, maps it to a class and deserializes the string into
	 * that class; a missing identifier or a parse failure becomes a
	 * RestServiceInvocationException.
	 */
	private Object parseJSON(String jsonString) throws RestServiceInvocationException {
		IJsonDeserializerUtil jsonDeserializerUtil = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.LORVEMEX);
		
		// get the restTypedJsonInferredMessageHandler to work out what type of object, and the identifier
		String typeName = restTypedJsonInferredMessageHandler.findTypeIdentifierInJson(jsonString);
		// Without a type name no target class can be chosen, so the entity is rejected instead of
		// being deserialized as an untyped map.
		if (StringUtils.isEmpty(typeName)) {
			throw new RestServiceInvocationException("Failed to find " + restTypedJsonInferredMessageHandler.getTypeIdentifier() + " identifier in responseString: " + jsonString); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// find the class for the type
		Class<?> responseObjectClass = restTypedJsonInferredMessageHandler.getClassFromType(typeName);
		

		// deserialize the JSON into an object of that class
		try {
			return jsonDeserializerUtil.createFromJSON(jsonString, responseObjectClass);
		} catch (JsonParseException e) {
			throw new RestServiceInvocationException("Failed to create object of responseObjectClass: " + responseObjectClass + " from JSON responseString", e); //$NON-NLS-1$ //$NON-NLS-2$
		}		
	}

	@Override
	public String getProcessorType() {
		return PROCESSOR_TYPE;
	}

	@Override
	public void setTemporaryDir(File directory) {
		// this mechanism is not utilized and does not require temporary files
	}

	@Override
	public void setTransformParameters(Map<String, Object> transformParameters) {
		// this mechanism is not utilized and does not require transform parameters.
	}

	@Override
	public Map<String, Object> getTransformParameters() {
		// this mechanism is not utilized and does not require transform parameters.
		return null;
	}

	// allow the class to be run stand alone
	public static void main(String[] args) {
		ImportProcessorFactory.executeImportFromCommandLine(args, DBJSONImportProcessor.class);
	}

}
