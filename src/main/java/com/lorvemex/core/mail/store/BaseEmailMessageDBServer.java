/*
 * Deletes email messages whose purge-date column holds a date before a given bound, together with
 * the attachment rows that reference them. purge finds the mapping flagged as the purge date and
 * counts the matching rows. It then repeatedly selects at most PURGE_BATCH_SIZE message ids and
 * deletes them from both the message table and the attachment table. All of this runs within one
 * transaction taken from the current data access session. The count and id-list helpers build
 * their select from getListQuery and share the caller's connection.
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
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.PageInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseEmailMessageDBServer<K extends IEntityKey, T extends IKeyedEntity<K>>
		extends BaseDBServer<K, T>
		implements IPurgeableServer {

	// Number of messages deleted per batch when purging.
	private static final int PURGE_BATCH_SIZE = 50;

	/**
	 * Purge the email messages.
	 *
	 * @param boundDate
	 *            The date bound.
	 * @return The number of email messages purged.
	 * @throws DatabaseException
	 *             if an error occurs purging the data.
	 */
	@Override
	public int purge(Date boundDate) throws DatabaseException {

		//get the mapping for this server and for the email attachments
		//get the details of the property mapping used to purge on
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(this.getServerQName());
		// Attachments are cleaned up through their own mapping, so their table and referenceId
		// column come from configuration rather than from this server's entity.
		IEntityMapping emailAttachmentEntityMapping = MappingManager.getInstance().getMapping(EmailAttachment.ENTITY_QNAME);

		IPropertyMapping purgeDateMapping = null;
		// Only the first property mapping flagged as the purge date is used. Without one, the
		// purge fails before any transaction is started.
		for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
			if (mapping.getIsPurgeDate()) {
				purgeDateMapping = mapping;
				break;
			}
		}
		if (purgeDateMapping == null) {
			throw new DatabaseException("MustHavePurgeDateMapping",
					"No purge date property mapping exists for the entity.");
		}

		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection connection = (IDBConnection) session.getConnection();

		boolean success = true; // Assume true until a SQLException or DatabaseException occurs.

		try {
			int countToBeDeleted = getPurgeableCount(entityMapping, boundDate, purgeDateMapping, connection);
			//deleting in batches, so set a total number of times to go through the entire list
			int totalIterations = (countToBeDeleted / PURGE_BATCH_SIZE) + 1;

			int countDeleted = 0;

			//set up the mapping details for the id column to use
			IPropertyMapping entitServerIdMapping = getIdMapping(entityMapping);
            if (entitServerIdMapping == null) {
                throw new DatabaseException("NoEntityMapping", "No mapping for 'id' property in " + entityMapping.getTableName());
            }
            String msgIdColumnName = entitServerIdMapping.getColumnName();
			String attachmentMsgIdColumnName = getAttachmentRefferenceColumn(emailAttachmentEntityMapping);

			for (int i = 0; i < totalIterations; i++) {
				//get a list of id to delete by building a query on the db using a PageInfo with a batch size
				List<String> idList = buildPurgeIdList(entityMapping, boundDate, purgeDateMapping, connection);
				if (idList.size() > 0) {
					String[] idArray = idList.toArray(new String[idList.size()]);
					//then delete both the message and any associated attachments
					purgeWithIdList(entityMapping.getTableName(), msgIdColumnName, idArray, connection);
					// Attachments are matched on their referenceId column against the same message
					// ids, so a message and its attachments are removed in the same pass and
					// transaction.
					purgeWithIdList(emailAttachmentEntityMapping.getTableName(), attachmentMsgIdColumnName, idArray, connection);
					countDeleted += idList.size();
				}
			}

			// The result counts message ids deleted; attachment rows are not included.
			return countDeleted;

		} catch (java.sql.SQLException e) {
			success = false;
			throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", e);
		} catch (DatabaseException ex) {
			success = false;
			throw ex;
		} finally {
			// All passes share this one commit or rollback, so a failure in any pass undoes the
			// deletions of earlier passes.
			if (success) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
	}

	private String getAttachmentRefferenceColumn(IEntityMapping mapping) {
		IPropertyMapping propertyMapping = mapping.getPropertyMapping("referenceId");
		return propertyMapping.getColumnName();
	}

	private List<String> buildPurgeIdList(IEntityMapping entityMapping, Date boundDate,
										  IPropertyMapping lastUpdatedMapping, IDBConnection connection)
			throws DatabaseException, java.sql.SQLException {

		List<String> idList = new ArrayList<>();

		PreparedStatement listStmt = null;
		ResultSet rs = null;
		String id = null;

		try {
			IPropertyMapping idMapping = entityMapping.getPropertyMapping("messageId");
			IQueryTranslator translator = connection.getQueryTranslator();
			ISelectQuery listQuery = this.getListQuery(entityMapping, boundDate,
								lastUpdatedMapping, connection);

			// Page 0 with size 50 limits the select to the first PURGE_BATCH_SIZE matching rows.
			listQuery.setPageInfo(new PageInfo(0, PURGE_BATCH_SIZE));

			listStmt = connection.prepareStatement(listQuery.getSQL(), false);

			// Parameter 1 is the purge-date filter. The row limit takes parameter 2 only when the
			// translator supports a limit and binds it as a variable; otherwise nothing more is
			// bound.
			translator.bindVariable(listStmt, 1, boundDate, DataType.DATE);
			if (translator.isLimitSupported() && translator.isLimitBound()) {
				translator.bindVariable(listStmt, 2, PURGE_BATCH_SIZE, DataType.INTEGER);
			}

			rs = listStmt.executeQuery();

			while (rs.next()) {
				// The cast requires the messageId column to come back as a String.
				id = (String) translator.retrieveVariable(rs, idMapping, idMapping.getColumnType());
				idList.add(id);
			}

			rs.close();
			return idList;

		} finally {
			DatabaseUtils.safeCloseStatement(listStmt);
		}

	}

	private ISelectQuery getListQuery(IEntityMapping entityMapping, Date boundDate,
									  IPropertyMapping lastUpdatedMapping, IDBConnection connection)
			throws DatabaseException, java.sql.SQLException {

		// Produces a select of the messageId column with a purge-date less-than filter. Callers
		// bind boundDate to its single filter placeholder.
		IPropertyMapping idMapping = entityMapping.getPropertyMapping("messageId");

		IQueryTranslator translator = connection.getQueryTranslator();
		ISelectQuery listQuery = new SelectQuery(translator, LockType.READ_LOCK);
		listQuery.setTableName(entityMapping.getTableName());

		listQuery.addFilter(new ConfiguredFilterClause(lastUpdatedMapping.getColumnName(),
				ComparisonOperators.LESS_THAN, DataType.DATE));
		listQuery.addColumn(idMapping.getColumnName());

		return listQuery;
	}


	private int getPurgeableCount(IEntityMapping entityMapping, Date boundDate,
								  IPropertyMapping lastUpdatedMapping, IDBConnection connection)
			throws DatabaseException, java.sql.SQLException {

		int totalRows = 0;

		PreparedStatement countStmt = null;
		ResultSet rs = null;

		try {

			IQueryTranslator translator = connection.getQueryTranslator();
			ISelectQuery listQuery = this.getListQuery(entityMapping, boundDate,
					lastUpdatedMapping, connection);
			listQuery.setPageInfo(new PageInfo(0, PURGE_BATCH_SIZE));

			// Uses the count form of the list query, so only the date placeholder needs a value.
			// If no row is returned, the count stays 0.
			countStmt = connection.prepareStatement(listQuery.getCountSQL(), false);

			translator.bindVariable(countStmt, 1, boundDate, DataType.DATE);

			rs = countStmt.executeQuery();

			if (rs.next()) {
				totalRows = rs.getInt(1);
			}
			rs.close();

		} finally {
			DatabaseUtils.safeCloseStatement(countStmt);
		}

		return totalRows;
	}

	private void purgeWithIdList(String tableName, String messageIdColumnName, String[] idStringArray,
								 IDBConnection connection) throws DatabaseException, java.sql.SQLException {

		IQueryTranslator translator = connection.getQueryTranslator();
		DeleteQuery query = new DeleteQuery(translator);

		query.setTableName(tableName);
		// Builds one EQUALS operator per id against the single column; e.g. three ids give three
		// operators and three values, bound at positions 1, 2 and 3 below. purge only passes
		// non-empty arrays, so this filter is always present there.
		if (idStringArray.length > 0) {
			ConfiguredFilterClause filter = new ConfiguredFilterClause();
			ComparisonOperators[] comparisonOperators = new ComparisonOperators[idStringArray.length];
			for (int i = 0; i < comparisonOperators.length; i++) {
				comparisonOperators[i] = ComparisonOperators.EQUALS;
			}
			filter.setComparisonOperators(comparisonOperators);
			filter.setValues(idStringArray);
			filter.setColumnNames(new String[]{messageIdColumnName});
			query.addFilter(filter);
		}

		PreparedStatement stmt = null;

		try {
			stmt = connection.prepareStatement(query.getSQL(), true);

			for (int i = 0; i < idStringArray.length; i++) {
				translator.bindVariable(stmt, (i + 1), idStringArray[i], DataType.STRING);
			}

			stmt.executeUpdate();

			stmt.close();

		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Protected so a subclass can choose another key column. It returns the first property mapping
	 * flagged as a foreign key, else the messageId mapping.
	 */
	protected IPropertyMapping getIdMapping(ITableMapping mapping) {

		for (IPropertyMapping propertyMapping : mapping.getPropertyMappings()) {
			if (propertyMapping.getIsForeignKey()) {
				return propertyMapping;
			}
		}

		return mapping.getPropertyMapping("messageId");
	}

}
