/*
 * Reads the list of service types from the database for display. Each row carries only the
 * serviceTypeId and name columns. The query goes through an in-memory paged list DAO that takes
 * its metadata from the "listAll" entry.
 */
package com.lorvemex.core.services.types;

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
 * Managed DB server for data about Services of a type
 */
public class ServiceTypeDBServer extends BaseDBServer<IServiceTypeKey, IServiceType> implements IServiceTypeServer {

    /**
     * Key for looking up the list metadata that listAll applies to its DAO.
     */
    public static final String LIST_ALL_METHOD = "listAll";

    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        // The transaction is opened on the caller's current session, not on a new one.
        IDataAccessTransaction transaction = session.beginTransaction();
        try {
            IInMemoryPagedListDAO dao = session.createListDAO();
            dao.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            dao.setDataColumns(new String[]{
                "serviceTypeId",
                "name"
            });
            dao.setEntityQName(ServiceType.ENTITY_QNAME);
            return dao.list(criteria);            
        } finally {
            // The commit sits in finally, so it runs even when listing throws, and that exception
            // is still passed on afterwards.
            transaction.commit();
        }
    }
    
}
