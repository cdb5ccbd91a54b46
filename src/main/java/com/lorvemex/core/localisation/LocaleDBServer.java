package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServerContentInfoSupport;

import java.util.List;

/**
 * The locale server component of the Locale support :<br/>
 * <p/>
 *    The functionality provide extends beyond the simple <b>'CRUD'</b><br/>
 *    <i>(Create/Retrieve/Update/Delete)</i>.<br/>
 *    It provides the list functionality including SQL meta data to be used 
 *    for viewing and user selection for client application functionality<br/>
 *    <b>i.e</b> User selectable option for view publication.
 *    <p/>
 *    As part of the client server system, it is a extension of the abstract <b>'BaseDBServer'</b><br/>
 *    base default implementation and its interface {@link com.lorvemex.core.servers.IServer} . It provides the
 *    functional interface for supporting the basic CRUD for the server entity's 
 *    associated entity objects as well as the more complex list access.
 *    <p/>
 *    @lorvemex.core.server
 */
public class LocaleDBServer 
    extends BaseDBServer<ILocaleKey,ILocale> 
    implements ILocaleServer, IServerContentInfoSupport
{
    /**
     * The name of the primary 'List' center of the locale object, which is used in this case
     * The only list method supported
     */
    public static final String LIST_ALL_METHOD = "listAll";
    
    /**
     * Retrieves the list of locales. This list is not based
     * on any criterea and lists all the locales supported by the system.
     * 
     * @lorvemex.core.method
     */
    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria)
        throws DatabaseException
    {
        // This uses the session already bound to the current context, rather than opening one, so
        // it does not close it.
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        
        // The transaction is committed in the finally block even when listing throws, because the
        // work done here only reads data.
        IDataAccessTransaction transaction = session.beginTransaction();
        
        try
        {
            // Initialise the list DAO for the item
            IInMemoryPagedListDAO dao = session.createListDAO();
            
            // Obtain the list meta data for the named list
            dao.setListMetaData(this.getListMetaData(LIST_ALL_METHOD));
            
            // Initialise the data columns from the meta data
            dao.setDataColumns(new String[] {"id",
                "country",
                "language",
                "variant",
                "description"});
            
            // Next, set the entity name to base the query on the entity associated with the list
            dao.setEntityQName(Locale.ENTITY_QNAME);
    
            // Invoke the list functionality
            return dao.list(criteria);
        }
        finally
        {
            // Commit runs on both success and failure; if commit itself throws, that exception
            // replaces any exception raised by dao.list.
            transaction.commit();
        }
    }
}
