/*
 * Reads and updates stored received sequence numbers, each identified by source, source
 * application, topic and sequence number. Most methods run their own SQL through the session's
 * connection and query translator. listAll instead hands the work to the session's paged list DAO.
 * Every public method gets the current data-access session and opens a transaction. Every method
 * except setStatus commits that transaction in a finally block, even when the work fails.
 * setStatus commits only when exactly one row changed and rolls back otherwise.
 */
package com.lorvemex.core.sequenceNumber.received;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.sequenceNumber.ISequenceNumberKey;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;
import com.lorvemex.core.sequenceNumber.SequenceNumberKey;
import com.lorvemex.core.sequenceNumber.SequenceNumberRange;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete DB server implementation for IReceivedSequenceNumber objects.
 */
public class ReceivedSequenceNumberDBServer extends BaseDBServer<IReceivedSequenceNumberKey, IReceivedSequenceNumber<IReceivedSequenceNumberKey>> implements IReceivedSequenceNumberServer {
	/** Method name used when listing all received sequence numbers. */
	public static final String LIST_ALL_METHOD = "listAll";

	/** Method name used when listing missing sequence numbers. */
	public static final String LIST_MISSINGS_METHOD = "listMissings";

	/** Method name used when listing sources. */
	public static final String LIST_SOURCES_METHOD = "listSources";

	/**
	 * Returns one range per gap in each source/application/topic numbering. Start is the first
	 * missing number and stop is the next number actually received, so a range covers start up to
	 * but not including stop. The optional filters narrow both the rows scanned and the search for
	 * the next received number.
	 */
	@Override
	public List<ISequenceNumberRange> listMissings(IListCriteria criteria) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The finally block commits this transaction whatever happens, including when the query
		// throws.
		IDataAccessTransaction transaction = session.beginTransaction();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		// Build where clauses
		String xWhereClause = "";
		// Each condition is kept twice because the same filter must apply under two table aliases.
		// The x alias is the subquery that looks up the next received number. The m alias is the
		// rows that have no direct successor.
		String mWhereClause = "";

		// Source
		IListFilter sourceFilter = criteria.getFilter("Source");
		// A filter counts only when it is present and applicable. The binding blocks below test
		// the same conditions in the same order, so placeholders and bound values stay aligned.
		if ((sourceFilter != null) && sourceFilter.isApplicable()) {
			xWhereClause += " AND x.Source = ? ";
			mWhereClause += " AND m.Source = ? ";
		}

		// Source Application
		IListFilter sourceApplicationFilter = criteria.getFilter("SourceApplication");
		if ((sourceApplicationFilter != null) && sourceApplicationFilter.isApplicable()) {
			xWhereClause += " AND x.Source_Application = ? ";
			mWhereClause += " AND m.Source_Application = ? ";
		}

		// Topic
		IListFilter topicFilter = criteria.getFilter("Topic");
		if ((topicFilter != null) && topicFilter.isApplicable()) {
			xWhereClause += " AND x.Topic = ? ";
			mWhereClause += " AND m.Topic = ? ";
		}

		// Start Date
		IListFilter startDateFilter = criteria.getFilter("StartDate");
		if ((startDateFilter != null) && startDateFilter.isApplicable()) {
			// Date conditions on x also limit the successor search, so a gap whose next received
			// number lies outside the date range is not reported.
			xWhereClause += " AND x.Date_Received >= ? ";
			mWhereClause += " AND m.Date_Received >= ? ";
		}

		// End Date
		IListFilter endDateFilter = criteria.getFilter("EndDate");
		if ((endDateFilter != null) && endDateFilter.isApplicable()) {
			xWhereClause += " AND x.Date_Received <= ? ";
			mWhereClause += " AND m.Date_Received <= ? ";
		}

		try {
			// Example for one key with 1, 2, 5, 6 and 9 received: the left join keeps 2, 6 and 9
			// as numbers with no successor. Row 2 gives start 3 and stop 5, and row 6 gives start
			// 7 and stop 9. Row 9 has no higher number, so its stop is null and the outer WHERE
			// drops it.
			List<ISequenceNumberRange> results = new ArrayList<ISequenceNumberRange>();

			// A gap starts after each sequence number with no direct successor and stops at the next received one
			String sql = "SELECT Source, Source_Application, Topic, start_seq, stop_seq" +
				" FROM (SELECT m.Source, m.Source_Application, m.Topic, m.sequence_number + 1 as start_seq" +
				", (SELECT MIN(sequence_number) FROM receivedsequencenumbers x WHERE x.sequence_number > m.sequence_number " +
				" AND x.Source = m.Source AND x.Source_Application = m.Source_Application AND x.Topic = m.Topic " +
				xWhereClause +
				") as stop_seq FROM receivedsequencenumbers m LEFT OUTER JOIN receivedsequencenumbers r" +
				" ON m.Source = r.Source AND m.Source_Application = r.Source_Application AND m.Topic = r.Topic" +
				" AND m.sequence_number = r.sequence_number - 1" +
				" WHERE r.sequence_number IS NULL " +
				mWhereClause +
				") x WHERE stop_seq IS NOT NULL";

			IDBConnection connection = (IDBConnection) session.getConnection();
			stmt = connection.prepareStatement(sql, true);
			IQueryTranslator translator = connection.getQueryTranslator();

			// Placeholders are numbered from 1 in text order. The x conditions come first in the
			// SQL because the subquery sits in the select list, so this first round of binds fills
			// them.
			int i = 1;
			if (sourceFilter != null && sourceFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, sourceFilter.getValue(), DataType.STRING);
			}
			if (sourceApplicationFilter != null && sourceApplicationFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, sourceApplicationFilter.getValue(), DataType.STRING);
			}
			if (topicFilter != null && topicFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, topicFilter.getValue(), DataType.STRING);
			}
			if (startDateFilter != null && startDateFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, startDateFilter.getValue(), DataType.DATE);
			}
			if (endDateFilter != null && endDateFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, endDateFilter.getValue(), DataType.DATE);
			}

			// This second round fills the m conditions, in the same filter order as they were
			// appended to mWhereClause.
			if (sourceFilter != null && sourceFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, sourceFilter.getValue(), DataType.STRING);
			}
			if (sourceApplicationFilter != null && sourceApplicationFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, sourceApplicationFilter.getValue(), DataType.STRING);
			}
			if (topicFilter != null && topicFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, topicFilter.getValue(), DataType.STRING);
			}
			if (startDateFilter != null && startDateFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, startDateFilter.getValue(), DataType.DATE);
			}
			if (endDateFilter != null && endDateFilter.isApplicable()) {
				translator.bindVariable(stmt, i++, endDateFilter.getValue(), DataType.DATE);
			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				String source = (String) translator.retrieveVariable(rs, new PropertyMapping("Source", DataType.STRING));
				String sourceApplication = (String) translator.retrieveVariable(rs, new PropertyMapping("Source_Application",
					DataType.STRING));
				String topic = (String) translator.retrieveVariable(rs, new PropertyMapping("Topic", DataType.STRING));
				long start = (Long) translator.retrieveVariable(rs, new PropertyMapping("start_seq", DataType.LONG));
				// The outer WHERE excludes null stop_seq, so this unboxing to long always has a
				// value.
				long end = (Long) translator.retrieveVariable(rs, new PropertyMapping("stop_seq", DataType.LONG));

				results.add(new SequenceNumberRange(source, sourceApplication, topic, start, end));

			}
			return results;
		} catch (SQLException e) {
			// The statement text is attached to the exception to help diagnose the failing query.
			throw new DatabaseException("FailedToList", "Failed to run received sequence number missings list.", e, StringUtils.toString(stmt));
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
			transaction.commit();
		}
	}

	/**
	 * Builds a new entity for the key holding the highest number received below sequenceNumber, or
	 * 0 if there is none. Example: with 3, 7 and 10 received, asking with 10 gives 7, and asking
	 * with 3 gives 0.
	 */
	@Override
	public IReceivedSequenceNumber getPreviousReceivedFromSource(ISequenceNumberKey key, long sequenceNumber) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		IDBConnection connection = (IDBConnection) session.getConnection();
		IQueryTranslator translator = connection.getQueryTranslator();

		try {
			// MAX without GROUP BY yields exactly one row even when no row matches, with a null
			// value in that case.
			String sql = "SELECT MAX(Sequence_Number) AS Last_Received FROM ReceivedSequenceNumbers";

			// Add where clause
			sql += " WHERE Source = ? and Source_Application = ? and Topic = ? and Sequence_Number < ?";

			stmt = connection.prepareStatement(sql, true);

			int i = 1;
			translator.bindVariable(stmt, i++, key.getSource(), DataType.STRING);
			translator.bindVariable(stmt, i++, key.getSourceApplication(), DataType.STRING);
			translator.bindVariable(stmt, i++, key.getTopic(), DataType.STRING);
			translator.bindVariable(stmt, i++, sequenceNumber, DataType.LONG);

			rs = stmt.executeQuery();

			IReceivedSequenceNumber received = null;
			// Because of the single aggregate row, this branch runs on every successful query and
			// the null return below is not reached through it.
			if (rs.next()) {
				received = (IReceivedSequenceNumber) EntityFactory.getInstance().getEntityByName(ReceivedSequenceNumber.ENTITY_QNAME);
				received.setSource(key.getSource());
				received.setSourceApplication(key.getSourceApplication());
				received.setTopic(key.getTopic());

				Object previous = translator.retrieveVariable(rs, new PropertyMapping("Last_Received", DataType.LONG));
				// A null maximum means nothing lower was received for this key, and it is stored
				// as 0.
				if (previous != null && previous instanceof Long) {
					received.setSequenceNumber((Long) previous);
				}
				else {
					received.setSequenceNumber(0L);
				}
			}
			return received;
		} catch (SQLException e) {
			// SQL failures are converted by the translator, while entity creation and validation
			// failures become a DatabaseException naming the key.
			throw translator.translateException(e, "", StringUtils.toString(stmt));
		} catch (UnknownEntityException e) {
			throw new DatabaseException("FailedToLoad", "Failed to find latest sequence number for (" + key.getSource() + "," + key.getSourceApplication() + "," +
				key.getTopic() + ")", e, StringUtils.toString(stmt));
		} catch (PropertyValidationException e) {
			throw new DatabaseException("FailedToLoad", "Failed to find latest sequence number for (" + key.getSource() + "," + key.getSourceApplication() + "," +
				key.getTopic() + ")", e, StringUtils.toString(stmt));
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
			transaction.commit();
		}
	}

	/**
	 * Returns, for each source/application/topic, the highest number received, as elements with
	 * one column, lastReceived. Each element is keyed by a SequenceNumberKey without a sequence
	 * number.
	 */
	@Override
	public List<IKeyedListElement> listLastReceivedFromSource(IListCriteria criteria) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			// Build where clause
			String whereClause = "";

			// Only the presence of an ID filter is checked. When it is present, only rows with an
			// ID up to its value count toward the maximum.
			IListFilter filter = criteria.getFilter("ID");
			if (filter != null) {
				whereClause = "WHERE ID <= ? ";
			}

			IDataList<IKeyedListElement> results = new DataList<IKeyedListElement>(new String[] { "lastReceived" });

			// The table name and whereClause both end in a space, so the SQL stays well formed
			// whether or not the ID condition is added before GROUP BY.
			String sql = "SELECT Source, Source_Application, Topic, MAX(Sequence_Number) AS Last_Received FROM ReceivedSequenceNumbers " + whereClause +
				"GROUP BY Source, Source_Application, Topic";

			IDBConnection connection = (IDBConnection) session.getConnection();
			stmt = connection.prepareStatement(sql, true);
			IQueryTranslator translator = connection.getQueryTranslator();

			if (filter != null) {
				translator.bindVariable(stmt, 1, filter.getValue(), DataType.LONG);
			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				String source = (String) translator.retrieveVariable(rs, new PropertyMapping("Source", DataType.STRING));
				String sourceApplication = (String) translator.retrieveVariable(rs, new PropertyMapping("Source_Application",
					DataType.STRING));
				String topic = (String) translator.retrieveVariable(rs, new PropertyMapping("Topic", DataType.STRING));
				long sequenceNumber = (Long) translator.retrieveVariable(rs, new PropertyMapping("Last_Received", DataType.LONG));

				// Each element gets the owning list, its values in the order of the list's
				// columns, and its key.
				results.add(new ListElement(results, new Object[] { sequenceNumber }, new SequenceNumberKey(source, sourceApplication, topic)));

			}
			return results;
		} catch (SQLException e) {
			throw new DatabaseException("FailedToList", "Failed to run received sequence number sources list.", e, StringUtils.toString(stmt));
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
			transaction.commit();
		}
	}

	/**
	 * Delegates to the session's in-memory paged list DAO for the received sequence number entity,
	 * applying the criteria there.
	 */
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();

		try {
			IInMemoryPagedListDAO list = session.createListDAO();

			list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
			// These entity properties form the columns of each returned element, in this order.
			list.setDataColumns(new String[] { "source", "sourceApplication",
				"topic", "sequenceNumber", "dateReceived"});
			list.setEntityQName(ReceivedSequenceNumber.ENTITY_QNAME);
			list.setCacheable(false);

			return list.list(criteria);
		} finally {
			// The transaction is committed even if the list call throws.
			transaction.commit();
		}
	}

	/**
	 * Changes the status of exactly one row identified by all four key parts. It commits on
	 * success, and otherwise rolls back and throws.
	 */
	@Override
	public void setStatus(IReceivedSequenceNumberKey key, IReceivedSequenceNumber.Status newStatus) throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IQueryTranslator translator = null;
		PreparedStatement pstmt = null;
		boolean success = false;

		try {
			IDBConnection connection = (IDBConnection) session.getConnection();
			translator = connection.getQueryTranslator();

			IEntityMapping mapping = getEntityMapping();
			if (mapping == null) {
				// When the server has no entity mapping of its own, the mapping registered under
				// the server's QName is used.
				mapping = MappingManager.getInstance().getMapping(this.getServerQName());
			}

			// The table and column names come from the mapping and are escaped as reserved words
			// where needed. Only values are passed as bound parameters.
			String tableName = translator.escapeReservedWords(mapping.getTableName());
			String sourceCol = translator.escapeReservedWords(mapping.getPropertyMapping("source").getColumnName());
			String sourceApplicationCol = translator.escapeReservedWords(mapping.getPropertyMapping("sourceApplication")
				.getColumnName());
			String topicCol = translator.escapeReservedWords(mapping.getPropertyMapping("topic").getColumnName());
			String sequenceNoCol = translator.escapeReservedWords(mapping.getPropertyMapping("sequenceNumber")
				.getColumnName());
			String statusCol = translator.escapeReservedWords(mapping.getPropertyMapping("status").getColumnName());

			pstmt = connection.prepareStatement(String.format("UPDATE %s SET %s = ? WHERE %s = ? AND %s = ? AND %s = ? AND %s = ?", tableName, statusCol,
				sourceCol, sourceApplicationCol, topicCol, sequenceNoCol), false);

			// The bind order matches the placeholders: the new status first, then source, source
			// application, topic and sequence number.
			translator.bindVariable(pstmt, 1, newStatus, DataType.ENUM);
			translator.bindVariable(pstmt, 2, key.getSource(), DataType.STRING);
			translator.bindVariable(pstmt, 3, key.getSourceApplication(), DataType.STRING);
			translator.bindVariable(pstmt, 4, key.getTopic(), DataType.STRING);
			translator.bindVariable(pstmt, 5, key.getSequenceNumber(), DataType.LONG);

			int updated = pstmt.executeUpdate();

			// A count of 0 means no row has this key, and more than 1 means the key columns
			// matched several rows. Both cases throw with success still false, so the finally
			// block rolls back.
			if (updated != 1) {
				throw new DatabaseException("FailedToUpdate", "Did not updated the correct number of received sequence numbers for key: " + key +
					", expected 1 but was: " + updated);
			}

			success = true;
		} catch (SQLException e) {
			throw translator.translateException(e);
		} catch (DatabaseException ex) {
			// DatabaseExceptions, including the count check above, are rethrown unchanged and
			// leave success false.
			throw ex;
		} finally {
			// The transaction is ended before the statement is closed, with a commit only after
			// the single-row update succeeded.
			if (success) {
				DatabaseUtils.safeCommit(transaction);
			}
			else {
				DatabaseUtils.safeRollback(transaction);
			}
			DatabaseUtils.safeCloseStatement(pstmt);
		}
	}

}
