/*
 * Lists web service containers from the database for the container server. listAll takes the
 * current data access session, opens a transaction, sets up an in-memory paged list DAO with the
 * list metadata registered for the listAll method, and returns the elements the DAO produces for
 * the given criteria.
 */
package com.lorvemex.core.webService.mgmt.container;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * Database server implementation for the web service containerServer.
 * 
 * 
 */

public class WebServiceContainerDBServer extends BaseDBServer<IWebServiceContainerKey, IWebServiceContainer> implements
        IWebServiceContainerServer
{

    public static final String LIST_ALL_METHOD = "listAll";

    public WebServiceContainerDBServer()
    {
        // empty
    }

    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
    {
        // - start a session and transaction
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction transaction = session.beginTransaction();
        try
        {
            // - create the list DAO
            IInMemoryPagedListDAO dao = session.createListDAO();

            // - configure it
            dao.setListMetaData(getListMetaData(LIST_ALL_METHOD));

            // Only the two key columns are named as data columns for the listed elements.
            dao.setDataColumns(new String[] { "containerName", "containerType" });

            dao.setEntityQName(WebServiceContainer.ENTITY_QNAME);

            // - return the results
            return dao.list(criteria);
        }
        finally
        {
            // Runs on both normal return and exception, so the transaction is ended with a commit
            // either way, and an exception from list still propagates afterwards.
            transaction.commit();
        }
    }
    
}
