/*
 * Reads process connection definitions from the database. listAll returns a paged list of id and
 * name columns, and load fetches one definition inside a transaction. Both methods begin a
 * transaction on a data access session and end it in a finally block.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;

import java.util.List;

/**
 * Implementation for <code>IServer</code> for reading and persisting
 * Process Connection Definitions from a DB source.  
 */
public class ProcessConnectionsDefDBServer
    extends BaseDBServer<IProcessConnectionsDefKey, IProcessConnectionsDef>
    implements IProcessConnectionsDefServer
{
    public static final String LIST_ALL_METHOD = "listAll";
    
    public List<IKeyedListElement> listAll(final IListCriteria criteria)
        throws DatabaseException 
    {
        // Uses the context's current session; unlike load, this method never opens a session of
        // its own.
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction transaction = session.beginTransaction();

        try
        {
            IInMemoryPagedListDAO list = session.createListDAO();
            list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            // Only these two columns are read for each row of the list.
            list.setDataColumns(new String[] {"processConnectionsId",
                                              "name"});
            list.setEntityQName(ProcessConnectionsDef.ENTITY_QNAME);
            return list.list(criteria);
        }
        finally
        {
            // Commits whether the list call returns or throws.
            transaction.commit();
        }
    }
    
    public IProcessConnectionsDef load(final IProcessConnectionsDefKey key,
                                       final LockType lockType)
            throws DatabaseException,
                   NoSuchRecordException
    {
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        boolean openedSession = false;
        boolean success = true;
        
        try
        {
            // Joins the caller's open session when there is one. Otherwise it opens a session
            // here, and openedSession ensures that only a session opened here is closed in the
            // finally block.
            if (DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.getCurrentSession();
            }
            else
            {
                openedSession = true;
                session = DataAccessContext.openSession();
            }
            
            transaction = session.beginTransaction();
            
            return super.load(key, lockType);
        }
        catch (final NoSuchRecordException nsre)
        {
            throw nsre;
        }
        catch (final DatabaseException de)
        {
            success = false;
            throw de;
        }
        finally
        {
            if (success)
                DatabaseUtils.safeCommit(transaction);
            else
                DatabaseUtils.safeRollback(transaction);
    
            if (openedSession)
            {
                DatabaseUtils.safeClose(session);
            }
        }
    }
}
