/*
 * Updates the stored status of one email message directly in the database, without loading the
 * entity. setEmailStatus resolves the table and column names from the entity mapping and builds an
 * UPDATE of the status column filtered on the messageId column. It binds the values and runs the
 * update inside a transaction from the current data access session, committing on success and
 * rolling back otherwise.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.mail.EmailStatus;
import com.lorvemex.core.mail.IEmailMessage;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.LockType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class BaseEmailInOutMessageDBServer<K extends IEmailMessageKey, T extends IEmailMessage<K>>
		extends BaseEmailMessageDBServer<K, T> {


	public void setEmailStatus(K key, EmailStatus status) throws DatabaseException {

		IEntityMapping mapping = getEntityMapping();
		// Falls back to the mapping registered for this server's qualified name when the server
		// has no entity mapping of its own.
		if (mapping == null) {
			mapping = MappingManager.getInstance().getMapping(this.getServerQName());
		}

		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection connection = (IDBConnection) session.getConnection();

		boolean success = false;

		PreparedStatement updateStatement = null;

		try {

			IQueryTranslator translator = connection.getQueryTranslator();
			IUpdateQuery updateQuery = new UpdateQuery(translator, LockType.READ_LOCK);
			
			updateQuery.setTableName(mapping.getTableName());
			
			IPropertyMapping messageIdPropertyMapping = mapping.getPropertyMapping("messageId");
			updateQuery.addFilter(new ConfiguredFilterClause(messageIdPropertyMapping.getColumnName(),
					ComparisonOperators.EQUALS, DataType.STRING));
			
			IPropertyMapping statusPropertyMapping = mapping.getPropertyMapping("status");
			updateQuery.addColumn(statusPropertyMapping.getColumnName());
			
			updateStatement = connection.prepareStatement(updateQuery.getSQL(), false);
			
			// Placeholder 1 is the status column added above and placeholder 2 is the messageId
			// filter, which must match the order the generated SQL places them in. The status is
			// stored as its enum name, e.g. EmailStatus.UNKNOWN is written as "UNKNOWN".
			translator.bindVariable(updateStatement, 1, status.name(), DataType.STRING);
			translator.bindVariable(updateStatement, 2, key.getMessageId(), DataType.STRING);

			updateStatement.execute();

			success = true;

		} catch (SQLException e) {
			success = false;
			throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", e);
		} catch (DatabaseException ex) {
			success = false;
			throw ex;
		} finally {

			// The statement is closed before the transaction ends. A null status or key throws
			// from name() or getMessageId() outside both catch clauses; success stays false, so
			// the update is rolled back.
			DatabaseUtils.safeCloseStatement(updateStatement);

			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}

}
