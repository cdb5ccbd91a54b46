/*
 * Serves activity type entities from the database on top of BaseDBServer, keyed by
 * IActivityTypeKey. The two list methods each pass a method name and a fixed list of properties to
 * the inherited list call. updateTaskDefinition bypasses the entity save path: it writes the
 * single taskDefinition column with a prepared UPDATE inside its own transaction, opened on the
 * current data access session.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class ActivityTypeDBServer extends BaseDBServer<IActivityTypeKey, IActivityType<?>> implements IActivityTypeServer {

	public static final String LIST_ALL_METHOD = "listAll";
	public static final String LIST_WITH_TASK_DEFINITION_METHOD = "listWithTaskDefinition";

	@Override
	public QName getServerQName() throws DatabaseException {
		return ActivityType.ENTITY_QNAME;
	}

	/**
	 * Properties requested by listAll; LIST_WITH_TASK_DEF_COLUMNS drops implementationType and
	 * isSystemActivityType and adds taskDefinition instead.
	 */
	private static final List<String> ALL_COLUMNS = Arrays.asList(
			"activityTypeId", "name", "implementationType", "isSystemActivityType");
	private static final List<String> LIST_WITH_TASK_DEF_COLUMNS = Arrays.asList(
			"activityTypeId", "name", "taskDefinition");

	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria)
			throws DatabaseException {
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}

	@Override
	public List<IKeyedListElement> listWithTaskDefintions(IListCriteria criteria)
			throws DatabaseException {
		return list(LIST_WITH_TASK_DEFINITION_METHOD, criteria, LIST_WITH_TASK_DEF_COLUMNS);
	}

	@Override
	public void updateTaskDefinition(String activityTypeId,
			String taskDefinition) throws DatabaseException {
		
		PreparedStatement updateStmt = null;
		IQueryTranslator translator = null;

		// The mapping supplies the real table and column names, so the SQL uses mapped names
		// rather than the property names "taskDefinition" and "activityTypeId".
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(this.getServerQName());

		IDataAccessTransaction tx = null;
		boolean success = false;
		try {
			
			IDataAccessSession session = DataAccessContext
					.getCurrentSession();
			// The transaction is opened before any SQL runs; the finally block ends it by
			// committing or rolling back, depending on success.
			tx = session.beginTransaction();
			IDBConnection conn = (IDBConnection) session.getConnection();
			translator = conn.getQueryTranslator();

			// Builds an UPDATE that sets the taskDefinition column where the activityTypeId column
			// matches, with both column names passed through the translator's reserved-word
			// escaping.
			UpdateQuery query = new UpdateQuery(translator,
					LockType.UPDATE_LOCK);
			query.setTableName(entityMapping.getTableName());
			query.addColumn(translator.escapeReservedWords(entityMapping
					.getPropertyMapping("taskDefinition").getColumnName()));
			query.addFilterColumn(translator.escapeReservedWords(entityMapping
					.getPropertyMapping("activityTypeId")
					.getColumnName()));

			updateStmt = conn.prepareStatement(query.getSQL(), true);

			// The parameter indexes assume the SET column is placed before the filter column, in
			// the order they were added: index 1 is the new task definition and index 2 is the id.
			translator.bindVariable(updateStmt, 1, taskDefinition,
					DataType.STRING);
			translator.bindVariable(updateStmt, 2, activityTypeId,
					DataType.STRING);

			// The update count is not checked, so an id that matches no row updates nothing and is
			// still committed.
			updateStmt.executeUpdate();
			
			// This is set only once executeUpdate returns, so any exception leaves it false and
			// the transaction is rolled back.
			success = true;
		} catch (SQLException e) {
			// With no translator the SQLException is rethrown untranslated; success stays false,
			// so the finally block still rolls back.
			if (translator != null) {
				throw translator.translateException(e, "ActivityTypeId="
						+ activityTypeId);
			}
			throw new DatabaseException("SQLException", "ActivityTypeId=" + activityTypeId, e);
		} finally {
			// The statement is closed before the transaction ends, and close errors are swallowed
			// so they cannot replace the original exception or skip the commit or rollback.
			if (updateStmt != null) {
				try {
					updateStmt.close();
				} catch (SQLException e) {
				}
			}
			if (success) {
				tx.commit();
			} else {
				tx.rollback();
			}	
		}
	}
}
