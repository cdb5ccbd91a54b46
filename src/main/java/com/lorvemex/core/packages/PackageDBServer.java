/*
 * Lists packages for the package server from the data access session bound to the current context.
 * Within a transaction it builds an in-memory paged list DAO, sets on it the list metadata
 * registered under "listAll", the packageId and name columns, and the Package entity QName, then
 * returns the rows the criteria select.
 */
package com.lorvemex.core.packages;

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
 * Database server class for packages.
 */
public class PackageDBServer extends BaseDBServer<IPackageKey,IPackage> implements IPackageServer {

    /**
     * Key used to look up the list metadata for listAll.
     */
    public static final String LIST_ALL_METHOD = "listAll";

    @Override
    public List<IKeyedListElement> listAll(IListCriteria listCriteria)
    throws DatabaseException {

        IDataAccessSession session = DataAccessContext.getCurrentSession();

        IDataAccessTransaction t = session.beginTransaction();

        try
        {

            IInMemoryPagedListDAO listDAO = session.createListDAO();

            listDAO.setListMetaData(this.getListMetaData(LIST_ALL_METHOD));
            listDAO.setDataColumns(new String[]{"packageId","name"});
            listDAO.setEntityQName(Package.ENTITY_QNAME);

            return listDAO.list(listCriteria);

        } finally {
            // Runs in finally, so the transaction is committed even when building or running the
            // list throws; the exception still propagates to the caller.
            t.commit();
        }

    }

}
