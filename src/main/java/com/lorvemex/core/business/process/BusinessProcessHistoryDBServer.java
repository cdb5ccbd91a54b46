/*
 * Lists and deletes business process history rows in a database. listAll passes the fixed column
 * set and the name listAll to the inherited list query. purge deletes every row of one process
 * instance in its own transaction, opened on the current data access session. Both rely on the
 * entity QName from getServerQName, which purge also uses to look up the table mapping.
 */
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

public class BusinessProcessHistoryDBServer extends BaseDBServer<IBusinessProcessHistoryKey, IBusinessProcessHistory> implements IBusinessProcessHistoryServer
{

	@Override
	public QName getServerQName() throws DatabaseException
	{
		return BusinessProcessHistory.ENTITY_QNAME;
	}
	
	/**
	 * Name of the list all method
	 */
	public static final String LIST_ALL_METHOD = "listAll";
	
	/**
	 * These are the columns fetched for each listAll element; eventId, the entity key, is not
	 * among them.
	 */
	private static final List<String>
			ALL_COLUMNS = Arrays.asList(new String[]
					{
						"eventType", "eventTime", "businessProcessId",
						"processInstanceId",
					"activityId", "activityInstanceRef", "outcome"
					});
	
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria)
			throws DatabaseException
	{
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}

	@Override
	public void purge(String bpInstanceId) throws DatabaseException
	{
		PreparedStatement updateStmt = null;
		IQueryTranslator translator = null;
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(
				this.getServerQName());
		IDataAccessTransaction tx = null;
		// Set only after execute returns, so the finally block commits only when the delete ran
		// and rolls back on any failure before that.
		boolean success = false;
		try
		{
			IDataAccessSession session = DataAccessContext.getCurrentSession();
			tx = session.beginTransaction();
			IDBConnection conn = (IDBConnection) session.getConnection();
			translator = conn.getQueryTranslator();
			DeleteQuery query = new DeleteQuery(translator);
			query.setTableName(entityMapping.getTableName());
			// The single filter column gives the delete one bind parameter, bound as index 1
			// below, so only rows whose Process_Instance_Id equals bpInstanceId are removed.
			query.addFilterColumn("Process_Instance_Id");
			updateStmt = conn.prepareStatement(query.getSQL(), true);
			translator.bindVariable(updateStmt, 1, bpInstanceId,
					DataType.STRING);
			updateStmt.execute();
			success = true;
		}
		catch (SQLException e)
		{
			if (translator != null)
			{
				throw translator.translateException(e, "TaskInstanceId="
						+bpInstanceId);
			}
		}
		finally
		{
			// The statement is closed before the transaction ends, and a close failure is ignored
			// so that commit or rollback still runs.
			if (updateStmt != null)
			{
				try
				{
					updateStmt.close();
				}
				catch (SQLException e)
				{
				}
			}
			if (success)
			{
				tx.commit();
			}
			else
			{
				tx.rollback();
			}
		}
		
	}

}
