package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.CollectionJoin;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class BusinessProcessTypeDBServer extends BaseDBServer<IBusinessProcessTypeKey, IBusinessProcessType>
    implements IBusinessProcessTypeServer
{

    // List IDs for this entity
    public static final String LIST_ALL_METHOD = "listAll";
    public static final String LIST_ALL_BY_CONTEXT_METHOD = "listAllByContext";

    // Constants for the UI context join
    public static final String JOIN_ID_UI_CONTEXT = "UIContextJoin";
    public static final String COLLECTION_ID_UI_CONTEXT = "UIContextsCollection";

    // Properties to be returned by the listAll list
    private static final String[] ALL_COLUMNS_ARRAY = new String[]
    {
        "processTypeId", "name", "implementationType", "description"
    };

    // Make the array into a list for use with the list methods (which need a list!)
    private static final List<String> ALL_COLUMNS = Arrays.asList(ALL_COLUMNS_ARRAY);
    
    // Properties for the list by context items
    private static final String[] ALL_COLUMNS_WITH_CONTEXT = new String[]
    {
        "processTypeId", "name", "implementationType", "description", JOIN_ID_UI_CONTEXT + ":contextName"
    };

    /* (non-Javadoc)
     * @see com.lorvemex.core.servers.BaseServer#getServerQName()
     */
    @Override
    public QName getServerQName() throws DatabaseException
    {
        return BusinessProcessType.ENTITY_QNAME;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.servers.IBaseServer#listAll(com.lorvemex.core.servers.IListCriteria)
     */
    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
    {
        return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
    }



    /* (non-Javadoc)
     * @see com.lorvemex.core.business.process.IBusinessProcessTypeServer#listAllByContext(com.lorvemex.core.servers.IListCriteria)
     */
    @Override
    public List<IKeyedListElement> listAllByContext(IListCriteria criteria) throws DatabaseException
    {
        // Assigned only inside the try block; if the list call throws, the exception leaves the
        // method and this is never returned.
        List<IKeyedListElement> result; // The list that will be returned

        // Set up the list search for the database
        IDataAccessSession session = DataAccessContext.getCurrentSession(); // Get the current session to make it easy to use
        IDataAccessTransaction transaction = session.beginTransaction(); // Start a transaction

        // The transaction is committed in the finally block even when the search fails, so it is
        // always closed after the read.
        try
        {
            // Create the DAO list search
            IInMemoryPagedListDAO list = session.createListDAO();
            // The list metadata for the by-context search is looked up under its own list id,
            // separate from the one used by listAll.
            list.setListMetaData(getListMetaData(LIST_ALL_BY_CONTEXT_METHOD)); // Metadata is set using the list ID
            list.setEntityQName(getServerQName()); // Set the entity type to business process type
            // The last column is prefixed with the join id so the context name is read from the
            // joined UI context collection.
            list.setDataColumns(ALL_COLUMNS_WITH_CONTEXT); // Set the columns we need to come back from the list
            
            // Now set up the join to support this search
            CollectionJoin contextJoin  = new CollectionJoin(JOIN_ID_UI_CONTEXT, BusinessProcessType.ENTITY_QNAME, COLLECTION_ID_UI_CONTEXT, JoinType.LEFT_OUTER_JOIN);
            list.addJoin(contextJoin);
            
            // Results of this list are not cached
            list.setCacheable(false);

            // Then do the search
            result = list.list(criteria);
        }
        finally
        {
            transaction.commit();
        }
        
        return result;
    }
    
}
