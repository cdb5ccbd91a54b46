/*
 * Serves BP instance entities from the database: it lists instance rows with a fixed column set
 * and purges process data older than a given date. purge reads the batch size from the core
 * configuration and caps it at 1000. It first calls purgeBpTaskAndActivityTables, which checks
 * once whether the Tasks table exists. That method then repeatedly selects a batch of activity
 * instances belonging to old BP instances and deletes their dependent task, deadline, data,
 * history and activity rows. Then purge deletes BP instance and call hierarchy rows in batches.
 * Every round runs in a transaction on the current session's connection, and the returned count
 * sums the rows deleted across all tables.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Database implementation of the BPInstance server.
 */
public class BPInstanceDBServer extends BaseDBServer<IBPInstanceKey, IBPInstance>
		implements IBPInstanceServer {
	
	/**
	 * Shared logger, used here only for the warning when the configured batch size is capped.
	 */
	public static Logger logger = Logger.getLogger(BPInstanceDBServer.class.getName());
	
	public static final String LIST_ALL_METHOD = "listAll";
	public static final String LIST_FOR_USER_PRIVILEGES_ADMINISTER = "listForUserPrivilegesAdminister";
	/**
	 * Core configuration key read by purge; when it is absent the default of 100 is used.
	 */
	public static final String BATCH_SIZE_PROPERTY= "EntityPurging.BPInstances.BatchSize";
	
	/** 
	 * The number of rows to delete in a single round of the batched purge method
	 * Default Value : 100
	 */
	public static final int DEFAULT_PURGING_BATCH_SIZE = 100;

	/** 
	 * Max batch size allowed.
	 * Default Value : 1000
	 * */
	public static final int MAX_PURGING_BATCH_SIZE = 1000;

	/**
	 * {@inheritDoc}
	 */
	public QName getServerQName() throws DatabaseException {
		// The same QName is used by both purge methods to look up the BP instance table mapping.
		return BPInstance.ENTITY_QNAME;
	}
	
	/** Default list to use when no list is specified for the listAll method. */
	protected static final List<String> ALL_COLUMNS = Arrays.asList(
			new String[] { "instanceId", "businessProcessId",
			"startedAt", "completedAt", "startedBy", "lastActivityAt", "status", "lastLogEntryId" });
	
	/**
	 * {@inheritDoc}
	 */
	public List<IKeyedListElement> listAll(
			final IListCriteria criteria)
		throws DatabaseException {
		// Delegates to the base list method under the listAll name with the ALL_COLUMNS
		// projection.
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS, false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<IKeyedListElement> listForUserPrivilegesAdminister(final IListCriteria criteria) throws DatabaseException {
		return listForUser(criteria, "administerPrivilege", LIST_FOR_USER_PRIVILEGES_ADMINISTER);
	}
	
	/**
	 * Ignores the criteria, privilege property and list name it is given.
	 */
	protected List<IKeyedListElement> listForUser(final IListCriteria criteria, String privilegeProperty, String listName) throws DatabaseException {
		// Always returns an empty list.
		return Collections.emptyList();
	}
	
	/**
	 * Delete all BP instances and task records which are older than the given date.
	 * The batch size is read from the core configuration.
	 * @param	purgeDate		The date which is used to limit the deletions.
	 * @return  Number of rows deleted
	 * 
	 * @throws	DatabaseException
	 * 			In the case of a data access error.
	 */
	public int purge(final Date purgeDate) 
		throws DatabaseException {

		// Starts true so a round that ends without an exception commits; only the catch blocks set
		// it false before rethrowing, which makes the finally block roll back.
		boolean success = true;
		int count = 0;
		
		
		// Values above MAX_PURGING_BATCH_SIZE are clamped with a warning, e.g. 5000 becomes 1000.
		int batchSize = PropertyRegistry.getCoreConfigs().getIntProperty(BATCH_SIZE_PROPERTY, DEFAULT_PURGING_BATCH_SIZE);
		if (batchSize > MAX_PURGING_BATCH_SIZE) {
			logger.log(Logger.LOG_WARNING, "Given Batch size " + batchSize +" exceeds maximum allowed " +MAX_PURGING_BATCH_SIZE);
			batchSize = MAX_PURGING_BATCH_SIZE;
		}
		
		// Must run before the instance delete: its select finds activity rows through the BP
		// instance table's lastUpdated column, so removing the instances first would leave their
		// activity and task rows unreachable by this purge.
		count = purgeBpTaskAndActivityTables(purgeDate, batchSize);
		
		final IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The loop below starts a fresh transaction whenever the previous round's commit or
		// rollback left the connection outside one.
		IDataAccessTransaction transaction = session.beginTransaction();
		final IQueryTranslator translator = session.getQueryTranslator();
		
		final IDBConnection connection = (IDBConnection)session.getConnection();

		final IEntityMapping bpInstanceMapping = 
			MappingManager.getInstance().getMapping(getServerQName());
		
		final IEntityMapping bpCallHierarchyMapping = 
			MappingManager.getInstance().getMapping(BPCallHierarchy.ENTITY_QNAME);

		boolean hasMoreData = true;
		
		// {0} is filled with the table name and {1} with the mapped lastUpdated column; the purge
		// date is the single bound parameter.
		final String sql = "DELETE FROM {0} WHERE {1} < ?";
		
		final String bpInstancesSql = MessageFormat.format(
										sql,
										bpInstanceMapping.getTableName(),
										getColumnName(translator, bpInstanceMapping, "lastUpdated"));
		// The translator limits the delete to batchSize rows from offset 0, so each execution
		// removes at most one batch and the loop repeats until nothing is left.
		final String bpInstancesLimitSql = translator.getLimitSQLNotBound(bpInstancesSql, 0, batchSize, null);
		
		
		final String bpCallHierarchiesSql = MessageFormat.format(
										sql,
										bpCallHierarchyMapping.getTableName(),
										getColumnName(translator, bpCallHierarchyMapping, "lastUpdated"));
		final String bpCallHierarchiesLimitSql = translator.getLimitSQLNotBound(bpCallHierarchiesSql, 0, batchSize, null);
	
		while (hasMoreData) {
			if (!connection.getInTransaction()) {
				transaction = session.beginTransaction();
			}
			try {
				// Both statements are prepared again each round and closed by try-with-resources
				// before the finally block commits or rolls back.
				try (PreparedStatement bpInstancesStmt = connection.prepareStatement(bpInstancesLimitSql, true);
						PreparedStatement bpCallHierarchiesStmt = connection.prepareStatement(bpCallHierarchiesLimitSql,true)) {
					
					translator.bindVariable(bpInstancesStmt, 1, purgeDate,
							DataType.DATE);
					translator.bindVariable(bpCallHierarchiesStmt, 1, purgeDate,
							DataType.DATE);
					
					// The loop stops only when both deletes return 0. For example, with a batch
					// size of 100, 250 old instances and 40 old hierarchy rows, the rounds delete
					// 100+40, 100+0, 50+0 and 0+0, which adds 290 to count.
					final int bpInstancesCount = bpInstancesStmt.executeUpdate();
					final int bpCallHierarchiesCount = bpCallHierarchiesStmt.executeUpdate();
					
					// We continue until both BP instance and call hierarchy data are deleted from DB.
					if (bpInstancesCount == 0 && bpCallHierarchiesCount == 0) {
						hasMoreData = false;
					}
					
					// count already holds the task and activity rows deleted by
					// purgeBpTaskAndActivityTables.
					count += bpInstancesCount + bpCallHierarchiesCount;
				}  catch (java.sql.SQLException e) {
					success = false;
					// The SQLException is wrapped with success set false, so only the current
					// round is rolled back; earlier rounds are already committed.
					throw new DatabaseException("SQLException",
					"SQL Exception - please see error log for details.", e);
				} catch (DatabaseException e) {
					success = false;
					throw e;
				} 
			}
			finally {
				if (!success) {
					transaction.rollback();
				} else {
					transaction.commit();
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Runs the translator's table check query for Tasks and treats any returned row as proof that
	 * the table exists; the check is wrapped in its own transaction, which is committed in the
	 * finally block.
	 */
	private boolean isTaskTableExists() throws DatabaseException {
		final IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		final IQueryTranslator translator = session.getQueryTranslator();
		
		final IDBConnection connection = (IDBConnection)session.getConnection();
		
		boolean taskTableExists = false;
		
		String sql = translator.getCheckTableQuery("Tasks");
		
		try  (PreparedStatement checkTableStmt = connection.prepareStatement(sql, false)){

			ResultSet rs = checkTableStmt.executeQuery();
			
			if(rs.next()){
				taskTableExists = true;
			}
		} catch (java.sql.SQLException e) {
			throw new DatabaseException("SQLException",
			"SQL Exception - please see error log for details.", e);
		}finally {
			transaction.commit();
		}

		return taskTableExists;
	}
	
	/**
	 * Delete all related data from BP activity and task tables for BP instances older than the given date. 
	 * 
	 * @param	purgeDate		The date which is used to limit the deletions.
	 * @return  Number of rows deleted
	 * 
	 * @throws	DatabaseException
	 * 			In the case of a data access error.
	 */
	private int purgeBpTaskAndActivityTables(final Date purgeDate,
			final int batchSize) throws DatabaseException {
		
		// Checked once, before the loop, so every round either runs or skips all eight task table
		// deletes.
		final boolean taskTableExists = isTaskTableExists();

		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		final IQueryTranslator translator = session.getQueryTranslator();

		final IDBConnection connection = (IDBConnection) session
				.getConnection();

		final IEntityMapping bpInstanceMapping = MappingManager.getInstance()
				.getMapping(getServerQName());

		final IEntityMapping bpActivityInstancesMapping = MappingManager
				.getInstance().getMapping(BPActivityInstance.ENTITY_QNAME);

		final IEntityMapping bpActivityDeadlineMapping = MappingManager
				.getInstance().getMapping(BPActivityDeadline.ENTITY_QNAME);

		final IEntityMapping businessProcessHistoryMapping = MappingManager
				.getInstance().getMapping(BusinessProcessHistory.ENTITY_QNAME);

		final IEntityMapping bpActivityDataMapping = MappingManager
				.getInstance().getMapping(BPActivityData.ENTITY_QNAME);

		// Starts false, so a first round that finds no rows ends in a rollback of an empty
		// transaction. After a round that deleted rows, the value stays true and the final empty
		// round commits.
		boolean success = false;
		int count = 0;

		boolean hasMoreData = true;

		// The parenthesised value list built from each select result is appended to these prefixes
		// as literal SQL text.
		final String sql = "DELETE FROM {0} WHERE {1} IN ";
		
		final String taskSql = "DELETE FROM Tasks WHERE Task_Id IN ";
		final String taskAttachmentsSql = "DELETE FROM TaskAttachments WHERE Task_Id IN ";
		final String taskCommentsSql = "DELETE FROM TaskComments WHERE Task_Id IN ";
		final String taskDataSql = "DELETE FROM TaskData WHERE Task_Id IN ";
		final String taskDeadlinesSql = "DELETE FROM TaskDeadlines WHERE Task_Instance_Id IN ";
		final String taskOrgEntitiesSql = "DELETE FROM TaskOrgEntities WHERE Task_Id IN ";
		final String taskParametersSql = "DELETE FROM TaskParameters WHERE Task_Id IN ";
		final String taskParameterStoreSql = "DELETE FROM TaskParameterStore WHERE Task_Id IN ";

		final String bpActivityDeadlinesSql = MessageFormat.format(sql,
				bpActivityDeadlineMapping.getTableName(),
				getColumnName(translator, bpActivityDeadlineMapping,
						"activityInstanceReference"));

		final String bpActivityDataSql = MessageFormat.format(sql,
				bpActivityDataMapping.getTableName(),
				getColumnName(translator, bpActivityDataMapping,
						"bpActivityInstanceKey.activityInstanceId"));

		final String bpActivityInstancesSql = MessageFormat.format(sql,
				bpActivityInstancesMapping.getTableName(),
				getColumnName(translator, bpActivityInstancesMapping,
						"activityInstanceId"));

		final String businessProcessHistorySql = MessageFormat.format(sql,
				businessProcessHistoryMapping.getTableName(),
				getColumnName(translator, businessProcessHistoryMapping,
						"activityInstanceRef"));

		// The select yields each activity instance's reference (column 1) and id (column 2) where
		// the activity's BP instance id belongs to an instance whose lastUpdated is before the
		// bound date.
		final String selectSql = "SELECT {0}, {1} FROM {2} WHERE {3} IN (SELECT {4} FROM {5} WHERE {6} < ?)";

		final String bpActivityInstancesSelectSql = MessageFormat.format(
				selectSql, getColumnName(translator,
						bpActivityInstancesMapping, "activityInstanceReference"),
				getColumnName(translator, bpActivityInstancesMapping,
						"activityInstanceId"),
				bpActivityInstancesMapping.getTableName(), getColumnName(
						translator, bpActivityInstancesMapping,
						"bpInstanceKey.instanceId"), getColumnName(translator,
						bpInstanceMapping, "instanceId"),
				bpInstanceMapping.getTableName(), getColumnName(translator,
						bpInstanceMapping, "lastUpdated"));

		// Limited to batchSize rows per round, so each round's IN lists hold at most that many
		// values.
		final String bpActivityInstancesSelectLimitSql = translator.getLimitSQLNotBound(
				bpActivityInstancesSelectSql, 0, batchSize, null);

		while (hasMoreData) {
			if (!connection.getInTransaction()) {
				transaction = session.beginTransaction();
			}
			try (PreparedStatement bpActivityInstancesSelectStmt = connection
					.prepareStatement(bpActivityInstancesSelectLimitSql, false);) {

				// Reset each round and set true only if the select returns a row, so the outer
				// loop ends on the first round that finds no old activity instances.
				hasMoreData = false;
				StringBuilder activityInstantRefListString = new StringBuilder();
				StringBuilder activityInstantIdListString = new StringBuilder();
				activityInstantRefListString.append("(");
				activityInstantIdListString.append("(");
				
				translator.bindVariable(bpActivityInstancesSelectStmt, 1,
						purgeDate, DataType.DATE);

				ResultSet rs = bpActivityInstancesSelectStmt.executeQuery();

				// Each value is wrapped in double quotes and followed by a comma; for example,
				// references a1 and a2 build ("a1","a2", before the trailing comma is removed.
				while (rs.next()) {
					hasMoreData = true;
					activityInstantRefListString.append("\"");
					activityInstantIdListString.append("\"");
					activityInstantRefListString.append(rs.getString(1));
					activityInstantIdListString.append(rs.getString(2));
					activityInstantRefListString.append("\"");
					activityInstantIdListString.append("\"");
					activityInstantRefListString.append(",");
					activityInstantIdListString.append(",");
				}

				// Removes the trailing comma. On an empty result it removes the opening
				// parenthesis instead, but the strings are then unused because hasMoreData is
				// false.
				activityInstantRefListString
						.deleteCharAt(activityInstantRefListString.length() - 1);
				activityInstantIdListString
						.deleteCharAt(activityInstantIdListString.length() - 1);

				activityInstantRefListString.append(")");
				activityInstantIdListString.append(")");

				if (hasMoreData) {
					try (Statement deleteStmt = connection.createStatement()) {

						// The task tables are matched on Task_Id, or Task_Instance_Id for
						// TaskDeadlines, against the activity reference list.
						if(taskTableExists){
							count += deleteStmt.executeUpdate(taskSql
									+ activityInstantRefListString.toString());
							count += deleteStmt
									.executeUpdate(taskAttachmentsSql
											+ activityInstantRefListString
													.toString());
							count += deleteStmt.executeUpdate(taskCommentsSql
									+ activityInstantRefListString.toString());
							count += deleteStmt.executeUpdate(taskDataSql
									+ activityInstantRefListString.toString());
							count += deleteStmt.executeUpdate(taskDeadlinesSql
									+ activityInstantRefListString.toString());
							count += deleteStmt
									.executeUpdate(taskOrgEntitiesSql
											+ activityInstantRefListString
													.toString());
							count += deleteStmt.executeUpdate(taskParametersSql
									+ activityInstantRefListString.toString());
							count += deleteStmt
									.executeUpdate(taskParameterStoreSql
											+ activityInstantRefListString
													.toString());
						}
						// Deadlines and history are matched against the reference list; activity
						// data and activity instances are matched against the id list.
						count += deleteStmt
								.executeUpdate(bpActivityDeadlinesSql
										+ activityInstantRefListString
												.toString());
						count += deleteStmt
								.executeUpdate(bpActivityDataSql
										+ activityInstantIdListString
												.toString());
						// Deleting the activity instance rows makes the next round's select return
						// the next batch instead of the same rows again.
						count += deleteStmt
								.executeUpdate(bpActivityInstancesSql
										+ activityInstantIdListString
												.toString());
						count += deleteStmt.executeUpdate(businessProcessHistorySql
								+ activityInstantRefListString.toString());

						success = true;

					} catch (DatabaseException e) {
						success = false;
						throw e;
					}
				}
			} catch (java.sql.SQLException e) {
				success = false;
				throw new DatabaseException("SQLException",
						"SQL Exception - please see error log for details.", e);
			} catch (DatabaseException e) {
				success = false;
				throw e;
			} finally {
				// Commits or rolls back only while the connection reports an open transaction.
				if (connection.getInTransaction()) {
					if (!success) {
						transaction.rollback();
					} else {
						transaction.commit();
					}
				}
			}
		}
		// Total rows removed from the task, activity, deadline, data and history tables across all
		// rounds.
		return count;
	}
}
