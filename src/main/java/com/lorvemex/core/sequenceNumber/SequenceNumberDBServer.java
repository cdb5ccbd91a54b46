/*
 * Reserves numbers from database counter rows keyed by source, application and topic, and lists
 * those rows. getNext reads the stored next value under an update lock and raises it to the
 * caller's minimum if one is given. It then writes back one more than the reserved value, by
 * UPDATE for a known key or by INSERT for an unseen one, and returns the reserved value. Both
 * public database methods join the thread's open DataAccessContext session if there is one,
 * otherwise open their own and close it at the end. Each begins a transaction that its finally
 * block ends.
 */
package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.WrappedDBConnection;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.IInsertQuery;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.InsertQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Allocates and stores sequence numbers using a database
 */
public class SequenceNumberDBServer extends
		BaseDBServer<ISequenceNumberKey, ISequenceNumber> implements
		ISequenceNumberServer
{
	private static final Logger logger = Logger
			.getLogger(SequenceNumberDBServer.class);

	/**
	 * Name passed to getListMetaData in listAll to select the list metadata for the all-rows
	 * listing.
	 */
	public static final String LIST_ALL_METHOD = "listAll";

	/**
	 * Constructor
	 */
	public SequenceNumberDBServer()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.sequenceNumber.ISequenceNumberServer#getNext(com.lorvemex.core.sequenceNumber.ISequenceNumberKey)
	 */
	public ISequenceNumber getNext(ISequenceNumberKey key) throws DatabaseException
	{
		// no minimum value
		return getNext(key, -1);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.sequenceNumber.ISequenceNumberServer#getNext(com.lorvemex.core.sequenceNumber.ISequenceNumberKey, long)
	 */
	public ISequenceNumber getNext(ISequenceNumberKey key, long minimum)
			throws DatabaseException
	{
		// Table and column names come from the mapping registered for the key's type, so the SQL
		// follows the persistence configuration rather than fixed names.
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(key);
		String tableName = entityMapping.getTableName();
		
		IPropertyMapping sourceMapping = entityMapping.getPropertyMapping(ISequenceNumberKey.PROPERTY_SOURCE);
		IPropertyMapping sourceApplicationMapping = entityMapping.getPropertyMapping(ISequenceNumberKey.PROPERTY_SOURCE_APPLICATION);
		IPropertyMapping topicMapping = entityMapping.getPropertyMapping(ISequenceNumberKey.PROPERTY_TOPIC);
		IPropertyMapping nextSequenceNumberMapping = entityMapping.getPropertyMapping(ISequenceNumberKey.PROPERTY_NEXT_SEQUENCE_NUMBER);
		
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		boolean success = true;
		boolean createdSession = false;
		
		// -1 means no row was found; if the select returns nothing it stays -1, and that decides
		// between UPDATE and INSERT below.
		long nextNumber = -1;
		
		PreparedStatement selectStatement = null;
		PreparedStatement updateStatement = null;
		
		IQueryTranslator translator = null;
		
		ResultSet rs = null;
		
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				// Records ownership so the finally block closes only a session opened here, never
				// one the caller is still using.
				createdSession = true;
			}
			
			transaction = session.beginTransaction();

			translator = session.getQueryTranslator();
			
			// Built with LockType.UPDATE_LOCK and run inside the transaction begun above, together
			// with the write that follows, so the read and the write commit or roll back as one.
			ISelectQuery selectQuery = new SelectQuery(translator, LockType.UPDATE_LOCK);
			selectQuery.addColumn(nextSequenceNumberMapping.getColumnName());
			selectQuery.setTableName(tableName);
			selectQuery.addFilter(new ConfiguredFilterClause(sourceMapping.getColumnName(), ComparisonOperators.EQUALS, sourceMapping.getColumnType()));
			selectQuery.addFilter(new ConfiguredFilterClause(sourceApplicationMapping.getColumnName(), ComparisonOperators.EQUALS, sourceApplicationMapping.getColumnType()));
			selectQuery.addFilter(new ConfiguredFilterClause(topicMapping.getColumnName(), ComparisonOperators.EQUALS, topicMapping.getColumnType()));
			
			selectStatement = ((WrappedDBConnection) session.getConnection()).prepareStatement(selectQuery.getSQL(), true);
			// Parameter positions 1 to 3 follow the order in which the three filters were added:
			// source, then application, then topic.
			translator.bindVariable(selectStatement, 1, key.getSource(), sourceMapping.getColumnType());
			translator.bindVariable(selectStatement, 2, key.getSourceApplication(), sourceApplicationMapping.getColumnType());
			translator.bindVariable(selectStatement, 3, key.getTopic(), topicMapping.getColumnType());
			
			rs = selectStatement.executeQuery();
			
			if (rs.next())
			{
				// The mapped column value is expected back as a Long; this is the number to hand
				// out now.
				nextNumber = ((Long) translator.retrieveVariable(rs, nextSequenceNumberMapping)).longValue();
			}
			
			// if there's no row, we will insert one
			boolean doUpdate = nextNumber != -1;
			
			// if we have a minimum number and it's higher than the next number,
			// we will reserve that number.
			if (minimum > -1 && nextNumber < minimum)
			{
				// Raises the value to the minimum. Example: stored 7 with minimum 10 reserves 10
				// and stores 11; stored 7 with minimum 3 reserves 7 and stores 8; no row with
				// minimum 5 reserves 5 and inserts 6.
				nextNumber = minimum;
			}
			
			if (doUpdate)
			{
				IUpdateQuery updateQuery = new UpdateQuery(translator, LockType.UPDATE_LOCK);
				updateQuery.setTableName(tableName);
				updateQuery.addColumn(nextSequenceNumberMapping.getColumnName());
				updateQuery.addFilter(new ConfiguredFilterClause(sourceMapping.getColumnName(), ComparisonOperators.EQUALS, sourceMapping.getColumnType()));
				updateQuery.addFilter(new ConfiguredFilterClause(sourceApplicationMapping.getColumnName(), ComparisonOperators.EQUALS, sourceApplicationMapping.getColumnType()));
				updateQuery.addFilter(new ConfiguredFilterClause(topicMapping.getColumnName(), ComparisonOperators.EQUALS, topicMapping.getColumnType()));

				updateStatement = ((WrappedDBConnection) session.getConnection()).prepareStatement(updateQuery.getSQL(), true);
				// In the UPDATE the SET value is parameter 1 and the three key filters are 2 to 4,
				// so the stored counter moves one past the number being returned.
				translator.bindVariable(updateStatement, 1, nextNumber + 1, nextSequenceNumberMapping.getColumnType());
				translator.bindVariable(updateStatement, 2, key.getSource(), sourceMapping.getColumnType());
				translator.bindVariable(updateStatement, 3, key.getSourceApplication(), sourceApplicationMapping.getColumnType());
				translator.bindVariable(updateStatement, 4, key.getTopic(), topicMapping.getColumnType());
			}
			else
			{
				if (nextNumber == -1)
				{
					// No row and no minimum: the first number reserved for a new key is 1, and 2
					// is stored.
					nextNumber = 1;
				}
				
				IInsertQuery insertQuery = new InsertQuery(translator);
				insertQuery.setTableName(tableName);
				insertQuery.addColumn(sourceMapping.getColumnName());
				insertQuery.addColumn(sourceApplicationMapping.getColumnName());
				insertQuery.addColumn(topicMapping.getColumnName());
				insertQuery.addColumn(nextSequenceNumberMapping.getColumnName());
				
				updateStatement = ((WrappedDBConnection) session.getConnection()).prepareStatement(insertQuery.getSQL(), true);
				translator.bindVariable(updateStatement, 1, key.getSource(), sourceMapping.getColumnType());
				translator.bindVariable(updateStatement, 2, key.getSourceApplication(), sourceApplicationMapping.getColumnType());
				translator.bindVariable(updateStatement, 3, key.getTopic(), topicMapping.getColumnType());
				// Here the binding order is the insert's column order: key parts first, counter
				// last.
				translator.bindVariable(updateStatement, 4, nextNumber + 1, nextSequenceNumberMapping.getColumnType());
			}
			
			updateStatement.execute();
			
			logger.log(Logger.LOG_DEBUG, String.format("Next sequence number for key '%s': '%s' (min '%s')", key, Long.valueOf(nextNumber), Long.valueOf(minimum)));
			
			// Returns the reserved value itself, while the row now holds that value plus one for
			// the next caller.
			return new SequenceNumber(key.getSource(), key.getSourceApplication(), key.getTopic(), nextNumber);
		}
		catch (SQLException sqle)
		{
			success = false;
			// Clearing success before rethrowing makes the finally block roll back; the session's
			// translator converts the SQLException and adds the key to the message.
			throw translator.translateException(sqle, "Key=" + key.toString());
		}
		catch (DatabaseException de)
		{
			success = false;
			throw de;
		}
		finally
		{
			// Resources close first, then the transaction ends: commit while success is still
			// true, otherwise rollback, so a failed write leaves the counter unchanged.
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(selectStatement);
			DatabaseUtils.safeCloseStatement(updateStatement);
			
			if (success)
			{
				DatabaseUtils.safeCommit(transaction);
			}
			else
			{
				DatabaseUtils.safeRollback(transaction);
			}
			
			if (createdSession)
			{
				DatabaseUtils.safeClose(session);
			}
		}
	}

	/**
	 * Retrieves a list of source name-application-topic-next sequence number tuples from the database.
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.lorvemex.core.servers.IServer#listAll(com.lorvemex.core.servers.IListCriteria)
	 */
	public List<IKeyedListElement> listAll(IListCriteria aCriteria)
			throws DatabaseException
	{
		IDataAccessTransaction tx = null;
		IDataAccessSession session = null;
		boolean createdSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				createdSession = true;
			}
			
			tx = session.beginTransaction();
			
			// The list DAO gets the listAll metadata, the four property names as data columns and
			// SequenceNumber's entity name, then runs the caller's criteria.
			IInMemoryPagedListDAO aList = session.createListDAO();
			aList.setListMetaData(getListMetaData(LIST_ALL_METHOD));
			aList.setDataColumns(
					new String[] { ISequenceNumberKey.PROPERTY_SOURCE, ISequenceNumberKey.PROPERTY_SOURCE_APPLICATION, ISequenceNumberKey.PROPERTY_TOPIC, ISequenceNumberKey.PROPERTY_NEXT_SEQUENCE_NUMBER });
			aList.setEntityQName(SequenceNumber.ENTITY_QNAME);
			
			return aList.list(aCriteria);
		}
		finally
		{
			// Commits whether list returned or threw, since there is no catch, and closes the
			// session only if this method opened it.
			DatabaseUtils.safeCommit(tx);
			
			if (createdSession)
			{
				DatabaseUtils.safeClose(session);
			}
		}
	}
}
