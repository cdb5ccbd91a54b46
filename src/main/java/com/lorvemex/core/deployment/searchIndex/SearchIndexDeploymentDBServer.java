/*
 * Database-backed server for search index deployments that adds a listAll query. listAll takes the
 * current data access session and opens a transaction. It then configures an in-memory paged list
 * DAO with the metadata for the listAll name, five columns and the deployment entity QName, and
 * runs the caller's criteria through it.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

import javax.xml.namespace.QName;

public class SearchIndexDeploymentDBServer extends BaseDBServer<ISearchIndexDeploymentKey, ISearchIndexDeployment> implements ISearchIndexDeploymentServer {

    /**
     * Used as the lookup name for the list metadata in listAll.
     */
    public static final String LIST_ALL_METHOD = "listAll";

    @Override
    public QName getServerQName() throws DatabaseException {
        return SearchIndexDeployment.ENTITY_QNAME;
    }

    /**
     * Column names are property paths; the version is read through its versionString, matching the
     * five fields the entity serializes.
     */
    private static final String[] ALL_COLUMNS = {
        "searchIndexDefinitionId", "runtimeContext", "deviceType", "version.versionString", "lastUpdated"
    };

    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        // The transaction opened here is committed in the finally block, whether list returns or
        // throws.
        IDataAccessTransaction transaction = session.beginTransaction();
        try {
            IInMemoryPagedListDAO list = session.createListDAO();
            // Metadata, columns and entity QName are all set on the DAO before list is called.
            list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            list.setDataColumns(ALL_COLUMNS);
            list.setEntityQName(SearchIndexDeployment.ENTITY_QNAME);

            return list.list(criteria);
        } finally {
            transaction.commit();
        }
    }
}
