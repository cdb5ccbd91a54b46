/*
 * Lists entity mappings stored in the database. Each method opens a transaction on the current
 * data access session and commits it in a finally block, so the commit runs whether or not the
 * list query throws. listAll returns id, mapped entity name, table name and version for each
 * mapping. listAllWithChildTables adds the table name of each child table, reached through a left
 * outer join on the mappings' child tables collection.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.CollectionJoin;
import com.lorvemex.core.database.list.ICollectionJoin;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * EntityMappingDBServer
 * 
 * DB server to retrieve entity mappings from the database
 */
public class EntityMappingDBServer extends BaseDBServer<IEntityMappingKey, IEntityMapping> implements IEntityMappingServer
{

	/**
	 * List meta data names
	 */
	public static final String LIST_ALL_METHOD = "listAll";
	public static final String LIST_ALL_WITH_CHILD_TABLES = "listAllWithChildTables";
	
	private static final String CHILD_TABLES_JOIN_ID = "CTJ";
	private static final String CHILD_TABLES_COLLECTION_ID = "ChildTablesList";
                          
    public static final String[] LIST_ALL_DATA_COLUMNS = { "id", "mappedEntityQName", "tableName", "version" };

    /**
     * Join-qualified column that reads tableName from the rows joined under CHILD_TABLES_JOIN_ID
     * rather than from the mapping's own table.
     */
    public static final String CHILD_TABLE_NAME_PROPERTY = DatabaseUtils.createJoinProperty(CHILD_TABLES_JOIN_ID, "tableName");

 
	/**
	 * Returns a simple list of entity mappings
	 */
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		try
		{
		    // create list of entity mappings
		    IInMemoryPagedListDAO list = session.createListDAO();
		    
	        list.setListMetaData( getListMetaData( LIST_ALL_METHOD ) );
		    list.setDataColumns( LIST_ALL_DATA_COLUMNS );
		    list.setEntityQName( EntityMapping.ENTITY_QNAME );
		    
		    return list.list( criteria );
		}
		finally
		{
			transaction.commit();
		}
		
	}
	
	public List<IKeyedListElement> listAllWithChildTables(IListCriteria criteria) throws DatabaseException
	{
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		try
		{
	        // build set of data columns
	        String[] allColumns = new String[LIST_ALL_DATA_COLUMNS.length + 1];
	        // Copies the four base columns and appends the child table name as a fifth, so the
	        // base columns keep the same positions as in listAll.
	        for( int index = 0; index < LIST_ALL_DATA_COLUMNS.length; index++ )
	        {
	        	allColumns[index] = LIST_ALL_DATA_COLUMNS[index];
	        }
	        allColumns[ LIST_ALL_DATA_COLUMNS.length ] = CHILD_TABLE_NAME_PROPERTY;

		    // create list that will join onto the records
		    IInMemoryPagedListDAO list = session.createListDAO();
		    
	        list.setListMetaData( getListMetaData( LIST_ALL_WITH_CHILD_TABLES ) );
		    list.setDataColumns( allColumns );
		    list.setEntityQName( EntityMapping.ENTITY_QNAME );
	        
	        // join to get list of child tables
	        ICollectionJoin childTablesJoin = new CollectionJoin( CHILD_TABLES_JOIN_ID, EntityMapping.ENTITY_QNAME, CHILD_TABLES_COLLECTION_ID, JoinType.LEFT_OUTER_JOIN );
	        // The left outer join keeps mappings that have no child tables in the result. addJoin
	        // takes an IEntityJoin, hence the cast.
	        list.addJoin( (IEntityJoin) childTablesJoin );
	        
		    return list.list( criteria );
		}
		finally 
		{
        	transaction.commit();
		}
	}
	
}
