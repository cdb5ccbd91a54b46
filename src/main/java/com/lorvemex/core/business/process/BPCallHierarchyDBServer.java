package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * This class provides methods for listing and purging the business process call hierarchy.
 */
public class BPCallHierarchyDBServer extends BaseDBServer<IBPCallHierarchyKey, IBPCallHierarchy> implements
		IBPCallHierarchyServer {

	/**
	 * List stored query to list all the BP call hierarchy information.
	 */
	public static final String LIST_ALL_METHOD = "listAll";

	/**
	 * Gets the current entity's QName.
	 * 
	 * @return The entity QName.
	 * @throws DatabaseException Thrown if the entity QName could not be determined.
	 */
	@Override
	public QName getServerQName() throws DatabaseException {
		return BPCallHierarchy.ENTITY_QNAME;
	}

	/** Defines columns to return in the list. */
	private static final List<String> ALL_COLUMNS = Arrays.asList(new String[] {
			"calleeBPInstance",
			"callerBPInstance",
			"callerActivityInstance",
			"callType"
	});


	// ------------------------- IBPCallHierarchyServer methods --------------------------------

	/**
	 * Lists all entries in the call hierarchy table.
	 * 
	 * @param criteria list criteria
	 * @return result of list
	 * @throws DatabaseException
	 */
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {

		// The columns requested are the four fields of BPCallHierarchyData, in the order of
		// ALL_COLUMNS.
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}

	/**
	 * Purges the BP Call information from the call hierarchy table. It will remove all rows that have the same
	 * calleeBPInstanceId.
	 * 
	 * @param calleeBPInstanceId Id of the call hierarchy information to be removed.
	 * @throws DatabaseException
	 */
	@Override
	public void purge(String calleeBPInstanceId) throws DatabaseException {
		// The statement and the transaction are both released in the finally block, so they are
		// declared outside the try to stay in scope there.
		PreparedStatement updateStmt = null;
		IQueryTranslator translator = null;
		// Get the table for this entity
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(getServerQName());

		IDataAccessTransaction tx = null;
		// Only set after the delete executes; any exception leaves it false so the finally block
		// rolls back instead of committing.
		boolean success = false;

		try {
			// Access database
			IDataAccessSession session = DataAccessContext.getCurrentSession();
			tx = session.beginTransaction();
			IDBConnection conn = (IDBConnection) session.getConnection();
			translator = conn.getQueryTranslator();

			// Produce a delete SQL
			DeleteQuery query = new DeleteQuery(translator);
			query.setTableName(entityMapping.getTableName());
			// Filtering on the callee column alone removes every row for that callee, whatever the
			// caller or call type.
			query.addFilterColumn("Callee_BPInstance");

			// The delete has a single placeholder, which the bind below fills as parameter 1.
			updateStmt = conn.prepareStatement(query.getSQL(), true);

			// Bind the argument and execute SQL
			translator.bindVariable(updateStmt, 1, calleeBPInstanceId, DataType.STRING);
			updateStmt.execute();
			success = true;

		} catch (SQLException e) {

			// The translator is only null if the failure came before the connection was reached;
			// the SQLException is then rethrown untranslated, and the transaction rolls back
			// because success stays false.
			if (translator != null)
				throw translator.translateException(e, "CalleeBPInstanceId =" + calleeBPInstanceId);
			throw new DatabaseException("SQLException", "CalleeBPInstanceId =" + calleeBPInstanceId, e);

		} finally {
			if (updateStmt != null) {
				try {
					// A failure to close is ignored so that the commit or rollback below still
					// runs.
					updateStmt.close();
				} catch (final SQLException e) {
				}
			}
			// If beginTransaction itself threw, tx is still null here and this line throws a
			// NullPointerException that replaces the original error.
			if (success) {
				tx.commit();
			} else {
				tx.rollback();
			}
		}


	}

}
