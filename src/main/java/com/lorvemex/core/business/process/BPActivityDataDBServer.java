/*
 * Serves BPActivityData entities from the database through BaseDBServer. listAll either runs the
 * standard list or, when the criteria carry an "ActivityInstanceReference" filter, builds an
 * uncached list DAO inner-joined to BPActivityInstance on the activity instance id. purge builds
 * one DELETE whose filter compares each row's activity instance id against a locked sub-select of
 * activity instances belonging to a business-process instance. It runs that DELETE in its own
 * transaction, committing only when the statement executed and rolling back otherwise.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.EntityJoin;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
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

public class BPActivityDataDBServer extends BaseDBServer<IBPActivityDataKey, IBPActivityData> implements IBPActivityDataServer {
	
@Override
	public QName getServerQName() throws DatabaseException {
		return BPActivityData.ENTITY_QNAME;
	}
	
	/**
	 * Entity property paths, not column names; both listAll paths pass them as the data columns.
	 */
	private static final List<String> ALL_COLUMNS;
		
	public static final String LIST_ALL_METHOD = "listAll";
	/**
	 * Identifier given to the EntityJoin in listAll.
	 */
	public static final String JOIN_ID_BP_ACTIVITY_INSTANCES = "BPActivityInstances";
		
	/***************************************************************************************/
	/* 																					   */
	/* Names of properties on the entity which are mapped to columns in the database table.*/
	/* 																					   */
	/***************************************************************************************/
	static{
		// The nested path "bpActivityInstanceKey.activityInstanceId" is the same property used as
		// the join's left side in listAll and as the delete filter column in purge.
		ALL_COLUMNS = Arrays.asList(new String[]{"bpActivityInstanceKey.activityInstanceId", "type"});
	}

	@Override
	public List<IKeyedListElement> listAll(final IListCriteria criteria) throws DatabaseException{
		// Only this filter switches to the joined query; any other criteria take the plain list
		// call at the end.
		if(criteria.getFilter("ActivityInstanceReference") != null){

			final IDataAccessSession session = DataAccessContext.getCurrentSession();
			// The transaction is opened before the DAO is built and committed in the finally
			// block, so it is committed even when listing throws.
			final IDataAccessTransaction transaction = session.beginTransaction();
			try{
				final IInMemoryPagedListDAO list = session.createListDAO();
				list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
				list.setEntityQName(getServerQName());			
				list.setDataColumns(ALL_COLUMNS.toArray(new String[]{}));

				// Matches this entity's bpActivityInstanceKey.activityInstanceId to
				// BPActivityInstance.activityInstanceId; as an inner join, data rows with no
				// matching activity instance are left out of the result.
				final EntityJoin activityInstJoin = new EntityJoin(JOIN_ID_BP_ACTIVITY_INSTANCES, BPActivityInstance.ENTITY_QNAME, 
							new String[]{"bpActivityInstanceKey.activityInstanceId"}, new String[]{"activityInstanceId"}, JoinType.INNER_JOIN);

				list.addJoin(activityInstJoin);
				
				list.setCacheable(false);
				
				// The return value is computed before the finally block commits the transaction.
				return list.list(criteria);
			}
			finally{
				transaction.commit();
			}
		}
		
		// just perform the list as usual
		return this.list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}

	
	@Override
	public void purge(final String bpInstanceId) throws DatabaseException {
		// Only ever assigned once the statement is prepared, so the finally block closes it only
		// when preparation succeeded.
		PreparedStatement updateStmt = null;
		
		IQueryTranslator translator = null;
		
		// Mappings turn property paths into table and column names, so the SQL follows the
		// configured schema rather than fixed names.
		final IEntityMapping actDataMapping = MappingManager.getInstance().getMapping(getServerQName());
		final IEntityMapping actInstanceMapping = MappingManager.getInstance().getMapping(BPActivityInstance.ENTITY_QNAME);
		
		// Set true only after execute returns; the finally block uses it to choose between commit
		// and rollback.
		boolean success = false;
		IDataAccessTransaction tx = null;
		
		try {
			final IDataAccessSession session = DataAccessContext.getCurrentSession();
			tx = session.beginTransaction();
			// Get a connection
			final IDBConnection conn = (IDBConnection) session.getConnection();
			
		    // Get a query translator for this database
		    translator = conn.getQueryTranslator();
		    
		    // get delete query
	 	    final DeleteQuery query = new DeleteQuery(translator);
	 	    query.setTableName(actDataMapping.getTableName());
	 	    
	 	    final ConfiguredFilterClause filter = new ConfiguredFilterClause();
	 	    // The filter column is the data table's activity instance id, escaped in case its name
	 	    // is a reserved word.
	 	    filter.setColumnNames(new String[]{translator.escapeReservedWords(actDataMapping.
	 	    		getPropertyMapping("bpActivityInstanceKey.activityInstanceId").getColumnName())});
	 	    filter.setComparisonOperators(new ComparisonOperators[]{ComparisonOperators.EQUALS});

	 	    // Sub-select of activity instance ids from the activity instance table, taken with an
	 	    // update lock, whose rows are limited by the business-process instance id.
	 	    final ISelectQuery filterQuery = new SelectQuery(translator, LockType.UPDATE_LOCK);
	 	    filterQuery.setTableName(translator.escapeReservedWords(actInstanceMapping.getTableName()));
	 	    filterQuery.addColumn(translator.escapeReservedWords(actInstanceMapping.
	 	    		getPropertyMapping("activityInstanceId").getColumnName()));
	 	    // This clause is left as a STRING placeholder, which is filled in once the statement
	 	    // is prepared.
	 	    filterQuery.addFilter(new ConfiguredFilterClause(translator.escapeReservedWords(actInstanceMapping.
	 	    		getPropertyMapping("bpInstanceKey.instanceId").getColumnName()), ComparisonOperators.EQUALS, DataType.STRING));
	 	
	 	    // set filter
	 	    filter.setValue(filterQuery);
		    // With the sub-select as its value, the filter compares each row's activity instance
		    // id against the sub-select's result.
		    query.addFilter(filter);
		    
		    // Get the SQL
		    String sql = query.getSQL();

			// Create prepared statement
			updateStmt = conn.prepareStatement(sql, true);
			
			// The SQL has a single placeholder, in the sub-select, so bpInstanceId is bound at
			// position 1.
			int param = 1;
				
			translator.bindVariable(updateStmt, param++, bpInstanceId, DataType.STRING);
		
			// Run the statement
			updateStmt.execute();
			
			// declare success
			success = true;

		} 
		catch (final SQLException e) {
			// An SQLException is rethrown, translated when a translator was obtained; the finally
			// block rolls back.
			if (translator != null) {
				throw translator.translateException(e, "TaskInstanceId=" + bpInstanceId);
			}
			throw new DatabaseException("SQLException", "TaskInstanceId=" + bpInstanceId, e);
		}
		finally {
			// Close resources
			if (updateStmt != null) {
				try {
					// A failure while closing is ignored so it cannot replace an exception already
					// thrown by the try block.
					updateStmt.close();
				} catch (final SQLException e) {
					/* silently ignore */
				}
			}
			// Any exception before success was set, including a translated SQLException, ends in
			// rollback; only a completed execute commits.
			if(success){
				tx.commit();
			}
			else{
				tx.rollback();
			}
		}		
	}	
}
