/*
 * Lists progress markers from the database by configuring an in-memory paged list from the current
 * session and running the caller's criteria against it inside a transaction.
 */
package com.lorvemex.core.progressMarker;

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
 * An implementation of the {@link IProgressMarkerServer} for the Database
 */
public class ProgressMarkerDBServer extends BaseDBServer<IProgressMarkerKey, IProgressMarker> implements IProgressMarkerServer {

    public static final String LIST_ALL_METHOD     = "listAll";
    /**
     * Columns fetched for each row, the same three properties the entity serialises.
     */
    public static final String LIST_ALL_COLUMNS[]  = new String[] {
        IProgressMarker.PROPERTY_COUNT,
        IProgressMarker.PROPERTY_DATE,
        IProgressMarker.PROPERTY_NAME };

    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {

        IDataAccessSession session = DataAccessContext.getCurrentSession();
        // The transaction is committed in the finally block, so it ends whether the list call
        // returns or throws.
        IDataAccessTransaction transaction = session.beginTransaction();

        try {

            IInMemoryPagedListDAO list = session.createListDAO();
            // Metadata is looked up under the listAll method name before the columns and the
            // entity type are set.
            list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            list.setDataColumns(LIST_ALL_COLUMNS);
            list.setEntityQName(ProgressMarker.ENTITY_QNAME);

            return list.list(criteria);
        }
        finally {
            transaction.commit();
        }
    }
}
