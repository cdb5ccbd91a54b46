/*
 * Lists process-connections types from the database by building an in-memory paged list query over
 * the current data-access session.
 */
package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

public class ProcessConnectionsTypeDBServer
    extends BaseDBServer<IProcessConnectionsTypeKey, IProcessConnectionsType>
    implements IProcessConnectionsTypeServer
{

  public static final String LIST_ALL_METHOD = "listAll";

  public List<IKeyedListElement> listAll(IListCriteria criteria)
      throws DatabaseException
  {
    IDataAccessSession session = DataAccessContext.getCurrentSession();

    // A transaction is opened before the query and committed in the finally block, so it is ended
    // whether list returns or throws.
    IDataAccessTransaction transaction = session.beginTransaction();
    try
    {
      IInMemoryPagedListDAO list = session.createListDAO();

      list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
      // Only these three properties are fetched for each list element, in this order.
      list.setDataColumns(new String[] {"processConnectionsDefId", "name",
          "description"});

      // Ties the list to the ProcessConnectionsType entity QName.
      list.setEntityQName(ProcessConnectionsType.ENTITY_QNAME);

      return list.list(criteria);
    }
    finally
    {
      transaction.commit();
    }
  }
}
