/*
 * Stores endpoint status rows and answers the queries that keep the number of rows for each
 * monitoring tag bounded. insert and listAll each create a fresh session and make it current
 * through CrossTxDataAccessContext around the inherited call. They put back the previous session
 * afterwards when there was one. listMonitoringTagStatuses builds on listAll. listMonitoringTags,
 * countStatusEntries and purgeOldStatusEntries each open their own session and build SQL directly
 * from the entity mapping. EndpointStatusPurgeThread calls those three in order: it lists the
 * tags, counts the rows for each tag, then deletes the surplus oldest rows.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.WrappedDBConnection;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.query.IOrderByColumn;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.OrderByColumn;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EndpointStatusDBServer extends BaseDBServer<IEndpointStatusKey, IEndpointStatus> implements IEndpointStatusServer {
	
	private static final Logger logger = Logger.getLogger(EndpointStatusDBServer.class);
	
	/**
	 * Method name that listAll passes to the inherited list call.
	 */
	public static final String LIST_ALL_METHOD = "listAll";
	/**
	 * Property names that listAll requests. listMonitoringTagStatuses reads each row's data map by
	 * these same four keys, so renaming one here means renaming it there too.
	 */
	private static final List<String> ALL_COLUMNS = Arrays.asList(new String[] {
			"endpointStatusId",
			"monitoringTag",
			"statusCode",
			"lastUpdated"
	});
	
	@Override
	public void insert(IEndpointStatus entity) throws DatabaseException {
		// A new session is created and made current. setCurrentSession returns the session that
		// was current before, which is kept so the finally block can put it back.
		IDataAccessSession session = CrossTxDataAccessContext.createDataAccessSession();
		IDataAccessSession oldSession = CrossTxDataAccessContext.setCurrentSession(session);
		IDataAccessTransaction dataTransaction = session.beginTransaction();
		boolean success = false;
		try {
			super.insert(entity);
			success = true;
		} finally {
			// Work is committed only when super.insert completes. Otherwise it is rolled back.
			if (success) {
				DatabaseUtils.safeCommit(dataTransaction);
			} else {
				DatabaseUtils.safeRollback(dataTransaction);
			}
			DatabaseUtils.safeClose(session);
			// The earlier session is put back only when one existed. A failure while doing so is
			// logged, not thrown, so it cannot replace the outcome of the insert.
			if (oldSession != null) {
				try {
					CrossTxDataAccessContext.setCurrentSession(oldSession);
				} catch (DatabaseException e) {
					// Log the error but don't rethrow since this is being called
					// from a finally block.
					logger.log(Logger.LOG_ERROR, "Exception restoring old session: " + e.getMessage(), e);
				}
			}
		}
	}
	
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
		// Same session swap as insert, wrapped around the inherited list call with the
		// LIST_ALL_METHOD name and ALL_COLUMNS.
		IDataAccessSession session = CrossTxDataAccessContext.createDataAccessSession();
		IDataAccessSession oldSession = CrossTxDataAccessContext.setCurrentSession(session);
		IDataAccessTransaction dataTransaction = session.beginTransaction();
		try {
			return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
		} finally {
			// The commit sits in the finally block, so it runs whether list returned or threw;
			// this method has no rollback branch.
			DatabaseUtils.safeCommit(dataTransaction);
			DatabaseUtils.safeClose(session);
			if (oldSession != null) {
				try {
					CrossTxDataAccessContext.setCurrentSession(oldSession);
				} catch (DatabaseException e) {
					// Log the error but don't rethrow since this is being called
					// from a finally block.
					logger.log(Logger.LOG_ERROR, "Exception restoring old session: " + e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public List<IEndpointStatus> listMonitoringTagStatuses(String monitorigTag, int count) throws DatabaseException {
		// The criteria select rows for the given tag, newest lastUpdated first, capped at count
		// rows. With 12 stored rows and count 5, the 5 most recent come back.
		IListCriteria criteria = new ListCriteria();
		criteria.getFilters().add(new TextValueFilter("monitoringTag", monitorigTag));
		criteria.setMaxRows(count);
		criteria.addOrderByProperty(new OrderByProperty("lastUpdated", SortDirection.DESCENDING));
		List<IKeyedListElement> elements = listAll(criteria);
		List<IEndpointStatus> endpointStatuses = new ArrayList<IEndpointStatus>();
		// Each element's data map is copied into a new EndpointStatus. The casts expect statusCode
		// to arrive as an EndpointStatusCode and lastUpdated as a Date.
		for (IKeyedListElement<?> element : elements) {
			IEndpointStatus status = new EndpointStatus();
			status.setEndpointStatusId((String) element.getData().get("endpointStatusId"));
			status.setMonitoringTag((String) element.getData().get("monitoringTag"));
			status.setStatusCode((EndpointStatusCode) element.getData().get("statusCode"));
			status.setLastUpdated((Date) element.getData().get("lastUpdated"));
			endpointStatuses.add(status);
		}
		return endpointStatuses;
	}

	@Override
	public void purgeOldStatusEntries(String monitorigTag, int numberOfEntriesToDelete) throws DatabaseException {
		// This method uses its own session and does not make it current. success starts true and
		// is cleared only by the two catch blocks, and the finally block uses it to choose between
		// commit and rollback.
		IDataAccessSession session = null;
		IDataAccessTransaction dataTransaction = null;
		boolean success = true;
		PreparedStatement stmt = null;
		IQueryTranslator translator = null;
		try {
			session = CrossTxDataAccessContext.createDataAccessSession();
			dataTransaction = session.beginTransaction();
			translator = session.getQueryTranslator();
			IEntityMapping tableMapping = MappingManager.getInstance().getMapping(EndpointStatus.ENTITY_QNAME);
			
			IPropertyMapping monitoringTagMapping = tableMapping.getPropertyMapping(IEndpointStatus.PROPERTY_MONITORING_TAG);
			IPropertyMapping lastUpdatedMapping = tableMapping.getPropertyMapping("lastUpdated");
			
			IPageInfo pageInfo = new PageInfo();
			// The row count caps how many rows the delete removes. Combined with the ascending
			// lastUpdated order, the oldest rows go first: a count of 30 removes the 30 oldest
			// entries for the tag.
			pageInfo.setRowCount(numberOfEntriesToDelete);
			IDeleteQuery deleteQuery = new DeleteQuery(translator, pageInfo);
	        deleteQuery.setTableName(tableMapping.getTableName());
	        
	        IOrderByColumn orderByDate = new OrderByColumn(lastUpdatedMapping.getColumnName(), SortDirection.ASCENDING);
	        deleteQuery.setOrderByColumns(new IOrderByColumn[] {orderByDate});
	        
	        // The equality filter on the monitoring tag column adds the statement's only
	        // placeholder, which is why the tag is bound at index 1.
	        deleteQuery.addFilter(new ConfiguredFilterClause(monitoringTagMapping.getColumnName(), 
	        		ComparisonOperators.EQUALS, 
	        		monitoringTagMapping.getColumnType()));
		
	        stmt = ((WrappedDBConnection) session.getConnection()).prepareStatement(deleteQuery.getSQL(), true);
                        
	        // Bind the details variables
            translator.bindVariable(stmt, 1, monitorigTag, monitoringTagMapping.getColumnType());

            stmt.execute();
		} catch (DatabaseException de) {
            success = false;
            throw de;
        } catch (SQLException e) {
            success = false;
            logger.log(Logger.LOG_ERROR, "Failed to purge endpoint statuses for monitoring tag " + monitorigTag, e);
            // SQL failures are logged, then converted into the thrown exception by the session's
            // translator, which is given the statement text.
            throw translator.translateException(e, "Failed to purge endpoint statuses for monitoring tag " + monitorigTag, StringUtils.toString(stmt));
        } finally {
            // The statement is closed before the transaction ends, and the session is closed last.
            DatabaseUtils.safeCloseStatement(stmt);
            if (success) {
            	DatabaseUtils.safeCommit(dataTransaction);
            } else {
            	DatabaseUtils.safeRollback(dataTransaction);
            }
            DatabaseUtils.safeClose(session);
        }	
	}

	@Override
	public List<String> listMonitoringTags() throws DatabaseException {
		List<String> monitoringTags = new ArrayList<String>();
		IDataAccessSession session = null;
		IDataAccessTransaction dataTransaction = null;
		boolean success = true;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		IQueryTranslator translator = null;
		try {
			session = CrossTxDataAccessContext.createDataAccessSession();
			dataTransaction = session.beginTransaction();
			translator = session.getQueryTranslator();
			IEntityMapping tableMapping = MappingManager.getInstance().getMapping(EndpointStatus.ENTITY_QNAME);
			IPropertyMapping monitoringTagMapping = tableMapping.getPropertyMapping(IEndpointStatus.PROPERTY_MONITORING_TAG);
			ISelectQuery selectQuery = new SelectQuery(translator, LockType.READ_LOCK);
			// DISTINCT makes each tag appear once. The query reads only the tag column, under a
			// read lock.
			selectQuery.setDistinct(true);
			selectQuery.addColumn(monitoringTagMapping.getColumnName());
			selectQuery.setTableName(tableMapping.getTableName());
			stmt = ((WrappedDBConnection) session.getConnection()).prepareStatement(selectQuery.getSQL(), true);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each value is converted through the translator using the tag's property mapping;
				// null tags are left out of the result.
				String value = (String) translator.retrieveVariable(rs, monitoringTagMapping);
	            if (value != null) {
	            	monitoringTags.add(value);
	            }
			}
			
			
		} catch (DatabaseException de) {
            success = false;
            throw de;
        } catch (SQLException e) {
            success = false;
            logger.log(Logger.LOG_ERROR, "Failed to read monitoring tags", e);
            throw translator.translateException(e, "Failed to read monitoring tags", StringUtils.toString(stmt));
        } catch (Exception e) {
            success = false;
            logger.log(Logger.LOG_ERROR, "Failed to read monitoring tags", e);
            throw new DatabaseException("FailedToList", "Failed to read monitoring tags", e);
        } finally {
            DatabaseUtils.safeCloseResultSet(rs);
            DatabaseUtils.safeCloseStatement(stmt);
            if (success) {
            	DatabaseUtils.safeCommit(dataTransaction);
            } else {
            	DatabaseUtils.safeRollback(dataTransaction);
            }
            DatabaseUtils.safeClose(session);
        }	
		
		// The list is returned only after the finally block has committed and closed the session.
		return monitoringTags;
	}

	@Override
	public int countStatusEntries(String monitorigTag) throws DatabaseException {
		int totalRows = 0;
		IDataAccessSession session = null;
		IDataAccessTransaction dataTransaction = null;
		boolean success = true;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		IQueryTranslator translator = null;
		try {
			session = CrossTxDataAccessContext.createDataAccessSession();
			dataTransaction = session.beginTransaction();
			translator = session.getQueryTranslator();
			IEntityMapping tableMapping = MappingManager.getInstance().getMapping(EndpointStatus.ENTITY_QNAME);
			IPropertyMapping monitoringTagMapping = tableMapping.getPropertyMapping(IEndpointStatus.PROPERTY_MONITORING_TAG);
			ISelectQuery selectQuery = new SelectQuery(translator, LockType.READ_LOCK);
			selectQuery.setTableName(tableMapping.getTableName());
			
			// Same single-placeholder equality filter as in the purge, applied here to the count
			// form of the select.
			selectQuery.addFilter(new ConfiguredFilterClause(monitoringTagMapping.getColumnName(), 
	        		ComparisonOperators.EQUALS, 
	        		monitoringTagMapping.getColumnType()));
			
			// getCountSQL produces a count query instead of a row listing, and the count is read
			// from the first column.
			stmt = ((WrappedDBConnection) session.getConnection()).prepareStatement(selectQuery.getCountSQL(), true);
			
			translator.bindVariable(stmt, 1, monitorigTag, monitoringTagMapping.getColumnType());
			
			rs = stmt.executeQuery();
			// If no row comes back, totalRows stays 0.
			if (rs.next()) {
				totalRows = rs.getInt(1);
	            
			}		
		} catch (DatabaseException de) {
            success = false;
            throw de;
        } catch (SQLException e) {
            success = false;
            logger.log(Logger.LOG_ERROR, "Failed to count status entries for monitoring tag " + monitorigTag, e);
            throw translator.translateException(e, "Failed to count status entries for monitoring tag " + monitorigTag, StringUtils.toString(stmt));
        } catch (Exception e) {
            success = false;
            logger.log(Logger.LOG_ERROR, "Failed to count status entries for monitoring tag " + monitorigTag, e);
            throw new DatabaseException("FailedToList", "Failed to  count status entries for monitoring tag " + 
            		monitorigTag, e);
        } finally {
            DatabaseUtils.safeCloseResultSet(rs);
            DatabaseUtils.safeCloseStatement(stmt);
            if (success) {
            	DatabaseUtils.safeCommit(dataTransaction);
            } else {
            	DatabaseUtils.safeRollback(dataTransaction);
            }
            DatabaseUtils.safeClose(session);
        }	
		
		return totalRows;
		
	}

}
