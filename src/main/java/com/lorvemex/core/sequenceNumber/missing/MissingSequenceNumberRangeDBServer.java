/*
 * Stores and maintains ranges of sequence numbers that have not arrived, per source, source
 * application and topic, on top of the generic BaseDBServer list machinery. checkRangeExists and
 * updateRange use hand-built SQL on the MissingSequenceNumberRanges table, each in its own
 * transaction that is committed in a finally block. listAll and listMissingSequenceNumberRanges go
 * through the base list method with a fixed column list. purge deletes old rows in batches, then
 * uses listMissingSequenceNumberRanges to rebuild or delete the matching recipient sequence number
 * status records. The purge batch size is a static value shared by every instance.
 */
package com.lorvemex.core.sequenceNumber.missing;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.query.IOrderByColumn;
import com.lorvemex.core.database.query.OrderByColumn;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.DateValueFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.StartDateValueFilter;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.sequenceNumber.ISequenceNumberKey;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;
import com.lorvemex.core.sequenceNumber.SequenceNumberRange;
import com.lorvemex.core.sequenceNumber.status.IRecipientSequenceNumberStatus;
import com.lorvemex.core.sequenceNumber.status.IRecipientSequenceNumberStatusKey;
import com.lorvemex.core.sequenceNumber.status.IRecipientSequenceNumberStatusServer;
import com.lorvemex.core.sequenceNumber.status.RecipientSequenceNumberStatus;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IOrderByProperty;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public class MissingSequenceNumberRangeDBServer extends
		BaseDBServer<IMissingSequenceNumberRangeKey, IMissingSequenceNumberRange> implements
		IMissingSequenceNumberRangeServer
{
	/* Constants */
	public static final String LIST_ALL_METHOD = "listAll";

	private static final Logger logger = Logger.getLogger( MissingSequenceNumberRangeDBServer.class );

	/**
	 * Configuration key read into PURGE_BATCH_SIZE by the static initializer only, so changing the
	 * property later does not change the batch size of a loaded class.
	 */
	public static final String PROPERTY_NAME_PURGE_VALUE = "MissingSequenceNumberRange.PurgeLimit";

	private static final int DEFAULT_PURGE_LIMIT = 100000;
	
	private static final int MINIMUM_PURGE_LIMIT = 100;

	/**
	 * Not final: purge lowers it in place to MINIMUM_PURGE_LIMIT when the configured value is
	 * below 100, so the warning is logged only on the first purge after load. It sets both how
	 * many rows are listed and how many are deleted per pass.
	 */
	private static int PURGE_BATCH_SIZE = PropertyRegistry.getCoreConfigs().getIntProperty( PROPERTY_NAME_PURGE_VALUE,
			DEFAULT_PURGE_LIMIT );

	/* (non-Javadoc)
	 * @see com.lorvemex.core.servers.BaseDBServer#getServerQName()
	 */
	@Override
	public QName getServerQName() throws DatabaseException
	{
		return MissingSequenceNumberRange.ENTITY_QNAME;
	}

	/**
	 * Property names returned by listAll; listMissingSequenceNumberRanges reads "end" from each
	 * element's data, so removing it here would leave that value missing.
	 */
	private static final List<String> ALL_COLUMNS = Arrays.asList(
			"source",
			"sourceApplication",
			"topic",
			"start",
			"end"
			);

	/**
	 * Both purge and listMissingSequenceNumberRanges list through here, so their filters, paging
	 * and sort order reach the base list only via the criteria they build.
	 */
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		return list( LIST_ALL_METHOD , criteria , ALL_COLUMNS, false );
	}

	/**
	 * Finds the stored range containing sequenceNumber for the key, with both bounds inclusive: a
	 * stored range 10–20 matches 10, 15 and 20 but not 21. Returns null when no row matches; if
	 * several match, only the first row read is used, in whatever order the database returns them.
	 * The transaction is committed in finally even when the query fails.
	 */
	@Override
	public IMissingSequenceNumberRange checkRangeExists(ISequenceNumberKey sequenceNumberKey, long sequenceNumber) throws DatabaseException
	{
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		IDBConnection connection = (IDBConnection)session.getConnection();
		IQueryTranslator translator = connection.getQueryTranslator();
		try
		{
			// Range_Start and Range_End go through escapeReservedWords so the connection's
			// translator can quote them for its database; the other column names are used as
			// written.
			String sql = "SELECT " + translator.escapeReservedWords("Range_Start") + ", " + translator.escapeReservedWords("Range_End") + " " +
					"FROM MissingSequenceNumberRanges " +
					"WHERE Source = ? and Source_Application = ? and Topic = ? and " + translator.escapeReservedWords("Range_Start") + " <= ? and " +
					translator.escapeReservedWords("Range_End") + " >= ?";
			stmt = connection.prepareStatement( sql, true );
			
			// Bind order must follow the placeholders: the three key strings, then the same number
			// twice for the lower-bound and upper-bound tests.
			int i = 1;
			translator.bindVariable( stmt, i++, sequenceNumberKey.getSource(), DataType.STRING );
			translator.bindVariable( stmt, i++, sequenceNumberKey.getSourceApplication(), DataType.STRING );
			translator.bindVariable( stmt, i++, sequenceNumberKey.getTopic(), DataType.STRING );
			translator.bindVariable( stmt, i++, sequenceNumber, DataType.LONG );
			translator.bindVariable( stmt, i++, sequenceNumber, DataType.LONG );
			
			rs = stmt.executeQuery();
			IMissingSequenceNumberRange missing = null;
			if (rs.next())
			{
				// The result takes its source, application and topic from the argument key and
				// only the two bounds from the row.
				missing = (IMissingSequenceNumberRange)EntityFactory.getInstance().getEntityByName( MissingSequenceNumberRange.ENTITY_QNAME );
				missing.setSource(sequenceNumberKey.getSource());
				missing.setSourceApplication(sequenceNumberKey.getSourceApplication());
				missing.setTopic(sequenceNumberKey.getTopic());
				missing.setStart((Long)translator.retrieveVariable( rs, new PropertyMapping( "Range_Start", DataType.LONG )));
				missing.setEnd((Long)translator.retrieveVariable( rs, new PropertyMapping( "Range_End", DataType.LONG )));
			}
			return missing;
		}
		catch (SQLException e)
		{
			DatabaseException de = translator.translateException( e );
			throw de;
		}
		catch (UnknownEntityException e)
		{
			// Factory and validation failures while building the entity are both reported as
			// FailedToLoad, with the key in the message.
			throw new DatabaseException( "FailedToLoad", "Failed to find latest sequence number for (" + sequenceNumberKey.getSource() + "," +
					sequenceNumberKey.getSourceApplication() + "," + sequenceNumberKey.getTopic() + ")", e );
		}
		catch (PropertyValidationException e)
		{
			throw new DatabaseException( "FailedToLoad", "Failed to find latest sequence number for (" + sequenceNumberKey.getSource() + "," +
					sequenceNumberKey.getSourceApplication() + "," + sequenceNumberKey.getTopic() + ")", e );
		}
		finally
		{
			DatabaseUtils.safeCloseResultSet( rs );
			DatabaseUtils.safeCloseStatement( stmt );
			transaction.commit();
		}
	}
	
	/**
	 * Changes only Range_End of the row found by source, source application, topic and
	 * Range_Start, so the start cannot be moved with this call. If no row matches, zero rows are
	 * updated and no error is raised.
	 */
	@Override
	public void updateRange(IMissingSequenceNumberRange range) throws DatabaseException
	{
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		IDBConnection connection = (IDBConnection)session.getConnection();
		IQueryTranslator translator = connection.getQueryTranslator();
		try
		{
			String sql = "UPDATE MissingSequenceNumberRanges SET " + translator.escapeReservedWords("Range_End") + " = ? " +
					"WHERE Source = ? AND Source_Application = ? AND Topic = ? AND " + translator.escapeReservedWords("Range_Start") + " = ?";
			stmt = connection.prepareStatement( sql, true );
			
			// The new end is bound first, followed by the four WHERE values in placeholder order.
			int i = 1;
			translator.bindVariable( stmt, i++, range.getEnd(), DataType.LONG );
			translator.bindVariable( stmt, i++, range.getSource(), DataType.STRING );
			translator.bindVariable( stmt, i++, range.getSourceApplication(), DataType.STRING );
			translator.bindVariable( stmt, i++, range.getTopic(), DataType.STRING );
			translator.bindVariable( stmt, i++, range.getStart(), DataType.LONG );
			
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			DatabaseException de = translator.translateException( e );
			throw de;
		}
		finally
		{
			DatabaseUtils.safeCloseResultSet( rs );
			DatabaseUtils.safeCloseStatement( stmt );
			transaction.commit();
		}
	}

	/**
	 * Deletes missing ranges whose purge-date column is before purgeDate, in passes of
	 * PURGE_BATCH_SIZE rows, and returns the total deleted. Each pass first lists the rows it is
	 * about to delete to learn their source, application and topic, deletes them, then refreshes
	 * those streams' recipient status for this service's device id. A full pass is committed
	 * before the next starts, so a later failure rolls back only the current pass.
	 */
	public int purge(Date purgeDate) throws DatabaseException
	{
		if(PURGE_BATCH_SIZE < MINIMUM_PURGE_LIMIT)
		{
			logger.log(Logger.LOG_WARNING, "PURGE_BATCH_SIZE ("+PURGE_BATCH_SIZE+") is smaller than MINIMUM_PURGE_LIMIT ("+MINIMUM_PURGE_LIMIT+"), default is set to MINIMUM_PURGE_LIMIT ("+MINIMUM_PURGE_LIMIT+")");
			PURGE_BATCH_SIZE=MINIMUM_PURGE_LIMIT;
		}
		
		// The delete's filter column is the first property mapping flagged as purge date; without
		// one no WHERE clause can be built, so purge stops here.
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping( MissingSequenceNumberRange.ENTITY_QNAME );

		IPropertyMapping purgeDateMapping = null;

		for ( IPropertyMapping mapping : entityMapping.getPropertyMappings() )
		{
			if ( mapping.getIsPurgeDate() )
			{
				purgeDateMapping = mapping;
				break;
			}
		}

		if ( purgeDateMapping == null )
		{
			throw new DatabaseException( "MustHavePurgeDateMapping" , "No purge date property mapping exists for the entity." );
		}

		// Recipient used in every status key built below, so only status records for this
		// configured device are refreshed or deleted.
		String serviceDeviceId = PropertyRegistry.getCoreConfigs().getProperty( "Service.DeviceID" , "" );
		
		IPropertyMapping propertyMappingSource = getPropertyMapping( entityMapping , "source" );
		IPropertyMapping propertyMappingSourceApplication = getPropertyMapping( entityMapping , "sourceApplication" );
		IPropertyMapping propertyMappingTopic = getPropertyMapping( entityMapping , "topic" );
		IPropertyMapping propertyMappingStart = getPropertyMapping( entityMapping , "start" );

		// The delete sorts by column names and the list by property names, over the same four
		// fields in the same direction; with the shared page info, both are built to cover the
		// same batch of rows.
		IOrderByColumn[] orderbyColumns = new IOrderByColumn[]
		{
			new OrderByColumn( propertyMappingSource.getColumnName(), SortDirection.ASCENDING ),
			new OrderByColumn( propertyMappingSourceApplication.getColumnName(), SortDirection.ASCENDING ),
			new OrderByColumn( propertyMappingTopic.getColumnName(), SortDirection.ASCENDING ),
			new OrderByColumn( propertyMappingStart.getColumnName(), SortDirection.ASCENDING )
		};
		
		List<IOrderByProperty> orderbyProperties = new ArrayList<IOrderByProperty>();
		orderbyProperties.add( new OrderByProperty( propertyMappingSource.getPropertyName(), SortDirection.ASCENDING ));
		orderbyProperties.add( new OrderByProperty( propertyMappingSourceApplication.getPropertyName(), SortDirection.ASCENDING ));
		orderbyProperties.add( new OrderByProperty( propertyMappingTopic.getPropertyName(), SortDirection.ASCENDING ));
		orderbyProperties.add( new OrderByProperty( propertyMappingStart.getPropertyName(), SortDirection.ASCENDING ));

		// The delete filters on the purge-date column directly, while the list uses the
		// "StartDate" filter; both compare with LESS_THAN against purgeDate.
		ConfiguredFilterClause clause = new ConfiguredFilterClause( purgeDateMapping.getColumnName(), ComparisonOperators.LESS_THAN,
				DataType.DATE );
		IListFilter purgeDateFilter = new DateValueFilter( "StartDate", purgeDate );
		purgeDateFilter.setComparisonOperator( ComparisonOperators.LESS_THAN );

		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		IDBConnection connection = (IDBConnection)session.getConnection();

		boolean success = true;

		PreparedStatement stmt = null;
		
		IRecipientSequenceNumberStatusServer recipientSequenceNumberStatusServer;
		try
		{
			recipientSequenceNumberStatusServer = (IRecipientSequenceNumberStatusServer)EntityServerProxy.getServer(RecipientSequenceNumberStatus.ENTITY_QNAME);
		}
		catch ( UnknownServerException e )
		{
			throw new DatabaseException(e);
		}

		try
		{
			// The page always starts at offset 0: rows deleted in one pass no longer match the
			// filter, so the next pass's first page is the next batch.
			IPageInfo pageInfo = new PageInfo( 0, PURGE_BATCH_SIZE );
			IQueryTranslator translator = connection.getQueryTranslator();

			IListCriteria listCriteria = new ListCriteria();
			listCriteria.setPageInfo( pageInfo );
			listCriteria.getFilters().add( purgeDateFilter );
			listCriteria.setOrderByProperties( orderbyProperties );
			listCriteria.setDisableCache(true);

			IDeleteQuery query = new DeleteQuery( translator, pageInfo );
			query.setTableName( entityMapping.getTableName() );
			query.addFilter( clause );
			query.setOrderByColumns( orderbyColumns );

			// Prepared and bound once, then executed again in every pass.
			stmt = connection.prepareStatement( query.getSQL(), true );
			translator.bindVariable( stmt, 1, purgeDate, DataType.DATE );

			int currentDeleted = 0;
			int totalResults = 0;
			
			// Cut-off handed to listMissingSequenceNumberRanges, DEFAULT_MISSING_DAYS days before
			// the time purge starts; it stays fixed across all passes.
			Date startDateForMissing = DateUtils.addDays(DateUtils.getNow(), -DEFAULT_MISSING_DAYS);
			
			do
			{
				// Keys are gathered before the delete because the rows are gone afterwards; the
				// HashSet keeps one entry per key that compares equal, so many ranges of one
				// stream lead to a single status refresh per pass.
				Set<IRecipientSequenceNumberStatusKey> recipientSequenceNumberStatusKeySet = new HashSet<IRecipientSequenceNumberStatusKey>();
				List<IKeyedListElement> toBeDeletedList = listAll(listCriteria);
				for (IKeyedListElement elem : toBeDeletedList)
				{
					try
					{
						IMissingSequenceNumberRangeKey elemKey = (IMissingSequenceNumberRangeKey)elem.getKey();
						IRecipientSequenceNumberStatusKey key = (IRecipientSequenceNumberStatusKey)EntityFactory.getInstance().getEntityKeyByName( RecipientSequenceNumberStatus.ENTITY_QNAME );
						key.setSource(elemKey.getSource());
						key.setSourceApplication(elemKey.getSourceApplication());
						key.setTopic(elemKey.getTopic());
						key.setRecipient(serviceDeviceId);
						recipientSequenceNumberStatusKeySet.add(key);
					}
					catch ( UnknownEntityException e )
					{
						throw new DatabaseException(e);
					}
				}

				
				currentDeleted = stmt.executeUpdate();
				totalResults += currentDeleted;
				
				for (IRecipientSequenceNumberStatusKey recipientSequenceNumberStatusKey : recipientSequenceNumberStatusKeySet)
				{
					try
					{
						// The status is loaded with an update lock and its missing list rebuilt
						// from the ranges still stored; when none remain, the status record is
						// deleted rather than saved with an empty list.
						IRecipientSequenceNumberStatus recipientSequenceNumberStatus = recipientSequenceNumberStatusServer.load(recipientSequenceNumberStatusKey, LockType.UPDATE_LOCK);
						List<ISequenceNumberRange> missings = listMissingSequenceNumberRanges(recipientSequenceNumberStatusKey.getSource(),
								recipientSequenceNumberStatusKey.getSourceApplication(), recipientSequenceNumberStatusKey.getTopic(), startDateForMissing);
						if (missings.size() > 0)
						{
							recipientSequenceNumberStatus.setMissingList(missings);
							recipientSequenceNumberStatusServer.save(recipientSequenceNumberStatus);
						}
						else
						{
							recipientSequenceNumberStatusServer.delete(recipientSequenceNumberStatusKey);
						}
					}
					catch (NoSuchRecordException e)
					{
						// A stream with no status record for this recipient is skipped.
						continue;
					}
				}

				
				// A full batch means more rows may remain. With a batch of 100000 and 250000 old
				// rows, the passes delete 100000, 100000 and 50000; the first two are committed
				// here, the last in finally, and purge returns 250000.
				if ( currentDeleted >= PURGE_BATCH_SIZE )
				{
					transaction.commit();
					transaction = session.beginTransaction();
				}
			}
			while ( currentDeleted >= PURGE_BATCH_SIZE );

			return totalResults;
		}
		catch ( SQLException e )
		{
			// Only SQL and database errors mark failure; the finally block then rolls back the
			// current pass instead of committing it.
			success = false;
			throw new DatabaseException( "SQLException" , "SQL Exception - please see error log for details." , e );
		}
		catch ( DatabaseException ex )
		{
			success = false;
			throw ex;
		}
		finally
		{
			if ( success )
			{
				transaction.commit();
			}
			else
			{
				transaction.rollback();
			}

			DatabaseUtils.safeCloseStatement( stmt );
		}
	}

	/**
	 * Turns a missing property mapping into InvalidEntityMapping; purge makes these lookups before
	 * opening its transaction, so a bad mapping fails before any row is touched.
	 */
	private IPropertyMapping getPropertyMapping(IEntityMapping entityMapping, String property) throws DatabaseException
	{
		IPropertyMapping propertyMapping = entityMapping.getPropertyMapping( property );
		if (propertyMapping == null)
		{
			throw new DatabaseException("InvalidEntityMapping", "The mapping for the entity is invalid.", "Missing mapping for property " + property);
		}
		return propertyMapping;
	}

	/**
	 * Returns the stored ranges for one source, application and topic, filtered by
	 * startDateForMissing and sorted by start ascending. Each SequenceNumberRange takes source,
	 * application, topic and start from the element's key and its end from the "end" data entry.
	 */
	@Override
	public List<ISequenceNumberRange> listMissingSequenceNumberRanges(String source, String sourceApplication, String topic, Date startDateForMissing) throws DatabaseException
	{
		IListCriteria criteria = new ListCriteria();
		criteria.getFilters().add(new TextValueFilter("Source", source));
		criteria.getFilters().add(new TextValueFilter("SourceApplication", sourceApplication));
		criteria.getFilters().add(new TextValueFilter("Topic", topic));
		criteria.getFilters().add(new StartDateValueFilter("StartDate", startDateForMissing));
		criteria.addOrderByProperty(new OrderByProperty("start", SortDirection.ASCENDING));
		
		List<ISequenceNumberRange> missings = new ArrayList<ISequenceNumberRange>();
		List<IKeyedListElement> missingsList = listAll( criteria );
		for (IKeyedListElement elem : missingsList)
		{
			IMissingSequenceNumberRangeKey rangeKey = (IMissingSequenceNumberRangeKey)elem.getKey();
			
			missings.add(new SequenceNumberRange(rangeKey.getSource(), rangeKey.getSourceApplication(),
					rangeKey.getTopic(), rangeKey.getStart(), (Long)elem.getData().get("end")));
		}
		return missings;
	}
}
