/*
 * Serves list queries for one dynamic entity type described by an IEntityDefinition, supplied
 * either to the constructor or later through setDefinition. The definition must be set before any
 * lookup: getServerQName, getListMetaData and getDefinedEntityQName throw a ConfigurationError
 * DatabaseException without it. listAll and listAllWithCursor follow the same steps. Each begins a
 * transaction on the current session and creates a list DAO. It then sets the DAO's list metadata,
 * data columns taken from the entity mapping, inner joins from join filters and the entity QName,
 * and finally runs the caller's criteria.
 */
package com.lorvemex.core.entities.dynamic.factories;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.EntityJoin;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IJoinListFilterMetaData;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.utilities.DynamicEntityUtils;
import com.lorvemex.core.utilities.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Template for dynamic entity servers. Supports per-instance entity
 * definitions.
 * 
 * 
 * @param <K> Primary key class
 * @param <E> Entity class
 */
public class DynamicEntityDBServer<K extends IEntityKey, E extends IKeyedEntity<K>> extends BaseDBServer<K, E>
		implements IDynamicEntityDBServer
{

	/**
	 * List name looked up in the definition's list metadata for listAll; if the definition has no
	 * list of this name, getListMetaData throws UnknownListMethod.
	 */
	protected static final String LIST_ALL_METHOD = "listAll";

	protected static final String LIST_ALL_WITH_CURSOR_METHOD = "listAllWithCursor";

	private static final Logger logger = Logger.getLogger( DynamicEntityDBServer.class );

	/**
	 * Null until set by the one-argument constructor or setDefinition; every QName, mapping and
	 * metadata lookup reads it.
	 */
	private IEntityDefinition definition;

	/**
	 * Create without specifying the entity definition.
	 */
	public DynamicEntityDBServer() {}

	/**
	 * Construct with a per-instance entity definition.
	 * 
	 * @param definition
	 *          the entity definition
	 */
	public DynamicEntityDBServer( final IEntityDefinition definition )
	{
		// Unlike setDefinition, this constructor refuses null, so an instance built this way
		// always starts with a definition.
		if ( definition == null )
		{
			throw new NullPointerException( "Passed a null definition" );
		}
		this.definition = definition;
	}

	/**
	 * The server is identified by the QName of the entity its definition describes.
	 */
	@Override
	public QName getServerQName() throws DatabaseException
	{
		if ( definition == null )
		{
			throw new DatabaseException( "ConfigurationError", "Dynamic entity server does not have a definition" );
		}
		return definition.getDefinedEntityQName();
	}

	/**
	 * Returns every row of the entity, showing each mapped property except id, entityQName and XML
	 * as a data column. Metadata is read before the mapping, so a missing definition fails there
	 * first.
	 */
	public List<IKeyedListElement> listAll( final IListCriteria criteria ) throws DatabaseException
	{
		final IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The transaction opens before any DAO work, and the finally block below always closes it.
		final IDataAccessTransaction transaction = session.beginTransaction();
		try
		{
			final IInMemoryPagedListDAO list = session.createListDAO();
			list.setListMetaData( getListMetaData( LIST_ALL_METHOD ) );

			// A set keeps each property name once even if two mappings resolve to the same name;
			// the resulting column order is not fixed.
			final Set<String> dataColumns = new HashSet<String>();
			final IEntityMapping mapping = getEntityMapping();

			// A definition with no entity mapping cannot produce columns, so the call fails with
			// ConfigurationError naming the entity.
			if ( mapping == null )
			{
				throw new DatabaseException( "ConfigurationError",
						"No mapping returned for dynamic entity: " + getDefinedEntityQName() );
			}

			for ( final IPropertyMapping propMapping : mapping.getPropertyMappings() )
			{
				String propertyName = propMapping.getPropertyName();

				// Handle the case where the property mapping may be missing a name
				if ( propertyName == null )
				{
					// Falls back to the mapping's column-derived name so an unnamed mapping can
					// still become a column.
					propertyName = propMapping.getCaseInsensitiveColumnForProperty();
				}

				if ( propertyName == null )
				{
					// A mapping with neither a property name nor a column-derived name is logged
					// and left out of the columns.
					logger.log( Logger.LOG_WARNING, "Null property name for column name: " + propMapping.getColumnName() );
				}
				else
				{
					// Skip the id, entity QName and XML properties
					if ( propertyName.equals( "id" ) || propertyName.equals( "entityQName" ) || propertyName.equals( "XML" ) )
					{
						// These names are skipped because they are not listed as data columns.
						continue;
					}
					final String name = propertyName;
					dataColumns.add( name );
				}
			}
			list.setDataColumns( dataColumns.toArray( new String[dataColumns.size()] ) );

			// Add join data from list meta data
			final IListMetaData listMetaData = getListMetaData( LIST_ALL_METHOD );
			// Only filters that are IJoinListFilterMetaData become joins, and each one becomes an
			// INNER_JOIN. Other filter types add nothing here.
			for ( final IListFilterMetaData listFilter : listMetaData.getFilterMetaData() )
			{
				if ( listFilter instanceof IJoinListFilterMetaData )
				{
					final IJoinListFilterMetaData joinFilter = ( IJoinListFilterMetaData )listFilter;
					final IEntityJoin join = new EntityJoin( joinFilter.getJoinId(), joinFilter.getJoinEntityQName(), joinFilter
							.getFromPropertyNames(), joinFilter.getToPropertyNames(), JoinType.INNER_JOIN );
					list.addJoin( join );
				}
			}

			// Names the entity the DAO lists, using the same QName as getServerQName.
			list.setEntityQName( this.getDefinedEntityQName() );

			return list.list( criteria );
		}
		finally
		{
			// The commit runs in finally, so the transaction is committed both when list returns
			// and when any step above throws.
			transaction.commit();
		}
	}

	/**
	 * Same column, join and QName setup as listAll, but it uses a cursor list DAO and the
	 * listAllWithCursor list metadata, and returns a cursor list.
	 */
	public ICursorDataList<IKeyedListElement> listAllWithCursor( final IListCriteria criteria ) throws DatabaseException
	{
		final IDataAccessSession session = DataAccessContext.getCurrentSession();
		final IDataAccessTransaction transaction = session.beginTransaction();
		try
		{
			final ICursorListDAO list = session.createCursorListDAO();
			list.setListMetaData( getListMetaData( LIST_ALL_WITH_CURSOR_METHOD ) );

			final Set<String> dataColumns = new HashSet<String>();
			final IEntityMapping mapping = getEntityMapping();

			if ( mapping == null )
			{
				throw new DatabaseException( "ConfigurationError",
						"No mapping returned for dynamic entity: " + getDefinedEntityQName() );
			}

			for ( final IPropertyMapping propMapping : mapping.getPropertyMappings() )
			{
				String propertyName = propMapping.getPropertyName();

				// Handle the case where the property mapping may be missing a name
				if ( propertyName == null )
				{
					propertyName = propMapping.getCaseInsensitiveColumnForProperty();
				}

				if ( propertyName == null )
				{
					logger.log( Logger.LOG_WARNING, "Null property name for column name: " + propMapping.getColumnName() );
				}
				else
				{
					// Skip the id, entity QName and XML properties
					if ( propertyName.equals( "id" ) || propertyName.equals( "entityQName" ) || propertyName.equals( "XML" ) )
					{
						continue;
					}
					final String name = propertyName;
					dataColumns.add( name );
				}
			}
			list.setDataColumns( dataColumns.toArray( new String[dataColumns.size()] ) );

			// Add join data from list meta data
			final IListMetaData listMetaData = getListMetaData( LIST_ALL_WITH_CURSOR_METHOD );
			for ( final IListFilterMetaData listFilter : listMetaData.getFilterMetaData() )
			{
				if ( listFilter instanceof IJoinListFilterMetaData )
				{
					final IJoinListFilterMetaData joinFilter = ( IJoinListFilterMetaData )listFilter;
					final IEntityJoin join = new EntityJoin( joinFilter.getJoinId(), joinFilter.getJoinEntityQName(), joinFilter
							.getFromPropertyNames(), joinFilter.getToPropertyNames(), JoinType.INNER_JOIN );
					list.addJoin( join );
				}
			}

			list.setEntityQName( this.getDefinedEntityQName() );

			return list.list( criteria );
		}
		finally
		{
			// The commit happens before the cursor list is handed back to the caller.
			transaction.commit();
		}
	}

	/**
	 * With no definition this logs an error but still passes null to DynamicEntityUtils instead of
	 * throwing.
	 */
	@Override
	public IEntityMapping getEntityMapping()
	{
		if ( definition == null )
		{
			logger.log( Logger.LOG_ERROR, "Dynamic entity server does not have a definition" );
		}
		return DynamicEntityUtils.getEntityMapping( definition );
	}

	/**
	 * Example: getListMetaData("listAll") on a definition that lacks that list gets null from
	 * DynamicEntityUtils. It then throws UnknownListMethod with "listAll" as the extra argument.
	 */
	@Override
	public IListMetaData getListMetaData( final String listName ) throws DatabaseException
	{
		if ( definition == null )
		{
			throw new DatabaseException( "ConfigurationError", "Dynamic entity server does not have a definition" );
		}

		final IListMetaData lmd = DynamicEntityUtils.getListMetaData( definition, listName );
		if ( lmd != null ) return lmd;

		throw new DatabaseException( "UnknownListMethod", "The specified list method is unknown.", listName );
	}

	/**
	 * Sets the entity definition for this server.
	 * 
	 * @param definition
	 *          the entity definition
	 */
	public void setDefinition( final IEntityDefinition definition )
	{
		// Accepts null, which puts the server back into the state where its lookups throw
		// ConfigurationError.
		this.definition = definition;
	}

	protected QName getDefinedEntityQName() throws DatabaseException
	{
		if ( definition == null )
		{
			throw new DatabaseException( "ConfigurationError", "Dynamic entity server does not have a definition" );
		}
		return definition.getDefinedEntityQName();
	}
}
